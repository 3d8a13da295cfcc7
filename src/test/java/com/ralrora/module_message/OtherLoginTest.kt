/*
 * Drives one signed-in account while a second client of the same account connects as a desktop:
 * host commands send taps and server events, and waitFor polls the rendered screen or the server
 * state until the app catches up. The order matters here. The bar must be absent before the other
 * client connects. Muting only reaches the server after the dialog is confirmed. The other
 * connection must drop before the main looper is advanced, so that the screen can close.
 */
package com.ralrora.module_message

import android.os.Looper
import com.ralrora.host.Host
import com.ralrora.module_message.ui.OtherLoginActivity
import com.ralrora.testing.signInAs
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * The account signed in on another device: the message tab's bar, OtherLoginActivity, keeping the phone quiet and
 * signing that device out.
 */
@RunWith(RobolectricTestRunner::class)
class OtherLoginTest {
    private val host = Host.boot(launch = false)

    @After
    fun tearDown() = host.close()

    /**
     * Tries up to 50 times and settles the host between tries. If the condition never holds, it
     * fails with the current screen dump, so a timeout shows what was on screen.
     */
    private fun waitFor(what: () -> Boolean) {
        repeat(50) { if (what()) return; host.settle() }
        error("never came\n" + host.screen())
    }

    @Test
    fun aDesktopSignInShowsOnTheMessageTabAndIsSignedOutFromThePhone() {
        val ann = host.signInAs("13800000061", "Ann")
        host.run("click main_tab_message")
        assertFalse(host.screen().contains("txt_login_windows"))

        host.run("client 13800000061 windows")
        waitFor { host.screen().contains("txt_login_windows") }

        host.run("click txt_login_windows")
        assertTrue(host.top is OtherLoginActivity)
        host.run("click switch_no_push")
        host.run("click btn_delete_group")
        waitFor { host.screen().contains("switch_no_push Switch [checked]") }
        assertTrue(ann in host.server.state.logins.phoneMuted)

        host.run("click txt_login_out")
        host.run("click btn_delete_group")
        waitFor { host.server.connectionsOf(ann).map { host.server.socketKinds[it] } == listOf("app") }

        // Moves the main looper's clock forward by 2100 ms, so that work the app posted with a
        // delay after the sign-out runs before the final checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100))
        host.settle()
        assertFalse(host.top is OtherLoginActivity)
        assertFalse(host.screen().contains("txt_login_windows"))
    }
}
