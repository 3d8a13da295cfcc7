/*
 * Tests two feed screens against the test server: the list of comments and likes that others left
 * on the user's posts, and the post search. Other accounts act through the host's "as <phone>"
 * requests, so their actions reach the server as real API calls before the user signs in. The
 * search screen is opened by route with a search word, and is then searched again by typing in its
 * title bar.
 */
package com.ralrora.module_dynamic

import com.alibaba.android.arouter.launcher.ARouter
import com.ralrora.host.DynamicState
import com.ralrora.host.Host
import com.ralrora.module_dynamic.ui.CommentAndLikeReplyActivity
import com.ralrora.module_dynamic.ui.DynamicSearchActivity
import com.ralrora.testing.account
import com.ralrora.testing.signInAs
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** What others did to the user's posts (comments and likes received), and the post search, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class FeedActivityTest {
    private val host = Host.boot(launch = false)

    @After
    fun tearDown() = host.close()

    private val dynamic: DynamicState get() = host.server.state.dynamic

    @Test
    fun bobsCommentAndLikeOnAnnsPostAreListedForHer() {
        // Created before signing in, so the post exists under Ann's account before her session
        // starts.
        val ann0 = host.account("13800000461", "Ann")
        val post = dynamic.publish(ann0, "1", "Ann's lake trip", "my trip to the lake", emptyList(), listOf("t1"))
        val bob = host.account("13800000462", "Bob")
        // Bob's comment and like go through the server's endpoints with JSON bodies that name the
        // post by circle_id.
        host.run("as 13800000462 POST /v2/circle/comments {\"circle_id\":\"${post.id}\",\"content\":\"what a view\"}")
        host.run("as 13800000462 POST /v2/circle/op/zan {\"circle_id\":\"${post.id}\"}")
        // The like already took effect before Ann signs in.
        assertEquals(setOf(bob.vipId), post.likes)
        host.signInAs("13800000461", "Ann")
        host.run("click main_tab_dynamic")
        // img_replay on the feed tab opens the list of activity on her posts.
        host.run("click img_replay")
        assertTrue(host.screen(), host.top is CommentAndLikeReplyActivity)
        val screen = host.screen()
        assertTrue(screen, screen.contains("what a view") && screen.contains("Bob") && screen.contains("Ann's lake trip"))
        // One like produces the count 1 in this line.
        assertTrue(screen, screen.contains("1人点赞了您的动态"))
    }

    @Test
    fun searchingPostsFindsTheMatchingOneOnly() {
        val bob = host.account("13800000472", "Bob")
        // Only this post's title contains the word "lake". The case differs, so the matching is
        // not case-sensitive.
        dynamic.publish(bob, "1", "Lake at dawn", "a quiet morning", emptyList(), listOf("t1"))
        dynamic.publish(bob, "1", "Garden party", "roses", emptyList(), listOf("t1"))
        host.signInAs("13800000471", "Ann")
        // opened as the home search's "搜索名称含有【…】的动态" row opens it (that panel waits on /v1/index/search,
        // the message area's endpoint, not served yet)
        ARouter.getInstance().build("/dynamic/DynamicSearchActivity").withString("search_data", "lake").navigation()
        host.run("screen")
        assertTrue(host.screen(), host.top is DynamicSearchActivity)
        val screen = host.screen()
        assertTrue(screen, screen.contains("Lake at dawn"))
        assertFalse(screen, screen.contains("Garden party"))
        // a new word typed in the title bar searches again
        host.run("type titlebar_edit_search")
        host.run("type titlebar_edit_search garden")
        // Waits 800 ms of real time before the screen is read again, so the search started by
        // typing has time to answer.
        Thread.sleep(800)
        host.run("screen")
        // The new search replaces the results instead of adding to them.
        assertTrue(host.screen(), host.screen().contains("Garden party") && !host.screen().contains("Lake at dawn"))
    }
}
