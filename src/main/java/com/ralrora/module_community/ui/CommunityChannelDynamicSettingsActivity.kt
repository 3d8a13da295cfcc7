/*
 * Shows and edits the settings of one channel in a server, using the channel and server passed as
 * parcelable extras by startActivity. initView fills the rows from the channel. For a caller whose
 * is_owner is "0" it hides the management controls and asks the permission helper whether the name
 * row stays editable. initListener turns row clicks into dialogs, clipboard copies, another
 * screen, or ChannelSettingsViewModel calls. startObserve reacts to the delete and update results.
 * The isPassword flag links a password clear to the update result, so only that result changes the
 * password row and the switch.
 */
package com.ralrora.module_community.ui

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.RelativeLayout
import android.widget.TextView
import com.blankj.utilcode.util.ToastUtils
import com.ralrora.lib_app.base.BaseAppVMActivity
import com.ralrora.lib_app.ext.setOnOneClick
import com.ralrora.lib_app.view.FixedPopupWindow
import com.ralrora.lib_app.view.TitleBar
import com.ralrora.lib_app.view.dialog.BaseDeleteDialog
import com.ralrora.lib_app.view.dialog.BaseInputDialog
import com.ralrora.lib_app.view.settings.CommunitySettingSwitchView
import com.ralrora.lib_app.view.settings.CommunitySettingView
import com.ralrora.lib_model.common.bean.ChannelEntity
import com.ralrora.lib_model.community.model.entity.CommunityServerDetailBean
import com.ralrora.lib_permission.WeFunPermissionHelper
import com.ralrora.module_community.R
import com.ralrora.module_community.ui.dialog.CommunityPasswordSetDialog
import com.ralrora.module_community.ui.dialog.channel.ChannelNoticeSettingsDialog
import com.ralrora.module_community.viewmodel.ChannelSettingsViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

class CommunityChannelDynamicSettingsActivity : BaseAppVMActivity() {
    override fun getLayoutResId(): Int {
        return R.layout.community_activity_channel_setting_dynamic
    }

    /**
     * Resolved through Koin. Every rename, password clear and delete goes through this view model,
     * and startObserve listens to its two result streams.
     */
    private val mViewModel: ChannelSettingsViewModel by viewModel()

    private var topWindow: FixedPopupWindow? = null
    private lateinit var bubbleView: TextView


    /**
     * Both stay null if the intent lacks the extras. Most listeners below wrap their work in let
     * blocks, so a click then does nothing.
     */
    var mServer: CommunityServerDetailBean? = null
    var mChannelEntity: ChannelEntity? = null

    private val mPermissionHelper = WeFunPermissionHelper.instance

    override fun initView(savedInstanceState: Bundle?) {
        // These keys must match the putExtra keys used in startActivity, or both values stay null.
        mServer = intent.getParcelableExtra("server")
        mChannelEntity = intent.getParcelableExtra("channelEntity")
        // setupView needs both objects. Without them the layout keeps its XML defaults and no
        // owner check runs.
        if (mChannelEntity != null && mServer != null) {
            setupView(mChannelEntity!!, mServer!!)
        }

        // The bubble is inflated with a null parent, so any layout params on its root view are
        // ignored; the popup's WRAP_CONTENT size applies instead.
        bubbleView =
            layoutInflater.inflate(R.layout.community_layout_popu_seekbar_bubble, null) as TextView
        topWindow = FixedPopupWindow(
            bubbleView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false
        )

    }

    private fun setupView(
        channelEntity: ChannelEntity,
        server: CommunityServerDetailBean
    ) {

        findViewById<TextView>(R.id.txt_password).text = channelEntity.channel_pwd
        channelEntity.channel_name?.let {
            findViewById<CommunitySettingView>(R.id.channel_settings_name)
                .setRightContent(it)
        }
        findViewById<CommunitySettingView>(R.id.community_creator_setting_server_id)
            .setRightContent(channelEntity.short_id ?: "")
        findViewById<CommunitySettingView>(R.id.community_creator_setting_server_id)
            .setRightImgeIconVisiblity()

        // A null or empty password hides the password row, turns the switch off and masks the
        // text. A non-empty password shows the row, turns the switch on and shows the text
        // plainly.
        if (channelEntity.channel_pwd.isNullOrEmpty()) {
            findViewById<RelativeLayout>(R.id.rl_password_show).visibility = View.GONE
            findViewById<CommunitySettingSwitchView>(R.id.grouping_server_rename).setIsChecked(false)
            findViewById<TextView>(R.id.txt_password).transformationMethod= PasswordTransformationMethod.getInstance();
        } else {
            findViewById<RelativeLayout>(R.id.rl_password_show).visibility = View.VISIBLE
            findViewById<CommunitySettingSwitchView>(R.id.grouping_server_rename).setIsChecked(true)
            findViewById<TextView>(R.id.txt_password).transformationMethod= HideReturnsTransformationMethod.getInstance();

        }

        // is_owner is compared as a string. Any value other than "0", including null, counts as
        // owner and leaves every control visible.
        if (server.is_owner == "0") {

            //只有管理员可以删除频道
            findViewById<CommunitySettingView>(R.id.channel_setting_authority).visibility =
                View.GONE
            findViewById<Button>(R.id.settings_btn_deleted).visibility =
                View.GONE

            findViewById<CommunitySettingSwitchView>(R.id.grouping_server_rename).visibility =
                View.GONE
            findViewById<RelativeLayout>(R.id.rl_password_show).visibility =
                View.GONE
            findViewById<TextView>(R.id.txt_password_title).visibility =
                View.GONE

            //判断权限
            mPermissionHelper.hasChannelPermission(channelEntity._id,
                "manager_channel",
                server.is_owner,
                server.server_id,
                hasTrue = {
                    //如果有权限
                    findViewById<CommunitySettingView>(R.id.channel_settings_name).isEnabled =
                        true
                }, none = {
                    findViewById<CommunitySettingView>(R.id.channel_settings_name).setRightImgeIconVisiblity()
                    //如果没有权限
                    findViewById<CommunitySettingView>(R.id.channel_settings_name).isEnabled =
                        false
                })
        }

    }

    /**
     * Set to true just before the empty-password update is sent. Renames use the same
     * updateChannel call and the same result stream, so this flag tells the observer which request
     * came back.
     */
    var isPassword: Boolean = false
    override fun initListener() {

        findViewById<TitleBar>(R.id.titlebar).setOnBackClickListener {
            finish()
        }

        // The row shows the new name as soon as the dialog button is pressed, before the server
        // answers. A failed update leaves the new name on screen and only shows an error toast.
        findViewById<CommunitySettingView>(R.id.channel_settings_name).setOnOneClick(callback = {
            val instance = BaseInputDialog.getInstance("频道名称", 50, "请输入频道名称")
            instance.show(supportFragmentManager, "channelNameDialog")
            instance.setOnButtonClickListener { content, dialog ->
                (it as CommunitySettingView).setRightContent(content)
                // The update is sent only when the channel id and server id are both present.
                // Otherwise only the row text changes.
                mChannelEntity?.let { entity ->
                    entity._id?.let { channelId->
                        mServer?.server_id?.let {serverId->
                            getMViewModel().updateChannel(serverId,channelId,content)
                        }
                    }
                }
            }

        })
        // Copies short_id, or an empty string when it is missing, as plain text, then confirms
        // with a toast.
        findViewById<CommunitySettingView>(R.id.community_creator_setting_server_id).setOnOneClick(
            callback = {
                val systemService = getSystemService(Context.CLIPBOARD_SERVICE)
                val clipboardManager = systemService as ClipboardManager
                val clipData = ClipData.newPlainText("Label", mChannelEntity?.short_id ?: "")
                clipboardManager.setPrimaryClip(clipData)
                ToastUtils.showShort("已复制到剪切板")
            })
        findViewById<CommunitySettingView>(R.id.channel_setting_notify).setOnOneClick(callback = {
            mServer?.let { server ->
                mChannelEntity?.let { channelEntity ->
                    ChannelNoticeSettingsDialog.getInstance(server, channelEntity)
                        .show(supportFragmentManager, "ChannelNoticeSettingsDialog")
                }
            }

        })
        // Opens the authority screen with the same channel and server objects. Non-owners never
        // see this row, because setupView hides it.
        findViewById<CommunitySettingView>(R.id.channel_setting_authority).setOnOneClick(callback = {
            mChannelEntity?.let { channelEntity ->
                mServer?.let {server->
                    ChannelAuthorityAddSettingsActivity.startActivity(
                        this, channelEntity, server
                    )
                }
            }
        })
        // The dialog text includes the channel name, which reads "null" when the name is missing.
        // Closing the screen is left to the deleteChannelResult observer, so it happens only after
        // a successful delete.
        findViewById<Button>(R.id.settings_btn_deleted).setOnOneClick(callback = {
            BaseDeleteDialog.getInstance(
                "删除频道",
                "您确认要删除${mChannelEntity?.channel_name}吗？该操作不可撤销",
                mChannelEntity?.channel_name
            ).setOnDeleteCallback {
                // deleteChannel is called only when the server id and channel id are both
                // non-null. Otherwise confirming the dialog does nothing.
                mServer?.server_id?.let { serverId ->
                    mChannelEntity?.let { channelEntity ->
                        channelEntity._id?.let { channelId ->
                            getMViewModel().deleteChannel(serverId, channelId)
                        }
                    }
                }
            }.show(supportFragmentManager, "BaseDeleteDialog")
        })

        findViewById<CommunitySettingSwitchView>(R.id.grouping_server_rename).setOnOnSwitchClick {
            // A checked switch means the user is turning the password on. The switch goes back to
            // off at once and is set on again only when the password dialog reports a saved
            // password. Closing the dialog any other way leaves it off.
            if (it.isChecked){
                it.isChecked = false
                CommunityPasswordSetDialog.getInstance(mChannelEntity!!).setUpdateCallback {
                        password->
                    findViewById<RelativeLayout>(R.id.rl_password_show).visibility = View.VISIBLE
                    // Here "it" is the switch view from the outer lambda, not the password, so the
                    // switch becomes checked and the new password is shown in the now visible row.
                    it.isChecked = true
                    findViewById<TextView>(R.id.txt_password).text = password
                }.show(supportFragmentManager, "CommunityPasswordSetDialog")
            }else{
                // Turning the password off sends an empty password. The row stays visible and the
                // switch is reset only after the update succeeds, in startObserve.
                isPassword = true
               mServer?.server_id?.let {server->
                   mChannelEntity?._id?.let {entity->
                       getMViewModel().updateChannel(serverId = server,channelId = entity,channel_password = "")
                   }
               }
            }
        }

        // The check state is read inside the click callback: checked shows the password as plain
        // text, unchecked masks it again.
        findViewById<CheckBox>(R.id.img_show_password).setOnOneClick(callback = {
            if (!findViewById<CheckBox>(R.id.img_show_password).isChecked) {
                findViewById<TextView>(R.id.txt_password).transformationMethod =
                    PasswordTransformationMethod.getInstance()
            } else {
                findViewById<TextView>(R.id.txt_password).transformationMethod =
                    HideReturnsTransformationMethod.getInstance()
            }
        })

    }

    override fun startObserve() {

        getMViewModel().apply {
            // Each emission passes its loading state on first. A success shows a toast and closes
            // the screen; an error shows the server's message.
            deleteChannelResult.observe(this@CommunityChannelDynamicSettingsActivity) {
                handleLoading(it.showLoading)
                if (it.showSuccess != null) {
                    ToastUtils.showShort("删除成功")
                    finish()
                }
                if (it.showError != null) {
                    ToastUtils.showShort(it.showError)
                }
            }
        }
        // This stream serves both renames and password clears. For example, turning the switch off
        // sets isPassword to true and sends an empty password. A success then hides the row,
        // unchecks the switch and resets the flag, while a rename success changes nothing here.
        getMViewModel().updateChannelResult.observe(this) {
            handleLoading(it.showLoading)
            if (it.showSuccess != null && isPassword== true) {
                findViewById<RelativeLayout>(R.id.rl_password_show).visibility = View.GONE
                isPassword = false
                findViewById<CommunitySettingSwitchView>(R.id.grouping_server_rename).setIsChecked(false)
            }
            if (it.showError != null) {
                ToastUtils.showShort(it.showError)
                // An error also clears the flag, so the next rename result is not taken for a
                // password clear. The switch stays unchanged after a failed clear.
                if (isPassword== true) {
                    isPassword = false
                }
            }
        }

    }

    override fun initData() {
    }

    override fun handleOtherEvent(event: Any) {
    }

    /**
     * The JvmName annotation gives this getter its own JVM method name. Listeners and observers
     * all reach the view model through it.
     */
    @JvmName("getMViewModelOfActivity")
    fun getMViewModel(): ChannelSettingsViewModel {
        return mViewModel
    }

    companion object {
        /**
         * Starts this screen with the channel and server as parcelable extras under the keys read
         * in initView. The channel key and the server key must stay in step with those reads.
         */
        fun startActivity(
            context: Context, channelEntity: ChannelEntity, server: CommunityServerDetailBean
        ) {
            context.startActivity(Intent(context,CommunityChannelDynamicSettingsActivity::class.java).apply {
                putExtra("channelEntity",channelEntity)
                putExtra("server",server)
            })
        }
    }
}
