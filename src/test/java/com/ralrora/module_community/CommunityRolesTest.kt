/*
 * Tests the owner's role tools from the manager screen: creating and naming a role, switching a
 * permission on, giving a role to a member and removing the member. openManager signs the owner in
 * through ownerOpensSettings, with an optional setUp run on the new community, and then opens the
 * manager. Each step is checked on the server, through role.perms and through the member's roles
 * and the perms that state.community.perms computes. It is also checked in the screen dump.
 */
package com.ralrora.module_community

import android.view.ViewGroup
import android.widget.Switch
import com.ralrora.host.CommunityApi
import com.ralrora.host.CommunityState
import com.ralrora.host.Host
import com.ralrora.module_community.ui.CommunityManagerActivity
import com.ralrora.module_community.ui.GroupingManagerActivity
import com.ralrora.module_community.ui.GroupingSettingsActivity
import com.ralrora.module_community.ui.MemberManagerActivity
import com.ralrora.testing.account
import com.ralrora.testing.ownerOpensSettings
import com.ralrora.testing.tapText
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The owner's roles of a community (create, name, permissions) and the members' management (give a role, remove). */
@RunWith(RobolectricTestRunner::class)
class CommunityRolesTest {
    private val host = Host.boot(launch = false)
    private val state get() = host.server.state

    @After
    fun tearDown() = host.close()

    /** The owner's community Cats, made on the server; she signs in and opens its manager screen through its settings. */
    private fun openManager(setUp: (CommunityState.Community) -> Unit = {}): CommunityState.Community {
        val cats = host.ownerOpensSettings("13800000041", "Ann", "Cats", setUp)
        host.run("click community_creator_setting_manager")
        assertTrue(host.screen(), host.top is CommunityManagerActivity)
        return cats
    }

    @Test
    fun theOwnerCreatesARoleNamesItAndGivesItARight() {
        val cats = openManager()
        host.run("click manager_grouping_settings")
        assertTrue(host.top is GroupingManagerActivity)

        host.run("click dialog_grouping_txt_create")
        assertTrue(host.screen(), host.top is GroupingSettingsActivity)
        // A new role gets a default description; single() finds it and fails if there are none or
        // two.
        val role = cats.roles.single { it.description == "新的分组" }

        host.run("click grouping_setting_name")
        host.run("type app_dialog_input_edit Mods")
        host.run("click app_dialog_input_txt_sure")
        assertEquals("Mods", role.description)
        assertTrue(host.screen(), host.screen().contains("view_right_content AppCompatTextView \"Mods\""))

        // The switch is found inside the mute_member row through lib_app's id for a row's right
        // switch, and it is clicked directly rather than through host.run.
        val muteSwitch = host.top!!.findViewById<ViewGroup>(R.id.mute_member).findViewById<Switch>(com.ralrora.lib_app.R.id.view_item_right_switch)
        // host.pace() comes before each direct performClick, since such a click does not go
        // through host.run.
        host.pace()
        muteSwitch.performClick()
        // A screen command follows the click, so the checks come after another host step.
        host.run("screen")
        // The switch grants exactly mute_member and nothing else.
        assertEquals(listOf("mute_member"), role.perms)
        assertTrue(muteSwitch.isChecked)

        host.run("back")
        assertTrue(host.top is GroupingManagerActivity)
        assertTrue(host.screen(), host.screen().contains("\"Mods\""))
    }

    @Test
    fun theOwnerGivesAMemberARoleThenRemovesTheMember() {
        val bob = host.account("13800000042", "Bob")
        val cats = openManager { cats ->
            CommunityApi.join(state.community, cats, bob)
            // The owner makes the role and gives it mute_member through server requests; the PATCH
            // addresses the role by its name, looked up by its description.
            host.run("as 13800000041 POST /v2/servers/${cats.id}/roles {\"description\":\"Mods\"}")
            host.run("as 13800000041 PATCH /v2/servers/${cats.id}/roles/${cats.roles.single { it.description == "Mods" }.name} {\"perms\":[\"mute_member\"]}")
        }
        val mods = cats.roles.single { it.description == "Mods" }
        // Before the role is given, Bob lacks mute_member.
        assertFalse("mute_member" in state.community.perms(cats, bob))
        host.run("click manager_member_settings")
        assertTrue(host.top is MemberManagerActivity)
        assertTrue(host.screen(), host.screen().contains("community_member_manager_txt_nickname AppCompatTextView \"Bob\""))

        // the add button closes Bob's row (the owner's row comes first)
        val add = (host.views().last { host.idName(it) == "community_member_manager_img_flexbox" } as ViewGroup).let { it.getChildAt(it.childCount - 1) }
        host.pace()
        add.performClick()
        host.run("screen")
        // The role is picked by its description text.
        host.run("click Mods")
        assertTrue(mods.name in cats.members[bob.vipId]!!.roles)
        // Bob's mute_member right now comes from the role alone.
        assertTrue("mute_member" in state.community.perms(cats, bob))
        host.run("back")
        assertTrue(host.screen(), host.screen().contains("community_member_manager_txt_add AppCompatTextView \"Mods\""))

        // Swiping Bob's row brings up the delete action that is tapped next.
        host.run("swipe Bob")
        host.tapText("删除")
        host.run("click dialog_delete_member_sure")
        assertFalse(bob.vipId in cats.members)
        assertFalse(host.screen(), host.screen().contains("\"Bob\""))
    }
}
