/*
 * Pins a comment by id through the repository, publishing a loading state and then the handled
 * result on _commentTopResult.
 */
package com.ralrora.module_dynamic.viewmodel

import com.ralrora.lib_app.base.BaseAppViewModel

fun DynamicHandleViewModel.setCommentTop(id:String) =
    launchOnUI {
        _commentTopResult.value = BaseAppViewModel.BaseUiModel(showLoading = true)
        val result =
            launchOnIO {
                dynamicHandleRepository.setCommentTop(id)
            }
        // Replaces the earlier loading state with the handled outcome.
        _commentTopResult.value = handleResult(result())
    }
