/*
 * Passes launchOnIO a block fetching one 20-item follow-list page.
 */
package com.ralrora.module_dynamic.viewmodel

suspend fun DynamicHomeViewModel.getFollowDynamicList(page : Int) {

    launchOnIO {
        homeRepository.getFollowList(page = page, size = 20)
    }
}
