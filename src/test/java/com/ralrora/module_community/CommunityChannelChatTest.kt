/*
 * Checks a community text channel's chat features end to end. A member @mentions another, and the
 * mention reaches the server and the other member's unread state. A message is marked, and a
 * picture is uploaded, served back and previewed. annInBobsChannel builds the shared setup in the
 * server state, signs Ann in and opens the community. It returns the server's record of the
 * channel, so each test can check what the app sent.
 */
package com.ralrora.module_community

import android.widget.EditText
import com.google.gson.JsonParser
import com.luck.picture.lib.PreviewImageActivity
import com.ralrora.host.CommunityApi
import com.ralrora.host.Host
import com.ralrora.host.MessageState
import com.ralrora.host.ServerState
import com.ralrora.lib_base.util.ConstantUtils
import com.ralrora.module_community.ui.CommunityDetailNewActivity
import com.ralrora.testing.account
import com.ralrora.testing.signInAs
import com.ralrora.testing.tapText
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.awt.image.BufferedImage
import java.io.File
import java.net.URL
import javax.imageio.ImageIO

/** The @mentions, marks and pictures in a community's text channel, as in a group chat. */
@RunWith(RobolectricTestRunner::class)
class CommunityChannelChatTest {
    private val host = Host.boot(launch = false)
    private val state get() = host.server.state

    @After
    fun tearDown() = host.close()

    /** Bob's community Cats, where every member may mark messages, with Bob's greeting in its text channel; Ann, a member, opens it. */
    private fun annInBobsChannel(): MessageState.Channel {
        val bob = host.account("13800000092", "Bob")
        val cats = CommunityApi.create(state.community, bob, "Cats", null)
        // The default role gets mark_message, so Ann, an ordinary member, may mark Bob's greeting.
        cats.roles.first { it.isDefault }.perms += "mark_message"
        CommunityApi.join(state.community, cats, host.account("13800000091", "Ann"))
        // The type "1" channel is the one the tests chat in, without choosing a channel first.
        val general = cats.channels.first { it.type == "1" }
        host.run("as ${bob.phone} POST /v2/channels/${general.id}/messages {\"content\":\"hi all\",\"nonce\":\"b1\"}")
        host.signInAs("13800000091", "Ann")
        host.run("click main_tab_community")
        host.tapText("Cats")
        assertTrue(host.top is CommunityDetailNewActivity)
        // The server's record of this channel's messages and marks, looked up by the channel's id.
        return state.community.chats[general.id]!!
    }

    @Test
    fun membersMentionEachOther() {
        val chat = annInBobsChannel()
        val (ann, bob) = listOf("13800000091", "13800000092").map { state.accounts[it]!! }
        // typed key by key, as a keyboard does: the community's members by that name are offered
        (host.find("keybord_edittext") as EditText).apply { requestFocus(); text.insert(selectionStart, "@B") }
        Thread.sleep(600) // the member search waits for the typing to pause
        host.run("screen")
        // Limited to the suggestion list, because Bob's name also appears on his greeting in the
        // chat.
        host.tapText("Bob", inside = "aite_recycler_view")
        host.run("click keybord_send")
        val mine = chat.messages.last()
        assertEquals(ann, mine.author)
        // The picked member is sent as a <@vipId> token; whitespace around it is trimmed before
        // comparing.
        assertEquals("<@${bob.vipId}>", mine.content!!.trim())
        assertEquals(listOf(bob), mine.notices)

        // Bob has it unread, the mention in it
        val acks = JsonParser.parseString(host.callAs("${bob.phone} POST /v1/vip/message-ack").removePrefix("server: "))
            .asJsonObject["acks"].asJsonArray.map { it.asJsonObject }.single { it["channel_id"].asString == chat.id }
        // Only Ann's message counts as unread for Bob; his own greeting does not.
        assertEquals(1, acks["unread_count"].asInt)
        // The channel's last message lists Bob as its only notice.
        assertEquals(bob.vipId, acks["last_message"].asJsonObject["notices"].asJsonArray.single().asJsonObject["_id"].asString)

        // Bob's answer mentions Ann: it comes live, the mention shown by her name
        host.run("as ${bob.phone} POST /v2/channels/${chat.id}/messages {\"content\":\"<@${ann.vipId}> welcome\",\"nonce\":\"b2\"}")
        // The incoming token is shown as @Ann; the regex allows any whitespace around it.
        assertTrue(host.screen(), Regex("\"\\s*@Ann\\s+welcome\"").containsMatchIn(host.screen()))
    }

    @Test
    fun aMessageIsMarkedAndAPictureSentAndPreviewed() {
        val chat = annInBobsChannel()
        // A long press opens the message's menu, from which it is marked.
        host.tapText("hi all", long = true)
        host.run("click pop_txt_mark")
        host.run("click dialog_create_mark_btn_create")
        assertEquals(listOf("hi all"), chat.marks.map { it.message.content })
        host.run("click img_detail_mark")
        // The marks icon shows the mark list as a dialog, which back then closes.
        assertTrue(host.screen(), host.screen().contains("dialog: MarkListDialog"))
        host.run("back")

        // A 40 × 30 blank PNG written to a temporary file.
        val picture = File.createTempFile("cat", ".png").also { ImageIO.write(BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", it) }
        host.run("click keybord_picture")
        host.run("pick ${picture.path}")
        host.run("click keybord_send")
        val sent = chat.messages.last()
        assertEquals("Ann", sent.author.nickname)
        val upload = state.uploads.values.single()
        // The upload has exactly as many bytes as the picked file.
        assertEquals(picture.length().toInt(), upload.bytes.size)
        // the chat loads it by its path from the community's files, as ImageLoader.loadChatServerImage builds the address
        val address = "${ConstantUtils.IMAGE_PATH}/files/${(host.top as CommunityDetailNewActivity).mServerId}/${sent.attachments!!["path"]}"
        // The bytes served at the built address equal the picked file's bytes.
        assertTrue(URL(address).readBytes().contentEquals(picture.readBytes()))
        // the choice is cleared once sent: a text sent next carries no pictures
        host.run("type keybord_edittext gossip here")
        host.run("click keybord_send")
        assertEquals("gossip here", chat.messages.last().content)
        // Still one upload after the text message, so the picked picture was not sent again.
        assertEquals(1, state.uploads.size)
        host.run("click item_user_message_img")
        // Tapping the sent picture opens it in the picture library's preview.
        assertTrue(host.top is PreviewImageActivity)
    }
}
