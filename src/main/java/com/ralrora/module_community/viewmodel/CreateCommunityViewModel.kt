/*
 * Runs two community-creation requests, a file upload and the create call, and each publishes its
 * progress to its own LiveData. Each first publishes a loading state, runs the repository call in
 * the launchOnIO block, and then replaces that state with what handleResult makes of the result.
 */
package com.ralrora.module_community.viewmodel

import androidx.lifecycle.MutableLiveData

import com.ralrora.lib_app.base.BaseAppViewModel
import com.ralrora.lib_model.community.model.entity.CreateCommunitResult
import com.ralrora.lib_model.community.model.respository.CreateCommunityRepository
import com.ralrora.lib_model.im.model.bean.FileCreateResult
import com.ralrora.lib_model.im.model.respository.FileRepository

import java.io.File

class CreateCommunityViewModel(
    val fileRepository: FileRepository,
    val createCommunityRepository: CreateCommunityRepository
) : BaseAppViewModel() {
    /**
     * These backing holders are written only inside this class, and the public getters below
     * expose these same objects.
     */
    private val _uploadFile = MutableLiveData<BaseUiModel<FileCreateResult>>()
    private val _createCommunity = MutableLiveData<BaseUiModel<CreateCommunitResult>>()
    val uploadFile: MutableLiveData<BaseUiModel<FileCreateResult>>
        get() = _uploadFile
    val createCommunity: MutableLiveData<BaseUiModel<CreateCommunitResult>>
        get() = _createCommunity

    fun upLoadFile(file: File) {
        launchOnUI {
            _uploadFile.value = BaseUiModel(showLoading = true)
            // launchOnIO hands back the block, which is then run in this scope
            val result =
                launchOnIO {
                    fileRepository.uploadCommunitCreateFile(file)
                }.invoke(this)
            // This overwrites the loading state set above, so observers see loading first and then
            // the handled outcome.
            _uploadFile.value = handleResult(result)
        }
    }

    /**
     * serverIcon and serverTag may be null, and both are passed on unchanged.
     */
    fun createCommunity(serverName: String, serverIcon: String?, serverTag: ArrayList<String>?) {
        launchOnUI {
            _createCommunity.value = BaseUiModel(showLoading = true)
            val result = launchOnIO {
                // serverTag is forwarded to the repository as the tag list.
                createCommunityRepository.createCommunity(serverName, serverIcon, serverTag)
            }.invoke(this)
            _createCommunity.value = handleResult(result)
        }
    }
}
