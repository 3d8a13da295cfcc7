/*
 * Shows the management screen for one community server, which is opened with a server and a
 * channel passed as intent extras. initView reads both extras, then hides the owner-only rows when
 * the server says the user is not the owner. initListener connects each setting row to a dialog or
 * another screen, using whichever server is stored at click time. handleOtherEvent can replace
 * that server later, but it does not update which rows are visible.
 */
package com.ralrora.module_community.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.ralrora.lib_app.base.BaseAppVMActivity
import com.ralrora.lib_app.ext.setOnOneClick
import com.ralrora.lib_app.mmkv.UserSpUtils
import com.ralrora.lib_app.view.TitleBar
import com.ralrora.lib_app.view.settings.CommunitySettingView
import com.ralrora.lib_model.common.bean.ChannelEntity
import com.ralrora.lib_model.community.model.entity.CommunityServerDetailBean
import com.ralrora.module_community.R
import com.ralrora.module_community.ui.dialog.settings.CreatorNoticeSettingDialog
import com.ralrora.module_community.ui.dialog.settings.PrivacySecuritySettingDialog
import com.ralrora.module_community.ui.dialog.settings.SystemMessageChannelSettingDialog

class CommunityManagerActivity : BaseAppVMActivity() {

    companion object {
        /**
         * The keys "server" and "channel" must match the ones initView reads with
         * getParcelableExtra.
         */
        fun startActivity(context: Context, server: CommunityServerDetailBean, channel: ChannelEntity) {
            val intent = Intent(context, CommunityManagerActivity::class.java)
            intent.putExtra("server", server)
            intent.putExtra("channel", channel)
            context.startActivity(intent)
        }
    }

    /**
     * Stays null if the extra is missing, and then every click handler does nothing.
     */
    private var mServer: CommunityServerDetailBean? = null
    private var mChannel: ChannelEntity? = null

    override fun getLayoutResId(): Int = R.layout.community_activity_manager

    override fun initView(savedInstanceState: Bundle?) {
        mServer = intent.getParcelableExtra("server")
        mChannel = intent.getParcelableExtra("channel")
        // 初始化权限
        initPermission()
    }

    private fun initPermission() {
        if (mServer == null) return
        // Only the exact string "0" hides the rows, so a null is_owner or any other value leaves
        // every row visible.
        if (mServer?.is_owner == "0") {
            // 普通成员页面隐藏相关权限
            findViewById<CommunitySettingView>(R.id.manager_notify).visibility = View.GONE
            findViewById<CommunitySettingView>(R.id.manager_system_message_channel).visibility = View.GONE
            findViewById<CommunitySettingView>(R.id.manager_system_safe).visibility = View.GONE
            findViewById<CommunitySettingView>(R.id.manager_grouping_settings).visibility = View.GONE
            findViewById<TextView>(R.id.manager_member_tip).visibility = View.GONE
        }
    }

    override fun initListener() {
        findViewById<TitleBar>(R.id.titlebar).setOnBackClickListener { finish() }
        findViewById<CommunitySettingView>(R.id.manager_grouping_settings).setOnOneClick {
            mServer?.let { GroupingManagerActivity.startActivity(it, this) }
        }
        findViewById<CommunitySettingView>(R.id.manager_notify).setOnOneClick {
            mServer?.let { CreatorNoticeSettingDialog.getInstance(it).show(supportFragmentManager, "CreatorNoticeSettingDialog") }
        }
        findViewById<CommunitySettingView>(R.id.manager_system_safe).setOnOneClick {
            mServer?.let { PrivacySecuritySettingDialog.getInstance(it).show(supportFragmentManager, "PrivacySecuritySettingDialog") }
        }
        findViewById<CommunitySettingView>(R.id.manager_system_message_channel).setOnOneClick {
            mServer?.let { SystemMessageChannelSettingDialog.getInstance(it).show(supportFragmentManager, "system_message_channel_dialog") }
        }
        // Unlike the other rows, this row is never hidden and needs both the server and the
        // channel, so it does nothing if either is missing.
        findViewById<CommunitySettingView>(R.id.manager_member_settings).setOnOneClick {
            mServer?.let { server ->
                mChannel?.let { channel ->
                    MemberManagerActivity.startActivity(this@CommunityManagerActivity, UserSpUtils.getLoginUserBean().vip_id, server, channel)
                }
            }
        }
    }

    override fun initData() {}

    override fun startObserve() {}

    /**
     * Later clicks use the new server, but initPermission does not run again, so the visible rows
     * still reflect the server from the intent.
     */
    override fun handleOtherEvent(event: Any) {
        if (event is CommunityServerDetailBean) {
            mServer = event
        }
    }
}
