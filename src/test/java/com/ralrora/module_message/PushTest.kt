/*
 * Checks that a chat message and a friend request pushed while the app is in the background become
 * system notifications, and that tapping each one opens its screen. The test registers the device
 * with JPush, signs in and sends the app home. A second account then opens a private channel,
 * posts in it and sends a friend request through host commands. The notifications are read from
 * Robolectric's shadow NotificationManager.
 */
package com.ralrora.module_message

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import com.ralrora.host.Host
import com.ralrora.module_friends.ui.FriendsNewActivity
import com.ralrora.module_message.ui.MessageDetailActivity
import com.ralrora.testing.account
import com.ralrora.testing.signInAs
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Pushes through the push service (MyReceiver) while the app is in the background. */
@RunWith(RobolectricTestRunner::class)
class PushTest {
    private val host = Host.boot(launch = false)

    @After
    fun tearDown() = host.close()

    /**
     * Read again on each access, so it reflects the notifications posted up to that moment.
     */
    private val notifications get() = shadowOf(host.app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)

    @Test
    fun chatMessageAndFriendRequestPushedInTheBackgroundPostNotificationsThatOpenTheirScreens() {
        // the device registered with the push service at a start after the privacy consent (ModuleApplication.initCreat)
        cn.jpush.android.api.JPushInterface.init(host.app)
        val ann = host.signInAs("13800000061", "Ann")
        host.account("13800000062", "Bob")
        host.run("home")
        host.run("as 13800000062 POST /v2/vip/create-private {\"vip_id\":\"${ann.vipId}\"}")
        // single() requires the create-private call to have made exactly one channel, and fails
        // otherwise.
        val chat = host.server.state.messages.channels.values.single()
        host.run("as 13800000062 POST /v2/channels/${chat.id}/messages {\"content\":\"hello from Bob\",\"nonce\":\"p1\"}")
        host.run("as 13800000062 POST /v2/friends/apply {\"friend_id\":\"${ann.vipId}\"}")
        // Pairs each notification's title with its text, the form the assertions compare against.
        val shown = notifications.allNotifications.map { it.extras.getString(Notification.EXTRA_TITLE) to it.extras.getString(Notification.EXTRA_TEXT) }
        // Used only as the failure message. It shows the foreground state, the push preferences,
        // the user's app-push setting and the broadcasts sent, so a missing notification points to
        // the link that failed.
        val seen = "$shown fg=${com.ralrora.lib_base.base.MyLifecycleHandler.isApplicationInForeground()} " +
            "jpush=${host.app.getSharedPreferences("jpush_stand_in", 0).all} " +
            "push=${com.ralrora.lib_app.mmkv.UserSpUtils.getLoginUserSettingsBean()?.notice_setting?.is_app_push} " +
            "broadcasts=${shadowOf(host.app).broadcastIntents.map { it.action }}"
        assertTrue(seen, ("Bob" to "hello from Bob") in shown)
        assertTrue(shown.toString(), ("好友申请" to "Bob 请求添加你为好友") in shown)

        host.run("notification Bob")
        assertTrue(host.screen(), host.top is MessageDetailActivity)
        assertTrue(host.screen(), host.screen().contains("hello from Bob"))
        // Goes back to the background before the second tap, so the friend-request notification is
        // opened the same way as the first one.
        host.run("home")
        host.run("notification 好友申请")
        assertEquals(FriendsNewActivity::class.java, host.top!!.javaClass)
    }
}
