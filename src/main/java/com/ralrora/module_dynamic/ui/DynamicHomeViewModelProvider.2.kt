/*
 * Resolves the dynamic home view model through Koin for the given lifecycle owner, using the
 * stored qualifier and parameters, whenever it is invoked.
 */
package com.ralrora.module_dynamic.ui

import androidx.lifecycle.LifecycleOwner
import com.ralrora.module_dynamic.viewmodel.DynamicHomeViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class DynamicHomeViewModelProvider(
    private val owner: LifecycleOwner,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : Function0<DynamicHomeViewModel> {
    /**
     * Each call goes back to Koin; nothing is cached here.
     */
    override fun invoke(): DynamicHomeViewModel =
        owner.getViewModel(DynamicHomeViewModel::class, qualifier, parameters)
}
