/*
 * Tests forwarding a video post to three kinds of target: a friend's chat, a group chat and a
 * community channel. openForwardSheet seeds Bob's video post, signs Ann in and opens the forward
 * dialog from the video detail. Each test then picks its target, and release sends a message with
 * the post and checks that the forward screen closes. Finally each test reads the stored message,
 * expecting Ann as author, the typed text and one embed with the post's title, and checks that the
 * chat on screen shows both.
 */
package com.ralrora.module_dynamic

import com.ralrora.host.CommunityApi
import com.ralrora.host.DynamicState
import com.ralrora.host.Host
import com.ralrora.host.MessageState
import com.ralrora.host.ServerState
import com.ralrora.module_community.ui.CommunityDetailNewActivity
import com.ralrora.module_dynamic.ui.ForwordCommunityActivity
import com.ralrora.module_dynamic.ui.VideoDetailActivity
import com.ralrora.testing.account
import com.ralrora.testing.befriend
import com.ralrora.testing.groupChat
import com.ralrora.testing.openFirstChat
import com.ralrora.testing.signInAs
import com.ralrora.testing.tapText
import com.ralrora.wefun.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A post forwarded to a friend's chat, a group chat and a community's text channel. */
@RunWith(RobolectricTestRunner::class)
class ForwardTest {
    private val host = Host.boot(launch = false)

    @After
    fun tearDown() = host.close()

    /**
     * A getter, so every access reads the server's current state.
     */
    private val state get() = host.server.state

    /** Ann opens Bob's video post from the feed and its forward sheet (the video detail's forward button). */
    private fun openForwardSheet(annPhone: String, bobPhone: String): DynamicState.Post {
        val bob = host.account(bobPhone, "Bob")
        // No cover images, and the video mapping below gives the detail screen a source.
        val post = state.dynamic.publish(bob, "2", "Sunset at the lake", null, emptyList(), listOf("t1"))
        post.videoId = "v" + state.dynamic.newId()
        // The post's video id is mapped to the URL of a stored upload.
        state.dynamic.videos[post.videoId!!] = host.server.url + "uploads/" + state.store("video", "lake.mp4", ByteArray(64) { it.toByte() }).id
        host.signInAs(annPhone, "Ann")
        host.run("click main_tab_dynamic")
        host.tapText("Sunset at the lake")
        assertTrue(host.screen(), host.top is VideoDetailActivity)
        // On the video detail, img_more opens the forward dialog.
        host.run("click img_more")
        assertEquals(host.screen(), "ForwardDialog", host.dialog()?.first)
        return post
    }

    /** On the forward screen: a word and the release button; the screen closes once the server took it. */
    private fun release(text: String) {
        // The forward screen shows the post's title before anything is typed.
        assertTrue(host.screen(), host.top is ForwordCommunityActivity && host.screen().contains("Sunset at the lake"))
        host.run("type edit_input_forword $text")
        host.run("click btn_release")
        // The screen closes only after the server takes the release, so this assertion also
        // confirms the send.
        assertTrue(host.screen(), host.top !is ForwordCommunityActivity)
    }

    /** The chat got [ann]'s words with the post's card, and shows both, opened first on the message tab. */
    private fun shownInFirstChat(sent: MessageState.Message, ann: ServerState.Account, text: String) {
        assertEquals(ann to text, sent.author to sent.content)
        // The message carries exactly one embed, and its title is the post's title.
        assertEquals("Sunset at the lake", sent.embeds!!.single()["title"])
        // Presses back until the main screen is on top, however deep the forward flow left the
        // stack.
        while (host.top !is MainActivity) host.run("back")
        host.run("click main_tab_message")
        // Opens the first chat on the message tab. The test expects the forwarded chat to be
        // there.
        host.openFirstChat()
        val screen = host.screen()
        assertTrue(screen, screen.contains(text) && screen.contains("Sunset at the lake"))
    }

    @Test
    fun aPostForwardedToAFriendShowsInTheirChat() {
        val ann = host.account("13800000501", "Ann")
        val bob = host.account("13800000502", "Bob")
        // Ann and Bob must be friends so that Bob appears in the friend picker.
        befriend(ann, bob)
        openForwardSheet(ann.phone, bob.phone)
        host.run("click txt_friend")
        host.tapText("Bob")
        release("look at this")

        // The private chat between Ann and Bob holds only the forwarded message.
        val chat = state.messages.privateChat(ann, bob)
        val sent = chat.messages.single()
        shownInFirstChat(sent, ann, "look at this")
    }

    /** The group chat goes through the group list in its picker mode, the group's server_id as the channel. */
    @Test
    fun aPostForwardedToAGroupChatShowsInIt() {
        val ann = host.account("13800000521", "Ann")
        val cid = host.account("13800000523", "Cid")
        // Builds a group chat with Ann and Cid and an opening message before the forward.
        val group = host.groupChat(ann, listOf(cid), cid, "hello", "g1")
        // Bob is created by openForwardSheet, with a phone number of his own.
        openForwardSheet(ann.phone, "13800000522")
        host.run("click txt_friend")
        // item_group switches the friend picker to the list of groups.
        host.run("click item_group")
        host.tapText(group.name)
        release("for the group")

        // The newest message in the group is the forwarded one.
        val sent = group.messages.last()
        shownInFirstChat(sent, ann, "for the group")
    }

    @Test
    fun aPostForwardedToACommunityChannelShowsInTheChannel() {
        val ann = host.account("13800000511", "Ann")
        val cats = CommunityApi.create(state.community, ann, "Cats", null)
        // Picks the community's channel of type "1". It throws if create made no such channel.
        val general = cats.channels.first { it.type == "1" }
        openForwardSheet(ann.phone, "13800000512")
        host.run("click txt_community")
        host.tapText("Cats")
        // Choosing the community opens a dialog that lists its channels.
        assertEquals(host.screen(), "ForwordChannelDialog", host.dialog()?.first)
        host.tapText(general.name)
        release("for the cat people")

        // Looks up the channel's chat by id. The forward is its only message.
        val sent = state.community.chats[general.id]!!.messages.single()
        assertEquals(ann to "for the cat people", sent.author to sent.content)
        assertEquals("Sunset at the lake", sent.embeds!!.single()["title"])
        while (host.top !is MainActivity) host.run("back")
        host.run("click main_tab_community")
        host.tapText("Cats")
        assertTrue(host.screen(), host.top is CommunityDetailNewActivity)
        val screen = host.screen()
        // The community screen opens on a view that shows the forwarded text together with the
        // post's title.
        assertTrue(screen, screen.contains("for the cat people") && screen.contains("Sunset at the lake"))
    }
}
