/*
 * Exposes mark list loading, mark deletion and mark adding to the UI as LiveData. Each call runs
 * inside launchOnUI. It first posts a loading state, then awaits the repository request wrapped by
 * launchOnIO. Last, it posts whatever handleResult builds from the Result.
 */
package com.ralrora.lib_im.viewmodel

import androidx.lifecycle.MutableLiveData
import com.ralrora.lib_app.base.BaseAppViewModel
import com.ralrora.lib_http.base.BaseResultBean
import com.ralrora.lib_http.result.Result
import com.ralrora.lib_model.im.model.bean.MarkListResultEntity
import com.ralrora.lib_model.im.model.respository.MarkRepository

class MarkViewModel(val markRepository: MarkRepository) : BaseAppViewModel() {

    private val _markListResult = MutableLiveData<BaseUiModel<MarkListResultEntity>>()
    private val _deleteMarkResult = MutableLiveData<BaseUiModel<BaseResultBean>>()
    /**
     * Holds the list position of the last delete that returned Result.Success, so observers know
     * which row to remove.
     */
    private val _deletePosition = MutableLiveData<Int>()
    val deletePosition = _deletePosition
    private val _addMarkResult = MutableLiveData<BaseUiModel<BaseResultBean>>()
    val addMarkResult = _addMarkResult

    fun getMarkListResult(): MutableLiveData<BaseUiModel<MarkListResultEntity>> {
        return _markListResult
    }

    fun getDeleteMarkResult(): MutableLiveData<BaseUiModel<BaseResultBean>> {
        return _deleteMarkResult
    }

    fun getMarkList(serverId: String, channelId: String) {
        launchOnUI {
            _markListResult.value = BaseUiModel(showLoading = true)
            val result =
                launchOnIO { markRepository.getMarkList(serverId, channelId) }.invoke(this)
            // Replaces the loading state with the handled outcome, success or not.
            _markListResult.value = handleResult(result)
        }
    }

    fun deleteMark(serverId: String?, channelId: String?, position: Int, messageId: String?) {
        launchOnUI {
            _deleteMarkResult.value = BaseUiModel(showLoading = true)
            val result =
                launchOnIO { markRepository.deleteMark(serverId.orEmpty(), channelId.orEmpty(), messageId.toString()) }.invoke(this)
            // Only a Success sets the position, and it is posted before the delete result. If
            // deleting row 3 fails, deletePosition keeps its old value.
            if(result is Result.Success<*>){
                _deletePosition.value = position
            }
            _deleteMarkResult.value = handleResult(result)
        }
    }

    fun addMark(serverId: String?, channelId: String?, messageId: String?) {
        launchOnUI {
            _addMarkResult.value = BaseUiModel(showLoading = true)
            val result =
                launchOnIO { markRepository.addMark(serverId.orEmpty(), channelId.orEmpty(), messageId.toString()) }.invoke(this)
            _addMarkResult.value = handleResult(result)
        }
    }

}
