/*
 * Tests muting from a member's profile card inside a community chat. openBobsCardInTheChat creates
 * the community, its members and Bob's message on the server, then drives the UI to open the card.
 * muteForTenMinutes picks the mute entry and a time, and each test then checks the toast and Bob's
 * banUntil on the server. One test runs as the owner, who can mute and unmute; the other runs as a
 * plain member, who is refused.
 */
package com.ralrora.lib_im

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.ralrora.host.CommunityApi
import com.ralrora.host.CommunityState
import com.ralrora.host.Host
import com.ralrora.host.ServerState
import com.ralrora.module_community.ui.CommunityDetailNewActivity
import com.ralrora.testing.account
import com.ralrora.testing.signInAs
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** In a community: the profile card of a member, opened from the community's text channel chat. */
@RunWith(RobolectricTestRunner::class)
class CommunityCardTest {
    /**
     * A new host is booted for each test instance and closed in tearDown.
     */
    private val host = Host.boot(launch = false)

    @After
    fun tearDown() = host.close()

    private val state get() = host.server.state

    private fun click(target: String) = host.run("click $target")

    /** The popup menu's entry (a window of its own, outside the activity and dialog). */
    private fun popupEntry(id: String): TextView {
        // Popup windows are separate root views that the activity's tree cannot reach, so the open
        // windows are read from WindowManagerGlobal's private mViews by reflection.
        val global = Class.forName("android.view.WindowManagerGlobal")
        val manager = global.getMethod("getInstance").invoke(null)
        val windows = global.getDeclaredField("mViews").apply { isAccessible = true }.get(manager) as List<*>
        // Lists a view and all of its descendants, each parent before its children.
        fun all(v: View): List<View> = listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { all(v.getChildAt(it)) } else emptyList()
        // Windows are searched newest first, so the most recently opened popup wins. first()
        // throws if no shown view has this id.
        return windows.filterIsInstance<View>().reversed().flatMap { all(it) }.first { it.isShown && host.idName(it) == id } as TextView
    }

    /** Cats, a community of [owner]'s that Bob is in; [viewer] opens its chat and taps Bob's picture beside his message. */
    private fun openBobsCardInTheChat(owner: ServerState.Account, viewer: ServerState.Account): CommunityState.Member {
        // The community, its members and Bob's account are set up through CommunityApi with no UI
        // involved.
        val cats = CommunityApi.create(state.community, owner, "Cats", null)
        CommunityApi.join(state.community, cats, viewer)
        val bob = CommunityApi.join(state.community, cats, host.account("13800000098", "Bob"))
        // The new community is expected to have a default text channel named 综合, where Bob posts.
        val general = cats.channels.first { it.name == "综合" }
        host.run("as 13800000098 POST /v2/channels/${general.id}/messages {\"content\":\"meow\",\"nonce\":\"b1\"}")

        host.signInAs(viewer.phone, viewer.nickname)
        click("main_tab_community")
        // last picks the lowest "Cats" text on screen.
        var row: View = host.views().filterIsInstance<TextView>().last { it.text?.toString() == "Cats" }
        // Climbs from the title text up to the nearest ancestor that handles clicks.
        while (!row.hasOnClickListeners()) row = row.parent as View
        host.pace()
        row.performClick()
        host.settle()
        assertTrue(host.top is CommunityDetailNewActivity)
        // The screen dump serves as the failure message.
        assertTrue(host.screen(), host.screen().contains("\"meow\""))

        click("item_user_message_header")
        assertTrue(host.screen(), host.screen().contains("home_mine_txt_name AppCompatTextView \"Bob\""))
        return bob
    }

    /** Picks "禁言" in the card's menu and ten minutes in the dialog of times. */
    private fun muteForTenMinutes() {
        click("img_more")
        host.pace()
        popupEntry("text_mute").performClick()
        host.run("screen")
        assertTrue(host.screen(), host.screen().contains("dialog: MuteTimeDialog"))
        click("txt_time_10_60")
    }

    @Test
    fun theOwnerMutesAMemberFromTheCardInTheCommunityChatAndUnmutesThem() {
        val ann = host.account("13800000097", "Ann")
        val bob = openBobsCardInTheChat(ann, ann)
        muteForTenMinutes()
        assertEquals("禁言成功", host.toast())
        // Ten minutes is 600,000 ms, and the lower bound allows up to 100 seconds between setting
        // the ban and this check.
        val left = bob.banUntil - System.currentTimeMillis()
        assertTrue("ban ends in $left ms", left in 500_000..600_000)

        // the card reloaded the user: its menu now offers lifting the ban
        click("img_more")
        val entry = popupEntry("text_mute")
        assertEquals("取消禁言", entry.text.toString())
        host.pace()
        entry.performClick()
        host.run("screen")
        assertEquals("取消成功!", host.toast())
        // Lifting the ban sets banUntil back to 0, the same value a member who was never muted
        // has.
        assertEquals(0L, bob.banUntil)
    }

    @Test
    fun aMemberWithoutTheMutePermissionIsRefused() {
        // Cara owns the community and Ann only joins it, so Ann has no right to mute Bob.
        val bob = openBobsCardInTheChat(host.account("13800000099", "Cara"), host.account("13800000097", "Ann"))
        muteForTenMinutes()
        assertEquals("没有禁言权限", host.toast())
        assertEquals(0L, bob.banUntil)
        // After the refusal, the time dialog stays open.
        assertTrue(host.screen(), host.screen().contains("dialog: MuteTimeDialog"))
    }
}
