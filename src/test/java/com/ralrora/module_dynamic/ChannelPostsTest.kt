/*
 * Tests a community's post channel, where the rights to pin, feature and delete a post depend on
 * the account's role. Each test first builds a fixed world with channelWithPosts, then opens the
 * channel through the UI with openChannelAs. On a post's detail it opens the more-menu with
 * postMenu, taps its entries with tapIn, and checks both the screen and the server's state.
 * firstShown reads the list order from the screen dump. inDialog searches only the open dialog's
 * window, so views under the dialog that share the same id names are never matched.
 */
package com.ralrora.module_dynamic

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.ralrora.host.CommunityApi
import com.ralrora.host.CommunityState
import com.ralrora.host.DynamicState
import com.ralrora.host.Host
import com.ralrora.module_community.ui.CommunityDetailNewActivity
import com.ralrora.module_dynamic.ui.DynamicTextImgDetailActivity
import com.ralrora.module_dynamic.ui.VideoDetailActivity
import com.ralrora.testing.account
import com.ralrora.testing.openChannelDrawer
import com.ralrora.testing.signInAs
import com.ralrora.testing.tapText
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A community's post channel: its posts pinned, featured and deleted from a post's more-menu as the role allows. */
@RunWith(RobolectricTestRunner::class)
class ChannelPostsTest {
    /**
     * Boots without launching the app, so each test can add accounts and posts to the server
     * before any screen opens.
     */
    private val host = Host.boot(launch = false)
    /**
     * A getter, not a stored value, so every access reads the server's current state object.
     */
    private val state get() = host.server.state

    @After
    fun tearDown() = host.close()

    /** Bob's community Cats with the post channel 猫片: Ann's video "lake at dawn", then Bob's newer text post "cat nap". */
    private fun channelWithPosts(): Pair<DynamicState.Post, DynamicState.Post> {
        // Bob owns the community and Ann is an ordinary member. Test 3 and the pin and delete
        // requests depend on that split.
        val bob = host.account("13800000501", "Bob")
        val ann = host.account("13800000502", "Ann")
        val cats = CommunityApi.create(state.community, bob, "Cats", null)
        // Adds a second channel next to the ones create made, and takes one id from the channel
        // whose type is "3". first throws if create made no such channel.
        val news = CommunityState.Channel(state.community.newId("c"), cats.id, "猫片", "6", cats.channels.first { it.type == "3" }.id, 2)
        cats.channels += news
        // Ann must join before publishing, so that her post belongs to a channel of a community
        // she is in.
        CommunityApi.join(state.community, cats, ann)
        val video = state.dynamic.publish(ann, "2", "lake at dawn", null, listOf("cover.png"), listOf("t1"), channelId = news.id)
        // The video id is built from the dynamic state's id counter, so it is unique within the
        // test.
        video.videoId = "v" + state.dynamic.newId()
        // Stores a small upload and maps the post's video id to its URL under the server's uploads
        // path, so the detail screen has a source to load.
        state.dynamic.videos[video.videoId!!] = host.server.url + "uploads/" + state.store("video", "lake.mp4", ByteArray(64) { it.toByte() }).id
        // Published after the video, so this is the newer post and appears first in the channel
        // until something is pinned.
        val text = state.dynamic.publish(bob, "1", "cat nap", "the cat slept", emptyList(), listOf("t1"), channelId = news.id)
        return video to text
    }

    /** Opens the post channel 猫片 from the drawer of the community's screen. */
    /** The account signs in and opens the post channel of the community Cats. */
    private fun openChannelAs(phone: String, nickname: String) {
        // Signs in first, so the community tab lists the communities of this account.
        host.signInAs(phone, nickname)
        host.run("click main_tab_community")
        host.tapText("Cats")
        openChannel()
    }

    /**
     * Reopens the channel from the community screen that is already showing. After a back or a
     * delete, the test returns there and calls this again.
     */
    private fun openChannel() {
        host.openChannelDrawer()
        host.tapText("猫片")
    }

    /** The shown views with this id name in the open dialog. */
    private fun inDialog(id: String): List<View> {
        // Fails with the screen dump if no dialog is open. The second element of the host's dialog
        // pair is the dialog object, whose window holds the views.
        val root = host.dialog()?.second?.window?.decorView ?: error("no dialog\n" + host.screen())
        // Depth-first walk that lists a parent before its children and drops any hidden view
        // together with its whole subtree.
        fun walk(v: View): List<View> = if (!v.isShown) emptyList()
            else listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { walk(v.getChildAt(it)) } else emptyList()
        return walk(root).filter { host.idName(it) == id }
    }

    private fun tapIn(id: String) {
        host.pace()
        (inDialog(id).lastOrNull() ?: error("no $id in the dialog\n" + host.screen())).performClick()
        host.run("screen")
    }

    /** The post menu of the open video detail (the player's more button). */
    private fun postMenu() {
        host.pace()
        // The more button sits inside the player view, so the search starts from the player and
        // does not reach other img_more views on the detail screen.
        host.top!!.findViewById<View>(R.id.img_video).findViewById<View>(R.id.img_more).performClick()
        host.run("screen")
        // Checks that the dialog that opened is the post menu, and not some other dialog.
        assertEquals(host.screen(), "MoreMenuDynamicDialog", host.dialog()?.first)
    }

    /**
     * Both texts must be on screen, and the one whose first occurrence comes earlier wins. For
     * example, a dump "…cat nap…lake at dawn…" returns "cat nap".
     */
    private fun firstShown(a: String, b: String): String = host.screen().let { s ->
        assertTrue(s, s.contains(a) && s.contains(b))
        if (s.indexOf(a) < s.indexOf(b)) a else b
    }

    @Test
    fun theOwnerPinsFeaturesAndDeletesAPostOfTheChannel() {
        val (video, text) = channelWithPosts()
        openChannelAs("13800000501", "Bob")
        // With nothing pinned, the newer text post comes before the older video.
        assertEquals("cat nap", firstShown("cat nap", "lake at dawn"))

        host.tapText("lake at dawn")
        assertTrue(host.screen(), host.top is VideoDetailActivity)
        postMenu()
        // A nonzero pinnedAt marks the post as pinned. The menu closes after each action, so it is
        // opened again for the feature step.
        tapIn("txt_top")
        assertTrue(video.pinnedAt > 0)
        postMenu()
        tapIn("txt_pre")
        assertTrue(video.featured)

        // the channel again: the pinned post first, its flags as the list gave them in its menu
        host.run("back")
        // Back from the video detail returns to the community screen, not to the channel list, so
        // the channel is opened again.
        assertTrue(host.screen(), host.top is CommunityDetailNewActivity)
        openChannel()
        // After pinning, the older video now lists ahead of the newer text post.
        assertEquals("lake at dawn", firstShown("cat nap", "lake at dawn"))
        host.tapText("lake at dawn")
        postMenu()
        // single() also checks that each entry appears exactly once in the dialog. The labels now
        // differ from a fresh post's, because the flags come from the list the detail was opened
        // from.
        assertEquals(listOf("取消置顶", "取消精华"), listOf("txt_top", "txt_pre").map { (inDialog(it).single() as TextView).text.toString() })
        tapIn("txt_delete")
        // Deleting removes the post from the server's map, and the app returns to the community
        // screen.
        assertEquals(listOf(text), state.dynamic.posts.values.toList())
        assertTrue(host.screen(), host.top is CommunityDetailNewActivity)
        openChannel()
        assertFalse(host.screen(), host.screen().contains("lake at dawn"))
        assertTrue(host.screen(), host.screen().contains("cat nap"))
    }

    @Test
    fun theAuthorDeletesATextPostOfTheChannelFromItsDetail() {
        // Bob is the author of the text post here, and deletes it through the detail's own menu.
        val (video, _) = channelWithPosts()
        openChannelAs("13800000501", "Bob")
        host.tapText("cat nap")
        assertTrue(host.screen(), host.top is DynamicTextImgDetailActivity)
        host.run("click icon_more_menu")
        host.run("click txt_delete")
        // The delete goes through a confirmation step. Without this click, the post would stay.
        host.run("click 确认")
        // Only Ann's video is left in the server's map.
        assertEquals(listOf(video), state.dynamic.posts.values.toList())
        assertTrue(host.screen(), host.top is CommunityDetailNewActivity)
        assertFalse(host.screen(), host.screen().contains("cat nap"))
        assertTrue(host.screen(), host.screen().contains("lake at dawn"))
    }

    @Test
    fun aMemberWithoutTheRightGetsNoActionsAndTheServerRefusesThem() {
        val (video, text) = channelWithPosts()
        // Ann is the author of the video but not the owner of the community.
        openChannelAs("13800000502", "Ann")
        host.tapText("lake at dawn")
        postMenu()
        // Of the menu's possible entries, only cancel is shown. Report and delete are absent even
        // on her own post.
        assertEquals(listOf("txt_cancel"), listOf("txt_top", "txt_pre", "txt_report", "txt_delete", "txt_cancel").filter { inDialog(it).isNotEmpty() })
        // nor does the server take a pin of her post or a delete of Bob's from her
        host.run("as 13800000502 POST /v2/circle/channel/${video.id}/top")
        // The delete targets Bob's text post, which Ann did not write.
        host.run("as 13800000502 DELETE /v2/circle/channel/${text.id}")
        assertEquals(0L, video.pinnedAt)
        // Both posts are still there, in publish order.
        assertEquals(listOf(video, text), state.dynamic.posts.values.toList())
    }
}
