/*
 * Covers the profile card as a contact and as a fellow group member. annAndBob builds the server
 * data without the UI, and the open helpers drive the screens up to the card. Menu entries live in
 * a popup window, which clickInPopup reaches by reflection. Each test checks both the visible
 * screen and the server state the action should have changed.
 */
package com.ralrora.lib_im

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ralrora.host.CommunityApi
import com.ralrora.host.Host
import com.ralrora.host.ServerState
import com.ralrora.module_message.ui.MessageDetailActivity
import com.ralrora.testing.account
import com.ralrora.testing.befriend
import com.ralrora.testing.groupChat
import com.ralrora.testing.openFirstChat
import com.ralrora.testing.signInAs
import com.ralrora.testing.tapText
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** lib_im's profile card (FriendInfoNewDialog), inviting a friend to a community, communities in common. */
@RunWith(RobolectricTestRunner::class)
class ProfileCardTest {
    /**
     * JUnit creates a new instance for each test, so each test gets its own host and tearDown
     * closes it.
     */
    private val host = Host.boot(launch = false)

    @After
    fun tearDown() = host.close()

    private val state get() = host.server.state

    private fun click(target: String) = host.run("click $target")


    /** Clicks an entry of the open popup menu (a window of its own, outside the activity and dialog). */
    private fun clickInPopup(id: String) {
        // The popup is a separate window, so WindowManagerGlobal's private mViews list is read by
        // reflection to find it.
        val global = Class.forName("android.view.WindowManagerGlobal")
        val manager = global.getMethod("getInstance").invoke(null)
        val windows = global.getDeclaredField("mViews").apply { isAccessible = true }.get(manager) as List<*>
        fun all(v: View): List<View> = listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { all(v.getChildAt(it)) } else emptyList()
        // Windows are searched newest first, so the popup opened last wins. first() throws if no
        // shown view has the id.
        val view = windows.filterIsInstance<View>().reversed().flatMap { all(it) }.first { it.isShown && host.idName(it) == id }
        host.pace()
        view.performClick()
        host.run("screen")
    }

    /** Ann and her friend Bob; Bob has a post and two communities, one of them shared with Ann. */
    private fun annAndBob(): Pair<ServerState.Account, ServerState.Account> {
        val ann = host.account("13800000091", "Ann")
        val bob = host.account("13800000092", "Bob")
        befriend(ann, bob)
        state.dynamic.publish(bob, "1", "Sunset", "at the lake", emptyList(), emptyList())
        // Bob creates Cats and Ann joins it, while Dogs is Bob's alone. This gives one community
        // in common and two that belong to Bob.
        CommunityApi.join(state.community, CommunityApi.create(state.community, bob, "Cats", null), ann)
        CommunityApi.create(state.community, bob, "Dogs", null)
        return ann to bob
    }

    private fun openBobsCardFromContacts() {
        host.signInAs("13800000091", "Ann")
        click("main_tab_message")
        host.tapText("好友")
        host.tapText("Bob")
        assertTrue(host.screen(), host.screen().contains("dialog: FriendInfoNewDialog"))
    }

    @Test
    fun aContactsCardShowsTheUserAndSetsARemarkFollowsBlocksAndDeletes() {
        val (ann, bob) = annAndBob()
        openBobsCardFromContacts()
        var screen = host.screen()
        assertTrue(screen, screen.contains("home_mine_txt_name AppCompatTextView \"Bob\""))
        // Bob's single post appears as count 1 together with its title.
        assertTrue(screen, screen.contains("# 发布内容（1）") && screen.contains("\"Sunset\""))
        assertTrue(screen, screen.contains("txt_left_count AppCompatTextView \"（2）\"") && screen.contains("txt_right_count AppCompatTextView \"（1）\""))

        click("img_edit_remark")
        host.run("type app_dialog_input_edit Bobby")
        click("app_dialog_input_txt_sure")
        // The remark is checked on the server, keyed by Bob's vip id, and then as the name shown
        // on the card.
        assertEquals("Bobby", state.profile.remarksOf(ann)[bob.vipId])
        assertTrue(host.screen(), host.screen().contains("home_mine_txt_name AppCompatTextView \"Bobby\""))

        click("rc_subcribe")
        // Tapping rc_subcribe makes Ann follow Bob on the server, and the card then shows
        // txt_subscribed.
        assertTrue(bob.vipId in state.dynamic.following(ann.vipId))
        assertTrue(host.screen(), host.screen().contains("txt_subscribed"))

        click("img_more")
        clickInPopup("text_black")
        assertTrue(bob in ann.blocked)

        click("img_more")
        clickInPopup("text_delete_friend")
        assertTrue(host.screen(), host.screen().contains("dialog: DeleteFriendDialog"))
        click("dialog_txt_sure")
        // Deleting must remove the friendship on both sides and close the card dialog.
        assertFalse(bob in ann.friends || ann in bob.friends)
        assertNull(host.screen(), host.dialog())
    }

    /** Cara writes to Ann in a group chat of theirs; Ann opens it and taps Cara's picture beside the message. */
    private fun openCarasCardFromAGroupChat(ann: ServerState.Account, cara: ServerState.Account) {
        // Cara creates the group, adds Ann and posts "hi Ann" with nonce n1.
        host.groupChat(cara, listOf(ann), cara, "hi Ann", "n1")
        host.signInAs(ann.phone, "Ann")
        click("main_tab_message")
        host.openFirstChat()
        click("item_user_message_header")
        assertTrue(host.screen(), host.screen().contains("home_mine_txt_name AppCompatTextView \"Cara\""))
    }

    @Test
    fun aChatMembersCardSendsAFriendRequestAndStartsAPrivateChat() {
        val ann = host.account("13800000093", "Ann")
        val cara = host.account("13800000094", "Cara")
        openCarasCardFromAGroupChat(ann, cara)

        click("add_and_delete_friends")
        // Exactly one pending apply (status "1") from this Ann account must exist, and it must be
        // addressed to Cara.
        assertEquals(listOf(cara), state.applies.filter { it.from === ann && it.status == "1" }.map { it.to })
        assertTrue(host.screen(), host.screen().contains("add_and_delete_friends AppCompatButton \"等待通过\" [disabled]"))

        click("send_private_message")
        // Type 4 selects the private chat among the server's channels; single() fails if there are
        // none or several.
        val chat = state.messages.channels.values.single { it.type == 4 }
        assertTrue(chat.member(ann) != null && chat.member(cara) != null)
        val top = host.top!!
        assertTrue(top is MessageDetailActivity)
        // The chat screen must have been opened with the channel id as server_id and "4" as type.
        assertEquals(chat.id, top.intent.getStringExtra("server_id"))
        assertEquals("4", top.intent.getStringExtra("type"))
    }

    @Test
    fun aRequestToSomeoneWhoAllowsNoneIsRefusedWithTheServersMessage() {
        val ann = host.account("13800000095", "Ann")
        val cara = host.account("13800000096", "Cara")
        // Copies Cara's private_setting map with allow_friend_add set to "0" and leaves the other
        // keys as they were.
        cara.settings["private_setting"] = (cara.settings["private_setting"] as Map<*, *>) + ("allow_friend_add" to "0")
        openCarasCardFromAGroupChat(ann, cara)
        click("add_and_delete_friends")
        assertEquals("该用户不允许被添加", host.toast())
        assertTrue(state.applies.isEmpty())
        // The trailing newline ensures the button line ends right after its text, so the button is
        // not disabled.
        assertTrue(host.screen(), host.screen().contains("add_and_delete_friends AppCompatButton \"添加好友\"\n"))
    }

    @Test
    fun aFriendIsInvitedToACommunityAndGetsTheInvitationInTheChat() {
        val (ann, bob) = annAndBob()
        // Birds belongs to Ann, so the invite page lists it along with Cats.
        val mine = CommunityApi.create(state.community, ann, "Birds", null)
        openBobsCardFromContacts()
        click("img_more")
        clickInPopup("txt_invite_to_community")
        assertTrue(host.top is InviteToCommunityActivity)
        assertTrue(host.screen(), host.screen().contains("\"Birds\"") && host.screen().contains("\"Cats\""))
        host.tapText("邀请")
        // single() requires that exactly one invite was created.
        val invite = state.community.invites.values.single()
        assertEquals(mine.id, invite.serverId)
        assertTrue(host.screen(), host.screen().contains("已邀请"))
        val chat = state.messages.privateChat(ann, bob)
        // The invite link, made of the server url plus the code, must reach the private chat, and
        // the code must also appear in Bob's chat list.
        assertTrue(host.callAs("${bob.phone} GET /v2/channels/${chat.id}/messages").contains(host.server.url + invite.code))
        assertTrue(host.callAs("${bob.phone} GET /v2/channels/chats").contains(invite.code))
    }

    @Test
    fun theCommunitiesInCommonAreListed() {
        annAndBob()
        openBobsCardFromContacts()
        click("txt_community")
        assertTrue(host.top is MyMineCommunityActivity)
        val screen = host.screen()
        assertTrue(screen, screen.contains("\"共同社区 1\"") && screen.contains("\"TA的关注 2\""))
        // Only Cats is shared; Dogs belongs to Bob alone and must not be listed.
        assertTrue(screen, screen.contains("\"Cats\"") && !screen.contains("\"Dogs\""))
    }
}
