package com.ralrora.module_dynamic.viewmodel

import com.ralrora.lib_http.result.Result

class SetCollectRequest(private val viewModel: DynamicHandleViewModel, private val id: String) {

    /**
     * The id goes unchanged to the repository's setCollect call.
     */
    suspend operator fun invoke(): Result = viewModel.dynamicHandleRepository.setCollect(id)

}
