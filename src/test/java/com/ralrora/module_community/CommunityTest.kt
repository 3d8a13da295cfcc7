/*
 * Exercises the community tab against communities built the way the server's endpoints build them.
 * communityOf tops up another account's coins by the creation cost and posts the create request as
 * that account, and openCommunityTab signs Ann in and opens the tab. The tests then drive the UI
 * and check the server's state: memberships, coins, permissions, channel types, invites and the
 * order of a member's communities. openSettings starts the member settings screen directly, with
 * the server and channel beans converted through the server's Gson into the app's classes.
 */
package com.ralrora.module_community

import com.ralrora.host.CommunityApi
import com.ralrora.host.Host
import com.ralrora.host.ServerState
import com.ralrora.lib_app.utils.ImageLoader
import com.ralrora.lib_model.common.bean.ChannelEntity
import com.ralrora.lib_model.community.model.entity.CommunityServerDetailBean
import com.ralrora.module_community.ui.AddCommunityActivity
import com.ralrora.module_community.ui.CommunitySettingsActivity
import com.ralrora.module_community.ui.AllCommunitySearchActivity
import com.ralrora.testing.signInAs
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File
import java.net.URL

/** The community tab: followed and all communities, creating, joining by invite code, searching, pinning, settings. */
@RunWith(RobolectricTestRunner::class)
class CommunityTest {
    private val host = Host.boot(launch = false)
    private val state get() = host.server.state

    @After
    fun tearDown() = host.close()

    /** A community made by another account (signed in elsewhere), as the create endpoint makes it. */
    private fun communityOf(phone: String, name: String): com.ralrora.host.CommunityState.Community {
        // Looking up or creating the owner and adding its coins happen together under the state's
        // lock.
        synchronized(state) {
            // An existing account is reused; a new one is marked as not new and gets a nickname
            // built from its phone.
            val owner = state.accounts[phone] ?: state.signIn(phone).also { it.isNew = false; it.nickname = "owner$phone" }
            // Adding CREATE_COST, rather than setting the balance, keeps any coins the account
            // already had and still covers the creation.
            owner.coins += CommunityApi.CREATE_COST
        }
        host.run("as $phone POST /v1/servers/create {\"server_name\":\"$name\"}")
        // The request's reply is not read, so the new community is looked up in state by its name.
        return state.community.communities.values.last { it.name == name }
    }

    private fun openCommunityTab(): ServerState.Account {
        val me = host.signInAs("13800000031", "Ann")
        host.run("click main_tab_community")
        return me
    }

    @Test
    fun communityTabShowsFollowedAndAllCommunities() {
        val cats = communityOf("13800000032", "Cats")
        communityOf("13800000033", "Dogs")
        // Ann is signed in on the server only, without the app, so she can join before the tab
        // first loads.
        val me = synchronized(state) { state.signIn("13800000031") }
        CommunityApi.join(state.community, cats, me)
        openCommunityTab()
        val screen = host.screen()
        // Either the exact item line or the quoted name anywhere in the dump passes.
        assertTrue(screen, screen.contains("item_mine_tv_name MaterialTextView \"Cats\"") || screen.contains("\"Cats\""))
        // Cats has Bob and Ann, so its member count reads 2.
        assertTrue(screen, screen.contains("2成员"))
        // the "all" page lists every searchable community, the most members first
        assertTrue(screen, screen.contains("txt_community_name") && screen.contains("\"Dogs\""))
    }

    @Test
    fun creatingACommunityUploadsItsIconAndMakesTheCreatorItsOwner() {
        val me = openCommunityTab()
        // One coin, which the creation spends down to zero below.
        me.coins = 1
        host.run("click img_more")
        host.run("click btn_create_community")
        host.run("type create_edit_community_nickname Cats")
        val image = File.createTempFile("icon", ".png").apply { writeBytes(ByteArray(64) { it.toByte() }) }
        host.run("click create_rcimg_upload_pic")
        host.run("pick ${image.path}")
        host.run("click create_txt_sure")
        // A second confirmation, tvSure, follows the submit before the community is checked.
        host.run("click tvSure")
        // single() proves that exactly one community was made.
        val cats = state.community.communities.values.single()
        assertEquals("Cats", cats.name)
        assertTrue(me === cats.owner)
        assertTrue(cats.icon!!.endsWith("/uploads/" + state.uploads.values.single().id))
        // the lists load it where ImageLoader.loadIcon builds its address from the value
        assertTrue(URL("${ImageLoader.BASE_URL}/images/icon/${cats.icon}").readBytes().contentEquals(image.readBytes()))
        assertEquals(0, me.coins)
        // The creator holds every permission in ALL_PERMS.
        assertEquals(CommunityApi.ALL_PERMS.toSet(), state.community.perms(cats, me))
        // Four channels with types in this order, the layout that the other tests rely on when
        // they pick a channel by type.
        assertEquals(listOf("3", "1", "3", "2"), cats.channels.map { it.type })
        // the success dialog asks for the community's invite code
        assertEquals(cats.id, state.community.invites.values.single().serverId)
        val screen = host.screen()
        assertTrue(screen, screen.contains("dialog: CreateSuccesDialog") && screen.contains("\"Cats\""))
    }

    @Test
    fun joiningByInviteCodeShowsTheServersErrorForAWrongCode() {
        val dogs = communityOf("13800000032", "Dogs")
        // Dogs gets an invite on the server, so the code typed later can be a valid one.
        host.run("as 13800000032 POST /v2/servers/${dogs.id}/invites")
        val me = openCommunityTab()
        host.run("click img_more")
        host.run("click btn_add_community")
        assertTrue(host.top is AddCommunityActivity)
        assertTrue(host.screen(), host.screen().contains("\"Dogs\""))
        host.run("type community_add_edit WRONG9")
        host.run("click titlebar_txt_right")
        // A wrong code gets the server's error as a toast and no membership.
        assertEquals("邀请码无效或已过期", host.toast())
        assertFalse(me.vipId in dogs.members)
        // A type with no text clears the field before the real code goes in.
        host.run("type community_add_edit")
        host.run("type community_add_edit {invite}")
        host.run("click titlebar_txt_right")
        assertTrue(me.vipId in dogs.members)
    }

    @Test
    fun searchingAllCommunitiesFindsThemByName() {
        communityOf("13800000032", "Cat lovers")
        communityOf("13800000033", "Dogs")
        openCommunityTab()
        host.run("click img_search")
        assertTrue(host.top is AllCommunitySearchActivity)
        host.run("type titlebar_edit_search Cat")
        // A real-time wait before the next screen step, so the search on the typed text has run
        // before the dump is read.
        Thread.sleep(800)
        host.run("screen")
        val screen = host.screen()
        assertTrue(screen, screen.contains("Cat lovers"))
        assertFalse(screen, screen.contains("Dogs"))
    }

    @Test
    fun pinningACommunityPutsItFirst() {
        val cats = communityOf("13800000032", "Cats")
        val dogs = communityOf("13800000033", "Dogs")
        val me = synchronized(state) { state.signIn("13800000031") }
        CommunityApi.join(state.community, cats, me)
        CommunityApi.join(state.community, dogs, me)
        openCommunityTab()
        host.run("click attention_txt_order")
        host.run("screen")
        // Before any change, the server's order of Ann's communities is the order she joined them:
        // Cats, then Dogs.
        assertEquals(listOf(cats, dogs), state.community.mine(me))
        host.run("click order_img_left_type")
        // After the click the server holds Dogs ahead of Cats.
        assertEquals(listOf(dogs, cats), state.community.mine(me))
        val screen = host.screen()
        // The range check also fails when either name is missing: a missing Dogs gives -1, and a
        // missing Cats makes the range empty.
        assertTrue(screen, screen.indexOf("\"Dogs\"") in 0 until screen.indexOf("\"Cats\""))
    }

    /** Opens a community's settings screen as the community screen opens it, with the server and channel it shows. */
    private fun openSettings(c: com.ralrora.host.CommunityState.Community, me: ServerState.Account) {
        val gson = host.server.gson
        // The server's own view of the community for Ann is serialised and read back as the app's
        // bean class, so the activity gets the fields a network reply would carry.
        val bean = gson.fromJson(gson.toJson(CommunityApi.bean(host.server, c, me)), CommunityServerDetailBean::class.java)
        val channel = gson.fromJson(gson.toJson(CommunityApi.channel(c.channels.first { it.type == "1" })), ChannelEntity::class.java)
        // Started from the current top activity, with the community's first text channel as the
        // channel it shows.
        CommunitySettingsActivity.startActivity(host.top!!, c.id, me.vipId, bean, channel)
        host.run("screen")
        assertTrue(host.top is CommunitySettingsActivity)
    }

    @Test
    fun memberSettingsAreSavedAndLeavingRemovesTheMembership() {
        val cats = communityOf("13800000032", "Cats")
        val me = synchronized(state) { state.signIn("13800000031") }
        CommunityApi.join(state.community, cats, me)
        openCommunityTab()
        openSettings(cats, me)
        host.run("click community_create_setting_notify")
        host.run("click community_dialog_notice_cb_nothing")
        // The nothing box stores messageNotice 2 on Ann's membership.
        assertEquals(2, cats.members[me.vipId]!!.messageNotice)
        host.run("back")
        host.run("click settings_btn_deleted")
        host.run("click dialog_quit_community_btn_leave")
        assertFalse(me.vipId in cats.members)
        // Leaving also closes the settings screen.
        assertFalse(host.top is CommunitySettingsActivity)
    }

    @Test
    fun theOwnerSetsTheirNicknameInTheCommunity() {
        val me = synchronized(state) { state.signIn("13800000031") }
        me.coins = 1
        // Ann owns this community, made straight into state with her single coin.
        val cats = CommunityApi.create(state.community, me, "Cats", null)
        openCommunityTab()
        openSettings(cats, me)
        host.run("click community_create_setting_nickname")
        host.run("type app_dialog_input_edit Boss")
        host.run("click app_dialog_input_txt_sure")
        // The nickname is stored on her membership in Cats, not on her account.
        assertEquals("Boss", cats.members[me.vipId]!!.nickname)
        assertTrue(host.screen(), host.screen().contains("Boss"))
    }
}
