/*
 * Covers pictures in a chat, creating a group with mentions, marks, recalling a message and
 * removing members, checking the server's channel records after each UI step.
 * annInGroupWithBobAndCat prepares the common start: a group owned by Ann with Bob and Cat, made
 * on the server with Bob's message hi all, and Ann signed in with that chat open. Its prefix
 * supplies the first ten digits of all three phone numbers. chats reads the server's channel map
 * on every use, so a test can take the single channel once the app has created it.
 */
package com.ralrora.module_message

import androidx.recyclerview.widget.RecyclerView
import com.luck.picture.lib.PreviewImageActivity
import com.ralrora.host.Host
import com.ralrora.host.MessageState
import com.ralrora.lib_im.InviteShareActivity
import com.ralrora.module_message.ui.DeleteMemberActivity
import com.ralrora.module_message.ui.GroupMemberListActivity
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
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

/** Pictures in a chat, group chats (create, @, recall, marks) and a group's members. */
@RunWith(RobolectricTestRunner::class)
class GroupChatTest {
    private val host = Host.boot(launch = false)

    @After
    fun tearDown() = host.close()

    private val state get() = host.server.state
    private val chats get() = state.messages.channels.values

    private fun click(target: String) = host.run("click $target")

    /** Taps the view showing this text as a finger would: its nearest clickable (or long-clickable) ancestor gets it. */
    /** Ann owns a group with Bob and Cat, made on the server; she signs in and opens it from the message tab. */
    private fun annInGroupWithBobAndCat(prefix: String): MessageState.Channel {
        // 1, 2 and 3 are appended to the prefix, so for example 1380000007 gives 13800000071,
        // 13800000072 and 13800000073.
        val ann = host.account("${prefix}1", "Ann")
        val bob = host.account("${prefix}2", "Bob")
        val group = host.groupChat(ann, listOf(bob, host.account("${prefix}3", "Cat")), bob, "hi all", "g1")
        host.signInAs(ann.phone, "Ann")
        host.run("click main_tab_message")
        host.openFirstChat()
        assertTrue(host.top is MessageDetailActivity)
        return group
    }

    @Test
    fun aPictureIsPickedInTheChatUploadedSentPreviewedAndReported() {
        val ann = host.account("13800000051", "Ann")
        host.account("13800000052", "Bob")
        // Bob opens a private channel to Ann on the server, so chats holds exactly one channel.
        host.run("as 13800000052 POST /v2/vip/create-private {\"vip_id\":\"${ann.vipId}\"}")
        val chat = chats.single()
        host.run("as 13800000052 POST /v2/channels/${chat.id}/messages {\"content\":\"send me a photo\",\"nonce\":\"p1\"}")
        host.signInAs(ann.phone, "Ann")
        host.run("click main_tab_message")
        host.openFirstChat()

        // A real 40×30 PNG is written with ImageIO, so the picker is given an image that can be
        // decoded.
        val picture = File.createTempFile("beach", ".png").also { ImageIO.write(BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", it) }
        click("keybord_picture")
        host.run("pick ${picture.path}")
        click("keybord_send")
        // The picture message is the newest one in the channel.
        val sent = chat.messages.last()
        assertEquals(ann, sent.author)
        val upload = state.uploads.values.single()
        // The whole file must be uploaded, so the stored byte count equals the file length.
        assertEquals(picture.length().toInt(), upload.bytes.size)
        // its name under the chat's files (the chat loads /files/{server_id}/{path}), not an address
        assertTrue(sent.attachments!!["path"].toString().matches(Regex("[0-9a-f]{32}\\.png")))

        click("item_user_message_img")
        assertTrue(host.top is PreviewImageActivity)
        click("img_more")
        assertTrue(host.screen().contains("dialog: MenuDialog"))
        // saving goes through MediaStore.insertImage, whose ImageDecoder Robolectric's graphics can't run; the report is taken
        click("txt_report")
        assertTrue(host.screen().contains("dialog: ReportDialog"))
    }

    @Test
    fun aGroupIsCreatedFromFriendsAndChatsWithAMention() {
        val ann = host.account("13800000061", "Ann")
        val bob = host.account("13800000062", "Bob")
        val cat = host.account("13800000063", "Cat")
        befriend(ann, bob); befriend(ann, cat)
        host.signInAs(ann.phone, "Ann")
        click("main_tab_message")
        click("iv_message_top_more")
        click("send_group_chat")
        assertTrue(host.top is InviteShareActivity)
        host.tapText("Bob")
        host.tapText("Cat")
        click("titlebar_txt_right")
        val group = chats.single()
        // The group made here must be recorded with type 5.
        assertEquals(5, group.type)
        // The creator comes first, then the friends in the order they were ticked.
        assertEquals(listOf(ann, bob, cat), group.members.map { it.account })
        assertTrue(host.top is MessageDetailActivity)

        host.run("as ${bob.phone} POST /v2/channels/${group.id}/messages {\"content\":\"welcome <@${ann.vipId}>\",\"nonce\":\"m1\"}")
        // The stored <@vipId> must be shown as @Ann. The regex allows one or more spaces after
        // welcome.
        assertTrue(host.screen(), Regex("\"welcome +@Ann\"").containsMatchIn(host.screen()))

        // typed key by key at the cursor (the member list follows the typed name after the app's 500 ms throttle)
        host.run("type keybord_edittext @C")
        // The 600 ms wait outlasts the 500 ms throttle, so the member list is already filtered to
        // Cat before it is tapped.
        Thread.sleep(600)
        host.run("screen")
        host.tapText("Cat")
        click("keybord_send")
        val mine = group.messages.last()
        assertEquals(ann, mine.author)
        // Choosing Cat stores the mention as <@vipId>, and trim drops any space around it. notices
        // has to list Cat alone.
        assertEquals("<@${cat.vipId}>", mine.content!!.trim())
        assertEquals(listOf(cat), mine.notices)
    }

    @Test
    fun aGroupMessageIsMarkedListedUnmarkedAndOwnMessageRecalled() {
        val group = annInGroupWithBobAndCat("1380000007")
        host.run("type keybord_edittext see you at noon")
        click("keybord_send")
        val mine = group.messages.last()

        // The long press on Bob's message opens its menu, where the mark entry leads to the create
        // dialog.
        host.tapText("hi all", long = true)
        click("pop_txt_mark")
        click("dialog_create_mark_btn_create")
        assertEquals(listOf("hi all"), group.marks.map { it.message.content })

        click("detail_img_mark")
        assertTrue(host.screen().contains("dialog: MessageMarkListDialog"))
        click("item_mark_message_img_delete")
        // The delete icon asks for confirmation through a button with the same id as the mark
        // dialog's create button.
        click("dialog_create_mark_btn_create")
        assertTrue(group.marks.isEmpty())
        // the last mark gone, the list closes itself
        assertFalse(host.screen().contains("dialog: MessageMarkListDialog"))

        host.tapText("see you at noon", long = true)
        click("pop_txt_delete")
        click("dialog_txt_sure")
        // The recall removes Ann's message from the server channel as well as from the screen.
        assertFalse(group.messages.contains(mine))
        assertFalse(host.screen().contains("see you at noon"))
    }

    @Test
    fun theOwnerListsTheMembersAndRemovesOneOthersAreRefused() {
        val group = annInGroupWithBobAndCat("1380000008")
        click("detail_img_more")
        click("group_member_list")
        assertTrue(host.top is GroupMemberListActivity)
        val screen = host.screen()
        assertTrue(screen, screen.contains("\"Bob\"") && screen.contains("\"Cat\"") && screen.contains("\"Ann\""))

        click("group_member_more")
        click("dialog_member_delete")
        assertTrue(host.top is DeleteMemberActivity)
        host.tapText("Cat")
        click("titlebar_txt_right")
        // With Cat removed, Ann and Bob remain in that order.
        assertEquals(listOf("Ann", "Bob"), group.members.map { it.account.nickname })
        assertFalse(host.screen().contains("\"Cat\""))

        // only the owner may remove members: Bob's request is refused
        val bob = group.members[1].account
        // Bob asks to remove the owner.
        val reply = host.callAs("${bob.phone} POST /v1/friend/delete-member {\"server_id\":\"${group.id}\",\"member_id[0]\":\"${group.owner.vipId}\"}")
        // The reply must carry code 4018, and the owner must still be a member.
        assertTrue(reply, reply.contains("\"code\":4018"))
        assertNotNull(group.member(group.owner))
    }
}
