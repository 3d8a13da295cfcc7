/*
 * Opens the group voice screen through ARouter for a tapped channel, by one of two paths chosen by
 * joined. One path shows a confirm dialog whose callback navigates and then reloads the community
 * detail. The other navigates at once. Both build the same route and extras from clickData's
 * channel, the activity's mServer and the application's voice mute and speaker flags.
 * is_community_owner is true only when mServer.is_owner equals the string "1"; a null mServer
 * gives false there and a null server_id.
 */
package com.ralrora.module_community.ui

import com.alibaba.android.arouter.launcher.ARouter
import com.ralrora.lib_base.base.BaseApplication
import com.ralrora.lib_model.community.model.entity.TreeChannelItem
import com.ralrora.module_community.ui.dialog.ConfirmVoiceChannelDialog
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

/**
 * Opens the voice channel in clickData; when joined is 0 the user must confirm in a dialog first,
 * and any other value opens it directly.
 */
internal class CommunityDetailNewActivityGotoVoiceChannelPermittedLambda(
    private val joined: Int,
    private val activity: CommunityDetailNewActivity,
    private val clickData: TreeChannelItem,
    private val code: Int
) : Lambda<Unit>(0), Function0<Unit> {
    /**
     * code is forwarded unchanged as the code extra and is read nowhere else.
     */
    override fun invoke() {
        // Example: joined 0 goes through the dialog, while joined 1, or any other value such as
        // -1, navigates at once.
        if(joined== 0){
            // With a null mServerId no dialog is shown and nothing happens.
            activity.mServerId?.let {
                // The server id keys the dialog. Navigation and the reload wait until the dialog
                // invokes the into callback.
                ConfirmVoiceChannelDialog.getInstance(it).setIntoCallback {
                    // Both branches pass the same extras; keep them matching, since the voice
                    // screen reads them by these exact keys.
                    ARouter.getInstance().build("/voice/group")
                        .withString("channel_id", clickData.channel._id)
                        .withString("server_id", activity.mServer?.server_id)
                        .withInt("code", code)
                        .withBoolean("is_community", true)
                        .withBoolean("is_community_owner", activity.mServer?.is_owner == "1")
                        .withBoolean("isMute",(activity.application as BaseApplication).voiceIsMute)
                        .withBoolean("isSpeaker",(activity.application as BaseApplication).voiceIsSpeacker)
                        .withString("invite_channel_name",clickData.channel.channel_name)
                        .navigation()
                    // Reloads the community detail after opening the channel, so the activity
                    // shows the membership gained by confirming.
                    activity.mDetailViewModel.getCommunityDetail(it)
                }.show(activity.supportFragmentManager, "ConfirmVoiceChannelDialog")
            }
        }else{
            // An already joined user goes straight to the voice screen; the application must be a
            // BaseApplication or the cast throws.
            ARouter.getInstance().build("/voice/group")
                .withString("channel_id", clickData.channel._id)
                .withString("server_id", activity.mServer?.server_id)
                .withInt("code", code)
                .withBoolean("is_community", true)
                .withBoolean("is_community_owner", activity.mServer?.is_owner == "1")
                .withString("invite_channel_name",clickData.channel.channel_name)
                .withBoolean("isMute",(activity.application as BaseApplication).voiceIsMute)
                .withBoolean("isSpeaker",(activity.application as BaseApplication).voiceIsSpeacker)
                .navigation()
        }
      }
  }
