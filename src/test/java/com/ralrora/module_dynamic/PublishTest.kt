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
    private val host = Host.boot(launch = false)

    @After
    fun tearDown() = host.close()

    private val dynamic: DynamicState get() = host.server.state.dynamic

    private fun tap(id: String) = host.run("click $id")

    /** Clicks the list row (or other clickable parent) around the view with this id name. */
    private fun clickRow(id: String) {
        var view: View? = host.views().firstOrNull { host.idName(it) == id } ?: error("no row: $id\n" + host.screen())
        while (view != null && !view.hasOnClickListeners()) view = view.parent as? View
        host.pace()
        (view ?: error("no clickable row: $id")).performClick()
        host.run("screen")
    }

    /** A small MP4 file of 3 s (its movie header says so) with some media data. */
    private fun clip(): File {
        val mvhd = ByteBuffer.allocate(108).putInt(108).put("mvhd".toByteArray()).putInt(0).putInt(0).putInt(0)
            .putInt(1000).putInt(3000).array()
        val bytes = ByteBuffer.allocate(24).putInt(24).put("ftypisom".toByteArray()).putInt(0x200).put("isommp41".toByteArray()).array() +
            ByteBuffer.allocate(8).putInt(116).put("moov".toByteArray()).array() + mvhd +
            ByteBuffer.allocate(8).putInt(8 + 4000).put("mdat".toByteArray()).array() + ByteArray(4000) { (it % 251).toByte() }
        return File.createTempFile("lake", ".mp4").apply { writeBytes(bytes); deleteOnExit() }
    }

    /**
     * The text and image editor as far as it runs on the JVM: its text, and the release itself, live in the web page it
     * loads (file:///android_asset/index.html, not in the sources), whose script Robolectric's WebView does not run.
     */
    @Test
    fun theTextAndImageEditorTakesTagsFromTheServerAndHandsAPickedImageToItsPage() {
        host.signInAs("13800000502", "Ann")
        host.run("click main_tab_dynamic")
        tap("img_more")
        tap("txt_release_img_text")
        assertTrue(host.screen(), host.top is DynamicReleaseTextAndImgActivity)
        clickRow("txt_attention_subscribe")
        clickRow("txt_name")
        tap("titlebar_txt_right")
        assertTrue(host.screen(), host.top is DynamicReleaseTextAndImgActivity)
        assertTrue(host.screen(), host.screen().contains("\"游戏\""))
        tap("keybord_picture")
        val image = File.createTempFile("cat", ".png").apply { writeBytes(byteArrayOf(1, 2, 3, 4, 5, 6)); deleteOnExit() }
        host.run("pick ${image.path}")
        assertTrue(host.screen(), host.screen().contains("url=javascript:window.article.insertImage('data:image/png;base64,AQIDBAUG"))
    }

    @Test
    fun aVideoFromTheDeviceGoesUpThroughTheVodEndWithItsCoverAndIsReleasedAsAPlayablePost() {
        host.signInAs("13800000503", "Ann")
        val clip = clip()
        host.run("pick ${clip.path}")
        host.run("grant android.permission.READ_EXTERNAL_STORAGE android.permission.WRITE_EXTERNAL_STORAGE")
        host.run("click main_tab_dynamic")
        tap("img_more")
        tap("ll_release_video")
        assertTrue(host.screen(), host.screen().contains("txt_time AppCompatTextView \"3秒\""))
        clickRow("txt_time")
        tap("titlebar_txt_right")
        assertTrue(host.screen(), host.top is SelectVideoImgActivity)
        // the frame shown becomes the cover: cropped, then uploaded to the cover's upload address
        tap("titlebar_txt_right")
        host.run("click menu_crop")
        assertTrue(host.screen(), host.top is ReleaseVideoActivity)
        val cover = dynamic.vod.images.values.single()
        assertTrue(cover.bytes!!.isNotEmpty())
        host.run("type edit_title lake at dawn")
        clickRow("txt_attention_subscribe")
        clickRow("txt_name")
        tap("titlebar_txt_right")
        tap("titlebar_txt_right")
        // the uploader service sends the file to the video's upload address, then releases the post
        val video = dynamic.vod.videos.values.single()
        assertEquals("lake at dawn", video.title)
        assertTrue(video.file!!.bytes.contentEquals(clip.readBytes()))
        val post = dynamic.posts.values.single()
        assertEquals("2" to "lake at dawn", post.type to post.title)
        assertEquals(video.id, post.videoId)
        assertEquals(listOf(host.server.url + "vod/image/" + cover.key), post.images)
        assertEquals(3000L, post.videoTime)
        assertEquals("上传成功", host.toast())
        assertTrue(host.callAs("13800000504 GET /v2/circle/video/play-info?video_id=${video.id}")
            .contains(host.server.url + "uploads/" + video.file!!.id))
    }
}
