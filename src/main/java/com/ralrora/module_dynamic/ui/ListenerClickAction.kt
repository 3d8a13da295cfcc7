/*
 * On a click, opens the dynamic's more menu with the channel data and a delete permission flag,
 * then routes the menu's results to MoreMenuDynamicListener.
 */
package com.ralrora.module_dynamic.ui

import android.view.View
import com.ralrora.module_dynamic.ui.dialog.MoreMenuDynamicDialog

internal class  ListenerClickAction (val activity: DynamicTextImgDetailActivity) : Function1<View, kotlin.Unit> {
        
        operator override fun invoke(it: View) {
            MoreMenuDynamicDialog.getInstance(
                activity.mChannelData,
                activity.mPermissionHelper.hashDeleteMessagePermission(
                    activity.mChannelData?.channel_id ?: "",
                    activity.isOwner,
                    "manage_news"
                ),
                false
            )
                .setMoreMenuListener(MoreMenuDynamicListener(this))
                .show(activity.supportFragmentManager, "more_menu")
        }
}
