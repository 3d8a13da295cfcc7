/*
 * Drives the post-publishing screens under Robolectric and checks what reaches the server's
 * upload, dynamic and vod records. Each test boots its own Host without launching and signs in. It
 * then walks the UI through text commands given to host.run, and reads the server records to see
 * what the app sent. There are two ways to click: tap goes by view id through the host, and
 * clickRow climbs from a view to its first ancestor with a click listener. clip builds the video
 * file that the second test picks before it opens the release screen, and tearDown closes the host
 * after every test.
 */
package com.ralrora.module_dynamic

import android.view.View
import android.widget.TextView
import com.ralrora.host.DynamicState
import com.ralrora.host.Host
import com.ralrora.module_dynamic.ui.DynamicReleaseTextAndImgActivity
import com.ralrora.module_dynamic.ui.ReleaseVideoActivity
import com.ralrora.module_dynamic.ui.SelectVideoImgActivity
import com.ralrora.testing.signInAs
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File
import java.nio.ByteBuffer

/** Publishing posts (module_dynamic's release screens, lib_im's FileVideoUploaderService) against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class PublishTest {
    /**
     * JUnit creates a new instance for each test method, so every test gets a fresh Host and
     * server. launch = false leaves signing in to the test.
     */
    private val host = Host.boot(launch = false)

    @After
    fun tearDown() = host.close()

    /**
     * A getter, so the dynamic state is read again on every access rather than captured once at
     * construction.
     */
    private val dynamic: DynamicState get() = host.server.state.dynamic

    private fun tap(id: String) = host.run("click $id")

    /** Clicks the list row (or other clickable parent) around the view with this id name. */
    private fun clickRow(id: String) {
        // Takes the first view whose id name matches. The error carries the whole screen dump, so
        // a failed lookup shows what was on screen. The variable is nullable so the loop below can
        // climb past the root.
        var view: View? = host.views().firstOrNull { host.idName(it) == id } ?: error("no row: $id\n" + host.screen())
        // A row's inner text usually has no listener, while the row does, so this climbs parents
        // until one has a listener. If it climbs past the last View parent, view becomes null and
        // the next line fails with the second error.
        while (view != null && !view.hasOnClickListeners()) view = view.parent as? View
        host.pace()
        (view ?: error("no clickable row: $id")).performClick()
        host.run("screen")
    }

    /** A small MP4 file of 3 s (its movie header says so) with some media data. */
    private fun clip(): File {
        // The movie header box holds its size of 108, its type and three zero ints (version and
        // flags, creation time, modification time). Then come timescale 1000 and duration 3000, so
        // the clip lasts 3000 / 1000 = 3 s. The remaining 80 of the 108 bytes stay zero.
        val mvhd = ByteBuffer.allocate(108).putInt(108).put("mvhd".toByteArray()).putInt(0).putInt(0).putInt(0)
            .putInt(1000).putInt(3000).array()
        // The boxes follow in file order: a 24-byte ftyp, then a moov header whose size 116 is its
        // own 8 bytes plus the 108-byte mvhd. After the mvhd comes an mdat header declaring 8 +
        // 4000 bytes, followed by exactly those 4000 bytes. Each declared size has to match the
        // bytes that follow.
        val bytes = ByteBuffer.allocate(24).putInt(24).put("ftypisom".toByteArray()).putInt(0x200).put("isommp41".toByteArray()).array() +
            ByteBuffer.allocate(8).putInt(116).put("moov".toByteArray()).array() + mvhd +
            ByteBuffer.allocate(8).putInt(8 + 4000).put("mdat".toByteArray()).array() + ByteArray(4000) { (it % 251).toByte() }
        // The temp file is removed when the JVM exits. Its bytes are later compared one for one
        // with what the server stored.
        return File.createTempFile("lake", ".mp4").apply { writeBytes(bytes); deleteOnExit() }
    }

    /** The text and image editor: the post is written in its web page (src/main/assets/index.html), which uploads the picture. */
    @Test
    fun aTextAndImagePostWrittenInTheEditorsPageIsReleasedWithItsTagAndPicture() {
        host.signInAs("13800000502", "Ann")
        host.run("click main_tab_dynamic")
        tap("img_more")
        tap("txt_release_img_text")
        assertTrue(host.screen(), host.top is DynamicReleaseTextAndImgActivity)
        host.run("type article_title Spring hike")
        host.run("type article_content Up the hill at dawn")
        // Both ids name text inside list rows, so clickRow clicks the enclosing row. These two row
        // clicks choose the tag that the post is later expected to carry.
        clickRow("txt_attention_subscribe")
        clickRow("txt_name")
        tap("titlebar_txt_right")
        tap("keybord_picture")
        // 300 bytes counting 0 to 255 and then wrapping, because toByte truncates. The upload is
        // compared against exactly these bytes.
        val image = File.createTempFile("hill", ".png").apply { writeBytes(ByteArray(300) { it.toByte() }); deleteOnExit() }
        host.run("pick ${image.path}")
        // the page counts the text and allows the release
        val shown = host.screen().lines().map { it.trim() }
        // 19 is the length of "Up the hill at dawn" (2+1+3+1+4+1+2+1+4), so the counter counts the
        // content and not the 11-character title. The release button must not be listed as
        // disabled.
        assertTrue(host.screen(), shown.single { it.startsWith("txt_current_count ") }.endsWith("\"19\"") &&
            "page article_title \"Spring hike\"" in shown && !shown.single { it.startsWith("titlebar_txt_right ") }.contains("disabled"))
        tap("titlebar_txt_right")
        // single() fails if the picture was uploaded zero times or more than once.
        val upload = host.server.state.uploads.values.single()
        assertTrue(upload.bytes.contentEquals(image.readBytes()))
        val post = dynamic.posts.values.single()
        // The post type is expected to be 1 here and 2 in the video test. The single tag id is
        // looked up in the system tag list, so the name 游戏 can be compared.
        assertEquals(listOf("1", "Spring hike", "游戏"), listOf(post.type, post.title, dynamic.systemTags.single { it.id == post.tags.single() }.name))
        // The picture is referred to by a relative uploads path, whereas the video post below
        // holds an absolute vod image address.
        assertEquals(listOf("/uploads/" + upload.id), post.images)
        // Checked with contains, so any markup that the editor page puts around the text does not
        // break the match.
        assertTrue(post.content, post.content!!.contains("Up the hill at dawn"))
        assertEquals("发布成功", host.toast())
        host.run("click main_tab_mine")
        host.run("click my_dynamic")
        assertTrue(host.screen(), host.screen().contains("Spring hike"))
    }

    @Test
    fun aVideoFromTheDeviceGoesUpThroughTheVodEndWithItsCoverAndIsReleasedAsAPlayablePost() {
        host.signInAs("13800000503", "Ann")
        val clip = clip()
        // Picking the clip and granting storage access both come before the release screen opens.
        // That screen then lists the clip.
        host.run("pick ${clip.path}")
        host.run("grant android.permission.READ_EXTERNAL_STORAGE android.permission.WRITE_EXTERNAL_STORAGE")
        host.run("click main_tab_dynamic")
        tap("img_more")
        tap("ll_release_video")
        // 3秒 comes from the clip's header: duration 3000 / timescale 1000.
        assertTrue(host.screen(), host.screen().contains("txt_time AppCompatTextView \"3秒\""))
        clickRow("txt_time")
        tap("titlebar_txt_right")
        assertTrue(host.screen(), host.top is SelectVideoImgActivity)
        // the frame shown becomes the cover: cropped, then uploaded to the cover's upload address
        tap("titlebar_txt_right")
        host.run("click menu_crop")
        assertTrue(host.screen(), host.top is ReleaseVideoActivity)
        // Cropping must have stored exactly one cover in the vod image store, and that cover must
        // hold bytes.
        val cover = dynamic.vod.images.values.single()
        assertTrue(cover.bytes!!.isNotEmpty())
        host.run("type edit_title lake at dawn")
        clickRow("txt_attention_subscribe")
        clickRow("txt_name")
        tap("titlebar_txt_right")
        // The right button is pressed twice in a row. Only after both presses does the test expect
        // the video record and the post to exist.
        tap("titlebar_txt_right")
        // the uploader service sends the file to the video's upload address, then releases the post
        val video = dynamic.vod.videos.values.single()
        assertEquals("lake at dawn", video.title)
        // The stored file must match the clip byte for byte, header and media data alike.
        assertTrue(video.file!!.bytes.contentEquals(clip.readBytes()))
        val post = dynamic.posts.values.single()
        assertEquals("2" to "lake at dawn", post.type to post.title)
        assertEquals(video.id, post.videoId)
        // The cover address is built from the server's base url, vod/image/ and the cover's key.
        assertEquals(listOf(host.server.url + "vod/image/" + cover.key), post.images)
        // 3000 ms, the duration written into the clip's movie header.
        assertEquals(3000L, post.videoTime)
        assertEquals("上传成功", host.toast())
        // A different account asks for play info, so the answer is available to other users and
        // not only to the author. The answer must point at the uploaded file.
        assertTrue(host.callAs("13800000504 GET /v2/circle/video/play-info?video_id=${video.id}")
            .contains(host.server.url + "uploads/" + video.file!!.id))
    }
}
