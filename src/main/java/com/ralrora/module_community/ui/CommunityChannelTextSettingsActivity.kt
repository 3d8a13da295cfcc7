/*
 * Shows and edits one text channel's settings: its name, typing limit, copyable short id,
 * password, notifications, authority and deletion. The channel and its server arrive as parcelable
 * intent extras. initView reads them, fills the views through setupView and builds the bubble
 * popup shown over the typing-limit seek bar. Listeners in initListener turn edits into
 * ChannelSettingsViewModel calls, and startObserve reacts to the results with loading state,
 * toasts, closing after a delete or resetting the password switch. The isPassword flag links the
 * password switch handler to the update observer.
 */
package com.ralrora.module_community.ui

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView

import androidx.appcompat.widget.AppCompatSeekBar
import androidx.lifecycle.Observer

import com.blankj.utilcode.util.ToastUtils
import com.ralrora.lib_app.base.BaseAppVMActivity
import com.ralrora.lib_app.ext.setOnOneClick
import com.ralrora.lib_app.view.FixedPopupWindow
import com.ralrora.lib_app.view.TitleBar
import com.ralrora.lib_app.view.dialog.BaseDeleteDialog
import com.ralrora.lib_app.view.dialog.BaseInputDialog
import com.ralrora.lib_app.view.settings.CommunitySettingSwitchView
import com.ralrora.lib_app.view.settings.CommunitySettingView
import com.ralrora.lib_base.ext.dip2px
import com.ralrora.lib_model.common.bean.ChannelEntity
import com.ralrora.lib_model.community.model.entity.CommunityServerDetailBean
import com.ralrora.lib_permission.WeFunPermissionHelper
import com.ralrora.module_community.R
import com.ralrora.module_community.ui.dialog.CommunityPasswordSetDialog
import com.ralrora.module_community.ui.dialog.channel.ChannelNoticeSettingsDialog
import com.ralrora.module_community.viewmodel.ChannelSettingsViewModel

import org.koin.androidx.viewmodel.ext.android.getViewModel

class CommunityChannelTextSettingsActivity : BaseAppVMActivity() {
    companion object {
        /**
         * Extra keys shared by startActivity and initView; both sides must use the same strings,
         * or getParcelableExtra returns null and the views stay unfilled.
         */
        private const val EXTRA_CHANNEL = "channelEntity"
        private const val EXTRA_SERVER = "server"

        /**
         * Launches the screen with the channel and its server packed into the intent, which is the
         * only way initView receives them.
         */
        fun startActivity(
            context: Context,
            channelEntity: ChannelEntity,
            server: CommunityServerDetailBean
        ) {
            context.startActivity(
                Intent(context, CommunityChannelTextSettingsActivity::class.java).apply {
                    putExtra(EXTRA_CHANNEL, channelEntity)
                    putExtra(EXTRA_SERVER, server)
                }
            )
        }
    }

    /**
     * Read from the intent in initView; every listener checks it for null before using server_id.
     */
    private var mServer: CommunityServerDetailBean? = null
    var mChannelEntity: ChannelEntity? = null
    /**
     * Resolved through Koin on first access, so the view model is created only when a listener or
     * observer first touches it.
     */
    val mViewModel: ChannelSettingsViewModel by lazy {
        getViewModel<ChannelSettingsViewModel>()
    }
    private val mPermissionHelper = WeFunPermissionHelper.instance

    /**
     * Built in initView; the seek bar touch listener uses it and would throw if it ran before
     * initView.
     */
    private lateinit var topWindow: FixedPopupWindow
    private lateinit var bubbleView: TextView
    /**
     * Set to true only when a password removal is sent, so the update observer resets the password
     * switch for that request and not for name or typing-limit updates.
     */
    private var isPassword: Boolean = false

    override fun getLayoutResId(): Int {
        return R.layout.community_activity_channel_setting_text
    }

    override fun initView(savedInstanceState: Bundle?) {
        mServer = intent.getParcelableExtra(EXTRA_SERVER)
        mChannelEntity = intent.getParcelableExtra(EXTRA_CHANNEL)
        // The views are filled only when both extras are present; otherwise the layout keeps its
        // defaults.
        mChannelEntity?.let { mChannelEntity: ChannelEntity ->
            mServer?.let {
                setupView(mChannelEntity, it)
            }
        }

        // Inflated without a parent so it can be the popup's own content view.
        bubbleView = layoutInflater.inflate(
            R.layout.community_layout_popu_seekbar_bubble,
            null
        ) as TextView
        topWindow = FixedPopupWindow(bubbleView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false)
    }

    private fun setupView(mChannelEntity: ChannelEntity, mServer: CommunityServerDetailBean) {
        val txtPassword = findViewById<TextView>(R.id.txt_password)
        txtPassword.text = mChannelEntity.channel_pwd
        mChannelEntity.channel_name?.let {
            findViewById<CommunitySettingView>(R.id.channel_settings_name).setRightContent(it)
        }
        // Limits above 60 seconds are stored in 4-second steps on the seek bar
        mChannelEntity.typing_limit
            ?.apply {
                // A limit of 45 seconds is placed directly at progress 45.
                if (toInt() <= 60) {
                    findViewById<AppCompatSeekBar>(R.id.typing_limit).progress = mChannelEntity.typing_limit?.toInt() ?: 0
                } else {
                    // A limit of 300 seconds maps to 60 + 240 / 4 = 120; integer division drops
                    // any remainder, so 62 lands on 60.
                    findViewById<AppCompatSeekBar>(R.id.typing_limit).progress = (60 + ((this.toInt() - 60) / 4))
                }
            }
        val settingPwd = findViewById<CommunitySettingView>(R.id.community_creator_setting_server_id)
        // An empty string is shown when the channel has no short id.
        settingPwd.setRightContent(mChannelEntity.short_id ?: "")
        findViewById<CommunitySettingView>(R.id.community_creator_setting_server_id).setRightImgeIconVisiblity()
        // With no password the row is hidden, the switch is off and the text is masked. With a
        // password the row shows and the text is visible in plain form.
        if (mChannelEntity.channel_pwd.isNullOrEmpty()) {
            findViewById<RelativeLayout>(R.id.rl_password_show).visibility = View.GONE
            findViewById<CommunitySettingSwitchView>(R.id.grouping_server_rename).setIsChecked(
                false
            )
            txtPassword.transformationMethod =
                PasswordTransformationMethod.getInstance()
        } else {
            findViewById<CommunitySettingSwitchView>(R.id.grouping_server_rename).setIsChecked(
                true
            )
            findViewById<RelativeLayout>(R.id.rl_password_show).visibility = View.VISIBLE
            txtPassword.transformationMethod = HideReturnsTransformationMethod.getInstance()
        }
        // When is_owner is "0", the owner-only controls are hidden, and the remaining controls
        // depend on the manager_channel permission check.
        if (mServer.is_owner == "0") {
            findViewById<CommunitySettingView>(R.id.channel_setting_authority).visibility = View.GONE
            findViewById<Button>(R.id.settings_btn_deleted).visibility = View.GONE
            findViewById<CommunitySettingSwitchView>(R.id.grouping_server_rename).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.rl_password_show).visibility = View.GONE
            findViewById<TextView>(R.id.txt_password_title).visibility = View.GONE
            // On success the name row becomes editable. On failure the name row loses its arrow
            // and is disabled, and every typing-limit view is hidden.
            mPermissionHelper.hasChannelPermission(
                mChannelEntity._id, "manager_channel",
                mServer.is_owner, mServer.server_id, {
                    findViewById<CommunitySettingView>(R.id.channel_settings_name).isEnabled = true
                }, {
                    findViewById<CommunitySettingView>(R.id.channel_settings_name).setRightImgeIconVisiblity()
                    findViewById<CommunitySettingView>(R.id.channel_settings_name).isEnabled = false
                    findViewById<TextView>(R.id.seekbar_tip).visibility = View.GONE
                    findViewById<AppCompatSeekBar>(R.id.typing_limit).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.seekbar_title).visibility = View.GONE
                    findViewById<TextView>(R.id.seekbar_subtitle).visibility = View.GONE
                })
        }
    }

    override fun initData() {
    }

    override fun initListener() {
        findViewById<TitleBar>(R.id.titlebar).setOnBackClickListener {
            finish()
        }
        // The new name is shown at once and written into the local channel before the update
        // request goes out, so the row does not wait for the server.
        findViewById<CommunitySettingView>(R.id.channel_settings_name).setOnOneClick { it ->
            val dialog = BaseInputDialog.getInstance(
                "频道名称",
                50, "请输入频道名称"
            )
            dialog.show(supportFragmentManager, "channelNameDialog")
            dialog.setOnButtonClickListener { name, _ ->
                (it as CommunitySettingView).setRightContent(name)
                mChannelEntity?.let { channel ->
                    // the password dialog sends the channel's name along with the password
                    channel.channel_name = name
                    // Nothing is sent when the channel id or server id is missing, but the local
                    // name has already changed.
                    channel._id?.let { channelId ->
                        mServer?.server_id?.let { serverId ->
                            mViewModel.updateChannel(
                                serverId = serverId,
                                channelId = channelId,
                                channel_name = name
                            )
                        }
                    }
                }
            }
        }
        // Copies the channel's short id, or an empty string, as plain text.
        findViewById<CommunitySettingView>(R.id.community_creator_setting_server_id).setOnOneClick {
            val cmb = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            cmb.setPrimaryClip(ClipData.newPlainText("Label", mChannelEntity?.short_id ?: ""))
            ToastUtils.showShort("已复制到剪切板")
        }
        // Builds the bubble text from the current progress and moves the popup to follow the
        // finger while the seek bar is touched.
        findViewById<AppCompatSeekBar>(R.id.typing_limit).setOnTouchListener { _, event ->
            val location = (event.rawX).toInt()
            val difference = if (findViewById<AppCompatSeekBar>(R.id.typing_limit).progress <= 60) {
                findViewById<AppCompatSeekBar>(R.id.typing_limit).progress.toString() + "秒"
            } else {
                // For progress 61 the limit is 64 seconds: minute = 4 / 60 + 1 = 1 and second = 4
                // + 60 − 60 = 4, giving 1分4秒. Progress 120 gives 5分0秒.
                val minute = ((findViewById<AppCompatSeekBar>(R.id.typing_limit).progress - 60) * 4 / 60 + 1)
                val second =(findViewById<AppCompatSeekBar>(R.id.typing_limit).progress - 60) * 4 + 60 - minute * 60
                "$minute" + "分" + second + "秒"
            }
            //设置气泡文字内容
            bubbleView.text = difference
            // The x offset centres the bubble on the touch point. The negative y offset lifts it
            // above the bar by the bar height, bubble height, top padding and 2dp.
            if (event.action == MotionEvent.ACTION_DOWN) {
                //显示PopupWindow
                topWindow.showAsDropDown(findViewById<AppCompatSeekBar>(R.id.typing_limit),
                    (location - topWindow.contentView.measuredWidth/2.0F).toInt(),
                    -(findViewById<AppCompatSeekBar>(R.id.typing_limit).measuredHeight + topWindow.contentView.measuredHeight + findViewById<AppCompatSeekBar>(R.id.typing_limit).paddingTop + 2f.dip2px(this)))
            }
            // While dragging, the same offsets are reapplied; −1 for width and height keeps the
            // current size.
            if (event.action == MotionEvent.ACTION_MOVE) {
                topWindow.update(findViewById<AppCompatSeekBar>(R.id.typing_limit), (location - topWindow.contentView.measuredWidth / 2),
                    -(findViewById<AppCompatSeekBar>(R.id.typing_limit).measuredHeight + topWindow.contentView.measuredHeight + findViewById<AppCompatSeekBar>(R.id.typing_limit).paddingTop + 2f.dip2px(
                        this
                    )),
                    -1, -1)
            }
            // The bubble is removed when the finger lifts.
            if (event.action == MotionEvent.ACTION_UP) {
                topWindow.dismiss()
            }
            // The activity's onTouchEvent result is returned as the consumed flag; only a false
            // result lets the seek bar run its own drag handling.
            super.onTouchEvent(event)
        }

        findViewById<AppCompatSeekBar>(R.id.typing_limit).setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {

            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {

            }

            // Sends one update per drag, after release. Progress above 60 is turned back into
            // seconds: progress 75 becomes 60 + 15 × 4 = 120.
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                var progress: Int? = seekBar?.progress
                progress?.let {
                    if (it > 60) {
                        progress = 60 + ((it - 60) * 4)
                    }
                    mServer?.server_id?.let { serverId ->
                        mChannelEntity?._id?.let {channelId ->
                            mViewModel.updateChannel(
                                serverId = serverId,
                                channelId = channelId,
                                typing_limit = progress
                            )
                        }
                    }
                }
            }

        })
        // Opens the notification dialog only when both the server and the channel are known.
        findViewById<CommunitySettingView>(R.id.channel_setting_notify).setOnOneClick {
            mServer?.let{ serverDetail ->
                mChannelEntity?.let{ channelEntity ->
                    ChannelNoticeSettingsDialog.getInstance(serverDetail, channelEntity)
                        .show(supportFragmentManager, "ChannelNoticeSettingsDialog")
                }
            }
        }
        findViewById<CommunitySettingView>(R.id.channel_setting_authority).setOnOneClick {
            mChannelEntity?.let {channelEntity ->
                mServer?.let{ serverDetail ->
                    ChannelAuthorityAddSettingsActivity.startActivity(this, channelEntity, serverDetail)
                }
            }
        }
        // The channel is deleted only after the dialog confirms; the observer then shows a toast
        // and closes the screen.
        findViewById<Button>(R.id.settings_btn_deleted).setOnOneClick {
            BaseDeleteDialog.getInstance(
                "删除频道",
                "您确认要删除${mChannelEntity?.channel_name}吗？该操作不可撤销",
                mChannelEntity?.channel_name
            ).setOnDeleteCallback {
                mServer?.server_id?.let { serverId ->
                    mChannelEntity?._id?.let{ channelId ->
                        mViewModel.deleteChannel(serverId = serverId, channelId = channelId)
                    }
                }
            }.show(supportFragmentManager, "BaseDeleteDialog")
        }
        findViewById<CommunitySettingSwitchView>(R.id.grouping_server_rename).setOnOnSwitchClick {
            // Turning the switch on first sets it back to off. Only the password dialog's update
            // callback turns it on again, shows the row and puts the new password in the text
            // view.
            if (it.isChecked) {
                it.isChecked = false
                CommunityPasswordSetDialog.getInstance(mChannelEntity!!)
                    .setUpdateCallback { data ->
                        findViewById<RelativeLayout>(R.id.rl_password_show).visibility = View.VISIBLE
                        it.isChecked = true
                        findViewById<TextView>(R.id.txt_password).text = data
                    }
                    .show(supportFragmentManager, "CommunityPasswordSetDialog")
            } else {
                // Turning the switch off sends an empty password and sets isPassword, so the
                // observer hides the row once the server accepts.
                isPassword = true
                mServer?.server_id?.let{ serverId ->
                    mChannelEntity?._id?.let { channelId->
                        mViewModel.updateChannel(serverId = serverId, channelId = channelId, channel_password = "")
                    }
                }
            }
        }
        // When unchecked, the password is masked; when checked, it is shown in plain form.
        findViewById<CheckBox>(R.id.img_show_password).setOnOneClick {
            if (!findViewById<CheckBox>(R.id.img_show_password).isChecked) {
                findViewById<TextView>(R.id.txt_password).transformationMethod =
                    PasswordTransformationMethod.getInstance()
            } else {
                findViewById<TextView>(R.id.txt_password).transformationMethod =
                    HideReturnsTransformationMethod.getInstance()
            }
        }
    }

    override fun startObserve() {
        mViewModel.run {
            // Each emission updates the loading state; a success closes the screen, and an error
            // shows its message.
            deleteChannelResult.observe(this@CommunityChannelTextSettingsActivity, Observer {
                handleLoading(it.showLoading)
                if (it.showSuccess != null) {
                    ToastUtils.showShort("删除成功")
                    finish()
                }
                if (it.showError != null) {
                    ToastUtils.showShort(it.showError)
                }
            })
            // Every channel update reports here, including name, typing limit and password
            // changes.
            updateChannelResult.observe(this@CommunityChannelTextSettingsActivity, Observer {
                handleLoading(it.showLoading)
                if (it.showSuccess != null) {
                    // Only a pending password removal hides the row, clears the flag and leaves
                    // the switch off.
                    if (isPassword) {
                        findViewById<RelativeLayout>(R.id.rl_password_show).visibility = View.GONE
                        isPassword = false
                        findViewById<CommunitySettingSwitchView>(R.id.grouping_server_rename).setIsChecked(
                            false
                        )
                    }
                }
                if (it.showError != null) {
                    ToastUtils.showShort(it.showError)
                    // A failed request also clears the flag, so a later update is not mistaken for
                    // a password removal.
                    if (isPassword) {
                        isPassword = false
                    }
                }
            })
        }
    }

    override fun handleOtherEvent(event: Any) {
    }
}
