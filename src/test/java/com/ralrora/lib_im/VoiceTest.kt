/*
 * Drives the app under Robolectric against the server state that Host holds, and checks both the
 * screens and the server's voice records. Each test arranges accounts and chats in one of two
 * ways: by posting to the server as another phone number, or by changing the state directly. It
 * then signs in and acts through host.run commands and tap. tap idles the main looper first so
 * that back-to-back taps pass the app's click guard. The voices getter reads the server's rooms
 * again on every use, so assertions see rooms that were created later.
 */
package com.ralrora.lib_im

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.ralrora.host.CommunityApi
import com.ralrora.host.Host
import com.ralrora.host.MessageState
import com.ralrora.host.ServerState
import com.ralrora.host.VoiceState
import com.ralrora.lib_base.base.BaseApplication
import com.ralrora.module_message.ui.MessageDetailActivity
import com.ralrora.testing.account
import com.ralrora.testing.openFirstChat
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
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.time.Duration
import kotlin.math.sin

/**
 * Voice calls against the stand-in server: a one-to-one call from a chat, an incoming call turned down, a group voice,
 * and a community voice channel's owner moderating a member from the member's card.
 */
@RunWith(RobolectricTestRunner::class)
class VoiceTest {
    /**
     * Booted with launch = false, so each test signs in and opens screens itself. JUnit makes a
     * new instance for every test method, so each test gets its own Host.
     */
    private val host = Host.boot(launch = false)

    /**
     * Runs after every test, whether it passed or failed, so no Host outlives its test.
     */
    @After
    fun tearDown() = host.close()

    /**
     * A getter rather than a stored value: each read goes back to the server's voice map, so rooms
     * made after the test starts are seen.
     */
    private val voices get() = host.server.state.voice.voices.values

    /** A tap after the app's 500 ms double-tap guard has passed. */
    private fun tap(target: String) {
        // 600 ms is above the 500 ms guard. Idling the main looper that long also runs any delayed
        // work that the previous tap posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        host.run("click $target")
    }

    @Test
    fun callFromChatIsAnsweredMutedLeftToTheFloatingWindowAndHungUp() {
        // 4 coins is one short of the 5 that a call costs, so the first attempt below is refused.
        val ann = host.account("13800000061", "Ann").also { it.coins = 4 }
        val bob = host.account("13800000062", "Bob")
        // Bob opens the private chat with Ann and writes in it, so the chat exists on the server
        // before Ann signs in.
        host.run("as 13800000062 POST /v2/vip/create-private {\"vip_id\":\"${ann.vipId}\"}")
        // single() also asserts that exactly one channel exists after create-private.
        val chat = host.server.state.messages.channels.values.single()
        host.run("as 13800000062 POST /v2/channels/${chat.id}/messages {\"content\":\"call me\",\"nonce\":\"v1\"}")
        host.signInAs("13800000061", "Ann")
        host.run("click main_tab_message")
        host.openFirstChat()
        assertTrue(host.top is MessageDetailActivity)

        // Recording, phone-state and overlay permissions; Android requires the overlay one to draw
        // the floating window used later in this test.
        host.run("grant android.permission.RECORD_AUDIO android.permission.READ_PHONE_STATE android.permission.SYSTEM_ALERT_WINDOW")
        // a call costs 5 coins: with 4 the server refuses it, and the call screen shows why and closes
        tap("detail_img_mark")
        tap("tvSure")
        assertEquals("余额不足", host.toast())
        // A refused call creates no room.
        assertTrue(voices.isEmpty())
        // The call screen closes after a delay; three seconds of looper time let it finish before
        // the top activity is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        host.run("screen")
        assertTrue(host.screen(), host.top is MessageDetailActivity)
        // Exactly the cost: after the call the balance is 5 - 5 = 0, which is asserted below.
        ann.coins = 5
        tap("detail_img_mark")
        tap("tvSure")
        assertTrue(host.top is VoicePrivateChatActivity)
        assertEquals(0, ann.coins)
        val voice = voices.single()
        // The one-to-one call is filed with the private chat's channel id as its serverId.
        assertEquals(chat.id, voice.serverId)
        assertEquals(listOf(ann), voice.joined.toList())
        assertEquals(listOf(bob), voice.invited.toList())
        // Until Bob answers, Ann is the only one joined, and the subtitle shows the waiting text.
        assertTrue(host.screen(), host.screen().contains("txt_subtitle AppCompatTextView \"正在等待对方接受邀请...\""))

        // Bob answers: the engine hears him join
        host.run("as 13800000062 POST /v1/voice/join-voice {\"channel_id\":\"${voice.id}\",\"server_id\":\"${chat.id}\"}")
        // Join order is kept: the caller first, then Bob.
        assertEquals(listOf(ann, bob), voice.joined.toList())
        assertEquals("请用听筒接听", host.toast())
        tap("cb_mute")
        // Screen lines read as id, view class, quoted text and an optional [checked] flag, so this
        // checks that the mute box is ticked.
        assertTrue(host.screen(), host.screen().contains("cb_mute AppCompatCheckBox \"闭麦\" [checked]"))

        // leaving the screen keeps the call in the floating window, which opens the screen again
        host.run("back")
        assertTrue(host.top is MessageDetailActivity)
        // The closing quote is left off, so the check matches whatever text follows the fixed
        // prefix.
        assertTrue(host.screen(), host.screen().contains("voice_floating_window TextView \"语音中"))
        tap("voice_floating_window")
        assertTrue(host.top is VoicePrivateChatActivity)
        val reopened = host.screen()
        // The mute state survives leaving the screen and reopening it from the floating window.
        assertTrue(reopened, reopened.contains("cb_mute AppCompatCheckBox \"闭麦\" [checked]"))
        // The prefix 00:0 matches any elapsed time from 00:00 to 00:09, so the check does not
        // depend on exact timing.
        assertTrue(reopened, reopened.contains("txt_from AppCompatTextView \"00:0"))

        tap("img_hung_up")
        // Ann hanging up ends the room and empties its joined list, and the application's isVoice
        // flag goes back to false.
        assertTrue(voice.ended)
        assertTrue(voice.joined.isEmpty())
        assertTrue(host.top is MessageDetailActivity)
        assertFalse((host.app as BaseApplication).isVoice)
    }

    @Test
    fun incomingCallOpensTheCallScreenAndTurningItDownEndsIt() {
        val ann = host.account("13800000071", "Ann")
        // 10 coins cover Bob's two one-to-one calls below, at the 5 coins each that the first test
        // shows.
        val bob = host.account("13800000072", "Bob").also { it.coins = 10 }
        cn.jpush.android.api.JPushInterface.init(host.app)
        host.signInAs("13800000071", "Ann")
        // Ann is signed in with the app in front, so the invite opens the call screen directly.
        host.run("as 13800000072 POST /v1/voice/create-voice {\"invites\":\"${ann.vipId}\"}")
        assertTrue(host.top is VoicePrivateChatActivity)
        val screen = host.screen()
        assertTrue(screen, screen.contains("txt_nickname AppCompatTextView \"Bob\""))
        assertTrue(screen, screen.contains("txt_subtitle AppCompatTextView \"邀请你进行语音通话...\""))

        tap("img_hung_up")
        val voice = voices.single()
        assertTrue(voice.ended)
        // Turning the call down ends it and records Ann as rejecting, not as joined.
        assertEquals(listOf(ann), voice.rejected.toList())
        // The call screen closes back to where Ann was: the main screen.
        assertTrue(host.top is MainActivity)

        // a call while the app is in the background: its screen opens (over the lock screen), and answering joins
        host.run("home")
        host.run("as 13800000072 POST /v1/voice/create-voice {\"invites\":\"${ann.vipId}\"}")
        // With the app sent home, the invite opens the lock-screen variant of the call screen
        // instead.
        assertTrue(host.screen(), host.top is VoicePrivateLockActivity)
        tap("img_answer")
        // voices.last() is the newer room; the caller stays first in joined, and Ann follows once
        // she answers.
        assertEquals(listOf(bob, ann), voices.last().joined.toList())
        tap("img_hung_up")

        // a group voice invite is turned down with back too
        host.run("as 13800000072 POST /v2/friends/crowd {\"members\":[\"${ann.vipId}\"]}")
        // The group is picked as the newest channel of type 5.
        val group = host.server.state.messages.channels.values.last { it.type == 5 }
        host.run("as 13800000072 POST /v1/voice/create-voice {\"server_id\":\"${group.id}\"}")
        val room = voices.last()
        // The room is made first without invites, and Ann is invited to it afterwards by a
        // separate call.
        host.run("as 13800000072 POST /v2/voices/${group.id}/invite/${room.id} {\"invites\":\"${ann.vipId}\"}")
        assertTrue(host.screen(), host.top is VoiceGroupChatActivity)
        // Back on the group call screen counts as a refusal, as hanging up does on a private call.
        host.run("back")
        assertEquals(listOf(ann), room.rejected.toList())
    }

    /** Ann opens a group voice room from her group chat with Bob and Cat, inviting Bob: the group and the voice. */
    private fun openGroupRoom(): Pair<MessageState.Channel, VoiceState.Voice> {
        val ann = host.account("13800000081", "Ann")
        val bob = host.account("13800000082", "Bob")
        val cat = host.account("13800000083", "Cat")
        // Friendship is added on both sides in the state before Ann makes the group from her
        // friends.
        for (friend in listOf(bob, cat)) {
            ann.friends += friend
            friend.friends += ann
        }
        host.run("as 13800000081 POST /v2/friends/crowd {\"members\":[\"${bob.vipId}\",\"${cat.vipId}\"]}")
        // The group is the only channel so far, so single() finds it.
        val group = host.server.state.messages.channels.values.single()
        host.signInAs("13800000081", "Ann")
        host.run("click main_tab_message")
        host.openFirstChat()
        // Unlike the one-to-one test, no overlay permission is granted here.
        host.run("grant android.permission.RECORD_AUDIO android.permission.READ_PHONE_STATE")

        // the title's voice button: pick who to invite, then the room opens and joins
        tap("detail_img_voice")
        assertTrue(host.top is InviteShareActivity)
        // The invite row is found from Bob's name: the first TextView showing it, then up through
        // its parents to the ll_container row, which takes the click.
        var row: View = host.views().first { (it as? android.widget.TextView)?.text?.toString() == "Bob" }
        while (host.idName(row) != "ll_container") row = row.parent as View
        host.pace()
        row.performClick()
        // The title bar's right action confirms the pick and opens the room.
        tap("titlebar_txt_right")
        assertTrue(host.screen(), host.top is VoiceGroupChatActivity)
        val voice = voices.single()
        assertEquals(group.id, voice.serverId)
        assertEquals(listOf(ann), voice.joined.toList())
        // Only the picked member, Bob, is invited; Cat is in the group but not in the room.
        assertEquals(listOf(bob), voice.invited.toList())
        return group to voice
    }

    @Test
    fun groupVoiceFromAGroupChatInvitesAMemberWhoJoinsAndTalksInTheRoom() {
        val (group, voice) = openGroupRoom()
        // The same Bob object that the server keeps, so it compares equal with the room's joined
        // list.
        val bob = host.server.state.accounts["13800000082"]!!

        // Bob joins: the room lists him among those in it
        host.run("as 13800000082 POST /v1/voice/join-voice {\"channel_id\":\"${voice.id}\",\"server_id\":\"${group.id}\"}")
        val room = host.screen()
        // Ann and Bob, so the count reads 2.
        assertTrue(room, room.contains("txt_voice_count AppCompatTextView \"2人\""))
        assertTrue(room, room.contains("txt_nickname AppCompatTextView \"Bob\""))

        // the room's text chat
        tap("img_chat")
        host.run("type keybord_edittext hello room")
        host.run("click keybord_send")
        // The room's text chat is stored as a channel under the voice room's id, not under the
        // group's id.
        assertEquals(listOf("hello room"), host.server.state.messages.channels[voice.id]!!.messages.map { it.content })
        // Inside the room, the line is shown with the author's name in front.
        assertTrue(host.screen(), host.screen().contains("item_user_message_content AitTextView \"Ann: hello room\""))

        tap("img_hung_up")
        // Ann leaving does not end the room: Bob stays joined, and Ann is back in the group chat.
        assertEquals(listOf(bob), voice.joined.toList())
        assertTrue(host.screen(), host.top is com.ralrora.module_message.ui.MessageDetailActivity)
    }

    /** Whether the member row showing this name shows its speaking ring. */
    private fun speaking(name: String): Boolean {
        // The row is the nickname TextView's parent; first() throws if no row shows the name.
        val row = host.views().first { host.idName(it) == "txt_nickname" && (it as TextView).text.toString() == name }.parent
        // A ring counts only if its grandparent is that same row object, so rings in other
        // members' rows are ignored.
        return host.views().any { host.idName(it) == "rc_voicing" && it.parent.parent === row }
    }

    @Test
    fun theUsersRowShowsThemSpeakingWhileTheMicrophoneHearsAToneAndNoLongerOnceItIsOff() {
        openGroupRoom()
        // three seconds of a 440 Hz tone at half scale, 16-bit mono PCM at the recorder's rate
        val pcm = ByteBuffer.allocate(2 * 48_000).order(ByteOrder.LITTLE_ENDIAN)
        // Each sample is 16,000 × sin(2π·440·i/16,000), about half of Short.MAX_VALUE at its peak;
        // i = 0 gives 0.
        for (i in 0 until 48_000) pcm.putShort((16_000 * sin(2 * Math.PI * 440 * i / 16_000)).toInt().toShort())
        // deleteOnExit removes the temporary file when the JVM exits.
        val tone = File.createTempFile("tone", ".pcm").apply { deleteOnExit(); writeBytes(pcm.array()) }

        // The string template passes the file's path, as File.toString gives it.
        host.run("mic $tone")
        assertTrue(host.screen(), speaking("Ann"))
        host.run("mic off")
        // Once the microphone is off, the ring is gone again.
        assertFalse(host.screen(), speaking("Ann"))
    }

    @Test
    fun aCommunityOwnerBansAMembersMicrophoneAndKicksThemFromTheVoiceChannel() {
        val ann = host.account("13800000091", "Ann").also { it.coins = 1 }
        val bob = host.account("13800000092", "Bob")
        // Ann owns Cats and Bob joins it directly in the state. The type "2" channel is the voice
        // channel that both of them join below.
        val cats = CommunityApi.create(host.server.state.community, ann, "Cats", null)
        CommunityApi.join(host.server.state.community, cats, bob)
        val lounge = cats.channels.first { it.type == "2" }
        host.signInAs("13800000091", "Ann")
        host.run("grant android.permission.RECORD_AUDIO android.permission.READ_PHONE_STATE")
        tap("main_tab_community")
        host.tapText("Cats")
        tap("img_detail_menu")
        (host.views().first { host.idName(it) == "detail_drawer_layout" } as DrawerLayout).openDrawer(GravityCompat.START, false)
        // The drawer was opened with animation off, so its channel names can be tapped at once.
        host.tapText("闲聊")
        // Opening the voice channel puts Ann into its room.
        assertTrue(host.screen(), host.top is VoiceGroupChatActivity)
        host.run("as 13800000092 POST /v1/voice/join-voice {\"channel_id\":\"${lounge.id}\",\"server_id\":\"${cats.id}\"}")
        val voice = voices.single()
        // Ann joined first, by opening the channel, and Bob second.
        assertEquals(listOf(ann, bob), voice.joined.toList())
        assertTrue(host.screen(), host.screen().contains("txt_voice_count AppCompatTextView \"2人\""))

        // Bob's card in the room: ban his microphone, then (the card again) kick him out
        host.tapText("Bob")
        tap("txt_mute_user")
        // The microphone ban is kept as a set on the room.
        assertEquals(setOf(bob), voice.banned)
        host.tapText("Bob")
        // Reopened after the ban, the card shows the other label for the microphone control.
        assertTrue(host.screen(), host.screen().contains("\"取消闭麦\""))
        tap("txt_out_user")
        // Kicking removes Bob from joined, and the owner remains.
        assertEquals(listOf(ann), voice.joined.toList())
        val room = host.screen()
        // Both the count and the absence of any line showing Bob's name are checked, so a leftover
        // row would fail.
        assertTrue(room, room.contains("txt_voice_count AppCompatTextView \"1人\"") && !room.contains("\"Bob\""))
    }
}
