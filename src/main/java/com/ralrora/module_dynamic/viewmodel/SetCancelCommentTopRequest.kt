/*
 * Passes id to the repository's setCancelCommentTop and returns its Result;
 * SetCancelCommentTopCoroutine runs this inside launchOnIO.
 */
package com.ralrora.module_dynamic.viewmodel

import com.ralrora.lib_http.result.Result

class SetCancelCommentTopRequest(private val viewModel: DynamicHandleViewModel, private val id : String) {

    suspend operator fun invoke(): Result<Any> = viewModel.dynamicHandleRepository.setCancelCommentTop(id)

}
