package com.ralrora.wefun

import com.ralrora.host.Host
import com.tencent.mmkv.MMKV
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The main screen after sign-in, and its "Me" tab. */
@RunWith(RobolectricTestRunner::class)
class MainScreenTest {
    private val host = Host.boot(launch = false)

    @After
    fun tearDown() = host.close()

    @Test
    fun meTabShowsTheSignedInUserFromTheServer() {
        val account = host.server.state.signIn("13800000007")
        account.isNew = false
        account.nickname = "Ann"
        account.coins = 42
        MMKV.mmkvWithID("splash").encode("is_allow_private_user", true)
        host.launch()
        host.run("type login_edit_phone 13800000007")
        host.run("click login_cb_protocol")
        host.run("click btn_login")
        host.run("type verify_edit_1 {sms}")
        assertTrue(host.top is MainActivity)
        host.run("click main_tab_mine")
        val screen = host.screen()
        assertTrue(screen, screen.contains("\"Ann\""))
        assertTrue(screen, screen.contains("42"))
    }
}
