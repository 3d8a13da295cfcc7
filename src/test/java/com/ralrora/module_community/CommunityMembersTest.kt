/*
 * Checks two lists of who is in a community: the member list opened from the drawer's member
 * count, and the avatars of a voice channel's occupants. cats() builds the community on the server
 * with three accounts, and openAsAnn takes Ann through the community tab to its channel drawer.
 * Voice occupancy is set by posting join requests as the other accounts before Ann looks, so the
 * screen must reflect state it never changed itself.
 */
package com.ralrora.module_community

import com.ralrora.host.CommunityApi
import com.ralrora.host.CommunityState
import com.ralrora.host.Host
import com.ralrora.module_community.ui.CommunityDetailNewActivity
import com.ralrora.module_community.ui.CommunityMemberActivity
import com.ralrora.module_community.ui.VoiceDetailActivity
import com.ralrora.testing.account
import com.ralrora.testing.openChannelDrawer
import com.ralrora.testing.signInAs
import com.ralrora.testing.tapText
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Who is in a community: its members from the drawer's member count, and the members in a voice channel. */
@RunWith(RobolectricTestRunner::class)
class CommunityMembersTest {
    private val host = Host.boot(launch = false)
    private val state get() = host.server.state

    @After
    fun tearDown() = host.close()

    /** Bob's community Cats, with Carl and Ann in it. */
    private fun cats(): CommunityState.Community {
        // Only Bob, the creator, gets a coin, which covers the creation.
        val cats = CommunityApi.create(state.community, host.account("13800000142", "Bob").also { it.coins = 1 }, "Cats", null)
        CommunityApi.join(state.community, cats, host.account("13800000143", "Carl"))
        CommunityApi.join(state.community, cats, host.account("13800000141", "Ann"))
        return cats
    }

    /** Ann opens Cats from the community tab, and its drawer of channels. */
    private fun openAsAnn() {
        host.signInAs("13800000141", "Ann")
        host.run("click main_tab_community")
        host.tapText("Cats")
        assertTrue(host.top is CommunityDetailNewActivity)
        host.openChannelDrawer()
    }

    @Test
    fun theMemberCountListsTheCommunitysMembers() {
        cats()
        openAsAnn()
        host.run("click txt_detail_community_member")
        assertTrue(host.screen(), host.top is CommunityMemberActivity)
        val screen = host.screen()
        assertTrue(screen, listOf("Bob", "Carl", "Ann").all { screen.contains("\"$it\"") })
    }

    @Test
    fun aVoiceChannelsAvatarsListWhoIsInItAndOpenAMembersCard() {
        val cats = cats()
        // The first channel of type "2" is the voice channel joined here.
        val lounge = cats.channels.first { it.type == "2" }
        // Bob and Carl join through the voice endpoint, while Ann stays a member who is not in the
        // channel.
        host.run("as 13800000142 POST /v1/voice/join-voice {\"channel_id\":\"${lounge.id}\",\"server_id\":\"${cats.id}\"}")
        host.run("as 13800000143 POST /v1/voice/join-voice {\"channel_id\":\"${lounge.id}\",\"server_id\":\"${cats.id}\"}")
        // The server keeps the join order, which this list comparison relies on.
        assertEquals(listOf("Bob", "Carl"), state.voice.voices[lounge.id]!!.joined.map { it.nickname })
        openAsAnn()
        host.run("click ll_detail_channel_voice_members")
        assertTrue(host.screen(), host.top is VoiceDetailActivity)
        val screen = host.screen()
        // Ann must be absent, which shows that the list holds the channel's occupants and not
        // every member.
        assertTrue(screen, screen.contains("item_voice_detail_name AppCompatTextView \"Bob\"") &&
            screen.contains("item_voice_detail_name AppCompatTextView \"Carl\"") && !screen.contains("\"Ann\""))

        // Tapping Carl's avatar opens his card as a dialog, whose more menu must offer a report
        // item.
        host.tapText("Carl")
        assertTrue(host.screen(), host.screen().contains("dialog: VoiceMemberInfoDialog"))
        host.run("click dialog_voice_member_info_more_menu")
        assertTrue(host.screen(), host.screen().contains("pop_member_chat_more_report"))
    }
}
