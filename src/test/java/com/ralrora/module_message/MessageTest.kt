package com.ralrora.module_message

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Switch
import android.widget.TextView
import com.ralrora.host.Host
import com.ralrora.host.MessageState
import com.ralrora.host.ServerState
import com.ralrora.module_message.ui.MessageDetailActivity
import com.ralrora.module_message.ui.MessageGroupSettingsActivity
import com.ralrora.testing.account
import com.ralrora.testing.groupChat
import com.ralrora.testing.openFirstChat
import com.ralrora.testing.signInAs
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The message tab: the conversation list, a private chat, and a group chat's settings, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class MessageTest {
    private val host = Host.boot(launch = false)

    @After
    fun tearDown() = host.close()

    private val chats get() = host.server.state.messages.channels.values

    /** Bob writes to Ann twice before she signs in; she lands on the message tab. */
    private fun annWithMessagesFromBob(): Pair<ServerState.Account, MessageState.Channel> {
        val ann = host.account("13800000031", "Ann")
        host.account("13800000032", "Bob")
        host.run("as 13800000032 POST /v2/vip/create-private {\"vip_id\":\"${ann.vipId}\"}")
        val chat = chats.single()
        host.run("as 13800000032 POST /v2/channels/${chat.id}/messages {\"content\":\"hello Ann\",\"nonce\":\"n1\"}")
        host.run("as 13800000032 POST /v2/channels/${chat.id}/messages {\"content\":\"are you there\",\"nonce\":\"n2\"}")
        host.signInAs("13800000031", "Ann")
        host.run("click main_tab_message")
        return ann to chat
    }

    private fun tap(target: String) = host.run("click $target")

    private fun textView(text: String): TextView = host.views().filterIsInstance<TextView>().first { it.text?.toString() == text }

    /** Clicks a row's swipe-menu entry and lets its delayed action run. */
    private fun swipeMenu(text: String) {
        (textView(text).parent as View).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        host.settle()
    }

    @Test
    fun conversationListShowsChatsWithLastMessageAndUnreadAndIsPinnedMutedClosedOnTheServer() {
        val (ann, chat) = annWithMessagesFromBob()
        val screen = host.screen()
        assertTrue(screen, screen.contains("item_chat_name AppCompatTextView \"Bob\""))
        assertTrue(screen, screen.contains("item_chat_content AppCompatTextView \"are you there\""))
        assertTrue(screen, screen.contains("item_chat_unread AppCompatTextView \"2\""))
        val mine = chat.member(ann)!!
        swipeMenu("置顶")
        assertEquals("1", mine.top)
        swipeMenu("免打扰")
        assertEquals("1", mine.mute)
        swipeMenu("关闭")
        assertFalse(mine.open)
        assertFalse(host.screen().contains("item_chat_name AppCompatTextView \"Bob\""))
    }

    @Test
    fun privateChatSendsReceivesLiveAndClearsUnread() {
        val (ann, chat) = annWithMessagesFromBob()
        host.openFirstChat()
        assertTrue(host.top is MessageDetailActivity)
        assertTrue(host.screen().contains("hello Ann"))
        assertEquals(0, host.server.state.messages.unread(chat, chat.member(ann)!!))

        host.run("type keybord_edittext   ")
        host.run("click keybord_send")
        assertEquals(2, chat.messages.size)

        host.run("type keybord_edittext see you soon")
        host.run("click keybord_send")
        assertEquals(listOf("see you soon"), chat.messages.filter { it.author === ann }.map { it.content })
        assertEquals(1, Regex("see you soon").findAll(host.screen()).count())

        host.run("as 13800000032 POST /v2/channels/${chat.id}/messages {\"content\":\"great\",\"nonce\":\"n3\"}")
        assertTrue(host.screen().contains("\"great\""))
    }

    @Test
    fun groupSettingsRenameMutePinAndQuit() {
        val ann = host.account("13800000041", "Ann")
        val bob = host.account("13800000042", "Bob")
        val group = host.groupChat(ann, listOf(bob, host.account("13800000043", "Cat")), bob, "hi all", "g1")
        host.signInAs("13800000041", "Ann")
        host.run("click main_tab_message")
        assertTrue(host.screen().contains(group.name))
        host.openFirstChat()
        assertTrue(host.top is MessageDetailActivity)
        tap("detail_img_more")
        assertTrue(host.top is MessageGroupSettingsActivity)

        tap("change_group_name")
        host.run("type app_dialog_input_edit Weekend")
        host.run("click app_dialog_input_txt_sure")
        assertEquals("Weekend", group.name)

        fun switchOf(id: String) = host.views().first { host.idName(it) == id }.let { firstSwitch(it as ViewGroup)!! }
        host.pace()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        switchOf("css_mute").performClick()
        host.settle()
        assertEquals("1", group.member(ann)!!.mute)
        host.pace()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        switchOf("css_top").performClick()
        host.settle()
        assertEquals("1", group.member(ann)!!.top)

        tap("txt_quit_group")
        tap("btn_delete_group")
        assertNull(group.member(ann))
        assertEquals(2, group.members.size)
    }

    private fun firstSwitch(group: ViewGroup): Switch? {
        for (i in 0 until group.childCount) {
            val child = group.getChildAt(i)
            if (child is Switch) return child
            if (child is ViewGroup) firstSwitch(child)?.let { return it }
        }
        return null
    }
}
