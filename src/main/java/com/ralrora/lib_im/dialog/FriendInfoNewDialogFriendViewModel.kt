/*
 * Looks up FriendViewModel through Koin for the stored LifecycleOwner, passing on unchanged the
 * qualifier and parameters given at construction. Nothing happens until invoke is called, and each
 * call repeats the lookup. The result is typed only as ViewModel, so callers must cast it.
 */
package com.ralrora.lib_im.dialog

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import com.ralrora.lib_im.viewmodel.FriendViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class FriendInfoNewDialogFriendViewModel :Function0<ViewModel> {
    private val owner: LifecycleOwner
    private val qualifier: Qualifier?
    private val parameters: ParametersDefinition?
    override fun invoke(): ViewModel {
        return owner.getViewModel(FriendViewModel::class, qualifier, parameters)
    }

    constructor(owner: LifecycleOwner, qualifier: Qualifier?, parameters: ParametersDefinition?) {
	this.owner = owner
	this.qualifier = qualifier
	this.parameters = parameters
    }

    
}
