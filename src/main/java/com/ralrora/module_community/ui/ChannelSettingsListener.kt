/*
 * Handles the settings and add buttons on category rows of the channel list. Settings opens an
 * input dialog: its right button chains into a delete confirmation, and its main button renames
 * the category with the typed input. Add opens the channel-type creation dialog for that category.
 * All server work goes through the activity's channel settings view model, using the activity's
 * current server data.
 */
package com.ralrora.module_community.ui

import com.ralrora.lib_app.base.BaseHolder
import com.ralrora.lib_app.view.dialog.BaseDeleteDialog
import com.ralrora.lib_app.view.dialog.BaseInputDialog
import com.ralrora.lib_model.community.model.entity.TreeChannelItem
import com.ralrora.module_community.R
import com.ralrora.module_community.ui.adapter.DetailChannelAdapter
import com.ralrora.module_community.ui.dialog.CreateChannelTypeDialog

class ChannelSettingsListener(private val activity: CommunityDetailNewActivity) : DetailChannelAdapter.OnAddSettingsClickListener {

    override fun onSettings(holder: BaseHolder, title: String, data: TreeChannelItem) {
        // The right button is labelled for deletion, so deleting takes two confirmations: this
        // input dialog and then the delete dialog.
        BaseInputDialog.getInstance("类别设置", 20, "请输入类别名称", "删除", R.drawable.app_bg_red_press_corner_4)
                .setOnRightBtnClick { _, _ ->
                    BaseDeleteDialog.getInstance("删除类别", "您确认要删除${data.channel.channel_name}吗?该操作不可撤销", data.channel.channel_name).setOnDeleteCallback {
                        // Deletion is skipped when mServerId is null. Otherwise mDeleteChannel is
                        // set to true right before the delete request is issued.
                        activity.mServerId?.let {
                            activity.mDeleteChannel = true
                            activity.mChannelSettingsViewModel.deleteChannel(it, data.channel._id)
                        }
                    }
                            .show(activity.supportFragmentManager, "BaseDeleteDialog")
                }
                .setOnButtonClickListener { input, _ ->
                    activity.mServer?.let {
                        // Renaming takes the server id from mServer.server_id rather than
                        // mServerId, which the delete path uses. It is skipped if the server, its
                        // id or the channel id is null.
                        it.server_id?.let { id ->
                            data.channel._id?.let { channelId ->
                                activity.mChannelSettingsViewModel.updateChannel(id, channelId, input)
                            }
                        }
                    }
                }
                .show(activity.supportFragmentManager, "BaseInputDialog")
    }

    /**
     * The category's channel id is passed as the second dialog argument. No dialog opens when the
     * server or its server_id is null.
     */
    override fun onClick(holder: BaseHolder, title: String, data: TreeChannelItem) {
        activity.supportFragmentManager?.let {
            activity.mServer?.let { server ->
                server.server_id?.let { serverId ->
                    CreateChannelTypeDialog.getInstance(serverId, data.channel._id).show(it, "channel_type_dialog")
                }
            }
        }
    }

}
