/*
 * Resolves a FriendViewModel through Koin for the given lifecycle owner each time it is invoked,
 * with an optional qualifier and optional parameters.
 */
package com.ralrora.lib_im.dialog

import androidx.lifecycle.LifecycleOwner
import com.ralrora.lib_im.viewmodel.FriendViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class FriendInfoDialogViewModelProvider(
    private val owner: LifecycleOwner,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : Function0<FriendViewModel> {
    /**
     * getViewModel keeps the ViewModel in the owner's store, so repeated calls on one owner give
     * back the same instance.
     */
    override operator fun invoke(): FriendViewModel =
        owner.getViewModel(
            FriendViewModel::class,
            qualifier,
            parameters
        )
}
