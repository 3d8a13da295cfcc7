/*
 * Resolves a DynamicHandleViewModel through Koin for the given lifecycle owner on each call,
 * passing the optional qualifier and parameters unchanged; the owner's ViewModel store decides
 * whether an instance is reused.
 */
package com.ralrora.module_dynamic.ui

import androidx.lifecycle.LifecycleOwner
import com.ralrora.module_dynamic.viewmodel.DynamicHandleViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class  DynamicHandleViewModelProvider ( private val owner: LifecycleOwner, 
			private val qualifier: Qualifier? , 			private val parameters: ParametersDefinition?) : Function0<DynamicHandleViewModel> {
    override fun invoke(): DynamicHandleViewModel = owner.getViewModel(DynamicHandleViewModel::class, qualifier, parameters)
}
