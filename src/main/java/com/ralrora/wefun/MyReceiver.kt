/*
 * Handles JPush broadcasts in three ways: it saves the registration id, turns custom messages into
 * system notifications, and routes taps on JPush's own notifications into the app. onReceive
 * dispatches on the intent action. Custom messages pass through receivingNotification, which
 * checks the user's push setting, foreground state and login before picking createNotifyO (API
 * 26+, platform builder with an explicit channel) or createNotify (NotificationCompat). Both
 * builders parse the EXTRA JSON into an event name and branch the same way: friend requests, voice
 * invites that open a call screen directly, chat messages with an inline reply action, and a
 * generic fallback. Within this receiver, wakeUpAndUnlock is called only for private voice invites
 * that arrive while the screen is locked.
 */
package com.ralrora.wefun

import android.app.KeyguardManager
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.RemoteInput
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Build
import android.os.Bundle
import android.os.PowerManager
import android.text.TextUtils
import android.util.Log

import androidx.core.app.NotificationCompat

import cn.jpush.android.helper.Logger

import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ScreenUtils
import com.ralrora.lib_app.mmkv.UserSpUtils
import com.ralrora.lib_base.base.BaseApplication
import com.ralrora.lib_base.base.MyLifecycleHandler
import com.ralrora.lib_im.utils.AckUnReadHelper
import com.ralrora.lib_jpush.ReceiverEvent
import com.ralrora.lib_jpush.ReceiverMessageEvent
import com.ralrora.lib_jpush.ReveiverVoiceInviteEvent
import com.ralrora.lib_model.user.model.bean.UserSettingsBean
import com.ralrora.module_community.ui.CommunityDetailNewActivity
import com.ralrora.module_friends.ui.FriendsNewActivity
import com.ralrora.module_message.ui.MessageDetailActivity

import java.math.BigInteger

import org.json.JSONException
import org.json.JSONObject

/**
 * 自定义接收器
 */
class MyReceiver : BroadcastReceiver() {
    /**
     * Set on the first onReceive call and reused by later broadcasts delivered to the same
     * receiver instance; the notification builders below fetch their own local NotificationManager
     * instead of reading this field.
     */
    private var notificationManager: NotificationManager? = null
    private val mUserLoginBean: UserSettingsBean? by lazy {
        UserSpUtils.getLoginUserSettingsBean()
    }
    /**
     * RemoteInput result key: text typed into the 回复 action is returned under this key in the
     * results bundle of the intent delivered to ReplyService.
     */
    val KEY_TEXT_REPLY = "key_text_reply"
    /**
     * Fixed notification id used only by the relationship_add branch of createNotifyO; the
     * fallback branches and the legacy friend branch post with id 1, and chat messages use an id
     * derived from their channel.
     */
    val NOTIFICATION_ID = 100
    /**
     * Entry point for every JPush broadcast. The action string selects one of four handlers, and
     * the extras Bundle is read before any branch runs, so every handler receives a non-null
     * Bundle.
     */
    override fun onReceive(context: Context, intent: Intent) {
        if (null == notificationManager) {
            notificationManager =
                context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        }
        // The !! throws NullPointerException when a broadcast arrives without extras, before the
        // action is even inspected.
        val extras: Bundle = intent.getExtras()!!

        // Logs every delivered key; printBundle expands the EXTRA JSON so each custom field shows
        // up on its own line.
        Log.d(
            TAG,
            "onReceive - " + intent.getAction() + ", extras: " + printBundle(extras)
        );

        // Registration broadcast: the id is persisted under registration_id in UserSpUtils so it
        // outlives this broadcast.
        if ("cn.jpush.android.intent.REGISTRATION" == intent.getAction()) { //接收JPush 注册
            Log.d(TAG, "JPush 用户注册成功");
            var bundle = intent.getExtras()
            // let runs only when the id is present, so a broadcast without it leaves any
            // previously stored value unchanged.
            bundle?.getString("cn.jpush.android.REGISTRATION_ID")?.let {
                LogUtils.e("registration_id${it}")
                UserSpUtils.putString("registration_id", it)
            }
            val registrationId: String? = bundle?.getString("cn.jpush.android.REGISTRATION_ID")
            Log.d(TAG, "[MyReceiver] 接收 Registration Id : " + registrationId)

        } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED" == intent.getAction()) { //接收来自JPush的消息
            // JPush does not display custom pass-through messages itself, so receivingNotification
            // decides whether to build a local notification.
            Log.d(TAG, "接受到推送下来的自定义消息")
            receivingNotification(context, extras)
        } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED" == intent.getAction()) {
            // Notifications that JPush displays on its own are only logged here; nothing is built
            // and no unread count changes.
            Log.d(TAG, "接受到推送下来的通知");

        } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED" == intent.getAction()) {
            // Tap on a JPush-displayed notification; openNotification checks that the EXTRA
            // payload is JSON before opening the main screen.
            Log.d(TAG, "用户点击打开了通知");
            //打开自定义的Activity
            openNotification(context, extras)
        } else {
            // getAction()!! throws if a broadcast reaches this branch with a null action.
            Log.d(TAG, "Unhandled intent - " + intent.getAction()!!);
        }
    }

    // 输出消息内容
    private fun printBundle(bundle: Bundle): String {
        // Builds a multi-line dump for logging. Three JPush keys are read with their real types
        // (int notification id, boolean connection flag, JSON extra); every other key goes through
        // the generic Bundle.get.
        var sb: StringBuilder = StringBuilder();
        for (key in bundle.keySet()) {
            if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals("cn.jpush.android.EXTRA")) {
                // An empty or absent extra adds nothing to the output, and the loop moves on to
                // the next key.
                if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
                    Logger.i(TAG, "This message has no Extra data");
                    continue;
                }
                try {
                    // Each top-level JSON field becomes its own line, e.g. an EXTRA of
                    // {"event":"message"} appends key:cn.jpush.android.EXTRA, value: [event -
                    // message]; nested objects appear as their JSON text through optString.
                    val json: JSONObject =
                        JSONObject(bundle.getString("cn.jpush.android.EXTRA")!!);
                    val it = json.keys();
                    while (it.hasNext()) {
                        val myKey: String = it.next();
                        sb.append(
                            "\nkey:" + key + ", value: [" +
                                    myKey + " - " + json.optString(myKey) + "]"
                        );
                    }
                } catch (e: JSONException) {
                    // Malformed extra JSON is logged and the loop continues, so the dump still
                    // lists the remaining keys.
                    Logger.e(TAG, "Get message extra JSON error!");
                }
            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.get(key));
            }
        }
        return sb.toString();
    }

    //收到自定义消息时显示通知
    private fun receivingNotification(context: Context, bundle: Bundle) {
        // Shows a local notification for a custom message only when every check passes: the user's
        // is_app_push setting equals 1, the app is not in the foreground, a logged-in user record
        // exists, and the EXTRA payload is non-empty. If any check fails, the method returns
        // without doing anything.
        val title: String? = bundle.getString("cn.jpush.android.TITLE")
        Log.d(TAG, " title : " + title)
        val message: String? = bundle.getString("cn.jpush.android.MESSAGE")
        Log.d(TAG, "message : " + message)
        val extras: String? = bundle.getString("cn.jpush.android.EXTRA")
        Log.d(TAG, "extras : " + extras)
        //收到推送消息时，如果app在前台，不显示，否则显示
        var loginUserSettingsBean = UserSpUtils.getLoginUserSettingsBean()
        // A null settings record, a null notice_setting or any value other than 1 makes this
        // comparison false; e.g. is_app_push 0 means no local notification is ever built.
        if (loginUserSettingsBean?.notice_setting?.is_app_push?.equals("1") == true) {
            // Foreground state comes from MyLifecycleHandler; while the app is visible the message
            // is dropped here rather than shown.
            if (!MyLifecycleHandler.isApplicationInForeground()) {
                if (UserSpUtils.getLoginUserBeanNull() == null) {
                    return
                }
                // EXTRA carries the event name the builders switch on, so a message without it
                // never reaches them.
                if (!extras.isNullOrEmpty()) {
                    // API 26+ goes to createNotifyO, which must register a notification channel;
                    // older releases use NotificationCompat in createNotify, where channels do not
                    // exist.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        createNotifyO(extras, title, message, context)
                    } else {
                        createNotify(extras, title, message, context)
                    }

                }
            }
        }
    }

    /**
     * API 26+ notification path. The EXTRA JSON is parsed twice: first into ReceiverEvent only to
     * read event, then into the type each branch needs. Every notifying branch creates the same
     * channel before posting, because on API 26+ a notification posted to a channel that does not
     * exist is not shown.
     */
    private fun createNotifyO(extras: String, title: String?, message: String?, context: Context) {
        when (GsonUtils.fromJson(extras, ReceiverEvent::class.java).event) {
            "relationship_add" -> {
                val notificationManager =
                    context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                // Creating a channel whose id already exists does not reset importance or sound
                // the user has changed, so repeating this call for every message keeps the user's
                // choices.
                notificationManager.createNotificationChannel(
                    NotificationChannel(
                        "chat.www.snqu.wefun",
                        "聊天消息",
                        NotificationManager.IMPORTANCE_DEFAULT
                    )
                )
                // On API 26+ the channel, not setDefaults, decides sound and vibration;
                // setAutoCancel dismisses the notification when it is tapped.
                val builder: Notification.Builder =
                    Notification.Builder(context, "chat.www.snqu.wefun")
                        .setChannelId("chat.www.snqu.wefun")
                        .setContentTitle(title)
                        .setContentText(message)
                        .setSmallIcon(R.mipmap.icon_logo)
                        .setWhen(System.currentTimeMillis())
                        .setDefaults(-1)
                        .setShowWhen(true) //时间默认、可不设置
                        .setBadgeIconType(Notification.BADGE_ICON_SMALL)
                        .setLargeIcon(
                            BitmapFactory.decodeResource(
                                context.resources,
                                R.mipmap.icon_logo
                            )
                        ).setAutoCancel(true);
                val intent: Intent = Intent(
                    context,
                    FriendsNewActivity::class.java
                );
                intent.flags = (0)
                // Request code 0 with FLAG_CANCEL_CURRENT cancels an older PendingIntent for the
                // same FriendsNewActivity intent and replaces it, so only the newest friend
                // notification's tap target stays live.
                var pi: PendingIntent = PendingIntent.getActivity(
                    context, 0, intent,
                    PendingIntent.FLAG_CANCEL_CURRENT
                );
                builder.setContentIntent(pi)
                //刷新角标
                AckUnReadHelper.getInstance().showBadgeNumber()
                // 创建通知并显示
                notificationManager.notify(NOTIFICATION_ID, builder.build());
            }
            "voice_invite" -> {
                // Voice invites skip the notification shade entirely: the invite screen is opened
                // directly through ARouter. The invite is ignored when either the isInvite or the
                // isVoice flag on the application object is already set.
                var data = GsonUtils.fromJson(
                    extras,
                    ReveiverVoiceInviteEvent::class.java
                ).data
                if (!(context.getApplicationContext() as BaseApplication).isInvite) {
                    if (!(context.getApplicationContext() as BaseApplication).isVoice) {
                        var inviteInfo = data.invite_info
                        // channel_type 4 goes to the private call screen with the invitor's id,
                        // nickname and avatar; any other type goes to the group screen, which
                        // receives the channel name instead of a person's name.
                        if (inviteInfo.channel_type == "4") {
                            // On a locked screen, wakeUpAndUnlock runs before navigation so the
                            // call screen can be shown over the lock.
                            if (ScreenUtils.isScreenLock()) {
                                wakeUpAndUnlock(context)
                                ARouter.getInstance()
                                    .build("/voice/private_lock")
                                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                    .withString(
                                        "channel_id",
                                        data?.invite_info?.channel_id
                                    )
                                    .withString(
                                        "server_id",
                                        data?.invite_info?.server_id
                                    )
                                    .withString("invite_id", data?.invitor?._id)
                                    .withString("invite_name", data?.invitor?.nickname)
                                    .withString("invite_author", data?.invitor?.avatar)
                                    .withInt("code", 0)
                                    .navigation()
                            } else {
                                ARouter.getInstance()
                                    .build("/voice/private_lock")
                                    .withString(
                                        "channel_id",
                                        data?.invite_info?.channel_id
                                    )
                                    .withString(
                                        "server_id",
                                        data?.invite_info?.server_id
                                    )
                                    .withString("invite_id", data?.invitor?._id)
                                    .withString("invite_name", data?.invitor?.nickname)
                                    .withString("invite_author", data?.invitor?.avatar)
                                    .withInt("code", 0)
                                    .navigation()
                            }
                        } else {
                            // For group invites, invite_name and invite_channel_name both carry
                            // the channel name.
                            ARouter.getInstance()
                                .build("/voice/group")
                                .withString(
                                    "channel_id",
                                    data?.invite_info?.channel_id
                                )
                                .withString(
                                    "server_id",
                                    data?.invite_info?.server_id
                                )
                                .withString(
                                    "invite_name",
                                    data?.invite_info?.channel_name
                                )
                                .withString("invite_author", data?.invitor?.avatar)
                                .withString("invite_channel_name", inviteInfo.channel_name)
                                .withInt("code", 0)
                                .navigation()
                        }
                    }
                }
            }
            "message" -> {
                // Chat message path: the channel's unread entry is recorded first. A notification
                // with an inline reply action is then posted under an id derived from channel_id,
                // so each channel keeps at most one notification, and the next message replaces
                // it.
                var receiverMessageEvent: ReceiverMessageEvent =
                    GsonUtils.fromJson(extras, ReceiverMessageEvent::class.java)
                //添加聊天未读
                AckUnReadHelper.getInstance().addChannelUnReadReceiver(
                    receiverMessageEvent.data.channel_id,
                    null,
                    receiverMessageEvent.data.server_id,
                    null,
                    context
                )
                val notificationManager =
                    context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                // Channel creation is repeated in each branch because any of them may be the first
                // notification posted after install.
                notificationManager.createNotificationChannel(
                    NotificationChannel(
                        "chat.www.snqu.wefun",
                        "聊天消息",
                        NotificationManager.IMPORTANCE_DEFAULT
                    )
                )
                // Same builder setup as relationship_add; only the reply action and the content
                // intent below differ.
                val builder: Notification.Builder =
                    Notification.Builder(context, "chat.www.snqu.wefun")
                        .setChannelId("chat.www.snqu.wefun")
                        .setContentTitle(title)
                        .setContentText(message)
                        .setSmallIcon(R.mipmap.icon_logo)
                        .setWhen(System.currentTimeMillis())
                        .setDefaults(-1)
                        .setShowWhen(true) //时间默认、可不设置
                        .setBadgeIconType(Notification.BADGE_ICON_SMALL)
                        .setLargeIcon(
                            BitmapFactory.decodeResource(
                                context.resources,
                                R.mipmap.icon_logo
                            )
                        ).setAutoCancel(true); //点击图标自动删除
                /////////////////////////////////////////////////////////////
                // Remote/RemoteInput
                /////////////////////////////////////////////////////////////
                var remoteInput: RemoteInput = RemoteInput.Builder(KEY_TEXT_REPLY)
                    .setLabel("回复消息").build();
                val replyIntent = Intent(context, ReplyService::class.java)
                // ReplyService receives the raw EXTRA JSON under data, alongside the RemoteInput
                // results.
                replyIntent.putExtra("data", extras)
                var replyPI: PendingIntent? = null;
                // BigInteger accepts ids longer than Int, but toInt keeps only the low 32 bits,
                // e.g. 4294967301 becomes 5. A non-numeric channel_id makes the BigInteger
                // constructor throw NumberFormatException. The reply and content PendingIntents
                // share this request code without cancelling each other, because one targets a
                // service and the other an activity.
                replyPI = PendingIntent.getService(
                    context, BigInteger(receiverMessageEvent.data.channel_id).toInt(),
                    replyIntent, PendingIntent.FLAG_CANCEL_CURRENT
                );
                // The action appears as a 回复 button, and the attached RemoteInput turns it into an
                // inline text field with the 回复消息 label.
                var action: Notification.Action =
                    Notification.Action.Builder(R.mipmap.icon_logo, "回复", replyPI).addRemoteInput(
                        remoteInput
                    ).build()
                builder.addAction(action);
                /////////////////////////////////////////////////////////////
                // Remote/RemoteInput 以上
                /////////////////////////////////////////////////////////////
                if (receiverMessageEvent.data.channel_type == "5"
                    || receiverMessageEvent.data.channel_type == "4"
                ) {
                    // channel_type 5 or 4 opens MessageDetailActivity with the author object and a
                    // fixed 群聊 title. Every other type opens CommunityDetailNewActivity on the
                    // given server and channel. Both intents mark the launch with is_push true.
                    val intent: Intent = Intent(
                        context,
                        MessageDetailActivity::class.java
                    );
                    intent.putExtra("server_id", receiverMessageEvent.data.channel_id);
                    intent.putExtra("type", receiverMessageEvent.data.channel_type)
                    intent.putExtra("vip_id", receiverMessageEvent.data.author._id)
                    intent.putExtra("title", "群聊")
                    intent.putExtra("author", receiverMessageEvent.data.author)
                    intent.putExtra("is_push", true)
                    intent.flags = (0)
                    var pi: PendingIntent = PendingIntent.getActivity(
                        context, BigInteger(receiverMessageEvent.data.channel_id).toInt(), intent,
                        PendingIntent.FLAG_CANCEL_CURRENT
                    );
                    builder.setContentIntent(pi)
                } else {
                    //跳转定位
                    val intent: Intent = Intent(
                        context,
                        CommunityDetailNewActivity::class.java
                    );
                    intent.putExtra("server_id", receiverMessageEvent.data.server_id)
                    intent.putExtra("channel_id", receiverMessageEvent.data.channel_id)
                    intent.putExtra("is_push", true)
                    intent.flags = (0)
                    var pi: PendingIntent = PendingIntent.getActivity(
                        context, BigInteger(receiverMessageEvent.data.channel_id).toInt(), intent,
                        PendingIntent.FLAG_CANCEL_CURRENT
                    );
                    builder.setContentIntent(pi)
                }
                //刷新角标
                AckUnReadHelper.getInstance().showBadgeNumber()
                // 创建通知并显示
                notificationManager.notify(
                    BigInteger(receiverMessageEvent.data.channel_id).toInt(),
                    builder.build()
                );
            }
            else -> {
                // Fallback for any other event, including a missing one: opens SplashActivity and
                // posts under fixed id 1, so successive unknown events replace each other.
                val notificationManager =
                    context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                notificationManager.createNotificationChannel(
                    NotificationChannel(
                        "chat.www.snqu.wefun",
                        "聊天消息",
                        NotificationManager.IMPORTANCE_DEFAULT
                    )
                )
                val builder: Notification.Builder =
                    Notification.Builder(context, "chat.www.snqu.wefun")
                        .setChannelId("chat.www.snqu.wefun")
                        .setContentTitle(title)
                        .setContentText(message)
                        .setSmallIcon(R.mipmap.icon_logo)
                        .setWhen(System.currentTimeMillis())
                        .setDefaults(-1)
                        .setShowWhen(true) //时间默认、可不设置
                        .setBadgeIconType(Notification.BADGE_ICON_SMALL)
                        .setLargeIcon(
                            BitmapFactory.decodeResource(
                                context.resources,
                                R.mipmap.icon_logo
                            )
                        ).setAutoCancel(true);
                val intent: Intent = Intent(
                    context,
                    SplashActivity::class.java
                );
                intent.flags = (0)
                // Request code 0 matches the friend branch, but the intents target different
                // activities, so FLAG_CANCEL_CURRENT here does not cancel the friend
                // notification's PendingIntent.
                var pi: PendingIntent = PendingIntent.getActivity(
                    context, 0, intent,
                    PendingIntent.FLAG_CANCEL_CURRENT
                );
                builder.setContentIntent(pi)
                //刷新角标
                AckUnReadHelper.getInstance().showBadgeNumber()
                // 创建通知并显示
                notificationManager.notify(1, builder.build());
            }

        }

    }

    //收到消息
    private fun createNotify(extras: String, title: String?, message: String?, context: Context) {
        // Pre-API-26 path that mirrors createNotifyO branch for branch but uses
        // NotificationCompat. No channel is created, and the channel id and badge type given to
        // the builder have no effect on these releases. relationship_add posts under id 1 here
        // rather than NOTIFICATION_ID, so it shares a slot with the fallback branch, and each
        // replaces the other.
        when (GsonUtils.fromJson(extras, ReceiverEvent::class.java).event) {
            "relationship_add" -> {
                val notificationManager =
                    context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

                // setDefaults(-1) equals Notification.DEFAULT_ALL, so sound, vibration and lights
                // follow the system defaults on these releases.
                val builder: NotificationCompat.Builder =
                    NotificationCompat.Builder(context, "chat.www.snqu.wefun")
                        .setChannelId("chat.www.snqu.wefun")
                        .setContentTitle(title)
                        .setContentText(message)
                        .setSmallIcon(R.mipmap.icon_logo)
                        .setWhen(System.currentTimeMillis())
                        .setDefaults(-1)
                        .setShowWhen(true) //时间默认、可不设置
                        .setBadgeIconType(Notification.BADGE_ICON_SMALL)
                        .setLargeIcon(
                            BitmapFactory.decodeResource(
                                context.resources,
                                R.mipmap.icon_logo
                            )
                        ).setAutoCancel(true);
                val intent: Intent = Intent(
                    context,
                    FriendsNewActivity::class.java
                );
                intent.flags = (0)
                var pi: PendingIntent = PendingIntent.getActivity(
                    context, 0, intent,
                    PendingIntent.FLAG_CANCEL_CURRENT
                );
                builder.setContentIntent(pi)
                //刷新角标
                AckUnReadHelper.getInstance().showBadgeNumber()
                // 创建通知并显示
                notificationManager.notify(1, builder.build());
            }
            "voice_invite" -> {
                // Same voice-invite routing as createNotifyO; no notification is built, so this
                // branch behaves the same on every API level.
                var data = GsonUtils.fromJson(
                    extras,
                    ReveiverVoiceInviteEvent::class.java
                ).data
                if (!(context.getApplicationContext() as BaseApplication).isInvite) {
                    if (!(context.getApplicationContext() as BaseApplication).isVoice) {
                        var inviteInfo = data.invite_info
                        if (inviteInfo.channel_type == "4") {
                            if (ScreenUtils.isScreenLock()) {
                                wakeUpAndUnlock(context)
                                ARouter.getInstance()
                                    .build("/voice/private_lock")
                                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                    .withString(
                                        "channel_id",
                                        data?.invite_info?.channel_id
                                    )
                                    .withString(
                                        "server_id",
                                        data?.invite_info?.server_id
                                    )
                                    .withString("invite_id", data?.invitor?._id)
                                    .withString("invite_name", data?.invitor?.nickname)
                                    .withString("invite_author", data?.invitor?.avatar)
                                    .withInt("code", 0)
                                    .navigation()
                            } else {
                                ARouter.getInstance()
                                    .build("/voice/private_lock")
                                    .withString(
                                        "channel_id",
                                        data?.invite_info?.channel_id
                                    )
                                    .withString(
                                        "server_id",
                                        data?.invite_info?.server_id
                                    )
                                    .withString("invite_id", data?.invitor?._id)
                                    .withString("invite_name", data?.invitor?.nickname)
                                    .withString("invite_author", data?.invitor?.avatar)
                                    .withInt("code", 0)
                                    .navigation()
                            }
                        } else {
                            ARouter.getInstance()
                                .build("/voice/group")
                                .withString(
                                    "channel_id",
                                    data?.invite_info?.channel_id
                                )
                                .withString(
                                    "server_id",
                                    data?.invite_info?.server_id
                                )
                                .withString(
                                    "invite_name",
                                    data?.invite_info?.channel_name
                                )
                                .withString("invite_author", data?.invitor?.avatar)
                                .withString("invite_channel_name", inviteInfo.channel_name)
                                .withInt("code", 0)
                                .navigation()
                        }
                    }
                }
            }
            "message" -> {
                // Same unread bookkeeping and per-channel notification id as the API 26+ path.
                var receiverMessageEvent: ReceiverMessageEvent =
                    GsonUtils.fromJson(extras, ReceiverMessageEvent::class.java)
                //添加聊天未读
                AckUnReadHelper.getInstance().addChannelUnReadReceiver(
                    receiverMessageEvent.data.channel_id,
                    null,
                    receiverMessageEvent.data.server_id,
                    null,
                    context
                )
                val notificationManager =
                    context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

                val builder: NotificationCompat.Builder =
                    NotificationCompat.Builder(context, "chat.www.snqu.wefun")
                        .setChannelId("chat.www.snqu.wefun")
                        .setContentTitle(title)
                        .setContentText(message)
                        .setSmallIcon(R.mipmap.icon_logo)
                        .setWhen(System.currentTimeMillis())
                        .setDefaults(-1)
                        .setShowWhen(true) //时间默认、可不设置
                        .setBadgeIconType(Notification.BADGE_ICON_SMALL)
                        .setLargeIcon(
                            BitmapFactory.decodeResource(
                                context.resources,
                                R.mipmap.icon_logo
                            )
                        ).setAutoCancel(true); //点击图标自动删除
                /////////////////////////////////////////////////////////////
                // Remote/RemoteInput
                /////////////////////////////////////////////////////////////
                var remoteInput: androidx.core.app.RemoteInput =
                    androidx.core.app.RemoteInput.Builder(KEY_TEXT_REPLY)
                        .setLabel("回复消息").build();
                val replyIntent = Intent(context, ReplyService::class.java)
                replyIntent.putExtra("data", extras)
                var replyPI: PendingIntent? = null;
                // The request code is channel_id truncated to Int, exactly as in createNotifyO.
                replyPI = PendingIntent.getService(
                    context, BigInteger(receiverMessageEvent.data.channel_id).toInt(),
                    replyIntent, PendingIntent.FLAG_CANCEL_CURRENT
                );
                var action: NotificationCompat.Action =
                    NotificationCompat.Action.Builder(R.mipmap.icon_logo, "回复", replyPI)
                        .addRemoteInput(
                            remoteInput
                        ).build()
                // Only chat messages carry a reply action; the other branches have just a content
                // intent.
                builder.addAction(action);
                /////////////////////////////////////////////////////////////
                // Remote/RemoteInput 以上
                /////////////////////////////////////////////////////////////
                if (receiverMessageEvent.data.channel_type == "5"
                    || receiverMessageEvent.data.channel_type == "4"
                ) {
                    val intent: Intent = Intent(
                        context,
                        MessageDetailActivity::class.java
                    );
                    intent.putExtra("server_id", receiverMessageEvent.data.channel_id);
                    intent.putExtra("type", receiverMessageEvent.data.channel_type)
                    intent.putExtra("vip_id", receiverMessageEvent.data.author._id)
                    intent.putExtra("title", "群聊")
                    intent.putExtra("author", receiverMessageEvent.data.author)
                    intent.putExtra("is_push", true)
                    intent.flags = (0)
                    var pi: PendingIntent = PendingIntent.getActivity(
                        context, BigInteger(receiverMessageEvent.data.channel_id).toInt(), intent,
                        PendingIntent.FLAG_CANCEL_CURRENT
                    );
                    builder.setContentIntent(pi)
                } else {
                    //跳转定位
                    val intent: Intent = Intent(
                        context,
                        CommunityDetailNewActivity::class.java
                    );
                    intent.putExtra("server_id", receiverMessageEvent.data.server_id)
                    intent.putExtra("channel_id", receiverMessageEvent.data.channel_id)
                    intent.putExtra("is_push", true)
                    intent.flags = (0)
                    var pi: PendingIntent = PendingIntent.getActivity(
                        context, BigInteger(receiverMessageEvent.data.channel_id).toInt(), intent,
                        PendingIntent.FLAG_CANCEL_CURRENT
                    );
                    builder.setContentIntent(pi)
                }
                //刷新角标
                AckUnReadHelper.getInstance().showBadgeNumber()
                // 创建通知并显示
                notificationManager.notify(
                    BigInteger(receiverMessageEvent.data.channel_id).toInt(),
                    builder.build()
                );
            }
            else -> {
                // Unknown events open SplashActivity and post under id 1, the same id the
                // relationship_add branch uses on this path.
                val notificationManager =
                    context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                val builder: NotificationCompat.Builder =
                    NotificationCompat.Builder(context, "chat.www.snqu.wefun")
                        .setChannelId("chat.www.snqu.wefun")
                        .setContentTitle(title)
                        .setContentText(message)
                        .setSmallIcon(R.mipmap.icon_logo)
                        .setWhen(System.currentTimeMillis())
                        .setDefaults(-1)
                        .setShowWhen(true) //时间默认、可不设置
                        .setBadgeIconType(Notification.BADGE_ICON_SMALL)
                        .setLargeIcon(
                            BitmapFactory.decodeResource(
                                context.resources,
                                R.mipmap.icon_logo
                            )
                        ).setAutoCancel(true);
                val intent: Intent = Intent(
                    context,
                    SplashActivity::class.java
                );
                intent.flags = (0)
                var pi: PendingIntent = PendingIntent.getActivity(
                    context, 0, intent,
                    PendingIntent.FLAG_CANCEL_CURRENT
                );
                builder.setContentIntent(pi)
                //刷新角标
                AckUnReadHelper.getInstance().showBadgeNumber()
                // 创建通知并显示
                notificationManager.notify(1, builder.build());
            }

        }

    }

    private fun showBadeNumber(totalUnReadValue: Int) {
    }

    /**
     * 处理点击
     */
    private fun openNotification(context: Context, bundle: Bundle) {
        // Tap handler: the EXTRA must parse as JSON. A null extra (through !!) or malformed text
        // is caught by the broad Exception handler and logged, and the tap is then ignored.
        // Otherwise the main screen opens through ARouter, and no payload from the push is
        // forwarded to it.
        val extras: String? = bundle.getString("cn.jpush.android.EXTRA");
        try {
            val extraJson = JSONObject(extras!!)
            extraJson.optString("myKey")
        } catch (ex: Exception) {
            Log.w(TAG, "Unexpected: extras is not a valid json");
            return;
        }
        ARouter.getInstance().build("/home/MainActivity").navigation();
    }

    /**
     * 唤醒屏幕
     * */
    fun wakeUpAndUnlock(context: Context) {
        //得到键盘锁管理器对象
        val km = context.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
        // Disables the keyguard through a KeyguardLock tagged unLock, then takes a wake lock with
        // ACQUIRE_CAUSES_WAKEUP so the display turns on even though no window asked for it; both
        // services come from the context passed in by the receiver.
        val kl = km.newKeyguardLock("unLock")
        //解锁
        kl.disableKeyguard()
        //获取PowerManager.WakeLock对象
        val pm = context.getSystemService(Context.POWER_SERVICE) as PowerManager
        val wl = pm.newWakeLock(
            PowerManager.ACQUIRE_CAUSES_WAKEUP
                or PowerManager.SCREEN_DIM_WAKE_LOCK, "bright"
        )
        //点亮屏幕
        wl.acquire(10 * 60 * 1000L /*10 minutes*/)
        //释放
        wl.release()
    }


    /**
     * Holds the log tag shared by every Log call in this receiver and by the Logger calls in
     * printBundle.
     */
    companion object {
        private val TAG = "MyReceiver"
    }
}
