/*
 * Shows and edits one role (group) of a community server, picked by its index in the server's role
 * list, which arrives with the server in the launching Intent. initView finds the role and fills
 * the name, colour, flag and permission widgets through setupView. Each dialog or switch sends a
 * change through updateRole to ChannelViewModel. startObserve then redraws the widgets from the
 * role the view model returns, writes that role back into the server's role list and posts the
 * server through EventBusPostManager.
 */
package com.ralrora.module_community.ui

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import com.ralrora.lib_app.base.BaseAppVMActivity
import com.ralrora.lib_app.ext.setOnOneClick
import com.ralrora.lib_app.view.TitleBar
import com.ralrora.lib_app.view.dialog.BaseInputDialog
import com.ralrora.lib_app.view.settings.CommunitySettingSwitchView
import com.ralrora.lib_app.view.settings.CommunitySettingView
import com.ralrora.lib_model.common.bean.RoleBean
import com.ralrora.lib_model.community.model.entity.CommunityServerDetailBean
import com.ralrora.module_community.R
import com.ralrora.module_community.ui.dialog.grouping.DeleteGroupDialog
import com.ralrora.module_community.ui.dialog.grouping.GroupingColorDialog
import com.ralrora.module_community.util.EventBusPostManager
import com.ralrora.module_community.viewmodel.ChannelViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

class GroupingSettingsActivity : BaseAppVMActivity() {
    private val mViewModel: ChannelViewModel by viewModel()
    private var mServer: CommunityServerDetailBean? = null
    private var mRoleBean: RoleBean? = null
    /**
     * -1 means no role was given; initView reads it with -1 as the default, so a missing extra
     * looks the same as an explicit -1.
     */
    private var mRolePosition: Int? = null

    override fun getLayoutResId(): Int {
        return R.layout.community_activity_grouping_settings
    }

    override fun initData() {

    }

    override fun initView(savedInstanceState: Bundle?) {
        mServer = intent.getParcelableExtra("server")
        mRolePosition = intent.getIntExtra("rolePosition", -1)
        // With no valid position, or with a null server or role list, mRoleBean stays null and the
        // screen keeps its layout defaults.
        if (mRolePosition != -1) {
            mRoleBean = mServer?.role_list?.get(mRolePosition!!)
        }
        mRoleBean?.let {
            mServer?.let { server ->
                setupView(server, it)
            }

        }

    }

    private fun setupView(server: CommunityServerDetailBean, roleBean: RoleBean) {
        findViewById<CommunitySettingView>(R.id.grouping_setting_name).setRightContent(
            roleBean.description ?: ""
        )
        // The colour row shows an image swatch. When the role has no colour, the fallback
        // "#A9B2BD" is parsed instead.
        findViewById<CommunitySettingView>(R.id.grouping_setting_color).getRightImg()?.visibility =
            View.VISIBLE
        findViewById<CommunitySettingView>(R.id.grouping_setting_color).getRightColorImg()?.setBackgroundColor(
            Color.parseColor(roleBean.color ?: "#A9B2BD")
        )
        // 分组单独展开
        findViewById<CommunitySettingSwitchView>(R.id.grouping_split_show).setIsChecked(
            roleBean.is_split_show == "1")

        findViewById<CommunitySettingSwitchView>(R.id.grouping_allow_all_aite).setIsChecked(
            roleBean.is_allow_all_at == "1")
        // 服务器管理
        roleBean.perms?.let {
            // When perms is null, these permission blocks are skipped and each switch keeps its
            // current state. That can be the layout default or the state left by an earlier
            // setupView call.
            findViewById<CommunitySettingSwitchView>(R.id.grouping_server_rename).setIsChecked(it.contains("server_rename"))
        }
        // 新闻管理员
        roleBean.perms?.let {
            // This switch is checked from "manage_news" only. getPermission adds both
            // "manage_news" and "manager_member" for it.
            findViewById<CommunitySettingSwitchView>(R.id.grouping_manager_member).setIsChecked(it.contains("manage_news"))
        }

        // 删除服务器
        roleBean.perms?.let {
            findViewById<CommunitySettingSwitchView>(R.id.grouping_server_remove).setIsChecked(it.contains("server_remove"))
        }

        // 修改昵称
        roleBean.perms?.let {
            findViewById<CommunitySettingSwitchView>(R.id.grouping_set_nickname).setIsChecked(it.contains("set_nickname"))
        }

        // 标记消息
        roleBean.perms?.let {
            findViewById<CommunitySettingSwitchView>(R.id.grouping_mark_message).setIsChecked(it.contains("mark_message"))
        }
        // 删除消息
        roleBean.perms?.let {
            findViewById<CommunitySettingSwitchView>(R.id.grouping_delete_message).setIsChecked(it.contains("delete_message"))
        }

        // 删除语音频道
        roleBean.perms?.let {
            findViewById<CommunitySettingSwitchView>(R.id.remove_voice_channel).setIsChecked(it.contains("remove_voice_channel"))
        }

        // @所有人
        roleBean.perms?.let {
            findViewById<CommunitySettingSwitchView>(R.id.allow_at_all).setIsChecked(it.contains("allow_at_all"))
        }

        // 创建语音频道
        roleBean.perms?.let {
            findViewById<CommunitySettingSwitchView>(R.id.create_voice).setIsChecked(it.contains("create_voice"))
        }

        // 发言
        roleBean.perms?.let {
            findViewById<CommunitySettingSwitchView>(R.id.talk).setIsChecked(it.contains("talk"))
        }

        // 禁言成员
        roleBean.perms?.let {
            findViewById<CommunitySettingSwitchView>(R.id.mute_member).setIsChecked(it.contains("mute_member"))
        }
    }

    override fun initListener() {
        findViewById<TitleBar>(R.id.titlebar).setOnBackClickListener {
            finish()
        }
        // The role's colour is changed locally before updateRole is called. updateRole sends
        // mRoleBean's colour rather than its own color argument, so this order is what gets the
        // new colour sent.
        findViewById<CommunitySettingView>(R.id.grouping_setting_color).setOnOneClick {
            GroupingColorDialog.getInstance(mRoleBean?.color)
                .onColorSureClick { color ->
                    mRoleBean?.color = color
                    findViewById<CommunitySettingView>(R.id.grouping_setting_color).getRightColorImg()?.setBackgroundColor(
                        Color.parseColor(color)
                    )
                    updateRole(color = color)
                }
                .show(supportFragmentManager, "GroupingColorDialog")
        }

        findViewById<CommunitySettingView>(R.id.grouping_setting_name).setOnOneClick {
            // The clicked row shows the new name at once, before the server answers. Only the
            // description field is sent; the role name stays as the key.
            BaseInputDialog.getInstance("分组名称", 12, "请输入分组名称")
                .setOnButtonClickListener { content, _ ->
                    (it as CommunitySettingView).setRightContent(content)
                    updateRole(description = content)
                }
                .show(supportFragmentManager, "BaseInputDialog")
        }

        // Nothing happens unless both the server and the role were loaded. The screen closes only
        // when the dialog reports a deletion.
        findViewById<TextView>(R.id.txt_delete_group).setOnOneClick {
            if (mServer != null && mRoleBean != null) {
                DeleteGroupDialog.getInstance(mServer!!, mRoleBean!!)
                    .setDeleteCallBack {
                        finish()
                    }
                    .show(supportFragmentManager, "DeleteGroupDialog")
            }

        }

        // Sends the switch's checked state as "1" or "0". The other update fields stay null.
        findViewById<CommunitySettingSwitchView>(R.id.grouping_split_show).setOnOnSwitchClick {
            updateRole(is_splite_show = if (findViewById<CommunitySettingSwitchView>(R.id.grouping_split_show).getIsChecked()) "1" else "0")
        }
        findViewById<CommunitySettingSwitchView>(R.id.grouping_allow_all_aite).setOnOnSwitchClick {
            updateRole(is_allow_all_at = if (findViewById<CommunitySettingSwitchView>(R.id.grouping_allow_all_aite).getIsChecked()) "1" else "0")
        }
        // Every permission switch sends the full permission list rebuilt from all switches, not
        // just the one that changed. For example, turning on talk while mute_member is already on
        // sends ["talk", "mute_member"].
        findViewById<CommunitySettingSwitchView>(R.id.grouping_server_rename).setOnOnSwitchClick {
            updateRole(perms = getPermission())
        }
        findViewById<CommunitySettingSwitchView>(R.id.grouping_manager_member).setOnOnSwitchClick {
            updateRole(perms = getPermission())
        }
        findViewById<CommunitySettingSwitchView>(R.id.grouping_server_remove).setOnOnSwitchClick {
            updateRole(perms = getPermission())
        }
        findViewById<CommunitySettingSwitchView>(R.id.grouping_set_nickname).setOnOnSwitchClick {
            updateRole(perms = getPermission())
        }
        findViewById<CommunitySettingSwitchView>(R.id.grouping_mark_message).setOnOnSwitchClick {
            updateRole(perms = getPermission())
        }
        findViewById<CommunitySettingSwitchView>(R.id.grouping_delete_message).setOnOnSwitchClick {
            updateRole(perms = getPermission())
        }
        findViewById<CommunitySettingSwitchView>(R.id.remove_voice_channel).setOnOnSwitchClick {
            updateRole(perms = getPermission())
        }
        findViewById<CommunitySettingSwitchView>(R.id.allow_at_all).setOnOnSwitchClick {
            updateRole(perms = getPermission())
        }
        findViewById<CommunitySettingSwitchView>(R.id.create_voice).setOnOnSwitchClick {
            updateRole(perms = getPermission())
        }
        findViewById<CommunitySettingSwitchView>(R.id.talk).setOnOnSwitchClick {
            updateRole(perms = getPermission())
        }
        findViewById<CommunitySettingSwitchView>(R.id.mute_member).setOnOnSwitchClick {
            updateRole(perms = getPermission())
        }
    }

    override fun startObserve() {
        // handleLoading runs on every emission. The widgets and the server are updated only when
        // the result carries a role.
        mViewModel.updateRoleResult.observe(this, Observer { it ->
            handleLoading(it.showLoading)
            it.showSuccess?.let { roleBean ->
                mServer?.let { server ->
                    setupView(server, roleBean)

                    // Only runs when a real position was given, so a role opened without one is
                    // never written into the server's list.
                    if (mRolePosition != null && mRolePosition != -1) {
                        // A null entry at the position leads to the returned role being appended
                        // to the end. Otherwise the entry at the position is replaced by a copy of
                        // the returned role, keeping the list order. mRoleBean still refers to the
                        // originally loaded object, and later updates take its name and colour
                        // from there.
                        if (server.role_list?.get(mRolePosition!!) == null) {
                            server.role_list?.add(roleBean)
                        } else {
                            server.role_list?.removeAt(mRolePosition!!)
                            server.role_list?.add(mRolePosition!!, roleBean.copy())
                        }
                    }

                    // The server is posted after every successful update, including the modified
                    // role list.
                    EventBusPostManager.postServer(server)
                }

            }
        })
    }

    /**
     * Builds the permission codes from the switches in a fixed order, adding one code per checked
     * switch. The manager switch adds two codes. With nothing checked the result is an empty
     * array, which is still sent rather than null.
     */
    fun getPermission(): Array<String> {
        val list: MutableList<String> = ArrayList()
        if (findViewById<CommunitySettingSwitchView>(R.id.grouping_server_rename).getIsChecked()) {
            list.add("server_rename")
        }
        if (findViewById<CommunitySettingSwitchView>(R.id.grouping_manager_member).getIsChecked()) {
            list.add("manage_news")
        }
        if (findViewById<CommunitySettingSwitchView>(R.id.grouping_manager_member).getIsChecked()) {
            list.add("manager_member")
        }
        if (findViewById<CommunitySettingSwitchView>(R.id.grouping_server_remove).getIsChecked()) {
            list.add("server_remove")
        }
        if (findViewById<CommunitySettingSwitchView>(R.id.grouping_set_nickname).getIsChecked()) {
            list.add("set_nickname")
        }
        if (findViewById<CommunitySettingSwitchView>(R.id.grouping_mark_message).getIsChecked()) {
            list.add("mark_message")
        }
        if (findViewById<CommunitySettingSwitchView>(R.id.grouping_delete_message).getIsChecked()) {
            list.add("delete_message")
        }
        if (findViewById<CommunitySettingSwitchView>(R.id.remove_voice_channel).getIsChecked()) {
            list.add("remove_voice_channel")
        }
        if (findViewById<CommunitySettingSwitchView>(R.id.allow_at_all).getIsChecked()) {
            list.add("allow_at_all")
        }
        if (findViewById<CommunitySettingSwitchView>(R.id.create_voice).getIsChecked()) {
            list.add("create_voice")
        }
        if (findViewById<CommunitySettingSwitchView>(R.id.talk).getIsChecked()) {
            list.add("talk")
        }
        if (findViewById<CommunitySettingSwitchView>(R.id.mute_member).getIsChecked()) {
            list.add("mute_member")
        }

        return list.toTypedArray()

    }

    override fun handleOtherEvent(event: Any) {

    }

    /**
     * Nothing is sent unless the server, its server_id, the role and the role's name are all
     * present. The role name identifies the role being updated. The sort argument is passed on
     * unchanged.
     */
    fun updateRole(
        description: String? = null,
        color: String? = null,
        is_splite_show: String? = null,
        is_allow_all_at: String? = null,
        sort: String? = null,
        perms: Array<String>? = null
    ) {
        mServer?.let { server ->
            server.server_id?.let { server_id ->
                mRoleBean?.let { roleBean ->
                    roleBean.name?.let {
                        // The colour passed on is always mRoleBean's current colour, whatever was
                        // given as color. The other arguments are passed through as given, so
                        // callers that leave them null send null for those fields.
                        getMViewModel().updateRole(
                            server_id,
                            it,
                            description,
                            mRoleBean?.color,
                            is_splite_show,
                            is_allow_all_at,
                            sort,
                            perms
                        )
                    }
                }

            }
        }

    }

    /**
     * The JvmName annotation gives this accessor the JVM name getMViewModelOfActivity instead of
     * getMViewModel.
     */
    @JvmName("getMViewModelOfActivity")
    private fun getMViewModel(): ChannelViewModel {
        return mViewModel
    }

    companion object {
        /**
         * data is the index into mServer.role_list. It is stored as "rolePosition", and the server
         * is stored as "server", the keys that initView reads back.
         */
        fun startActivity(context: Context, mServer: CommunityServerDetailBean, data: Int) {
            val intent = Intent(context, GroupingSettingsActivity::class.java)
            intent.putExtra("server", mServer)
            intent.putExtra("rolePosition", data)
            context.startActivity(intent)
        }
    }

}
