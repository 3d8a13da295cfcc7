/*
 * Passes id to the repository's setCancelDynamicPrecision and returns its Result;
 * SetCancelDynamicPrecisionCoroutine runs this inside launchOnIO.
 */
package com.ralrora.module_dynamic.viewmodel

import com.ralrora.lib_http.result.Result

class SetCancelDynamicPrecisionRequest(private val viewModel: DynamicHandleViewModel, private val id: String) {

    suspend operator fun invoke(): Result<Any> = viewModel.dynamicHandleRepository.setCancelDynamicPrecision(id)

}
