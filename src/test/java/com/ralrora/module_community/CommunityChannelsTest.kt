/*
 * Walks a community owner through managing channels in the app and checks each change on the
 * server's community state. The steps are: creating a channel group and channels under chosen
 * groups, reordering by drag, renaming and password-protecting a channel, deleting one, and
 * granting then removing a role's channel permission. The community and any extra role are set up
 * directly in the state; everything else goes through the drawer, dialogs and settings screens.
 * addTo finds a group's header row and presses its add button. shows searches the screen dump for
 * a view id carrying an exact text.
 */
package com.ralrora.module_community

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ralrora.host.CommunityApi
import com.ralrora.host.CommunityState
import com.ralrora.host.Host
import com.ralrora.module_community.ui.ChannelAuthorityAddSettingsActivity
import com.ralrora.module_community.ui.CommunityChannelDynamicSettingsActivity
import com.ralrora.module_community.ui.CommunityChannelTextSettingsActivity
import com.ralrora.module_community.ui.CommunityDetailNewActivity
import com.ralrora.module_community.ui.adapter.DetailChannelAdapter
import com.ralrora.testing.account
import com.ralrora.testing.openChannelDrawer
import com.ralrora.testing.signInAs
import com.ralrora.testing.tapText
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The owner makes a channel group and a channel, reorders channels, changes a channel's settings and deletes one. */
@RunWith(RobolectricTestRunner::class)
class CommunityChannelsTest {
    private val host = Host.boot(launch = false)
    private val state get() = host.server.state

    @After
    fun tearDown() = host.close()

    /** The "+" of a group's header row in the drawer: the dialog to make a channel or a group. */
    private fun addTo(group: String) {
        // Taking the last match with the header id picks the group header even when the same text
        // shows elsewhere on screen.
        val header = host.views().last { (it as? TextView)?.text?.toString() == group && host.idName(it) == "tv_item_detail_channel_title_content" }
        var row = header.parent as View
        // Climbs from the header text through its parents until one contains the add button, since
        // findViewById searches a view and its descendants.
        while (row.findViewById<View>(R.id.iv_item_detail_channel_title_right_add) == null) row = row.parent as View
        host.pace()
        // Clicked on the found view rather than by id through host.run, since every group header
        // has a button with this id.
        row.findViewById<View>(R.id.iv_item_detail_channel_title_right_add).performClick()
        host.run("screen")
    }

    /**
     * Matches a screen line of id, one-word class name and exact quoted text. The text becomes
     * part of the regex, so callers escape special characters, as the parentheses further down
     * show.
     */
    private fun shows(id: String, text: String) = Regex("$id \\w+ \"$text\"").containsMatchIn(host.screen())

    @Test
    fun theOwnerMakesAGroupAndAChannelReordersAndSetsThemUp() {
        // The new community already has a text group and a general channel, found by their names
        // below.
        val cats = CommunityApi.create(state.community, host.account("13800000111", "Ann"), "Cats", null)
        val textGroup = cats.channels.first { it.name == "文字频道" }
        val general = cats.channels.first { it.name == "综合" }
        host.signInAs("13800000111", "Ann")
        host.run("click main_tab_community")
        host.tapText("Cats")
        assertTrue(host.top is CommunityDetailNewActivity)
        host.openChannelDrawer()

        // a group, then a text channel in the text group
        addTo("文字频道")
        host.run("click dialog_create_channel_type_type")
        host.run("type dialog_create_type_edit 活动")
        host.run("click dialog_create_type_sure")
        assertEquals("创建类型成功", host.toast())
        val events = cats.channels.single { it.name == "活动" }
        // A channel group is stored as a channel of type "3".
        assertEquals("3", events.type)
        host.run("click dialog_create_channel_type_channel")
        host.run("click dialog_create_channel_cb_txt")
        host.run("type dialog_create_channel_edit_name 公告")
        host.run("click dialog_create_channel_sure")
        assertEquals("创建频道成功", host.toast())
        val news = cats.channels.single { it.name == "公告" }
        // Made from the text group's header, the new channel is a type "1" text channel under that
        // group.
        assertEquals("1" to textGroup.id, news.type to news.parentId)
        host.run("back")
        // Back closes the dialog, and the drawer then shows both the new group header and the new
        // channel.
        assertTrue(host.screen(), shows("tv_item_detail_channel_title_content", "活动") && shows("tv_item_detail_text_channel_name", "公告"))

        // 公告 dragged above 综合
        host.run("drag 公告 综合")
        val adapter = host.top!!.findViewById<RecyclerView>(R.id.channel_recycler_view).adapter as DetailChannelAdapter
        // A lower sort value puts the dragged channel first, and dragging does not move it out of
        // its group.
        assertTrue(news.sort < general.sort)
        assertEquals(textGroup.id, news.parentId)
        // The drawer's adapter lists the two channels in the same order as the server's sort.
        assertEquals(listOf("公告", "综合"), adapter.mData.map { it.title }.filter { it == "公告" || it == "综合" })

        // the open channel's settings from its header: a new name, then a password
        host.run("back")
        // The header's settings open the channel currently shown, the general one, as the rename
        // below confirms.
        host.run("click img_detail_channel_settings")
        assertTrue(host.top is CommunityChannelTextSettingsActivity)
        host.run("click channel_settings_name")
        host.run("type app_dialog_input_edit 大厅")
        host.run("click app_dialog_input_txt_sure")
        assertEquals("大厅", general.name)
        // Turning on the password switch asks for a password, which is saved with the channel.
        host.run("click view_item_right_switch")
        host.run("type edit_password 123456")
        host.run("click btn_entry_password")
        // The password is set without undoing the rename.
        assertEquals("123456" to "大厅", general.password to general.name)
        assertTrue(host.screen(), shows("txt_password", "123456"))
        host.run("back")
        assertTrue(host.screen(), host.top is CommunityDetailNewActivity && shows("txt_detail_channel_name", "大厅"))

        // a post channel in the new group, opened and deleted from its settings
        host.openChannelDrawer()
        addTo("活动")
        host.run("click dialog_create_channel_type_channel")
        host.run("click dialog_create_dynamic_cb_txt")
        host.run("type dialog_create_channel_edit_name 相册")
        host.run("click dialog_create_channel_sure")
        val album = cats.channels.single { it.name == "相册" }
        // A post channel is type "6", made under the new group whose header the dialog was opened
        // from.
        assertEquals("6" to events.id, album.type to album.parentId)
        host.run("back")
        host.tapText("相册")
        assertTrue(host.screen(), shows("txt_detail_channel_name", "相册"))
        host.run("click img_detail_channel_settings")
        assertTrue(host.top is CommunityChannelDynamicSettingsActivity)
        host.run("click settings_btn_deleted")
        host.run("click txt_delete_sure")
        assertEquals("删除成功", host.toast())
        // Deleted from the server and gone from the drawer, with the app back on the community
        // screen.
        assertTrue(cats.channels.none { it.id == album.id })
        assertTrue(host.top is CommunityDetailNewActivity)
        assertTrue(host.screen(), !host.screen().contains("相册"))
    }

    @Test
    fun theOwnerGivesARolePermissionsInAChannelAndTakesThemBack() {
        val cats = CommunityApi.create(state.community, host.account("13800000111", "Ann"), "Cats", null)
        // A non-default role added straight to the community state, with no permissions yet.
        val mods = CommunityState.Role(state.community.newId("role"), "版主", "#4A90E2", mutableListOf(), false, 2, "2026-12-14 12:00:00")
        cats.roles += mods
        val general = cats.channels.first { it.name == "综合" }
        host.signInAs("13800000111", "Ann")
        host.run("click main_tab_community")
        host.tapText("Cats")
        host.run("click img_detail_channel_settings")
        host.run("click channel_setting_authority")
        assertTrue(host.top is ChannelAuthorityAddSettingsActivity)

        // 版主, not yet given anything here: may send messages
        host.run("click container_txt_un_add")
        host.tapText("版主")
        // The switch in the channel_send_message row, found through its grandparent's id.
        var switch = host.views().last { host.idName(it) == "view_item_right_switch" && (it.parent?.parent as? View)?.let(host::idName) == "channel_send_message" }
        host.pace()
        switch.performClick()
        host.run("click channel_setting_detail_delete_save")
        assertEquals("保存成功", host.toast())
        // The saved override is stored under "1:" followed by the role's name and lists the
        // granted permission.
        assertEquals(listOf("channel_send_message"), general.overwrites["1:${mods.name}"])

        // taken back
        host.run("click container_txt_add")
        // The set list now holds 2 entries; the parentheses are escaped because shows treats the
        // text as a regex.
        assertTrue(host.screen(), shows("channel_setting_group_size", "分组 \\(2\\)"))
        host.tapText("版主")
        switch = host.views().last { host.idName(it) == "view_item_right_switch" && (it.parent?.parent as? View)?.let(host::idName) == "channel_send_message" }
        // Reopened, the role shows the saved permission switched on.
        assertTrue((switch as android.widget.Switch).isChecked)
        host.run("click dialog_channel_settings_remove_permission")
        host.run("click dialog_quit_community_btn_leave")
        // Removing and confirming clears the channel's overrides entirely, and the list count
        // drops from 2 to 1.
        assertTrue(general.overwrites.isEmpty())
        assertTrue(host.screen(), shows("channel_setting_group_size", "分组 \\(1\\)"))
    }
}
