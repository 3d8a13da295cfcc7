/*
 * Reports a comment by forwarding id, replay_id, reason and reason_type to the repository, and
 * publishes progress through _commentReportResult.
 */
package com.ralrora.module_dynamic.viewmodel

import com.ralrora.lib_app.base.BaseAppViewModel

fun DynamicHandleViewModel.setCommentReport(id:String,replay_id:String,reason:String,reason_type:String) =
    launchOnUI {
        // The loading state is published before the repository call starts.
        _commentReportResult.value = BaseAppViewModel.BaseUiModel(showLoading = true)
        val result =
            launchOnIO {
                dynamicHandleRepository.setCommentReport(id,replay_id, reason, reason_type)
            }
        _commentReportResult.value = handleResult(result())
    }
