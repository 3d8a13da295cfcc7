package com.ralrora.module_dynamic

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.ralrora.host.DynamicState
import com.ralrora.host.Host
import com.ralrora.lib_app.view.dynamic.WeFunVideoPlayer
import com.ralrora.lib_model.dynamic.model.bean.DynamicEntity
import com.ralrora.module_dynamic.ui.DynamicCollectActivity
import com.ralrora.module_dynamic.ui.DynamicHistoryActivity
import com.ralrora.module_dynamic.ui.DynamicMineActivity
import com.ralrora.module_dynamic.ui.DynamicOtherActivity
import com.ralrora.module_dynamic.ui.DynamicTextImgDetailActivity
import com.ralrora.module_dynamic.ui.VideoDetailActivity
import com.ralrora.testing.account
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
import java.nio.ByteBuffer

/** The feed's detail screens against the stand-in server: a comment's dialog, the video detail, the post lists. */
@RunWith(RobolectricTestRunner::class)
class FeedDetailTest {
    private val host = Host.boot(launch = false)

    @After
    fun tearDown() = host.close()

    private val dynamic: DynamicState get() = host.server.state.dynamic


    /** The shown views with this id name in the open dialog (the screen under it has views of the same names). */
    private fun inDialog(id: String): List<View> {
        val root = host.dialog()?.second?.window?.decorView ?: error("no dialog\n" + host.screen())
        fun walk(v: View): List<View> = if (!v.isShown) emptyList()
            else listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { walk(v.getChildAt(it)) } else emptyList()
        return walk(root).filter { host.idName(it) == id }
    }

    /** Clicks a view of the open dialog (the host's lines look in it first; [first]: the first of that id). */
    private fun tapIn(id: String, first: Boolean = false) = host.run("click " + if (first) "$id#1" else id)

    /** A small MP4 file's bytes whose movie header (mvhd) says it lasts [ms]. */
    private fun clip(ms: Int): ByteArray {
        val mvhd = ByteBuffer.allocate(108).putInt(108).put("mvhd".toByteArray()).putInt(0).putInt(0).putInt(0)
            .putInt(1000).putInt(ms).array()
        return ByteBuffer.allocate(8).putInt(116).put("moov".toByteArray()).array() + mvhd +
            ByteBuffer.allocate(8).putInt(8 + 64).put("mdat".toByteArray()).array() + ByteArray(64) { it.toByte() }
    }

    @Test
    fun theCommentDialogTakesRepliesLikesPinsFeaturesReportsAndDeletes() {
        val ann0 = host.account("13800000401", "Ann")
        val post = dynamic.publish(ann0, "1", "Ann's title", "my trip to the lake", emptyList(), listOf("t1"))
        val cid = host.account("13800000402", "Cid")
        val comment = DynamicState.Comment(dynamic.newId(), post, cid, "what a view").also { post.comments += it }
        comment.replies += DynamicState.Reply(dynamic.newId(), comment.id, null, ann0, "agreed")
        val ann = host.signInAs("13800000401", "Ann")
        host.run("click main_tab_dynamic")
        host.tapText("my trip to the lake")
        assertTrue(host.screen(), host.top is DynamicTextImgDetailActivity)
        host.run("click txt_comment_container")
        assertEquals(host.screen(), "CommentListDialog", host.dialog()?.first)

        // a reply: the send button stays disabled while nothing is typed
        tapIn("txt_comment_input")
        assertEquals(host.screen(), "CommentBottomDialog", host.dialog()?.first)
        assertFalse(inDialog("btn_send_comment").single().isEnabled)
        host.run("type edit_input_comment thanks")
        tapIn("btn_send_comment")
        assertEquals(listOf("agreed" to ann.vipId, "thanks" to ann.vipId), comment.replies.map { it.content to it.author.vipId })
        assertEquals(host.screen(), "CommentListDialog", host.dialog()?.first)
        assertTrue(host.screen(), host.screen().contains("thanks"))
        // the reply leaves the comment unliked; its two replies are all there are
        assertFalse(host.screen(), host.screen().contains("img_selected_like"))
        host.run("scroll recyclerview down")
        assertTrue(host.screen(), host.screen().contains("tv_load_more_message AppCompatTextView \"No more data\""))
        host.run("scroll recyclerview up")

        tapIn("likeview")
        assertEquals(setOf(ann.vipId), comment.likes)

        // the post's owner pins, features and reports Cid's comment
        tapIn("img_more", first = true)
        assertEquals(host.screen(), "MoreMenuDialog", host.dialog()?.first)
        tapIn("txt_top")
        assertTrue(comment.top)
        tapIn("img_more", first = true)
        tapIn("txt_pre")
        assertTrue(comment.precision)
        tapIn("img_more", first = true)
        tapIn("txt_report")
        tapIn("text2")
        assertEquals(listOf(comment.id to "广告骚扰"), dynamic.reports.map { it.commentId to it.reason })

        // the first of her own replies: deleted, not reported; a tap on the reply that moved up answers it
        tapIn("img_more#2")
        assertTrue(inDialog("txt_report").isEmpty())
        tapIn("txt_delete")
        assertEquals(listOf("thanks"), comment.replies.map { it.content })
        host.run("click thanks")
        assertEquals(host.screen(), "CommentBottomDialog", host.dialog()?.first)
        host.run("back")

        // Cid's comment, deleted by the post's owner: the dialog closes, the post's list no longer shows it
        tapIn("img_more", first = true)
        tapIn("txt_delete")
        assertTrue(post.comments.isEmpty())
        assertTrue(host.screen(), host.top is DynamicTextImgDetailActivity && host.dialog() == null)
        assertFalse(host.screen(), host.screen().contains("what a view"))
    }

    @Test
    fun aTextPostsDetailShowsItsTitleAndBodyAndTakesCommentsRepliesAndLikes() {
        val bob = host.account("13800000441", "Bob")
        val post = dynamic.publish(bob, "1", "lake walk", "the water was still", emptyList(), listOf("t1"))
        val comment = DynamicState.Comment(dynamic.newId(), post, bob, "come along").also { post.comments += it }
        val ann = host.signInAs("13800000442", "Ann")
        host.run("click main_tab_dynamic")
        host.tapText("the water was still")
        val screen = host.screen()
        assertTrue(screen, screen.contains("page detail_title \"lake walk\"") && screen.contains("page detail_content \"the water was still\""))

        // a comment's like and reply from its row, a comment of her own from the bottom bar
        host.run("click likeView")
        assertEquals(setOf(ann.vipId), comment.likes)
        host.tapText("come along")
        host.run("type edit_input_comment me too")
        tapIn("btn_send_comment")
        assertEquals(listOf("me too"), comment.replies.map { it.content })
        host.run("click txt_comment_input")
        host.run("type edit_input_comment lovely")
        tapIn("btn_send_comment")
        assertEquals(listOf("come along", "lovely"), post.comments.map { it.content })
        assertTrue(host.screen(), host.screen().contains("lovely"))
    }

    @Test
    fun aViewerWhoNeitherOwnsThePostNorWroteTheCommentMayOnlyReportIt() {
        val ann = host.account("13800000431", "Ann")
        val post = dynamic.publish(ann, "1", "Ann's title", "my trip to the lake", emptyList(), listOf("t1"))
        val comment = DynamicState.Comment(dynamic.newId(), post, host.account("13800000432", "Cid"), "what a view").also { post.comments += it }
        host.signInAs("13800000433", "Bob")
        host.run("click main_tab_dynamic")
        host.tapText("my trip to the lake")
        host.run("click img_more#1") // the comment's, above the bottom bar's
        assertEquals(host.screen(), "MoreMenuDialog", host.dialog()?.first)
        assertEquals(listOf("txt_report"), listOf("txt_top", "txt_pre", "txt_report", "txt_delete").filter { inDialog(it).isNotEmpty() })
        // nor does the server take a pin or a delete from him
        host.run("as 13800000433 POST /v2/circle/comments/${comment.id}/top")
        host.run("as 13800000433 DELETE /v2/circle/comments/${comment.id}")
        assertFalse(comment.top)
        assertEquals(listOf(comment), post.comments)
    }

    @Test
    fun theVideoDetailPlaysTheVideoRecommendsOthersAndTakesComments() {
        val bob = host.account("13800000411", "Bob")
        val cid = host.account("13800000412", "Cid")
        val upload = host.server.state.store("video", "lake.mp4", clip(5000))
        val post = dynamic.publish(bob, "2", "lake at dawn", null, listOf("cover.png"), listOf("t1"), "a quiet morning")
        post.videoId = "v" + dynamic.newId()
        dynamic.videos[post.videoId!!] = host.server.url + "uploads/" + upload.id
        post.comments += DynamicState.Comment(dynamic.newId(), post, cid, "what a view")
        val pier = dynamic.publish(cid, "2", "rainy pier", null, listOf("cover.png"), listOf("t1"))
        pier.videoId = "v" + dynamic.newId()
        dynamic.videos[pier.videoId!!] = host.server.url + "uploads/" + host.server.state.store("video", "pier.mp4", clip(8000)).id
        pier.comments += DynamicState.Comment(dynamic.newId(), pier, bob, "grey skies")
        val ann = host.signInAs("13800000413", "Ann")
        host.run("click main_tab_dynamic")
        host.run("scroll recyclerview#3 down") // the feed's newest first, rainy pier
        host.tapText("lake at dawn")
        assertTrue(host.screen(), host.top is VideoDetailActivity)
        val screen = host.screen()
        assertTrue(screen, screen.contains("a quiet morning") && screen.contains("what a view") && screen.contains("评论 1"))
        assertTrue(post.id in dynamic.history[ann.vipId].orEmpty())
        // the player plays what play-info answered (a source it can open) and offers the videos of the same tags
        val player = host.top!!.findViewById<WeFunVideoPlayer>(R.id.img_video)
        assertTrue(player.currentPlayer.isInPlayingState)
        val recommended = player.mBanner!!.adapter
        assertEquals(listOf("rainy pier", "lake at dawn"), (0 until recommended.realCount).map { (recommended.getData(it) as DynamicEntity?)?.title })
        // the clip ends after its movie header's 5 s: the end screen offers the recommended videos
        host.run("wait 6")
        assertFalse(host.screen(), player.currentPlayer.isInPlayingState)
        assertTrue(host.screen(), player.findViewById<View>(R.id.layout_complete).isShown && host.screen().contains("rainy pier"))

        // a comment from the bottom bar
        host.run("click txt_comment_input")
        host.run("type edit_input_comment lovely")
        tapIn("btn_send_comment")
        assertEquals(listOf("what a view", "lovely"), post.comments.map { it.content })
        assertTrue(host.screen(), host.screen().contains("评论 2") && host.screen().contains("lovely"))

        // a recommended video tapped on the end screen opens in the same screen, with its comments
        val detail = host.top
        host.run("click rainy pier")
        assertTrue(host.screen(), host.top === detail && player.currentPlayer.isInPlayingState)
        assertEquals("rainy pier", host.top!!.findViewById<TextView>(R.id.txt_video_title).text.toString())
        assertTrue(host.screen(), host.screen().contains("grey skies") && !host.screen().contains("lovely"))
    }

    @Test
    fun myPostsFavouritesHistoryAndAnotherUsersPosts() {
        val ann0 = host.account("13800000421", "Ann")
        dynamic.publish(ann0, "1", "Ann's title", "my lake photos", emptyList(), listOf("t1"))
        val bob = host.account("13800000422", "Bob")
        dynamic.publish(bob, "1", "Bob's title", "bob's garden", emptyList(), listOf("t1")).favourites += ann0.vipId
        val cid = host.account("13800000423", "Cid")
        val cidsPost = dynamic.publish(cid, "1", "Cid's title", "cid's kitchen", emptyList(), listOf("t1"))
        val ann = host.signInAs("13800000421", "Ann")

        // Cid's post opened from the feed
        host.run("click main_tab_dynamic")
        host.tapText("cid's kitchen")
        assertEquals(listOf(cidsPost.id), dynamic.history[ann.vipId].orEmpty().keys.toList())

        // Cid's posts, opened from his latest post on his profile card
        host.run("click header")
        host.run("click dynamic_container")
        assertTrue(host.screen(), host.top is DynamicOtherActivity)
        assertTrue(host.screen(), host.screen().contains("cid's kitchen") && !host.screen().contains("bob's garden"))
        repeat(3) { host.run("back") } // his posts, his card, Cid's post
        assertTrue(host.screen(), host.top is MainActivity)

        host.run("click main_tab_mine")
        host.run("click my_dynamic")
        assertTrue(host.screen(), host.top is DynamicMineActivity)
        assertTrue(host.screen(), host.screen().contains("my lake photos") && !host.screen().contains("bob's garden"))
        host.run("back")
        host.run("click dynamic_collect")
        assertTrue(host.screen(), host.top is DynamicCollectActivity)
        assertTrue(host.screen(), host.screen().contains("bob's garden") && !host.screen().contains("my lake photos"))
        host.run("back")
        host.run("click my_hisotry")
        assertTrue(host.screen(), host.top is DynamicHistoryActivity)
        assertTrue(host.screen(), host.screen().contains("cid's kitchen") && !host.screen().contains("bob's garden"))
        // following Cid from his post's row hides its follow button; the post still opens its detail
        host.run("wait 1")
        host.run("click sub_attention")
        assertEquals(setOf(cid.vipId), dynamic.following(ann.vipId).toSet())
        assertFalse(host.screen(), host.screen().contains("sub_attention"))
        host.tapText("cid's kitchen")
        assertTrue(host.screen(), host.top is DynamicTextImgDetailActivity)
    }
}
