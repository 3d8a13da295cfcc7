/*
 * Exposes four upload requests as observable LiveData: a video token, a refreshed video token, an
 * image upload token and a cover file upload. Each method starts a coroutine with launchOnUI and
 * first sets a loading model. It then runs the repository call in the block given to launchOnIO,
 * invokes that with the current scope, and stores handleResult's output in the matching LiveData.
 * The four streams share no state, so their calls may overlap in any order.
 */
package com.ralrora.module_dynamic.viewmodel

import androidx.lifecycle.MediatorLiveData
import com.ralrora.lib_app.base.BaseAppViewModel
import com.ralrora.lib_model.dynamic.model.bean.TokenEntity
import com.ralrora.lib_model.dynamic.model.bean.UploadImgTokenResult
import com.ralrora.lib_model.dynamic.model.respository.DynamicVideoRepository
import com.ralrora.lib_model.im.model.bean.FileCreateResult
import com.ralrora.lib_model.im.model.respository.FileRepository
import java.io.File

class DynamicVideoViewModel (
  private val videoRepository : DynamicVideoRepository,
  private val fileRepository : FileRepository
) : BaseAppViewModel(){

    /**
     * Each private field and the public property after it hold the same instance.
     */
    private val _tokenResult : MediatorLiveData<BaseUiModel<TokenEntity>> = MediatorLiveData()
    val tokenResult : MediatorLiveData<BaseUiModel<TokenEntity>> = _tokenResult

    private val _refreshTokenResult : MediatorLiveData<BaseUiModel<TokenEntity>> = MediatorLiveData()
    val refreshTokenResult : MediatorLiveData<BaseUiModel<TokenEntity>> = _refreshTokenResult

    private val _imageTokenResult : MediatorLiveData<BaseUiModel<UploadImgTokenResult>> = MediatorLiveData()
    val imageTokenResult : MediatorLiveData<BaseUiModel<UploadImgTokenResult>> = _imageTokenResult

    private val _fileResult : MediatorLiveData<BaseUiModel<FileCreateResult>> = MediatorLiveData()
    val fileResult : MediatorLiveData<BaseUiModel<FileCreateResult>> = _fileResult

    /**
     * A null tags or cover_url reaches the repository as an empty string, while description is
     * passed through and may stay null.
     */
    fun getVideoToken(title : String, description : String? = null, file_name : String, tags : String?, cover_url : String?){
        launchOnUI {
            // Observers see showLoading first, and the value from handleResult then replaces it.
            _tokenResult.value = BaseUiModel(showLoading = true)
            handleResult(launchOnIO {
                videoRepository.getVideoToken(title, description, file_name, tags.orEmpty(), cover_url.orEmpty())
            }.invoke(this)).also {
                _tokenResult.value = it
            }
        }
    }

    fun getRefreshToken(vedio_id: String){
        launchOnUI {
            _refreshTokenResult.value = BaseUiModel(showLoading = true)
            handleResult(launchOnIO {
                videoRepository.refreshVideoToken(vedio_id)
            }.invoke(this)).also {
                _refreshTokenResult.value = it
            }
        }
    }

    /**
     * This overload takes no id, asks for the image upload token and writes to imageTokenResult,
     * not refreshTokenResult.
     */
    fun getRefreshToken(){
        launchOnUI {
            _imageTokenResult.value = BaseUiModel(showLoading = true)
            handleResult(launchOnIO {
                videoRepository.getUploadImageToken()
            }.invoke(this)).also {
                _imageTokenResult.value = it
            }
        }
    }

    /**
     * The file goes to uploadVideoCoverFile, and the outcome lands in fileResult.
     */
    fun uploadFile(file: File){
        launchOnUI {
            _fileResult.value = BaseUiModel(showLoading = true)
            handleResult(launchOnIO {
                fileRepository.uploadVideoCoverFile(file)
            }.invoke(this)).also {
                _fileResult.value = it
            }
        }
    }

}
