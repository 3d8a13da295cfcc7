/*
 * Wraps a Koin lookup of InviteViewModel as a no-argument function. The function can then be
 * passed where a lambda that returns a ViewModel is expected.
 */
package com.ralrora.module_message.ui

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import com.ralrora.lib_im.viewmodel.InviteViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class InviteViewModelProvider(
        private val owner: LifecycleOwner,
        private val qualifier: Qualifier?,
        private val function: ParametersDefinition?
) : Function0<ViewModel> {
    /**
     * Each call asks Koin for the view model tied to owner, passing the optional qualifier and
     * parameter definition through.
     */
    override fun invoke(): ViewModel = owner.getViewModel(InviteViewModel::class, qualifier, function)
}
