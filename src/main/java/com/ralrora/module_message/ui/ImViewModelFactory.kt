/*
 * Lazily provides the ImViewModel from Koin, scoped to the given lifecycle owner, so repeated
 * calls while that owner lives return the same instance.
 */
package com.ralrora.module_message.ui

import androidx.lifecycle.LifecycleOwner
import com.ralrora.lib_im.viewmodel.ImViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

internal class ImViewModelFactory(
    private val owner: LifecycleOwner,
    private val qualifier: Qualifier?,
    private val function: ParametersDefinition?
) : () -> ImViewModel {
    override fun invoke() = owner.getViewModel(ImViewModel::class, qualifier, function)
}
