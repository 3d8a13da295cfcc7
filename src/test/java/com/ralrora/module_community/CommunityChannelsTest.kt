package com.ralrora.module_community

import android.view.View
import android.widget.TextView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.ralrora.host.CommunityApi
import com.ralrora.host.Host
import com.ralrora.module_community.ui.CommunityChannelTextSettingsActivity
import com.ralrora.module_community.ui.CommunityDetailNewActivity
import com.ralrora.testing.account
import com.ralrora.testing.signInAs
import com.ralrora.testing.tapText
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Issue #8 job 11: the owner makes a channel, changes its settings and deletes it. */
@RunWith(RobolectricTestRunner::class)
class CommunityChannelsTest {
    private val host = Host.boot(launch = false)
    private val state get() = host.server.state

    @After
    fun tearDown() = host.close()

    /** Opens the drawer of channels, its slide finished (Robolectric draws no frames). */
    private fun drawer() {
        host.run("click img_detail_menu")
        host.top!!.findViewById<DrawerLayout>(R.id.detail_drawer_layout).openDrawer(GravityCompat.START, false)
        host.run("screen")
    }

    @Test
    fun theOwnerCreatesATextChannelChangesItsSettingsAndDeletesIt() {
        val cats = CommunityApi.create(state.community, host.account("13800000111", "Ann"), "Cats", null)
        val textGroup = cats.channels.first { it.name == "文字频道" }
        host.signInAs("13800000111", "Ann")
        host.run("click main_tab_community")
        host.tapText("Cats")
        assertTrue(host.top is CommunityDetailNewActivity)
        drawer()

        // the "+" of the text group's header: a text channel with a name
        val header = host.views().last { (it as? TextView)?.text?.toString() == "文字频道" && host.idName(it) == "tv_item_detail_channel_title_content" }
        var row = header.parent as View
        while (row.findViewById<View>(R.id.iv_item_detail_channel_title_right_add) == null) row = row.parent as View
        host.pace()
        row.findViewById<View>(R.id.iv_item_detail_channel_title_right_add).performClick()
        host.run("screen")
        host.run("click dialog_create_channel_type_channel")
        host.run("click dialog_create_channel_cb_txt")
        host.run("type dialog_create_channel_edit_name 公告")
        host.run("click dialog_create_channel_sure")
        assertEquals("创建频道成功", host.toast())
        val news = cats.channels.single { it.name == "公告" }
        assertEquals("1", news.type)
        assertEquals(textGroup.id, news.parentId)
        host.run("back")
        assertTrue(host.screen(), Regex("tv_item_detail_text_channel_name \\w+ \"公告\"").containsMatchIn(host.screen()))

        // its settings, by a long press on it: a new name, then a password
        host.tapText("公告", long = true)
        assertTrue(host.top is CommunityChannelTextSettingsActivity)
        host.run("click channel_settings_name")
        host.run("type app_dialog_input_edit 通知")
        host.run("click app_dialog_input_txt_sure")
        assertEquals("通知", news.name)
        host.run("click view_item_right_switch")
        host.run("type edit_password 123456")
        host.run("click btn_entry_password")
        assertEquals("123456", news.password)
        assertEquals("通知", news.name)
        assertTrue(host.screen(), Regex("txt_password \\w+ \"123456\"").containsMatchIn(host.screen()))

        host.run("click settings_btn_deleted")
        host.run("click txt_delete_sure")
        assertEquals("删除成功", host.toast())
        assertTrue(cats.channels.none { it.id == news.id })
        assertNull(state.community.chats[news.id])
        assertTrue(host.top is CommunityDetailNewActivity)
    }
}
