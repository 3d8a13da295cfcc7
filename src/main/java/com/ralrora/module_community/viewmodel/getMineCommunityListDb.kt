/*
 * Reads joined communities off the main thread and publishes them to _mineDbCommunityData.
 */
package com.ralrora.module_community.viewmodel

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

fun CommunityHomeViewModel.getMineCommunityListDbRequest() {
    viewModelScope.launch {
        val result = launchOnIO {
            loadJoinedDataAll()
        }
        _mineDbCommunityData.setValue(result())
    }
}
