/*
 * Covers the start path from the splash. On the first launch the consent dialog appears. Accepting
 * it stores consent, creates the RTC engine, registers for push and opens the login screen. Later
 * launches skip the dialog and choose the login or main screen from what the user MMKV store
 * holds. Each test assigns host itself and boots it launched or not, because MMKV must be filled
 * before launch.
 */
package com.ralrora.wefun

import com.ralrora.host.Host
import com.ralrora.lib_base.base.BaseApplication
import com.ralrora.module_user.ui.LoginActivity
import com.tencent.mmkv.MMKV
import cn.jpush.android.api.JPushInterface
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The start: splash, privacy consent and the way on to the login or main screen. */
@RunWith(RobolectricTestRunner::class)
class StartTest {
    private lateinit var host: Host

    @After
    fun tearDown() = host.close()

    @Test
    fun firstLaunchAsksForConsentThenOpensLogin() {
        host = Host.boot()
        assertEquals("UserPrivateDialog", host.dialog()?.first)
        // rtcEngine is null before consent and set afterwards, so the engine is created only once
        // consent is given.
        assertNull(BaseApplication.context.rtcEngine())
        // A token left over from before consent. Accepting consent must remove it, which the last
        // check confirms.
        MMKV.mmkvWithID("user").encode("API_TOKEN", "stale")
        host.run("click tv_confirm")
        assertTrue(MMKV.mmkvWithID("splash").decodeBool("is_allow_private_user", false))
        assertNotNull(BaseApplication.context.rtcEngine())
        assertTrue(JPushInterface.getRegistrationID(host.app).isNotEmpty())
        assertTrue(host.top is LoginActivity)
        assertFalse(MMKV.mmkvWithID("user").containsKey("API_TOKEN"))
    }

    @Test
    fun laterLaunchWithTelephoneButNoTokenOpensLogin() {
        host = Host.boot(launch = false)
        MMKV.mmkvWithID("splash").encode("is_allow_private_user", true)
        // A saved phone without a token is not a session, so the login screen opens.
        MMKV.mmkvWithID("user").encode("telephone", "13800000000")
        host.launch()
        assertNull(host.dialog())
        assertTrue(host.top is LoginActivity)
    }

    @Test
    fun laterLaunchWithSessionOpensTheMainScreen() {
        host = Host.boot(launch = false)
        MMKV.mmkvWithID("splash").encode("is_allow_private_user", true)
        val account = host.server.state.signIn("13800000000")
        MMKV.mmkvWithID("user").encode("telephone", account.phone)
        MMKV.mmkvWithID("user").encode("API_TOKEN", account.token)
        // userbean is stored JSON holding the vip id and a nickname. Together with the phone and a
        // token the server knows, it makes the app open the main screen.
        MMKV.mmkvWithID("user").encode("userbean", "{\"vip_id\":\"${account.vipId}\",\"nickname\":\"a\"}")
        host.launch()
        assertNull(host.dialog())
        assertTrue(host.screen(), host.top is MainActivity)
    }

    @Test
    fun privacyLinksOpenTheirPagesAndCancelLeavesNoConsent() {
        host = Host.boot()
        host.run("click 《用户使用协议》")
        assertTrue(host.screen(), host.screen().contains("url=" + host.server.url + "/w/user.html"))
        host.run("back")
        host.run("click 《用户隐私协议》")
        assertTrue(host.screen().contains("/w/conceal.html"))
        host.run("back")
        // Cancelling closes the dialog without storing consent and leaves the app on the splash.
        host.run("click txt_cancel")
        assertNull(host.dialog())
        assertFalse(MMKV.mmkvWithID("splash").decodeBool("is_allow_private_user", false))
        assertTrue(host.top is SplashActivity)
    }
}
