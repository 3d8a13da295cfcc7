/*
 * Passes id to the repository's setCollect and returns a Result typed as DynamicLikeCollectResult,
 * where the sibling requests return Result<Any>.
 */
package com.ralrora.module_dynamic.viewmodel

import com.ralrora.lib_http.result.Result
import com.ralrora.lib_model.dynamic.model.bean.DynamicLikeCollectResult

class SetCollectRequest(private val viewModel: DynamicHandleViewModel, private val id: String) {

    suspend operator fun invoke(): Result<DynamicLikeCollectResult> = viewModel.dynamicHandleRepository.setCollect(id)

}
