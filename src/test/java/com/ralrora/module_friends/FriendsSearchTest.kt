/*
 * Checks that the friend search screen filters cached friends by name. Three friends are made on
 * the server first, and then the friends tab is opened so the contacts list fetches them. Only
 * after that is the search route opened and one letter typed.
 */
package com.ralrora.module_friends

import android.view.View
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.ralrora.host.Host
import com.ralrora.module_friends.ui.FriendsSearchActivity
import com.ralrora.testing.account
import com.ralrora.testing.befriend
import com.ralrora.testing.signInAs
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The friend search screen searches the friends the contacts list cached. Nothing in the app opens
 * the screen, so the test opens its route (/friends/FriendsSearchActivity) directly, as ARouter would.
 */
@RunWith(RobolectricTestRunner::class)
class FriendsSearchTest {
    private val host = Host.boot(launch = false)

    @After
    fun tearDown() = host.close()

    @Test
    fun theCachedFriendsAreSearchedByName() {
        val me = host.account("13800000101", "Ann")
        for ((phone, name) in listOf("13800000102" to "Bob", "13800000103" to "Bella", "13800000104" to "Cara")) {
            befriend(me, host.account(phone, name))
        }
        host.signInAs(me.phone, "Ann")
        host.run("click main_tab_message")
        // last() takes the latest 好友 label in view order. The loop then climbs to a clickable
        // ancestor, stopping at the root.
        var tab: View = host.views().filterIsInstance<TextView>().last { it.text?.toString() == "好友" }
        while (!tab.hasOnClickListeners() && !tab.isClickable && tab.parent is View) tab = tab.parent as View
        tab.performClick()
        host.run("screen")
        ARouter.getInstance().build("/friends/FriendsSearchActivity").navigation()
        host.run("screen")
        assertTrue(host.top is FriendsSearchActivity)
        // Typing b has to match Bob and Bella despite their capital B, while Cara contains no b
        // and must be left out.
        host.run("type titlebar_edit_search b")
        val screen = host.screen()
        assertTrue(screen, screen.contains("Bob") && screen.contains("Bella") && !screen.contains("Cara"))
    }
}
