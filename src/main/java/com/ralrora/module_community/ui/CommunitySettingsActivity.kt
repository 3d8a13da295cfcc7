/*
 * Shows a community's settings screen and lets the user edit or open the settings that belong to
 * it. The server and channel arrive as Intent extras in initView, and setUpDataView draws the
 * header, nickname, notification label and permission-gated rows from them. A nickname edit is
 * staged in a copy, mUpdateSuccessBeforeServer, and sent through CommunityInfoViewModel. When the
 * updateCommunitySettings result arrives, handleSettings either makes that copy the new mServer or
 * redraws the old one. Event-bus events can close the screen or redraw it with a newer server.
 */
package com.ralrora.module_community.ui

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer

import com.blankj.utilcode.util.ToastUtils
import com.luck.picture.lib.tools.ScreenUtils
import com.ralrora.lib_app.base.BaseAppVMActivity
import com.ralrora.lib_app.base.BaseAppViewModel
import com.ralrora.lib_app.ext.setOnOneClick
import com.ralrora.lib_app.utils.ImageLoader
import com.ralrora.lib_app.view.TitleBar
import com.ralrora.lib_app.view.dialog.BaseInputDialog
import com.ralrora.lib_app.view.settings.CommunitySettingView
import com.ralrora.lib_base.ext.dip2px
import com.ralrora.lib_base.widget.RCImageView
import com.ralrora.lib_model.common.bean.ChannelEntity
import com.ralrora.lib_model.community.model.entity.CommunityServerDetailBean
import com.ralrora.lib_model.im.event.QuitCommunityEvent
import com.ralrora.lib_permission.WeFunPermissionHelper
import com.ralrora.module_community.R
import com.ralrora.module_community.ui.dialog.settings.NoticeSettingDialog
import com.ralrora.module_community.ui.dialog.settings.PrivacySettingDialog
import com.ralrora.module_community.ui.dialog.settings.QuitCommunityDialog
import com.ralrora.module_community.util.EventBusPostManager
import com.ralrora.module_community.viewmodel.CommunityInfoViewModel

import org.koin.androidx.viewmodel.ext.android.getViewModel

class CommunitySettingsActivity : BaseAppVMActivity() {

    companion object {
        /**
         * initView reads back only the "server" and "channel" keys, so those extra names must stay
         * in step with it.
         */
        fun startActivity(
            context: Context,
            serverId: String,
            userId: String,
            mServer: CommunityServerDetailBean,
            mChannel: ChannelEntity,
        ) {
            val intent = Intent(context, CommunitySettingsActivity::class.java)
            intent.putExtra("serverId", serverId)
            intent.putExtra("userId", userId)
            intent.putExtra("server", mServer)
            intent.putExtra("channel", mChannel)
            context.startActivity(intent)
        }
    }

    /**
     * Last confirmed server state, read by every dialog and click handler; a null value makes
     * those handlers do nothing.
     */
    var mServer: CommunityServerDetailBean? = null

    /**
     * Staged copy holding an unconfirmed nickname edit; it becomes mServer only after the update
     * succeeds.
     */
    var mUpdateSuccessBeforeServer:CommunityServerDetailBean? = null

    private var mChannelEntity: ChannelEntity? = null

    private val mPermissionHelper = WeFunPermissionHelper.instance


    /**
     * A CommunityServerDetailBean event redraws the views but does not replace mServer, so the
     * dialogs keep using the older object.
     */
    override fun handleOtherEvent(event: Any) {
        if (event is QuitCommunityEvent) {
            finish()
        }
        if(event is CommunityServerDetailBean){
            setUpDataView(event)
        }
    }

    val mUpdateViewModel by lazy {
        getViewModel<CommunityInfoViewModel>()
    }

    override fun startObserve() {
        mUpdateViewModel.updateCommunitySettings.observe(this,Observer{
            handleSettings(it)
        })
    }

    /**
     * On success the staged copy is drawn, copied into mServer and posted to other screens. On
     * error the last confirmed mServer is redrawn. A model that carries both flags runs both
     * branches, and the error branch runs last.
     */
    private fun handleSettings(model: BaseAppViewModel.BaseUiModel<Any>) {
        handleLoading(model.showLoading)
        if(model.showSuccess != null){
            if(mUpdateSuccessBeforeServer!= null){
                setUpDataView(mUpdateSuccessBeforeServer!!)
                mServer = mUpdateSuccessBeforeServer?.copy()
                EventBusPostManager.postServer(mServer!!)
            }

        }
        if(model.showError != null){
            if (mServer != null){
                setUpDataView(mServer!!)
            }
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.community_activity_common_settings
    }

    override fun initView(savedInstanceState: Bundle?) {
        // A missing extra leaves mServer null, so no views are filled and the click handlers stay
        // inert.
        mServer = intent.getParcelableExtra("server")
        mChannelEntity = intent.getParcelableExtra("channel")
        mServer?.let { setUpDataView(it) }
    }

    private fun setUpDataView(server: CommunityServerDetailBean) {

        // Permission rows are updated only when a channel with a non-null _id was passed in.
        mChannelEntity?.let {
            it._id?.let { it1 ->
                initPermission(
                    it1,
                    server
                )
            }
        }
        // Builds fresh params from the current ones (only width/height are carried over)
        val layoutParams =
            ConstraintLayout.LayoutParams(this.findViewById<RCImageView>(R.id.community_create_setting_icon_common).layoutParams)

        // Sets the banner to about 0.5366 of the width that is left inside the 16dp side margins.
        // For example, on a 1080px-wide screen at density 3, (1080 - 96) * 0.5365854 gives about
        // 528px.
        layoutParams.height =
            ((ScreenUtils.getScreenWidth(this) - 32f.dip2px(this)) * 0.5365854f).toInt()
        // The 16dp margins on each side match the 32dp taken off the screen width above.
        layoutParams.setMargins(
            16f.dip2px(this),
            16f.dip2px(this),
            16f.dip2px(this),
            16f.dip2px(this)
        )
        this.findViewById<RCImageView>(R.id.community_create_setting_icon_common).setLayoutParams(
            layoutParams
        )
        this.findViewById<TextView>(R.id.community_create_setting_txt_server_id).text =
            server.short_id ?: ""
        ImageLoader.loadBanner(
            this,
            server.banner ?: "",
            this.findViewById(R.id.community_create_setting_icon_common)
        )
        ImageLoader.loadIcon(
            this,
            server.server_icon ?: "",
            this.findViewById(R.id.community_create_setting_rc_img_icon)
        )
        this.findViewById<TextView>(R.id.community_create_setting_name).text =
            server.server_name ?: ""
        // A null or empty description shows a fixed placeholder text.
        this.findViewById<TextView>(R.id.community_create_setting_desc).text =
            if (server.server_desc.isNullOrEmpty()) {
                "这个人很懒，什么也没有填~~"
            } else {
                server.server_desc ?: ""
            }
        this.findViewById<CommunitySettingView>(R.id.community_create_setting_nickname).setRightContent(server.nickname ?:"")
        server.settings?.let {
            // The mute flag is checked first and wins over message_notice. A message_notice value
            // other than 0, 1 or 2 leaves the previous label in place.
            when {
                it.is_mute == 1 -> this.findViewById<CommunitySettingView>(R.id.community_create_setting_notify).setRightContent(
                    "静音"
                )
                it.message_notice == 0 -> this.findViewById<CommunitySettingView>(R.id.community_create_setting_notify).setRightContent(
                    "所有消息"
                )
                it.message_notice == 1 -> {
                    this.findViewById<CommunitySettingView>(R.id.community_create_setting_notify).setRightContent(
                        "仅@消息"
                    )
                }
                it.message_notice == 2 -> {
                    this.findViewById<CommunitySettingView>(R.id.community_create_setting_notify).setRightContent(
                        "无通知"
                    )
                }
            }
        }


    }


    /**
     * A failed set_nickname check hides and disables the nickname row, and this code never shows
     * it again. The manager row is shown or hidden each time this runs.
     */
    private fun initPermission(channelId:String,server: CommunityServerDetailBean){
        if(!mPermissionHelper.hasChannelPermission(channelId, "set_nickname",server.is_owner,mServer?.server_id)){
            this.findViewById<CommunitySettingView>(R.id.community_create_setting_nickname).isEnabled =false
            this.findViewById<CommunitySettingView>(R.id.community_create_setting_nickname).visibility = View.GONE
        }

        if(mPermissionHelper.hashServerManagerVisibility(channelId, server.is_owner, server.server_id)) {
            this.findViewById<CommunitySettingView>(R.id.community_creator_setting_manager).visibility = View.VISIBLE
        } else {
            this.findViewById<CommunitySettingView>(R.id.community_creator_setting_manager).visibility = View.GONE
        }
    }

    /**
     * Every handler except back and copy does nothing while mServer is null, because it reads
     * mServer when clicked.
     */
    override fun initListener() {
        this.findViewById<TitleBar>(R.id.titlebar).setOnBackClickListener { this.finish() }
        this.findViewById<Button>(R.id.settings_btn_deleted).setOnOneClick {
            mServer?.let { it1 ->
                QuitCommunityDialog.getInstance(it1).show(supportFragmentManager, "QuitCommunityDialog")
            }
        }

        this.findViewById<CommunitySettingView>(R.id.community_create_setting_notify)
            .setOnOneClick {
                mServer?.let { it1 ->
                    NoticeSettingDialog.getInstance(it1).show(supportFragmentManager, "notice_dialog")
                }
            }

        this.findViewById<CommunitySettingView>(R.id.community_create_setting_privacy)
            .setOnOneClick {
                mServer?.let { it1 ->
                    PrivacySettingDialog.getInstance(it1).show(supportFragmentManager, "privacy_dialog")
                }
            }

        this.findViewById<CommunitySettingView>(R.id.community_create_setting_nickname)
            .setOnOneClick {
                // The edit goes into a copy, so mServer stays unchanged until handleSettings sees
                // success. If server_id is null, the copy is still staged but no request is sent.
                BaseInputDialog.getInstance("我的社区昵称", 20, "请输入社区昵称")
                    .setOnButtonClickListener { inputContent, _ ->
                        mUpdateSuccessBeforeServer = mServer?.copy()
                        mServer?.let {
                            it.server_id?.let {
                                mUpdateSuccessBeforeServer?.nickname = inputContent
                                mUpdateViewModel.updateCommunitySetting(it,inputContent)
                            }
                        }
                    }.show(supportFragmentManager, "BaseInputDialog")
            }

        this.findViewById<CommunitySettingView>(R.id.community_creator_setting_manager)
            .setOnOneClick {
                // CommunityManagerActivity needs both the server and the channel, so the row does
                // nothing if either is missing.
                mServer?.let {
                    mChannelEntity?.let { it1 ->
                        CommunityManagerActivity.startActivity(
                            this,
                            it, it1
                        )
                    }
                }

            }

        // Copies short_id, not the internal server_id, to the clipboard.
        this.findViewById<TextView>(R.id.community_create_setting_txt_server_id).setOnOneClick {
            //获取剪贴板管理器：
            val cm = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
            // 创建普通字符型ClipData
            val mClipData = ClipData.newPlainText("Label", mServer?.short_id)
            // 将ClipData内容放到系统剪贴板里。
            cm.setPrimaryClip(mClipData)
            ToastUtils.showShort("已复制到剪切板")
        }
    }

    /**
     * Left empty because all data comes from the Intent extras in initView.
     */
    override fun initData() {

    }
}
