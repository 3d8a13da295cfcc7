/*
 * Decides what tapping a voice-call entry does, using the call state stored on BaseApplication.
 * Each method first checks whether a call is already running. If one is, it either reopens that
 * call's screen through ARouter, passing the stored call parameters, when the tapped target
 * matches the call, or shows a toast when it does not. If no call is running, it runs the caller's
 * sendVoice lambda so the caller can start a new call. The helper keeps no state of its own; the
 * callers supply behaviour through lambdas.
 */
package com.ralrora.lib_im.utils

import android.app.Activity
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ToastUtils
import com.ralrora.lib_base.base.BaseApplication

/**
 * Every method casts activity.application to BaseApplication, so the app's Application class must
 * be a BaseApplication or the cast throws ClassCastException.
 */
object SendVoiceHelper {
    /*
点击单聊
 */
    fun sendVoice(
        activity: Activity,
        mVipId: String,
        jump: () -> Unit,
        callback: () -> Unit,
        sendVoice: () -> Unit
    ) {
        // Only isVoice is checked here. A pending invite on its own (isInvite) does not block a
        // one-to-one call, unlike in the group methods.
        if ((activity.application as BaseApplication).isVoice) {
            // The running call counts as the same chat only when its stored friend id equals
            // mVipId. For example, during a call with friend A, tapping A reopens the call screen,
            // while tapping B shows the toast.
            if ((activity.application as BaseApplication).voiceFriendId == mVipId) {
                // Rebuilds the private call screen from the fields stored on the application, so
                // those fields must stay current for the whole call. jump is not called on this
                // path.
                ARouter.getInstance().build("/voice/private")
                    .withString(
                        "channel_id",
                        (activity.application as BaseApplication).voiceChannelId
                    )
                    .withString(
                        "server_id",
                        (activity.application as BaseApplication).voiceServerId
                    )
                    .withString(
                        "invite_id",
                        (activity.application as BaseApplication).voiceFriendId
                    )
                    .withString(
                        "invite_name",
                        (activity.application as BaseApplication).voiceInviteName
                    )
                    .withString(
                        "invite_author",
                        (activity.application as BaseApplication).voiceInviteAutohr
                    )
                    .withBoolean("isMute", (activity.application as BaseApplication).voiceIsMute)
                    .withBoolean(
                        "isSpeaker",
                        (activity.application as BaseApplication).voiceIsSpeacker
                    )
                    .withString(
                        "memberList",
                        (activity.application as BaseApplication).mInviteMemberListJson
                    )
                    .withInt("code", (activity.application as BaseApplication).voiceCode)
                    .navigation()
            } else {
                // Tells the user they are already in a voice call; nothing else happens, so no
                // second call starts.
                ToastUtils.showShort("您正在语音中...")
            }
        } else {
            // No call is active, so the caller decides how to start one.
            sendVoice()
        }
    }

    /*
群语音
 */
    fun sendVoiceGroup(
        activity: Activity,
        serverId: String,
        jump: () -> Unit,
        callback: () -> Unit,
        sendVoice: () -> Unit
    ) {
        // Either an active call or a pending invite blocks a new group call.
        if ((activity.application as BaseApplication).isVoice || (activity.application as BaseApplication).isInvite) {
            (activity.application as BaseApplication).apply {
                // Matches by server id only, so tapping any channel on the same server reopens the
                // stored call.
                if (voiceServerId == serverId) {
                    // Passes the same extras as the private route plus invite_channel_name.
                    ARouter.getInstance().build("/voice/group")
                        .withString("channel_id", voiceChannelId)
                        .withString("server_id", voiceServerId)
                        .withString("invite_id", voiceFriendId)
                        .withString("invite_name", voiceInviteName)
                        .withString("invite_author", voiceInviteAutohr)
                        .withBoolean("isMute", voiceIsMute)
                        .withBoolean("isSpeaker", voiceIsSpeacker)
                        .withInt("code", voiceCode)
                        .withString("invite_channel_name", mInviteChannelName)
                        .withString("memberList", mInviteMemberListJson)
                        .navigation()
                    // Runs only after navigation to the matching call has been requested.
                    jump()
                } else {
                    ToastUtils.showShort("您正在语音中...")
                }
            }
        } else {
            sendVoice()
        }
    }

    /**
     * 群聊频道语音
     */
    fun sendChannelVoiceGroup(
        activity: Activity,
        serverId: String,
        channelId: String,
        jump: () -> Unit,
        callback: () -> Unit,
        sendVoice: () -> Unit
    ) {
        (activity.application as BaseApplication).apply {
            if (isVoice || isInvite) {//正在语音中 或者 有语音被邀请进入
                // Both the server and the channel must match. For example, the same server with a
                // different channel shows only the toast.
                if (voiceServerId == serverId && voiceChannelId == channelId) {
                    ARouter.getInstance().build("/voice/group")
                        .withString("channel_id", voiceChannelId)
                        .withString("server_id", voiceServerId)
                        .withString("invite_id", voiceFriendId)
                        .withString("invite_name", voiceInviteName)
                        .withString("invite_author", voiceInviteAutohr)
                        .withBoolean("isMute", voiceIsMute)
                        .withBoolean("isSpeaker", voiceIsSpeacker)
                        .withInt("code", voiceCode)
                        .withString("invite_channel_name", mInviteChannelName)
                        .withString("memberList", mInviteMemberListJson)
                        .navigation()
                    // The toast is shown on this path too, before jump, so reopening the same
                    // channel still displays it.
                    ToastUtils.showShort("您正在语音中...")
                    jump()
                } else {
                    ToastUtils.showShort("您正在语音中...")
                }
            } else {
                sendVoice()
            }
        }


    }

    /*
私密群组语音
 */
    fun sendVoicePrivate(
        activity: Activity,
        serverId: String,
        jump: () -> Unit,
        callback: () -> Unit,
        sendVoice: () -> Unit
    ) {
        if ((activity.application as BaseApplication).isVoice || (activity.application as BaseApplication).isInvite) {
            (activity.application as BaseApplication).apply {
                // Matches by server only, like sendVoiceGroup, but opens the private screen and
                // sends no invite_channel_name.
                if (voiceServerId == serverId) {
                    ARouter.getInstance().build("/voice/private")
                        .withString("channel_id", voiceChannelId)
                        .withString("server_id", voiceServerId)
                        .withString("invite_id", voiceFriendId)
                        .withString("invite_name", voiceInviteName)
                        .withString("invite_author", voiceInviteAutohr)
                        .withBoolean("isMute", voiceIsMute)
                        .withBoolean("isSpeaker", voiceIsSpeacker)
                        .withInt("code", voiceCode)
                        .withString("memberList", mInviteMemberListJson)
                        .navigation()
                    jump()
                } else {
                    ToastUtils.showShort("您正在语音中...")
                }
            }
        } else {
            // Nothing is active or pending, so starting the call is left to the caller.
            sendVoice()
        }

    }
}
