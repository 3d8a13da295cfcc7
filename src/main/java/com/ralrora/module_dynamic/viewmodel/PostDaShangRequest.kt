/*
 * Suspends on the repository's postDaShang with id and ammount unchanged, returning its Result;
 * PostDaShangCoroutine runs this inside launchOnIO.
 */
package com.ralrora.module_dynamic.viewmodel

import com.ralrora.lib_http.result.Result

class PostDaShangRequest(private val viewModel: DynamicHandleViewModel, private val id: String, private val ammount: String) {

    suspend operator fun invoke(): Result<Any> = viewModel.dynamicHandleRepository.postDaShang(id, ammount)

}
