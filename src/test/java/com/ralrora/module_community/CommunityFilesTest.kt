/*
 * Sends a file through a community's text channel the way the app does, and checks that a member
 * can download it. Bob's upload is a multipart request, and his message then carries the upload's
 * JSON as its attachments. The shared helper takes a hook that runs after the send and before Ann
 * signs in; the failure test uses it to empty the server's uploads. Each test then checks the file
 * that the download screen saves to external storage, and what the screen shows.
 */
package com.ralrora.module_community

import android.os.Environment
import com.google.gson.JsonParser
import com.ralrora.host.CommunityApi
import com.ralrora.host.Host
import com.ralrora.module_community.ui.FileDownloadActivity
import com.ralrora.testing.account
import com.ralrora.testing.signInAs
import com.ralrora.testing.tapText
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

/** A file sent in a community's text channel is downloaded by a member. */
@RunWith(RobolectricTestRunner::class)
class CommunityFilesTest {
    private val host = Host.boot(launch = false)
    private val state get() = host.server.state
    /**
     * 300 copies of a 16-byte line give 4800 bytes, compared byte for byte after the download.
     */
    private val bytes = "meeting at noon\n".repeat(300).toByteArray()

    @After
    fun tearDown() = host.close()

    /**
     * Bob uploads notes.txt to his community Cats as the app does and sends it in its text channel; Ann, a member,
     * signs in, opens Cats, taps the file and taps download. Gives the local file the download screen saves to.
     */
    private fun annDownloadsBobsFile(beforeAnnComes: () -> Unit = {}): File {
        val bob = host.account("13800000092", "Bob")
        val cats = CommunityApi.create(state.community, bob, "Cats", null)
        CommunityApi.join(state.community, cats, host.account("13800000091", "Ann"))
        // The first channel of type "1" is the text channel the file message goes to.
        val general = cats.channels.first { it.type == "1" }
        val form = MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("server_id", cats.id)
            .addFormDataPart("file", "notes.txt", RequestBody.create(MediaType.get("text/plain"), bytes)).build()
        // The upload goes directly over OkHttp with Bob's token, outside the app.
        val reply = OkHttpClient().newCall(Request.Builder().url(host.server.url + "files").post(form)
            .header("Auth-Token", bob.token).build()).execute().use { it.body()!!.string() }
        // The first entry of the reply's files array is reused verbatim as the message's
        // attachments and for its md5 below.
        val file = JsonParser.parseString(reply).asJsonObject["files"].asJsonArray[0].asJsonObject
        // The message has empty content, so the attachment is all it carries.
        host.run("as ${bob.phone} POST /v2/channels/${general.id}/messages {\"content\":\"\",\"nonce\":\"f1\",\"attachments\":$file}")
        beforeAnnComes()
        host.signInAs("13800000091", "Ann")
        host.run("click main_tab_community")
        host.tapText("Cats")
        host.tapText("notes.txt")
        assertTrue(host.screen(), host.top is FileDownloadActivity)
        host.run("click btn_download")
        // The expected path joins the upload's md5 and the file name under a wefun folder; the
        // helper does not check that the file exists, leaving that to each test.
        return File(Environment.getExternalStorageDirectory(), "wefun/" + file["md5"].asString + "notes.txt")
    }

    @Test
    fun aMemberDownloadsAFileSentInTheChannel() {
        val local = annDownloadsBobsFile()
        assertArrayEquals(bytes, local.readBytes())
        assertTrue(host.screen(), host.screen().contains("其他应用打开"))
    }

    @Test
    fun aFileGoneFromTheServerShowsTheFailure() {
        // Clearing the uploads after the message is sent leaves the attachment pointing at
        // nothing, so the download cannot succeed.
        val local = annDownloadsBobsFile { state.uploads.clear() }
        assertFalse(local.exists())
        assertTrue(host.screen(), host.screen().contains("重新下载"))
    }
}
