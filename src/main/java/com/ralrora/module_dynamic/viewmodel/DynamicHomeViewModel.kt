package com.ralrora.module_dynamic.viewmodel

import androidx.lifecycle.viewModelScope
import com.ralrora.lib_app.base.BaseAppViewModel
import com.ralrora.lib_model.dynamic.model.respository.DynamicHomeRepository
import kotlinx.coroutines.launch

class DynamicHomeViewModel : BaseAppViewModel() {

    val homeRepository by lazy { DynamicHomeRepository() }

    /**
     *  获取动态列表（发现页）
     */
    fun getHotDynamicList(page: Int) {
        viewModelScope.launch {
            // A loading state is published first, so observers see it before the result replaces
            // it on the same LiveData.
            _dynamicListResult.value = BaseUiModel(true)
            val result = launchOnIO {
                // Page size is fixed at 20 in all four loaders.
                homeRepository.getHotDynamicList(page, 20)
            }.invoke(this)
            _dynamicListResult.value = handleResult(result)
        }
    }

    /**
     *  获取动态列表（关注页）
     */
    fun getFollowDynamicList(page: Int) {
        viewModelScope.launch {
            // Hot, followed and collected lists all write to _dynamicListResult, so whichever
            // request finishes last decides what observers see.
            _dynamicListResult.value = BaseUiModel(true)
            val result = launchOnIO {
                homeRepository.getFollowDynamicList(page, 20)
            }.invoke(this)
            _dynamicListResult.value = handleResult(result)
        }
    }

    /**
     *  获取我的收藏列表
     */
    fun getMineCollectList(page: Int) {
        viewModelScope.launch {
            _dynamicListResult.value = BaseUiModel(true)
            val result = launchOnIO {
                homeRepository.getMineCollectList(page, 20)
            }.invoke(this)
            _dynamicListResult.value = handleResult(result)
        }
    }

    /**
     *  获取浏览历史列表
     */
    fun getHistoryList(page: Int) {
        viewModelScope.launch {
            // History has its own result holder, so it never overwrites the shared dynamic list
            // state.
            _dynamicHistoryListResult.value = BaseUiModel(true)
            val result = launchOnIO {
                homeRepository.getHistoryList(page, 20)
            }.invoke(this)
            _dynamicHistoryListResult.value = handleResult(result)
        }
    }


}
