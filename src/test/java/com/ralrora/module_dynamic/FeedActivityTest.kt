package com.ralrora.module_dynamic

import com.ralrora.host.DynamicState
import com.ralrora.host.Host
import com.ralrora.module_dynamic.ui.CommentAndLikeReplyActivity
import com.ralrora.testing.account
import com.ralrora.testing.signInAs
import org.junit.After
import org.junit.Assert.assertEquals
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
        val ann0 = host.account("13800000461", "Ann")
        val post = dynamic.publish(ann0, "1", "Ann's lake trip", "my trip to the lake", emptyList(), listOf("t1"))
        val bob = host.account("13800000462", "Bob")
        host.run("as 13800000462 POST /v2/circle/comments {\"circle_id\":\"${post.id}\",\"content\":\"what a view\"}")
        host.run("as 13800000462 POST /v2/circle/op/zan {\"circle_id\":\"${post.id}\"}")
        assertEquals(setOf(bob.vipId), post.likes)
        host.signInAs("13800000461", "Ann")
        host.run("click main_tab_dynamic")
        host.run("click img_replay")
        assertTrue(host.screen(), host.top is CommentAndLikeReplyActivity)
        val screen = host.screen()
        assertTrue(screen, screen.contains("what a view") && screen.contains("Bob") && screen.contains("Ann's lake trip"))
        assertTrue(screen, screen.contains("1人点赞了您的动态"))
    }
}
