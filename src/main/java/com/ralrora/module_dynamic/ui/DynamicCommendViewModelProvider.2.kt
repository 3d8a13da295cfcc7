/*
 * Resolves the dynamic comment view model through Koin for the given lifecycle owner, using the
 * stored qualifier and parameters, whenever it is invoked.
 */
package com.ralrora.module_dynamic.ui

import androidx.lifecycle.LifecycleOwner
import com.ralrora.module_dynamic.viewmodel.DynamicCommendViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class DynamicCommendViewModelProvider(
    private val owner: LifecycleOwner,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : Function0<DynamicCommendViewModel> {
    /**
     * Each call goes back to Koin; this class caches nothing itself.
     */
    override fun invoke(): DynamicCommendViewModel =
        owner.getViewModel(DynamicCommendViewModel::class, qualifier, parameters)
}
