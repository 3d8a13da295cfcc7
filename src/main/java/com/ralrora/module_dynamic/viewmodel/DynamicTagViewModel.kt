/*
 * Exposes three observable result streams for loading user tags, loading system tags and posting
 * selected system tags. Each public method starts a coroutine that first publishes a loading
 * model, then runs a repository call through launchOnIO and replaces the loading model with
 * handleResult's output.
 */
package com.ralrora.module_dynamic.viewmodel

import androidx.lifecycle.MediatorLiveData

import com.ralrora.lib_app.base.BaseAppViewModel
import com.ralrora.lib_model.dynamic.model.bean.TagEntity
import com.ralrora.lib_model.dynamic.model.bean.TagResult
import com.ralrora.lib_model.dynamic.model.respository.DynamicTagRepository

class DynamicTagViewModel(val tagRepository: DynamicTagRepository) : BaseAppViewModel() {

    /**
     * Each private backing field and its public counterpart refer to the same object, so both see
     * the same updates.
     */
    private val _tagResult = MediatorLiveData<BaseUiModel<TagResult>>()
    val tagResult: MediatorLiveData<BaseUiModel<TagResult>> = _tagResult
    private val _sysTagResult = MediatorLiveData<BaseUiModel<TagResult>>()
    val sysTagResult: MediatorLiveData<BaseUiModel<TagResult>> = _sysTagResult
    private val _postTagResult = MediatorLiveData<BaseUiModel<Any>>()
    val postTagResult: MediatorLiveData<BaseUiModel<Any>> = _postTagResult


    fun getTag() {
        launchOnUI {
            // Observers get the loading state before the request starts. LiveData allows a direct
            // value assignment only on the main thread.
            _tagResult.value = BaseUiModel(showLoading = true)
            // launchOnIO hands back the block, which is then run in this scope
            var result = launchOnIO { tagRepository.getDynamicTag() }.invoke(this)
            _tagResult.value = handleResult(result)
        }
    }

    fun getSystemTag() {
        launchOnUI {
            _sysTagResult.value = BaseUiModel(showLoading = true)
            var result = launchOnIO { tagRepository.getSystemTag() }.invoke(this)
            _sysTagResult.value = handleResult(result)
        }
    }

    /**
     * Each call starts its own coroutine, so overlapping calls write the same stream and the one
     * that finishes last sets the final value.
     */
    fun setSystemTag(list: ArrayList<TagEntity>) {
        launchOnUI {
            _postTagResult.value = BaseUiModel(showLoading = true)
            var result = launchOnIO { tagRepository.setSystemTag(list) }.invoke(this)
            _postTagResult.value = handleResult(result)
        }
    }

}
