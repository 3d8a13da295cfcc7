/*
 * Exposes community profile updates, community settings updates and image uploads to the UI as
 * four separate MediatorLiveData streams. Each public method follows the same path: inside
 * launchOnUI it posts a loading model, runs one repository call inside launchOnIO, then replaces
 * the stream value with what handleResult builds from that outcome. The streams do not share
 * state, so an observer of one sees only its own operation.
 */
package com.ralrora.module_community.viewmodel

import androidx.lifecycle.MediatorLiveData

import com.ralrora.lib_app.base.BaseAppViewModel
import com.ralrora.lib_model.community.model.respository.CommunityInfoRepository
import com.ralrora.lib_model.im.model.bean.FileCreateResult
import com.ralrora.lib_model.im.model.respository.FileRepository

import java.io.File
import java.util.HashMap

/**
 * Both repositories are injected; community info and settings changes go to
 * communityInfoRepository, and every image upload goes to fileRepository.
 */
class CommunityInfoViewModel(
    private val communityInfoRepository: CommunityInfoRepository,
    private val fileRepository: FileRepository
): BaseAppViewModel() {
    /**
     * Private backing streams; the public getters return these same objects, so callers receive
     * the MediatorLiveData itself rather than a read-only LiveData.
     */
    private val _updateCommunityInfoResult = MediatorLiveData<BaseUiModel<Any>>()
    private val _uploadBannerPicResult = MediatorLiveData<BaseUiModel<FileCreateResult>>()
    private val _uploadHeaderPicResult = MediatorLiveData<BaseUiModel<FileCreateResult>>()
    private val _updateCommunitySettings = MediatorLiveData<BaseUiModel<Any>>()
    val uploadBannerPicResult :MediatorLiveData<BaseUiModel<FileCreateResult>>
    get() = _uploadBannerPicResult

    val uploadHeaderPicReuslt:MediatorLiveData<BaseUiModel<FileCreateResult>>
        get() = _uploadHeaderPicResult

    val updateCommunityInfoResult: MediatorLiveData<BaseUiModel<Any>>
    get() = _updateCommunityInfoResult

    val updateCommunitySettings: MediatorLiveData<BaseUiModel<Any>>
        get() = _updateCommunitySettings

    /**
     * 更改社区基本信息，名字，简介，图标，该接口可以分开修改
     */
    fun updateCommunityInfo(
        server_id: String, server_name: String? = null, server_icon: String? = null,
        server_desc: String? = null, is_search: String? = null, bananer: String? = null,
        channel_id: String? = null, welcom_message: String? = null,
        user_forbidden: String? = null, notice: String? = null,
        security_level: String? = null
    ) {
        launchOnUI {
            // Set before the IO work starts so observers can show progress; the handled result
            // below overwrites it.
            _updateCommunityInfoResult.value = BaseUiModel(showLoading = true)
            // Only the repository call runs in launchOnIO; the value assignments stay in
            // launchOnUI, since LiveData allows setting value directly only on the main thread.
            val result = launchOnIO {
                // Every argument is forwarded unchanged, nulls included, so skipping a field
                // depends on how the repository treats null.
                communityInfoRepository.updateCommunityInfo(
                    server_id, server_name, server_icon, server_desc, is_search, bananer,
                    channel_id, welcom_message, user_forbidden, notice, security_level
                )
            }
            // result is invoked with the current scope to get the call's outcome, and handleResult
            // turns it into the UI model that replaces the loading state.
            _updateCommunityInfoResult.value = handleResult<Any>(result(this))
        }
    }
    /*
    *上传服务器背景图片
    *
    */
    fun upLoadBannerFile(serviceId:String,toFile:File){
        launchOnUI {
            _uploadBannerPicResult.value = BaseUiModel(showLoading = true)
            val result = launchOnIO{
                // Banner and header uploads make the identical repository call with just the file;
                // they differ only in which stream receives the result.
                fileRepository.uploadCommunitCreateFile(toFile)
            }
            _uploadBannerPicResult.value = handleResult(result(this))
        }
    }

    /*
    *上传服务器头像图片
    *
    */
    fun upLoadHeaderFile(serviceId:String,toFile:File){
        launchOnUI {
            _uploadHeaderPicResult.value = BaseUiModel(showLoading = true)
            val result = launchOnIO{
                fileRepository.uploadCommunitCreateFile(toFile)
            }
            _uploadHeaderPicResult.value = handleResult(result(this))
        }
    }
    /**
     * 更改服务器设置
     */
    fun updateCommunitySetting(
        serviceId: String, nickname: String? = null, message_notice: String? = null,
        is_mobile_push: Int? = null, is_private_chat: Int? = null, is_mute: Int? = null,
        is_mute_everyone: Int? = null,
        channels_overwrite: HashMap<String, HashMap<String, String>>? = null
    ) {
        launchOnUI {
            // Positional argument, unlike the named showLoading = true used elsewhere; it relies on
            // showLoading being the first parameter of BaseUiModel.
            _updateCommunitySettings.value = BaseUiModel(true)
            val result = launchOnIO {
                // channels_overwrite is handed over as given, a map of maps of strings, without
                // being copied or checked here.
                communityInfoRepository.updateCommunitySetting(
                    serviceId, nickname, message_notice, is_mobile_push,
                    is_private_chat, is_mute, is_mute_everyone, channels_overwrite
                )
            }
            // As in updateCommunityInfo, the loading model set above is replaced by the handled
            // outcome.
            _updateCommunitySettings.value = handleResult<Any>(result(this))
        }
    }


}
