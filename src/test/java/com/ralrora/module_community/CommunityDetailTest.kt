/*
 * Drives a community's detail screen under Robolectric against a host whose server state each test
 * builds and inspects directly. Each test writes a community straight into state.community, signs
 * in through the host and steers the UI with text commands such as click, type and back. It then
 * reads back host.screen() dumps, the top activity and toasts. Changes from other accounts come
 * from direct state edits or from requests posted on their behalf, and the assertions check both
 * the server state and what the screen shows.
 */
package com.ralrora.module_community

import android.view.View
import android.widget.TextView
import com.ralrora.host.CommunityApi
import com.ralrora.host.CommunityState
import com.ralrora.host.Host
import com.ralrora.host.ServerState
import com.ralrora.lib_im.VoiceGroupChatActivity
import com.ralrora.module_community.ui.CommunityDetailNewActivity
import com.ralrora.module_community.ui.CommunityManagerActivity
import com.ralrora.module_community.ui.CommunitySettingsCreatorActivity
import com.ralrora.testing.account
import com.ralrora.testing.openChannelDrawer
import com.ralrora.testing.ownerOpensSettings
import com.ralrora.testing.signInAs
import com.ralrora.testing.tapText
import com.ralrora.wefun.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A community's screen: its channels, a text channel's chat, a locked channel, joining, and the owner's settings. */
@RunWith(RobolectricTestRunner::class)
class CommunityDetailTest {
    /**
     * JUnit makes a new instance for every test method, so each test gets its own host and server
     * state, which tearDown closes afterwards.
     */
    private val host = Host.boot(launch = false)
    /**
     * A getter, so every use reads the host server's current state.
     */
    private val state get() = host.server.state

    @After
    fun tearDown() = host.close()

    /** A community of Bob's, with a locked text channel in its text group. */
    private fun bobsCommunity(): CommunityState.Community {
        val bob = host.account("13800000032", "Bob")
        // Creating a community spends coins (CommunityTest sees a creator's single coin drop to
        // zero), so Bob gets one before the create call.
        bob.coins = 1
        val c = CommunityApi.create(state.community, bob, "Cats", null)
        // The first channel of type "3" serves as the group: the locked channel below takes its id
        // as its parent.
        val group = c.channels.first { it.type == "3" }
        // The locked channel is added straight into the server state rather than through an
        // endpoint; its password 123456 is the code the locked-channel test finally types.
        c.channels += CommunityState.Channel(state.community.newId("c"), c.id, "密室", "1", group.id, 1).apply { password = "123456" }
        return c
    }

    /** A tap (the app's 500 ms double-tap guard has passed: the host lets time pass after each line). */
    private fun tap(target: String) = host.run("click $target")

    /** Ann, a member of the community, opens it from the community tab. */
    private fun openAsMember(c: CommunityState.Community): ServerState.Account {
        val ann = host.account("13800000031", "Ann")
        // Ann joins on the server before she signs in, so the community tab she opens can already
        // list Cats.
        CommunityApi.join(state.community, c, ann)
        host.signInAs("13800000031", "Ann")
        host.run("click main_tab_community")
        host.tapText("Cats")
        assertTrue(host.top is CommunityDetailNewActivity)
        return ann
    }

    @Test
    fun aTextChannelsMessagesAreSentAndReceivedLive() {
        val cats = bobsCommunity()
        val ann = openAsMember(cats)
        val general = cats.channels.first { it.name == "综合" }
        var screen = host.screen()
        // the first text channel is open
        assertTrue(screen, Regex("txt_detail_channel_name \\w+ \"综合\"").containsMatchIn(screen))

        host.run("type keybord_edittext hello cats")
        tap("keybord_send")
        // The typed message must reach the server's chat for the general channel; the !! fails the
        // test if no chat exists under its id.
        val chat = state.community.chats[general.id]!!
        assertEquals(listOf("hello cats"), chat.messages.map { it.content })
        // === requires the author to be the very Account object returned for Ann, not just an
        // equal one.
        assertTrue(chat.messages.single().author === ann)

        // Bob's message is posted as a server request made on his behalf, and Ann's screen must
        // show it next to her own without her reloading anything.
        host.run("as 13800000032 POST /v2/channels/${general.id}/messages {\"content\":\"welcome Ann\",\"nonce\":\"b1\"}")
        screen = host.screen()
        assertTrue(screen, screen.contains("\"welcome Ann\"") && screen.contains("\"hello cats\""))

        // the drawer lists the channels by group
        host.openChannelDrawer()
        screen = host.screen()
        // The drawer must show both group headers and the channels under them, the locked one
        // included.
        assertTrue(screen, screen.contains("\"文字频道\"") && screen.contains("\"密室\"") && screen.contains("\"语音频道\"") && screen.contains("\"闲聊\""))
    }

    @Test
    fun aLockedChannelAsksForItsPasswordAndRefusesAWrongOne() {
        val cats = bobsCommunity()
        openAsMember(cats)
        val locked = cats.channels.first { it.name == "密室" }
        // Bob posts in the locked channel first, so a screen without his message shows that the
        // wrong code kept it hidden.
        host.run("as 13800000032 POST /v2/channels/${locked.id}/messages {\"content\":\"secret\",\"nonce\":\"b1\"}")
        host.openChannelDrawer()
        host.tapText("密室")
        host.run("type edit_detail_password 654321")
        tap("btn_detail_password")
        // The toast is compared exactly against the app's own text.
        assertEquals("密码错误", host.toast())
        assertFalse(host.screen().contains("\"secret\""))
        // typed keys go in at the caret: the wrong code is emptied first
        host.run("type edit_detail_password")
        host.run("type edit_detail_password 123456")
        tap("btn_detail_password")
        // Once the stored code is given, the same channel shows Bob's message.
        assertTrue(host.screen(), host.screen().contains("\"secret\""))
    }

    @Test
    fun aVisitorJoinsFromThePreviewAndEntersAVoiceChannel() {
        val cats = bobsCommunity()
        // Ann has an account here but, unlike openAsMember, no membership.
        val ann = host.account("13800000031", "Ann")
        host.signInAs("13800000031", "Ann")
        host.run("click main_tab_community")
        host.tapText("Cats")
        assertTrue(host.top is CommunityDetailNewActivity)
        // a visitor sees the community with the button to join it, and no chat
        assertTrue(host.screen(), host.screen().contains("btn_detail_join") && !host.screen().contains("keybord_edittext"))
        host.openChannelDrawer()
        host.tapText("闲聊")
        // As a visitor, tapping a voice channel raises a confirmation dialog instead of entering
        // the channel.
        assertTrue(host.screen(), host.screen().contains("dialog: ConfirmVoiceChannelDialog"))
        tap("create_community_txt_into")
        // Confirming both makes Ann a member on the server and opens the voice group chat.
        assertTrue(ann.vipId in cats.members)
        assertTrue(host.top is VoiceGroupChatActivity)
    }

    @Test
    fun aPostChannelShowsItsPosts() {
        val cats = bobsCommunity()
        // A type "6" channel under the same group; the test expects it to list the posts published
        // with its id.
        val news = CommunityState.Channel(state.community.newId("c"), cats.id, "猫片", "6", cats.channels.first { it.type == "3" }.id, 2)
        cats.channels += news
        // The post is tied to the new channel through channelId, with the community's owner as its
        // publisher.
        state.dynamic.publish(cats.owner, "1", "Tom", "look at my cat", emptyList(), emptyList(), channelId = news.id)
        openAsMember(cats)
        host.openChannelDrawer()
        host.tapText("猫片")
        assertTrue(host.screen(), host.screen().contains("look at my cat"))
    }

    @Test
    fun theOwnerRenamesTheCommunityAndDeletesIt() {
        // ownerOpensSettings makes Cats for Ann and runs the lambda with it; here the lambda gives
        // her a second community, Dogs, which the final check counts.
        val cats = host.ownerOpensSettings("13800000031", "Ann", "Cats") { CommunityApi.create(state.community, it.owner, "Dogs", null) }
        assertTrue(host.top is CommunitySettingsCreatorActivity)
        tap("community_creator_setting_nickname")
        host.run("type app_dialog_input_edit Tigers")
        tap("app_dialog_input_txt_sure")
        // The rename writes through to the server's community object that this test holds.
        assertEquals("Tigers", cats.name)
        assertTrue(host.screen(), host.screen().contains("\"Tigers\""))

        tap("community_creator_setting_manager")
        assertTrue(host.top is CommunityManagerActivity)
        tap("manager_system_safe")
        tap("dialog_privacy_security_cb_high")
        // The high box stores level "1"; CommunityOwnerTest sees the low box store "3".
        assertEquals("1", cats.securityLevel)
        // One back closes the privacy dialog and the next leaves the manager screen, so the delete
        // row tapped next is on the settings screen.
        host.run("back")
        host.run("back")

        tap("community_creator_setting_delete")
        host.run("type dialog_delete_community_edit Cats")
        tap("dialog_delete_community_sure")
        // The old name is refused, because deletion asks for the current name, now Tigers; the
        // community stays.
        assertEquals("请输入正确的社区名称！", host.toast())
        assertTrue(cats.id in state.community.communities)
        // Typing with no text empties the field before the right name goes in.
        host.run("type dialog_delete_community_edit")
        host.run("type dialog_delete_community_edit Tigers")
        tap("dialog_delete_community_sure")
        assertFalse(cats.id in state.community.communities)
        // the community's screen closes with its settings, and the community tab no longer lists it
        assertTrue(host.screen(), host.top is MainActivity && !host.screen().contains("\"Tigers\""))
        // her other community is listed once, though the delete and the server's push each reload the list
        assertEquals(host.screen(), 1, Regex("item_mine_tv_name \\S+ \"Dogs\"").findAll(host.screen()).count())
    }
}
