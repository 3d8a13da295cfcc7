/*
 * Handles a click on the mark control of MessageDetailActivity. When mType is "5", it closes the
 * input panel and loads the mark list. Otherwise it opens the coin dialog, first requesting
 * microphone and phone permissions if they are not both held.
 */
package com.ralrora.module_message.ui

import android.Manifest
import android.view.View
import cn.dreamtobe.kpswitch.util.KPSwitchConflictUtil
import cn.dreamtobe.kpswitch.widget.KPSwitchPanelLinearLayout
import com.blankj.utilcode.constant.PermissionConstants
import com.blankj.utilcode.util.PermissionUtils
import com.ralrora.module_message.R

class MarkClickListener(
        val activity: MessageDetailActivity
) : (View) -> Unit {

    override fun invoke(it: View) {
        if (activity.mType == "5") {
            val oldServerId = activity.mServerId
            // The panel and keyboard under panel_root are hidden before the list is requested.
            KPSwitchConflictUtil.hidePanelAndKeyboard(activity.findViewById<KPSwitchPanelLinearLayout>(R.id.panel_root))
            // The same server id is passed as both arguments.
            activity.mMarkViewModel.getMarkList(oldServerId, oldServerId)
            return
        }
        // isGranted is true only when both permissions are already held, so the dialog opens at
        // once.
        if (PermissionUtils.isGranted(Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE)) {
            activity.showCoinDialog()
        } else {
            // MarkPermissionCallback receives the result, and MarkThemeCallback styles the
            // permission screen.
            PermissionUtils.permission(PermissionConstants.MICROPHONE, PermissionConstants.PHONE)
                    .callback(MarkPermissionCallback(this))
                    .theme(MarkThemeCallback)
                    .request()
        }
    }
}
