/*
 * Fetches a recommendation page on Dispatchers.IO and writes the handled result to _recommend,
 * without the BaseUiModel(true) step or the cache fallback of the first request.
 */
package com.ralrora.module_community.viewmodel

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

fun CommunityHomeViewModel.getRecommendPageListRequest(row: Int, page: Int) {
    viewModelScope.launch {
        withContext(context = Dispatchers.IO) { fetchRecommendPage(row, page) }.run {
            _recommend.setValue(handleResult(this))
        }
    }
}
