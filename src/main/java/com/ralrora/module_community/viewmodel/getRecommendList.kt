/*
 * Requests the recommendation list on Dispatchers.IO and posts BaseUiModel(true) first, then the
 * handled result, to _recommend.
 */
package com.ralrora.module_community.viewmodel

import androidx.lifecycle.viewModelScope
import com.ralrora.lib_app.base.BaseAppViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

fun CommunityHomeViewModel.getRecommendListRequest(row: Int) {
    viewModelScope.launch {
        _recommend.setValue(BaseAppViewModel.BaseUiModel(true))
        // The fetch and database writes run on IO; setValue then runs on viewModelScope's main
        // dispatcher.
        withContext(context = Dispatchers.IO) { fetchRecommendResult(row) }.run {
            _recommend.setValue(handleResult(this))
        }
    }
}
