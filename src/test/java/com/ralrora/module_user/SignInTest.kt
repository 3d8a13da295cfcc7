/*
 * Covers sign-in by phone, QQ and WeChat, starting from the login screen. loginScreen must run
 * first in every test. It boots the host without launching, stores privacy consent so that the
 * splash skips the consent dialog, then launches and asserts the login screen. askCode types the
 * number, ticks the protocol box and asks for a code. The assertions check where the app lands and
 * what it saved in the user MMKV store.
 */
package com.ralrora.module_user

import com.ralrora.host.Host
import com.ralrora.module_user.ui.BindNickNameActivity
import com.ralrora.module_user.ui.BindPhoneActivity
import com.ralrora.module_user.ui.LoginActivity
import com.ralrora.module_user.ui.VerifyCodeActivity
import com.ralrora.wefun.MainActivity
import com.tencent.mmkv.MMKV
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.text.SimpleDateFormat
import java.util.Date

/** Phone sign-in against the stand-in server, from the login screen. */
@RunWith(RobolectricTestRunner::class)
class SignInTest {
    /**
     * Assigned by loginScreen. If a test never calls it, tearDown fails with an uninitialized
     * lateinit property.
     */
    private lateinit var host: Host

    @After
    fun tearDown() = host.close()

    private fun loginScreen(): Host {
        host = Host.boot(launch = false)
        // Consent must be stored before launch. Without it, StartTest shows that the consent
        // dialog opens instead of the login screen.
        MMKV.mmkvWithID("splash").encode("is_allow_private_user", true)
        host.launch()
        assertTrue(host.top is LoginActivity)
        return host
    }

    private fun askCode(phone: String) {
        host.run("type login_edit_phone $phone")
        host.run("click login_cb_protocol")
        host.run("click btn_login")
    }

    @Test
    fun newAccountSignsInWithTheSmsCodeThenBindsANickname() {
        loginScreen()
        askCode("13800000001")
        assertTrue(host.screen(), host.top is VerifyCodeActivity)
        assertNotNull(host.server.state.lastSms)
        host.run("type verify_edit_1 {sms}")
        assertTrue(host.screen(), host.top is BindNickNameActivity)
        val account = host.server.state.accounts.getValue("13800000001")
        val user = MMKV.mmkvWithID("user")
        // The stored token and secret must be the ones the server issued for this account, and the
        // stored phone must be its number.
        assertEquals(account.token, user.decodeString("API_TOKEN"))
        assertEquals(account.secret, user.decodeString("API_SECRET"))
        assertEquals("13800000001", user.decodeString("telephone"))
    }

    @Test
    fun aWrongCodeShowsTheServersError() {
        loginScreen()
        askCode("13800000002")
        // Picks whichever of two codes differs from the one sent, so the wrong code can never
        // match by chance. If the server sent 111111, the test types 222222.
        val wrong = if (host.server.state.lastSms == "111111") "222222" else "111111"
        host.run("type verify_edit_1 $wrong")
        assertTrue(host.top is VerifyCodeActivity)
        assertEquals("验证码错误", host.toast())
        // isNullOrEmpty accepts both a missing key and an empty value, so a failed check must
        // leave no usable token behind.
        assertTrue(MMKV.mmkvWithID("user").decodeString("API_TOKEN").isNullOrEmpty())
    }

    @Test
    fun anExistingAccountGoesStraightToTheMainScreen() {
        loginScreen()
        // signIn creates the account ahead of time. Setting isNew to false makes the app skip the
        // nickname screen and open the main screen.
        host.server.state.signIn("13800000003").isNew = false
        askCode("13800000003")
        host.run("type verify_edit_1 {sms}")
        assertTrue(host.screen(), host.top is MainActivity)
        // one sign-in opens one main screen: back leaves it
        host.run("back")
        assertTrue(host.screen(), host.top !is MainActivity)
    }

    @Test
    fun theGiftOfAnAccountMadeTodayShowsOnceNotAgainAtTheNextStart() {
        loginScreen()
        // Setting firstSignIn to the current time, in yyyy-MM-dd HH:mm:ss form, makes this an
        // account created today, which is when the gift dialog appears.
        host.server.state.signIn("13800000004").apply { isNew = false; firstSignIn = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date()) }
        askCode("13800000004")
        host.run("type verify_edit_1 {sms}")
        assertTrue(host.screen(), host.screen().contains("dialog: GiftDialog"))
        host.run("click btn_cancel")
        // A relaunch with the stored session must not show again the dialog that was dismissed
        // above.
        host.run("launch")
        assertTrue(host.screen(), host.top is MainActivity && !host.screen().contains("dialog: GiftDialog"))
    }

    @Test
    fun qqSignInOfAnAccountWithoutPhoneBindsOneFirst() {
        loginScreen()
        host.run("click login_cb_protocol")
        host.run("click login_img_qq")
        assertTrue(host.top is BindPhoneActivity)
        host.run("type bind_edit_phone 13800000021")
        host.run("click btn_send_verify")
        host.run("type verify_edit_1 {sms}")
        // The !! fails the test if binding the phone did not create an account under that number.
        val account = host.server.state.accounts["13800000021"]!!
        assertNotNull(account.binds["qq"])
        assertTrue(host.top is BindNickNameActivity)
        // the bound phone keeps the account signed in at the next start
        host.run("launch")
        assertTrue(host.screen(), host.top is MainActivity)
    }

    @Test
    fun weChatSignInGoesThroughTheCallbackScreenAndBindsAPhone() {
        loginScreen()
        host.run("click login_cb_protocol")
        host.run("click login_img_wechat")
        assertTrue(host.top is BindPhoneActivity)
        host.run("type bind_edit_phone 13800000022")
        host.run("click btn_send_verify")
        host.run("type verify_edit_1 {sms}")
        val account = host.server.state.accounts["13800000022"]!!
        // The account is linked under "wx:" plus the host's WeChat openId, and the server's
        // pending WeChat codes are all used up.
        assertEquals(account, host.server.state.thirdParty["wx:" + host.weChat.openId])
        assertTrue(host.server.state.wxCodes.isEmpty())
    }
}
