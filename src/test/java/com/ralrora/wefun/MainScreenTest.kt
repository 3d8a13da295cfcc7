/*
 * Checks the main screen after sign-in. The Me tab shows server data, each bottom tab shows its
 * fragment, and a tap on the make-friends page opens a person's card whose add action creates a
 * friend request on the server. The first test signs in step by step so it can set the account's
 * fields first; the others use signInAs and account.
 */
package com.ralrora.wefun

import com.ralrora.host.Host
import com.ralrora.module_community.ui.CommunityFragment
import com.ralrora.module_dynamic.ui.DynamicFragment
import com.ralrora.module_message.ui.MessageHomeFragment
import com.ralrora.testing.account
import com.ralrora.testing.signInAs
import com.ralrora.wefun.navy.JsWebFragment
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
        // The account's fields are set before the app launches, so the first profile load already
        // returns them.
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

    @Test
    fun eachTabShowsItsFragment() {
        host.signInAs("13800000008", "Ann")
        val main = host.top as MainActivity
        val tabs = listOf("main_tab_community" to CommunityFragment::class.java, "main_tab_make_friends" to JsWebFragment::class.java,
            "main_tab_dynamic" to DynamicFragment::class.java, "main_tab_message" to MessageHomeFragment::class.java)
        for ((tab, fragment) in tabs) {
            host.run("click $tab")
            // single { it.isVisible } needs exactly one visible fragment after each tap, so both
            // none and two visible fragments fail.
            assertTrue(tab, main.supportFragmentManager.fragments.single { it.isVisible }.javaClass == fragment)
            // The make-friends page is loaded from the server's URL plus squash.
            if (tab == "main_tab_make_friends") assertTrue(host.screen().contains("url=" + host.server.url + "squash"))
        }
    }

    @Test
    fun aTapOnTheMakeFriendsPageOpensThatPersonsCardWhoseRequestReachesTheServer() {
        val bob = host.account("13800000009", "Bob")
        val ann = host.signInAs("13800000010", "Ann")
        host.run("click main_tab_make_friends")
        host.run("click Bob")
        assertTrue(host.screen(), host.dialog()?.first == "FriendInfoNewDialog")
        host.run("click 添加好友")
        val apply = host.server.state.applies.single()
        // === checks that the request links these exact account objects, not just equal ones.
        assertTrue(apply.from === ann && apply.to === bob)
    }
}
