/*
 * Exercises the entries of the Me tab from end to end. Each test signs in on a fresh host, taps
 * through with host commands, and then checks the server's account record, the server's state
 * collections or the top activity. openMeTab signs in, selects the tab and returns the server-side
 * account. That account's fields change in place as requests arrive, so assertions read them after
 * the taps.
 */
package com.ralrora.module_user

import com.ralrora.host.Host
import com.ralrora.host.ServerState
import com.blankj.utilcode.util.CacheDiskStaticUtils
import com.ralrora.module_friends.ui.FriendBlackListActivity
import com.ralrora.module_user.ui.LoginActivity
import com.ralrora.testing.signInAs
import com.ralrora.wefun.SplashActivity
import com.ralrora.wefun.WebActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

/** The "Me" tab's entries after sign-in: profile, status and settings, feedback, update check, web pages, leaving. */
@RunWith(RobolectricTestRunner::class)
class MeTabTest {
    /**
     * JUnit makes a new instance for each test, so every test boots its own host, and tearDown
     * closes it.
     */
    private val host = Host.boot(launch = false)

    @After
    fun tearDown() = host.close()

    private fun openMeTab(): ServerState.Account {
        val account = host.signInAs("13800000011", "Ann")
        host.run("click main_tab_mine")
        return account
    }

    @Test
    fun profileEditsAreSavedOnTheServer() {
        val account = openMeTab()
        host.run("click home_mine_info")
        host.run("click modify_username")
        host.run("type dialog_edit_change_username Bob")
        host.run("click dialog_txt_change_username_sure")
        host.run("click modify_sex")
        host.run("click nv")
        // A 64-byte temp file holding the bytes 0 to 63 serves as the picked image; its contents
        // only have to reach the upload store.
        val image = File.createTempFile("face", ".png").apply { writeBytes(ByteArray(64) { it.toByte() }) }
        host.run("click modify_header")
        host.run("pick ${image.path}")
        assertEquals("Bob", account.nickname)
        // After the nv option is picked, the server keeps sex as 2, and the screen shows the
        // chosen label in quotes.
        assertEquals(2, account.sex)
        // Exactly one upload must exist, and the avatar URL must end with "/uploads/" plus that
        // upload's id.
        val upload = host.server.state.uploads.values.single()
        assertTrue(account.avatar!!.endsWith("/uploads/" + upload.id))
        assertTrue(host.screen().contains("Bob"))
        assertTrue(host.screen().contains("\"女\""))
    }

    @Test
    fun statusAndNotificationSettingsAreSavedOnTheServer() {
        val account = openMeTab()
        host.run("click mine_status")
        host.run("click rl_distrub")
        // onlineStatus is held as a string, and tapping rl_distrub sets it to "3".
        assertEquals("3", account.onlineStatus)
        host.run("click notify_settings")
        host.run("click allow_chat")
        // Settings are a nested map. One tap on allow_chat in the notification screen turns
        // notice_setting's is_app_push into the string "0".
        assertEquals("0", (account.settings["notice_setting"] as Map<*, *>)["is_app_push"])
    }

    @Test
    fun feedbackIsSentOnlyWithText() {
        openMeTab()
        host.run("click feedback")
        // The submit button starts disabled while the text is empty, so this check shows that an
        // empty feedback cannot be sent.
        assertTrue(host.screen().contains("btn_confirm AppCompatButton \"提交\" [disabled]"))
        host.run("type edit_question the list does not refresh")
        host.run("click btn_confirm")
        assertEquals("the list does not refresh", host.server.state.feedback.single().content)
    }

    @Test
    fun updateCheckShowsANewerRelease() {
        openMeTab()
        host.run("click about_settings")
        // With no release on the server, the check only shows a toast. Adding a newer Release then
        // makes the same tap show the update entry.
        assertEquals("没有更新的版本啦~", host.toast())
        host.run("back")
        host.server.state.releases += ServerState.Release("1.1.0", "1.1.0", "faster chats", false)
        host.run("click about_settings")
        assertTrue(host.screen().contains("txt_left_update_new"))
    }

    @Test
    fun aboutScreenLinksOpenTheirPages() {
        openMeTab()
        host.run("click about_settings")
        host.run("click txt_user_protocol")
        assertTrue(host.top is WebActivity)
        // The page URL is built on the server's base URL, and the screen dump lists it as a url=
        // line.
        assertTrue(host.screen().contains("url=" + host.server.url + "/w/user.html"))
        host.run("back")
        host.run("click txt_private_protocol")
        assertTrue(host.screen().contains("url=" + host.server.url + "/w/conceal.html"))
    }

    @Test
    fun theBoundPhoneIsChangedWithTheNewNumbersCode() {
        val account = openMeTab()
        host.run("click home_mine_info")
        host.run("click modify_phone")
        host.run("type edit_input_phone 13800000011")
        host.run("click btn_next")
        // There are two rounds: first the code for the current number, then the code for the new
        // one. {sms} is the host's token for the code the server sent.
        host.run("type verify_edit_1 {sms}")
        host.run("type edit_input_phone 13800000031")
        host.run("click btn_next")
        host.run("type verify_edit_1 {sms}")
        assertEquals("13800000031", account.phone)
        // The accounts map is now keyed by the new number, and it holds the same account object.
        assertEquals(account, host.server.state.accounts["13800000031"])
    }

    @Test
    fun privacySettingsAreSavedAndTheBlacklistOpens() {
        val account = openMeTab()
        host.run("click private_settings")
        host.run("click allow_chat")
        assertEquals("0", (account.settings["private_setting"] as Map<*, *>)["allow_chat"])
        host.run("click mine_black_list")
        assertTrue(host.top is FriendBlackListActivity)
    }

    @Test
    fun clearingTheCacheEmptiesTheDiskCache() {
        openMeTab()
        // An entry is put straight into the disk cache; getString returning null after the confirm
        // dialog shows that clearing removed it.
        CacheDiskStaticUtils.put("feed", "cached")
        host.run("click clear_cache")
        host.run("click dialog_quit_community_btn_leave")
        assertNull(CacheDiskStaticUtils.getString("feed"))
    }

    @Test
    fun rechargeOpensTheWebPageWithTheSessionToken() {
        val account = openMeTab()
        host.run("click tvCz")
        assertTrue(host.top is WebActivity)
        // The recharge page receives the session token as a query parameter.
        assertTrue(host.screen().contains("recharge?token=" + account.token))
    }

    @Test
    fun loggingOutEndsTheLiveConnection() {
        val account = openMeTab()
        // The account holds a live connection after sign-in. Logging out must close it on the
        // server, not only return to the login screen.
        assertTrue(host.server.isOnline(account))
        host.run("click login_out")
        host.run("click dialog_quit_sure")
        assertTrue(host.top is LoginActivity)
        assertFalse(host.server.isOnline(account))
    }

    @Test
    fun cancellingTheAccountRemovesItFromTheServer() {
        openMeTab()
        host.run("click cancellation")
        host.run("click dialog_quit_sure")
        // Cancelling deletes the account from the server's map, which is keyed by phone.
        assertNull(host.server.state.accounts["13800000011"])
        assertTrue(host.top is LoginActivity)
    }

    @Test
    fun anExpiredSessionLeadsBackToTheSplash() {
        val account = openMeTab()
        // The app still holds the old token. Switching tabs away and back makes the app meet the
        // server's rejection, and either start screen is accepted as the result.
        account.token = "revoked"
        host.run("click main_tab_message")
        host.run("click main_tab_mine")
        assertTrue(host.top is SplashActivity || host.top is LoginActivity)
    }

    @Test
    fun qqIsBoundAndUnboundFromTheMeTab() {
        val account = openMeTab()
        host.run("click bind_account")
        host.run("click bind_qq")
        // binds is keyed by provider name. The same button binds on the first tap and unbinds on
        // the second.
        assertNotNull(account.binds["qq"])
        assertTrue(host.screen().contains("已绑定"))
        host.run("click bind_qq")
        assertNull(account.binds["qq"])
    }
}
