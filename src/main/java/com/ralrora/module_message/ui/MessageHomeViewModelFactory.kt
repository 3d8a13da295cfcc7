/*
 * Wraps the Koin lookup of MessageHomeViewModel in a function object, so each call returns the
 * instance held by the owner's ViewModel store, created on the first call.
 */
package com.ralrora.module_message.ui

import androidx.lifecycle.LifecycleOwner
import com.ralrora.module_message.viewmodel.MessageHomeViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

internal class MessageHomeViewModelFactory(
    private val owner: LifecycleOwner,
    private val qualifier: Qualifier?,
    private val function: ParametersDefinition?
) : () -> MessageHomeViewModel {
    override fun invoke() = owner.getViewModel(MessageHomeViewModel::class, qualifier, function)
}
