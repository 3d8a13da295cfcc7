/*
 * Covers the owner's edits to a community and a member's view of its deletion. The first test goes
 * through ownerOpensSettings and then through each setting in turn. For each it checks both the
 * stored community field and the text or checked state on screen. The manager screen's dialogs are
 * closed with back, so the next click lands on the manager screen. The second test deletes the
 * community through a server request as its owner while Ann looks at her community tab.
 */
package com.ralrora.module_community

import android.view.View
import android.widget.TextView
import com.ralrora.host.CommunityApi
import com.ralrora.host.Host
import com.ralrora.host.ServerState
import com.ralrora.module_community.ui.CommunityManagerActivity
import com.ralrora.module_community.ui.CommunitySettingsCreatorActivity
import com.ralrora.testing.account
import com.ralrora.testing.ownerOpensSettings
import com.ralrora.testing.signInAs
import com.ralrora.testing.tapText
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

/** The owner's settings of a community (description, icon, notice, privacy level, system channel) and its deletion seen by a member. */
@RunWith(RobolectricTestRunner::class)
class CommunityOwnerTest {
    private val host = Host.boot(launch = false)
    private val state get() = host.server.state

    @After
    fun tearDown() = host.close()

    @Test
    fun theOwnerSetsDescriptionIconNoticeLevelAndSystemChannel() {
        val cats = host.ownerOpensSettings("13800000031", "Ann", "Cats")
        assertTrue(host.top is CommunitySettingsCreatorActivity)

        host.run("click community_creater_setting_desc")
        host.run("type app_dialog_input_edit We like cats")
        host.run("click app_dialog_input_txt_sure")
        assertEquals("We like cats", cats.desc)
        assertTrue(host.screen(), host.screen().contains("community_creator_setting_desc_content AppCompatTextView \"We like cats\""))

        // Any 64 bytes will do as the picked icon; the server keeps them as its only upload.
        val image = File.createTempFile("icon", ".png").apply { writeBytes(ByteArray(64) { it.toByte() }) }
        host.run("click community_creator_setting_header")
        host.run("pick ${image.path}")
        // single() fails unless the pick made exactly one upload.
        val upload = state.uploads.values.single()
        assertTrue(cats.icon!!.endsWith("/uploads/" + upload.id))
        // The open settings screen's server object takes the new icon too, without the screen
        // being reopened.
        assertEquals(cats.icon, (host.top as CommunitySettingsCreatorActivity).mServer!!.server_icon)

        host.run("click community_creator_setting_manager")
        assertTrue(host.top is CommunityManagerActivity)
        host.run("click manager_notify")
        host.run("click community_dialog_notice_cb_only_aite")
        // The cb_only_aite box stores notice "1", and the screen must show that box checked.
        assertEquals("1", cats.notice)
        assertTrue(host.screen(), host.screen().contains("community_dialog_notice_cb_only_aite AppCompatCheckBox \"仅@我\" [checked]"))
        host.run("back")

        host.run("click manager_system_safe")
        host.run("click dialog_privacy_security_cb_low")
        // The low box stores level "3" (the high box stores "1" in CommunityDetailTest).
        assertEquals("3", cats.securityLevel)
        assertTrue(host.screen(), host.screen().contains("dialog_privacy_security_cb_low AppCompatCheckBox \"低\" [checked]"))
        host.run("back")

        host.run("click manager_system_message_channel")
        host.run("click community_dialog_system_channel_list")
        host.tapText("综合")
        val general = cats.channels.first { it.name == "综合" }
        // The channel picked from the list becomes the community's systemChannelId.
        assertEquals(general.id, cats.systemChannelId)
        assertTrue(host.screen(), host.screen().contains("view_right_content AppCompatTextView \"综合\""))
    }

    @Test
    fun aMemberSeesTheCommunityVanishWhenItsOwnerDeletesIt() {
        val bob = host.account("13800000032", "Bob")
        // One coin covers the creation.
        bob.coins = 1
        val cats = CommunityApi.create(state.community, bob, "Cats", null)
        CommunityApi.join(state.community, cats, host.account("13800000031", "Ann"))
        host.signInAs("13800000031", "Ann")
        host.run("click main_tab_community")
        assertTrue(host.screen(), host.screen().contains("item_mine_tv_name AppCompatTextView \"Cats\""))

        // The owner deletes the community through a server request; Ann does nothing between the
        // delete and the checks.
        host.run("as 13800000032 POST /v1/servers/delete {\"server_id\":\"${cats.id}\"}")
        assertFalse(cats.id in state.community.communities)
        // my communities drop it live (the "all" page keeps what it loaded)
        assertFalse(host.screen(), host.screen().contains("item_mine_tv_name"))
    }
}
