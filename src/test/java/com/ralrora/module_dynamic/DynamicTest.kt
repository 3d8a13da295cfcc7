/*
 * Tests the feed module end to end against the test server. It covers the interest-tag choice
 * after a new account's nickname, the feed tab's rows with their like and follow buttons, and a
 * text post's detail with favourites and tips. Helpers create other accounts with posts directly
 * in the server's dynamic state. The tests then sign in and drive the UI through the host's text
 * commands. Each assertion reads the server's state after a UI action, which shows that the action
 * reached the server.
 */
package com.ralrora.module_dynamic

import android.view.View
import android.widget.TextView
import com.ralrora.host.DynamicState
import com.ralrora.host.Host
import com.ralrora.host.ServerState
import com.ralrora.module_dynamic.ui.NewsLabelSelectActivity
import com.ralrora.module_user.ui.BindNickNameActivity
import com.ralrora.testing.account
import com.ralrora.testing.signInAs
import com.ralrora.testing.tapText
import com.ralrora.wefun.MainActivity
import com.tencent.mmkv.MMKV
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The feed (module_dynamic) against the stand-in server: interest tags, the feed tab, a post's detail. */
@RunWith(RobolectricTestRunner::class)
class DynamicTest {
    /**
     * Boots without launching, so state can be set up before the first screen opens.
     */
    private val host = Host.boot(launch = false)

    @After
    fun tearDown() = host.close()

    /**
     * Read on each access, so it always reflects the server's current dynamic state.
     */
    private val dynamic: DynamicState get() = host.server.state.dynamic

    /** Another account of the server with a post of its own. */
    private fun author(phone: String, nickname: String, text: String, tags: List<String>): Pair<ServerState.Account, DynamicState.Post> {
        val account = host.account(phone, nickname)
        // Publishes a post with no images. Its title is built from the nickname, for example
        // "Bob's title".
        return account to dynamic.publish(account, "1", "$nickname's title", text, emptyList(), tags)
    }

    private fun tap(id: String) = host.run("click $id")

    private fun openFeedTab() {
        host.run("click main_tab_dynamic")
    }


    @Test
    fun aNewAccountChoosesInterestTagsAfterItsNickname() {
        // Written before launch(), so the app already finds this flag set when it starts.
        MMKV.mmkvWithID("splash").encode("is_allow_private_user", true)
        host.launch()
        host.run("type login_edit_phone 13800000301")
        host.run("click login_cb_protocol")
        host.run("click btn_login")
        // The host's type command receives a placeholder instead of literal digits.
        host.run("type verify_edit_1 {sms}")
        assertTrue(host.screen(), host.top is BindNickNameActivity)
        host.run("type bind_edit_nickname Ann")
        host.run("click btn_into_wefun")
        // A new account goes from the nickname screen to the tag choice, not straight to the main
        // screen.
        assertTrue(host.screen(), host.top is NewsLabelSelectActivity)
        host.tapText("游戏")
        host.tapText("音乐")
        host.tapText("电影")
        // A second tap on 音乐 clears it again. That leaves three tags chosen out of the four
        // tapped, which the button label below shows.
        host.tapText("音乐")
        host.tapText("动漫")
        assertTrue(host.screen(), host.screen().contains("选好了(3)"))
        tap("btn_sure")
        val account = host.server.state.accounts.getValue("13800000301")
        assertEquals("Ann", account.nickname)
        // Tags are stored under the account's vipId as ids, in this order.
        assertEquals(listOf("t1", "t3", "t6"), dynamic.chosenTags[account.vipId])
        assertTrue(host.screen(), host.top is MainActivity)
    }

    @Test
    fun theFeedTabListsPostsAndLikesAndFollowsFromARow() {
        val (bob, post) = author("13800000302", "Bob", "sunny day at the lake", listOf("t1"))
        author("13800000303", "Cid", "nothing about games", listOf("t2"))
        val me = host.signInAs("13800000304", "Ann")
        // Set straight on the server, so this account skips the tag screen yet still has a tag
        // choice.
        dynamic.chosenTags[me.vipId] = mutableListOf("t1")
        openFeedTab()
        val screen = host.screen()
        assertTrue(screen, screen.contains("sunny day at the lake"))
        assertTrue(screen, screen.contains("Bob"))
        // Cid's post carries tag t2, which Ann did not choose, and it still appears in the feed.
        assertTrue(screen, screen.contains("nothing about games"))
        // the hot tab's rows: the newest of the unliked posts first, Bob's last
        tap("likeview")
        // The like lands on Bob's post, and the set holds only Ann's vipId.
        assertEquals(setOf(me.vipId), post.likes)
        tap("sub_attention")
        assertTrue(bob.vipId in dynamic.following(me.vipId))
    }

    /** Ann, with some coins, opens Bob's post (liked and commented on by Cid) from the feed tab. */
    private fun openBobsPost(): Triple<ServerState.Account, ServerState.Account, DynamicState.Post> {
        val (bob, post) = author("13800000312", "Bob", "sunny day at the lake", listOf("t1"))
        val cid = host.account("13800000313", "Cid")
        // Cid's like and comment are added to the server state directly, not through the UI.
        post.likes += cid.vipId
        post.comments += DynamicState.Comment(dynamic.newId(), post, cid, "what a view")
        val ann = host.signInAs("13800000314", "Ann")
        // Five coins, so a tip of 10 is refused and a tip of 3 goes through.
        ann.coins = 5
        openFeedTab()
        host.tapText("sunny day at the lake")
        // Uses the fully qualified class name, because this file does not import it.
        assertTrue(host.screen(), host.top is com.ralrora.module_dynamic.ui.DynamicTextImgDetailActivity)
        return Triple(ann, bob, post)
    }

    @Test
    fun thePostDetailShowsCommentsAndTakesFavouritesAndTips() {
        val (ann, bob, post) = openBobsPost()
        assertTrue(host.screen(), host.screen().contains("what a view"))
        tap("collectView")
        assertEquals(setOf(ann.vipId), post.favourites)
        tap("img_more")
        host.run("type etInput 10")
        tap("tvDs")
        // The refused tip only shows a toast and leaves Ann's coins unchanged.
        assertEquals("余额不足", host.toast())
        assertEquals(5, ann.coins)
        // A type command with no text clears the field, so the next type command enters 3 and not
        // "103".
        host.run("type etInput")
        host.run("type etInput 3")
        tap("tvDs")
        // A tip of 3 takes Ann from 5 to 2 coins, and Bob then holds 3.
        assertEquals(2, ann.coins)
        assertEquals(3, bob.coins)
    }
}
