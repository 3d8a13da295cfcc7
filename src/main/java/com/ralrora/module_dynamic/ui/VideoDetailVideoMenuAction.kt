/*
 * Opens the more menu for the video's channel data, with delete rights decided by the permission
 * helper from the channel id, owner flag and "manage_news". Menu results are written back onto the
 * activity: the pin and precision statuses go into the channel data, and a successful delete
 * finishes the screen.
 */
package com.ralrora.module_dynamic.ui

import com.ralrora.module_dynamic.ui.dialog.MoreMenuDynamicDialog

class VideoDetailVideoMenuAction(
    private val activity: VideoDetailActivity
) : Function0<Unit> {
    override fun invoke() {
        val mChannelData = activity.mChannelData
        val permissionHelper = activity.mPermissionHelper
        // Without channel data, the permission check runs with an empty channel id and the dialog
        // receives null.
        val channelId = mChannelData?.channel_id ?: ""
        MoreMenuDynamicDialog.getInstance(
            mChannelData,
            permissionHelper.hashDeleteMessagePermission(
                channelId,
                activity.isOwner,
                "manage_news"
            ),
            false
        ).apply {
            setMoreMenuListener(object : MoreMenuDynamicDialog.MoreMenuListener {
                override fun setTopListener(status: String) {
                    val channelData = this@VideoDetailVideoMenuAction.activity.mChannelData
                    if (channelData != null) {
                        // Only the in-memory channel data changes; nothing is refetched. The
                        // update is skipped when mChannelData is null.
                        channelData.is_top = status
                    }
                }

                override fun setPreListener(status: String) {
                    val channelData = this@VideoDetailVideoMenuAction.activity.mChannelData
                    if (channelData != null) {
                        channelData.is_precision = status
                    }
                }

                override fun setDeleteSuccessListener(isReplay: Boolean) {
                    // A successful delete finishes the activity instead of updating the list.
                    this@VideoDetailVideoMenuAction.activity.finish()
                }

                override fun setReportSuccessListener() {
                }
            })
            show(this@VideoDetailVideoMenuAction.activity.supportFragmentManager, "more_menu")
        }
    }
}
