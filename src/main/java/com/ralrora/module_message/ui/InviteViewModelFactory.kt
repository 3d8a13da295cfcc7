/*
 * Supplies InviteViewModel from Koin for the given lifecycle owner, passing the optional qualifier
 * and parameters through, so callers can resolve it lazily on first use.
 */
package com.ralrora.module_message.ui

import androidx.lifecycle.LifecycleOwner
import com.ralrora.lib_im.viewmodel.InviteViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

internal class InviteViewModelFactory(
    private val owner: LifecycleOwner,
    private val qualifier: Qualifier?,
    private val function: ParametersDefinition?
) : () -> InviteViewModel {
    override fun invoke() = owner.getViewModel(InviteViewModel::class, qualifier, function)
}
