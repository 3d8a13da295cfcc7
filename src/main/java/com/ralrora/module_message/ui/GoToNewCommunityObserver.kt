/*
 * Watches invite-code detail results and, only for type "0", clears the application's current
 * content and shows the new-community dialog.
 */
package com.ralrora.module_message.ui

import androidx.lifecycle.Observer
import com.ralrora.lib_app.base.BaseAppViewModel
import com.ralrora.lib_app.dialog.GoToNewCommunityDialog
import com.ralrora.lib_base.base.BaseApplication
import com.ralrora.lib_im.viewmodel.InviteViewModel
import com.ralrora.lib_model.common.bean.InviteCodeDetailResultBean

internal class GoToNewCommunityObserver(
    private val inviteViewModel: InviteViewModel,
    private val fragment: MessageFragment
) : Observer<BaseAppViewModel.BaseUiModel<InviteCodeDetailResultBean>> {
    /**
     * Results that are not successes, or whose type is anything but "0", do nothing.
     */
    override fun onChanged(model: BaseAppViewModel.BaseUiModel<InviteCodeDetailResultBean>) {
        model.showSuccess?.let {
            if (it.type == "0") {
                inviteViewModel.getApplication<BaseApplication>().mCurrentContent = ""
                // Attached to the fragment's child manager under a fixed tag.
                GoToNewCommunityDialog.getInstance(it)
                    .show(fragment.childFragmentManager, "GoToNewCommunityDialog")
            }
        }
    }
}
