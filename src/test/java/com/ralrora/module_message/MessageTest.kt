/*
 * Tests the message tab against server channels: the conversation list with unread counts and
 * swipe actions, a private chat with sending and live receipt, loading older pages, and a group's
 * settings. annWithMessagesFromBob prepares the usual start: a private channel from Bob holding
 * two messages before Ann signs in. Server state changes either through host.run("as ...")
 * requests from other accounts or by adding messages straight to a channel. Assertions read both
 * the screen dump and the member records.
 */
package com.ralrora.module_message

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

/** The message tab: the conversation list, a private chat, and a group chat's settings, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class MessageTest {
    private val host = Host.boot(launch = false)

    @After
    fun tearDown() = host.close()

    /**
     * A getter, so the channel map is read again on every use.
     */
    private val chats get() = host.server.state.messages.channels.values

    /** Bob writes to Ann twice before she signs in; she lands on the message tab. */
    private fun annWithMessagesFromBob(): Pair<ServerState.Account, MessageState.Channel> {
        val ann = host.account("13800000031", "Ann")
        host.account("13800000032", "Bob")
        host.run("as 13800000032 POST /v2/vip/create-private {\"vip_id\":\"${ann.vipId}\"}")
        val chat = chats.single()
        host.run("as 13800000032 POST /v2/channels/${chat.id}/messages {\"content\":\"hello Ann\",\"nonce\":\"n1\"}")
        // Two messages, so Ann starts with 2 unread and the row shows are you there as the last
        // message.
        host.run("as 13800000032 POST /v2/channels/${chat.id}/messages {\"content\":\"are you there\",\"nonce\":\"n2\"}")
        host.signInAs("13800000031", "Ann")
        host.run("click main_tab_message")
        // Ann is returned along with the channel so tests can find her member record in it.
        return ann to chat
    }

    private fun tap(target: String) = host.run("click $target")

    /** Swipes Bob's row open and clicks its menu entry (the host lets its delayed action run). */
    private fun swipeMenu(text: String) {
        // Opens Bob's row menu. tap then clicks the menu entry by its text.
        host.run("swipe Bob")
        tap(text)
    }

    @Test
    fun conversationListShowsChatsWithLastMessageAndUnreadKeepsThemAfterALaterStartAndIsPinnedMutedClosedOnTheServer() {
        val (ann, chat) = annWithMessagesFromBob()
        val screen = host.screen()
        assertTrue(screen, screen.contains("item_chat_name AppCompatTextView \"Bob\""))
        assertTrue(screen, screen.contains("item_chat_content AppCompatTextView \"are you there\""))
        assertTrue(screen, screen.contains("item_chat_unread AppCompatTextView \"2\""))
        // Before any swipe, the row menu with 置顶 is not shown.
        assertFalse(screen, screen.contains("置顶"))
        // a message while the list shows saves Bob's row; a later start gives the cached row back with its mute flag
        host.run("as 13800000032 POST /v2/channels/${chat.id}/messages {\"content\":\"still?\",\"nonce\":\"n3\"}")
        host.run("launch")
        tap("main_tab_message")
        // 2 unread plus still? makes 3, so the badge must read 3 after the fresh launch.
        assertTrue(host.screen(), host.screen().contains("main_tab_message_unread AppCompatTextView \"3\""))
        val mine = chat.member(ann)!!
        swipeMenu("置顶")
        // Each menu action must change Ann's member record on the server, not only the row.
        assertEquals("1", mine.top)
        swipeMenu("免打扰")
        assertEquals("1", mine.mute)
        swipeMenu("关闭")
        // Closing sets open to false, and Bob's row then has to leave the list.
        assertFalse(mine.open)
        assertFalse(host.screen().contains("item_chat_name AppCompatTextView \"Bob\""))
    }

    @Test
    fun privateChatSendsReceivesLiveAndClearsUnread() {
        val (ann, chat) = annWithMessagesFromBob()
        host.openFirstChat()
        assertTrue(host.top is MessageDetailActivity)
        assertTrue(host.screen().contains("hello Ann"))
        // Opening the chat must bring Ann's unread count on the server to 0.
        assertEquals(0, host.server.state.messages.unread(chat, chat.member(ann)!!))

        // A message of only spaces is not sent, so the channel still holds Bob's two messages.
        host.run("type keybord_edittext   ")
        host.run("click keybord_send")
        assertEquals(2, chat.messages.size)

        host.run("type keybord_edittext see you soon")
        host.run("click keybord_send")
        assertEquals(listOf("see you soon"), chat.messages.filter { it.author === ann }.map { it.content })
        // The sent text must appear exactly once on screen, not twice.
        assertEquals(1, Regex("see you soon").findAll(host.screen()).count())

        host.run("as 13800000032 POST /v2/channels/${chat.id}/messages {\"content\":\"great\",\"nonce\":\"n3\"}")
        assertTrue(host.screen().contains("\"great\""))
    }

    @Test
    fun scrollingAChatToItsTopLoadsTheOlderPage() {
        val ann = host.account("13800000035", "Ann")
        val bob = host.account("13800000036", "Bob")
        host.run("as 13800000036 POST /v2/vip/create-private {\"vip_id\":\"${ann.vipId}\"}")
        val chat = chats.single()
        // Bob's messages a second apart (the app reads the page before a message by its time)
        repeat(102) { chat.messages += MessageState.Message(host.server.state.messages.newId(), chat, bob, "0", "m$it", "m$it", "2026-01-01 10:%02d:%02d".format(it / 60, it % 60)) }
        host.signInAs("13800000035", "Ann")
        host.run("click main_tab_message")
        host.openFirstChat()
        assertTrue(host.screen().contains("\"m101\""))
        // the latest page holds m2..m101: m0 shows once the list reached its top and the page before it came
        repeat(30) { if (!host.screen().contains("\"m0\"")) host.run("scroll chat_recycler_view up") }
        assertTrue(host.screen().contains("\"m0\""))
        // m101 must have scrolled out of view by then.
        assertFalse(host.screen().contains("\"m101\""))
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
        // The new name must be stored on the server's group.
        assertEquals("Weekend", group.name)

        // css_mute's switch, then css_top's
        tap("view_item_right_switch#1")
        assertEquals("1", group.member(ann)!!.mute)
        tap("view_item_right_switch#2")
        assertEquals("1", group.member(ann)!!.top)

        tap("txt_quit_group")
        tap("btn_delete_group")
        // After quitting, Ann has no member record and only Bob and Cat remain.
        assertNull(group.member(ann))
        assertEquals(2, group.members.size)
    }
}
