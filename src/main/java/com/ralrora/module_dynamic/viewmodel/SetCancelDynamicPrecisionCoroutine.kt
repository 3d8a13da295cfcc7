package com.ralrora.module_dynamic.viewmodel

import com.ralrora.lib_app.base.BaseAppViewModel
import kotlinx.coroutines.CoroutineScope

class SetCancelDynamicPrecisionCoroutine(private val viewModel: DynamicHandleViewModel, private val id: String) {

    // launchOnIO hands back a block that is then run in the caller's scope
    suspend operator fun invoke(scope: CoroutineScope) =
        viewModel.run {
            // Loading is set first; the second assignment replaces it once the IO block finishes,
            // so observers see loading then the result.
            _dynamicCancelPrecisionResult.value = BaseAppViewModel.BaseUiModel(showLoading = true)
            _dynamicCancelPrecisionResult.value = handleResult(viewModel.launchOnIO { SetCancelDynamicPrecisionRequest(viewModel, id).invoke() }.invoke(scope))
        }

}
