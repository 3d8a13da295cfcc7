/*
 * Shows a community's settings screen and turns each edit into an update request on
 * CommunityInfoViewModel. The screen is filled from the server and channel extras by
 * setUpDataView, which also runs initPermission to show or hide rows by the owner flag and channel
 * permissions. Each text edit first stages the new value in mUpdateSuccessServer. The observers in
 * startObserve then re-render from that staged object on success, make it the new mServer and post
 * it, or re-render from mServer on error. A picture change takes two round trips: an upload, then
 * an info update that carries the returned file path.
 */
package com.ralrora.module_community.ui

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import com.blankj.utilcode.util.ToastUtils
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.engine.GlideEngine
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.luck.picture.lib.tools.ScreenUtils
import com.ralrora.lib_app.base.BaseAppVMActivity
import com.ralrora.lib_app.base.BaseAppViewModel
import com.ralrora.lib_app.ext.setOnOneClick
import com.ralrora.lib_app.utils.ImageLoader
import com.ralrora.lib_app.view.MineItemView
import com.ralrora.lib_app.view.TitleBar
import com.ralrora.lib_app.view.dialog.BaseInputDialog
import com.ralrora.lib_app.view.settings.CommunitySettingView
import com.ralrora.lib_base.ext.dip2px
import com.ralrora.lib_base.widget.RCImageView
import com.ralrora.lib_model.common.bean.ChannelEntity
import com.ralrora.lib_model.community.model.entity.CommunityServerDetailBean
import com.ralrora.lib_model.im.event.QuitCommunityEvent
import com.ralrora.lib_model.im.model.bean.FileCreateResult
import com.ralrora.lib_permission.WeFunPermissionHelper
import com.ralrora.module_community.R
import com.ralrora.module_community.ui.dialog.settings.CreatorDescInputDialog
import com.ralrora.module_community.ui.dialog.settings.DeleteCommunityDialog
import com.ralrora.module_community.ui.dialog.settings.NoticeSettingDialog
import com.ralrora.module_community.ui.dialog.settings.PrivacySettingDialog
import com.ralrora.module_community.ui.dialog.settings.QuitCommunityDialog
import com.ralrora.module_community.util.EventBusPostManager
import com.ralrora.module_community.viewmodel.CommunityInfoViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import java.io.File

class CommunitySettingsCreatorActivity : BaseAppVMActivity() {

    companion object {
        /**
         * All four extras are read back under these exact keys. setUpDataView checks permissions
         * in the channel passed here.
         */
        fun startActivity(context: Context, serverId: String, userId: String, mServer: CommunityServerDetailBean, mChannel: ChannelEntity) {
            val mIntent = Intent(context, CommunitySettingsCreatorActivity::class.java)
            mIntent.putExtra("serverId", serverId)
            mIntent.putExtra("userId", userId)
            mIntent.putExtra("server", mServer)
            mIntent.putExtra("channel", mChannel)
            context.startActivity(mIntent)
        }
    }

    /**
     * Holds the last confirmed community state. It is set from the intent, from a
     * CommunityServerDetailBean event, or from mUpdateSuccessServer after a successful update, and
     * error branches re-render from it.
     */
    var mServer: CommunityServerDetailBean? = null
    // 提交修改时的社区信息，更新成功后同步到 mServer
    var mUpdateSuccessServer: CommunityServerDetailBean? = null
    /**
     * Only its _id is read here, for permission checks, and it is passed on to
     * CommunityManagerActivity. While it is null, initPermission never runs and the manager row
     * cannot open.
     */
    private var mChannel: ChannelEntity? = null
    private val mUpdateViewModel: CommunityInfoViewModel by viewModel()

    private val mPermissionHelper = WeFunPermissionHelper.instance

    override fun getLayoutResId() = R.layout.community_activity_creator_settings

    override fun initView(savedInstanceState: Bundle?) {
        // If the server extra is missing, nothing is rendered and every listener that needs
        // mServer does nothing.
        mServer = intent?.getParcelableExtra("server")
        mChannel = intent?.getParcelableExtra("channel")
        mServer?.let {
            setUpDataView(it)
        }
    }

    /**
     * Runs on every setUpDataView call, so row visibility is re-evaluated after each successful
     * update or server event. The manager row visibility set in the is_owner == "0" branch is
     * always overwritten by the hashServerManagerVisibility check that follows. The button label
     * change in that branch stays.
     */
    private fun initPermission(channelId: String, server: CommunityServerDetailBean) {
        val ownerServer = server.is_owner
        if (!mPermissionHelper.hasChannelPermission(
                channelId,
                "set_nickname",
                ownerServer,
                mServer?.server_id
            )
        ) {
            findViewById<CommunitySettingView>(R.id.community_creator_setting_mine_nickname)?.let {
                it.isEnabled = false
                it.visibility = View.GONE
            }
        }
        // Only the exact string "0" takes this branch. The delete button's listener instead treats
        // only "1" as owner, so any other value keeps the original label but still opens the quit
        // dialog.
        if (server.is_owner == "0") {
            findViewById<CommunitySettingView>(R.id.community_creator_setting_manager)?.let {
                it.visibility = View.GONE
            }
            findViewById<Button>(R.id.community_creator_setting_delete)?.let {
                it.text = "退出社区"
            }
        }
        if (mPermissionHelper.hashServerManagerVisibility(channelId, server.is_owner, server.server_id)) {
            findViewById<CommunitySettingView>(R.id.community_creator_setting_manager)?.let {
                it.visibility = View.VISIBLE
            }
        } else {
            findViewById<CommunitySettingView>(R.id.community_creator_setting_manager)?.let {
                it.visibility = View.GONE
            }
        }
    }

    /**
     * Called after loading, after each successful update with the staged object, after errors with
     * mServer, and on server events. It redraws every field from the given bean and never reads
     * mServer itself.
     */
    fun setUpDataView(data: CommunityServerDetailBean) {
        mChannel?._id?.let { initPermission(it, data) }

        findViewById<MineItemView>(R.id.community_creator_setting_server_id)?.setRightContent(data.short_id ?: "")
        findViewById<RCImageView>(R.id.community_create_setting_icon)?.let {
            val params = ConstraintLayout.LayoutParams(it.layoutParams)
            // Example: on a 1080 px wide screen where dip2px(32f) is 96, the width is 984 and the
            // height is (984 * 0.5365854f).toInt() = 528. The 16 dp margins on both sides make up
            // those 32 dp.
            val imgWidth = ScreenUtils.getScreenWidth(this) - dip2px(32f, this)
            // banner 高宽比
            val imgHeight = (imgWidth * 0.5365854f).toInt()

            params.height = imgHeight
            params.setMargins(dip2px(16f, this), dip2px(16f, this), dip2px(16f, this), dip2px(16f, this))
            it.layoutParams = params
            ImageLoader.loadBanner(this, data.banner ?: "", it)
        }
        findViewById<CommunitySettingView>(R.id.community_creator_setting_header)?.let {
            ImageLoader.loadIcon(this, data.server_icon ?: "", it.getRightImg())
        }
        findViewById<CommunitySettingView>(R.id.community_creator_setting_nickname)?.setRightContent(
            data.server_name ?: ""
        )
        findViewById<TextView>(R.id.community_creator_setting_desc_content)?.let {
            // A null or empty description shows the fixed placeholder instead of a blank line.
            it.text = if (data.server_desc.isNullOrEmpty()) "这个人很懒，什么也没有填~~" else data.server_desc
        }

        findViewById<CommunitySettingView>(R.id.community_creator_setting_mine_nickname)?.setRightContent(
            data.nickname ?: ""
        )

        // is_mute == 1 overrides the notice level. Otherwise message_notice values 0, 1 and 2 map
        // to three labels, and any other value leaves the row's previous text as it was.
        data.settings?.let {
            val isMute = it.is_mute
            findViewById<CommunitySettingView>(R.id.community_creator_setting_notice)?.let { view ->
                if (isMute == 1) {
                    view.setRightContent("静音")
                } else {
                    val msgNotice = it.message_notice
                    if (msgNotice == 0) {
                        view.setRightContent("所有消息")
                    } else if (msgNotice == 1) {
                        view.setRightContent("仅@消息")
                    } else if (msgNotice == 2) {
                        view.setRightContent("无通知")
                    }
                }
            }
        }

        // Clears loading on every path that re-renders, including the success and error branches
        // of the observers.
        handleLoading(false)

    }

    override fun initListener() {
        findViewById<TitleBar>(R.id.titlebar)?.setOnBackClickListener {
            finish()
        }

        findViewById<CommunitySettingView>(R.id.community_creator_setting_nickname)?.let {
            it.setOnOneClick {
                val descDialog = BaseInputDialog.getInstance("社区昵称", 40, "请输入您的社区昵称")
                // mUpdateSuccessServer is set to a copy of mServer. The new name is written into
                // the copy before the request is sent.
                descDialog.setOnButtonClickListener { input, baseDialog ->
                    mUpdateSuccessServer = mServer?.copy()
                    // If mServer or its server_id is null, no request is sent. The staged copy
                    // then stays unused until the next edit replaces it.
                    mServer?.server_id?.let { id ->
                        mUpdateSuccessServer?.server_name = input
                        mUpdateViewModel.updateCommunityInfo(id, input)
                    }
                }
                descDialog.show(supportFragmentManager, "desc_nickname")
            }
        }

        findViewById<CommunitySettingView>(R.id.community_creater_setting_desc)?.let {
            it.setOnOneClick {
                val descDialog = CreatorDescInputDialog.getInstance()
                descDialog.setOnButtonClickListener { input, baseDialog ->
                    mUpdateSuccessServer = mServer?.copy()
                    mServer?.server_id?.let { id ->
                        mUpdateSuccessServer?.server_desc = input
                        // The description goes in the fourth argument, leaving empty the positions
                        // that the other calls here use for the name and the icon.
                        mUpdateViewModel.updateCommunityInfo(id, null, null, input)
                    }
                }
                descDialog.show(supportFragmentManager, "desc_dialog")
            }
        }

        findViewById<CommunitySettingView>(R.id.community_creator_setting_mine_nickname)?.let {
            it.setOnOneClick {
                val descDialog = BaseInputDialog.getInstance("我的社区昵称", 40, "请输入您的社区昵称")
                descDialog.setOnButtonClickListener { input, baseDialog ->
                    mUpdateSuccessServer = mServer?.copy()
                    mServer?.server_id?.let { id ->
                        mUpdateSuccessServer?.nickname = input
                        // This is the only edit sent through updateCommunitySetting, so its result
                        // arrives in handleSettings rather than handleUpdateInfo.
                        mUpdateViewModel.updateCommunitySetting(
                            id,
                            input
                        )
                    }
                }
                descDialog.show(supportFragmentManager, "desc_mine_nickname")
            }
        }

        findViewById<CommunitySettingView>(R.id.community_creator_setting_notice)?.let {
            it.setOnOneClick {
                // The notice and privacy dialogs each get the current mServer. Without it, these
                // rows do nothing when tapped.
                mServer?.let { server ->
                    NoticeSettingDialog.getInstance(server)
                        .show(supportFragmentManager, "notice_dialog")
                }
            }
        }

        findViewById<CommunitySettingView>(R.id.community_creator_setting_privacy)?.let {
            it.setOnOneClick {
                mServer?.let { server ->
                    PrivacySettingDialog.getInstance(server)
                        .show(supportFragmentManager, "privacy_dialog")
                }
            }
        }

        findViewById<Button>(R.id.community_creator_setting_delete)?.let {
            it.setOnOneClick {
                mServer?.let { server ->
                    if (server.is_owner == "1") {
                        DeleteCommunityDialog.getInstance(server)
                            .show(supportFragmentManager, "DeleteCommunityDialog")
                    } else {
                        QuitCommunityDialog.getInstance(server)
                            .show(supportFragmentManager, "QuitCommunityDialog")
                    }
                }
            }
        }

        // Tapping the banner image starts the banner flow: getPicture, then upLoadBannerFile, then
        // handleBannerPic, then updateCommunityInfo.
        findViewById<RCImageView>(R.id.community_create_setting_icon)?.let {
            it.setOnOneClick {
                getPicture()
            }
        }

        findViewById<CommunitySettingView>(R.id.community_creator_setting_manager)?.let {
            it.setOnOneClick {
                // Both mServer and mChannel must be present, or the tap is ignored.
                mServer?.let { server ->
                    mChannel?.let { channel ->
                        CommunityManagerActivity.startActivity(this, server, channel)
                    }
                }
            }
        }

        findViewById<CommunitySettingView>(R.id.community_creator_setting_header)?.let {
            it.setOnOneClick {
                getHeaderPicture()
            }
        }

        findViewById<MineItemView>(R.id.community_creator_setting_server_id)?.let {
            it.setOnOneClick {
                val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                var label = "Label"
                // Copies the same short_id shown in this row. If mServer is null, the clip text is
                // null.
                clipboard.setPrimaryClip(ClipData.newPlainText(label, mServer?.short_id))
                ToastUtils.showShort("已复制到剪切板")
            }
        }

    }

    /**
     * Each LiveData maps to one handler. The two upload results trigger a follow-up info update,
     * whose result then comes back through updateCommunityInfoResult to handleUpdateInfo.
     */
    override fun startObserve() {
        mUpdateViewModel.uploadHeaderPicReuslt.observe(this, Observer {
            handleHeaderPic(it)
        })
        mUpdateViewModel.uploadBannerPicResult.observe(this, Observer {
            handleBannerPic(it)
        })
        mUpdateViewModel.updateCommunityInfoResult.observe(this, Observer {
            handleUpdateInfo(it)
        })
        mUpdateViewModel.updateCommunitySettings.observe(this, Observer {
            handleSettings(it)
        })
    }

    private fun handleSettings(model: BaseAppViewModel.BaseUiModel<Any>) {
        handleLoading(model.showLoading)
        model.showSuccess?.let {
            // Renders the staged value and only then promotes it. A null mUpdateSuccessServer
            // makes success a no-op apart from the loading state.
            mUpdateSuccessServer?.let {
                setUpDataView(it)
                // mServer gets its own copy, so a later change to the staged object does not alter
                // it.
                mServer = mUpdateSuccessServer?.copy()
                mServer?.let { server -> EventBusPostManager.postServer(server) }
            }

        }
        // On error, the screen is redrawn from mServer so the rejected value disappears from view.
        // mUpdateSuccessServer is left holding it until the next edit.
        model.showError?.let {
            mServer?.let { server ->
                setUpDataView(server)
            }

        }
    }

    private fun handleUpdateInfo(model: BaseAppViewModel.BaseUiModel<Any>) {
        handleLoading(model.showLoading)
        model.showSuccess?.let {
            mUpdateSuccessServer?.let {
                setUpDataView(it)
                // Unlike handleSettings, this assigns the staged object itself, so mServer and
                // mUpdateSuccessServer are the same instance until the next edit reassigns the
                // staged field.
                mServer = mUpdateSuccessServer
                mServer?.let { server -> EventBusPostManager.postServer(server) }
            }

        }
        model.showError?.let {
            mServer?.let { server ->
                setUpDataView(server)
            }

        }
    }

    private fun handleBannerPic(model: BaseAppViewModel.BaseUiModel<FileCreateResult>) {
        handleLoading(model.showLoading)
        model.showSuccess?.let {
            // Aliases mServer instead of copying it, so the banner path below is written into
            // mServer itself before the info update is sent.
            mUpdateSuccessServer = mServer
            it.files?.let { ls ->
                for (ferr in ls) {
                    mUpdateSuccessServer?.banner = ferr.path

                }
            }
            // A missing server_id is sent as an empty string rather than skipping the request. The
            // banner is passed in the sixth argument, with the four positions before it set to
            // null.
            mUpdateSuccessServer?.let { server ->
                mUpdateViewModel.updateCommunityInfo(server.server_id ?: "", null, null, null, null, server.banner)
            }

        }
        model.showError?.let {
            mServer?.let { server ->
                setUpDataView(server)
            }

        }
    }

    private fun handleHeaderPic(model: BaseAppViewModel.BaseUiModel<FileCreateResult>) {
        handleLoading(model.showLoading)
        model.showSuccess?.let {
            // As with the banner, this aliases mServer, so server_icon changes on mServer as soon
            // as the upload succeeds. The last file in the list wins.
            mUpdateSuccessServer = mServer
            it.files?.let { ls ->
                for (ferr in ls) {
                    mUpdateSuccessServer?.server_icon = ferr.path
                }
            }
            mUpdateSuccessServer?.let { server ->
                mUpdateViewModel.updateCommunityInfo(
                    server.server_id ?: "",
                    null,
                    server.server_icon
                )
            }

        }
    }

    override fun initData() {

    }

    override fun handleOtherEvent(event: Any) {
        // A quit event closes the screen. A server bean replaces mServer directly and re-renders
        // without going through the staged object.
        if (event is QuitCommunityEvent) {
            finish()
        } else if (event is CommunityServerDetailBean) {
            mServer = event;
            setUpDataView(event)
        }
    }

    /**
     * Opens the gallery in single-selection mode with a fixed 1:1 crop and compression. The picked
     * image is previewed in the banner view before the upload result arrives.
     */
    private fun getPicture() {
        PictureSelector.create(this)
            .openGallery(PictureMimeType.ofImage())
            .loadImageEngine(GlideEngine.createGlideEngine())
            .theme(R.style.picture_default_style)
            .isWeChatStyle(false)
            .isUseCustomCamera(false)
            .isWithVideoImage(false)
            .maxSelectNum(9)
            .minSelectNum(1)
            .maxVideoSelectNum(1)
            .imageSpanCount(4)
            .isReturnEmpty(false)
            .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
            .isOriginalImageControl(true)
            .selectionMode(PictureConfig.SINGLE)
            .isSingleDirectReturn(true)
            .isZoomAnim(true)
            .enableCrop(true)
            .compress(true)
            .synOrAsy(true)
            .withAspectRatio(1, 1)// 裁剪比例
            .freeStyleCropEnabled(false)
            .isDragFrame(true)
            .cutOutQuality(90)//裁剪质量
            .minimumCompressSize(100)
            .forResult(object : OnResultCallbackListener<LocalMedia> {
                override fun onResult(result: MutableList<LocalMedia>) {
                    for (media in result) {
                        ImageLoader.displayImage(
                            this@CommunitySettingsCreatorActivity,
                            media.compressPath,
                            findViewById<RCImageView>(R.id.community_create_setting_icon)
                        )

                        // The compressed file is used both for the preview and for the upload. No
                        // upload happens while mServer or its server_id is null.
                        val file = File(media.compressPath)
                        mServer?.let { server ->
                            server.server_id?.let {
                                mUpdateViewModel.upLoadBannerFile(it, file)
                            }

                        }
                    }
                }

                // Cancelling leaves the preview, the fields and both server objects unchanged.
                override fun onCancel() {}
            })
    }

    /**
     * Uses the same picker settings as getPicture but with the camera option turned off. The image
     * is previewed in the header row's right image and sent through upLoadHeaderFile, so its
     * result reaches handleHeaderPic.
     */
    private fun getHeaderPicture() {
        PictureSelector.create(this)
            .openGallery(PictureMimeType.ofImage())
            .loadImageEngine(GlideEngine.createGlideEngine())
            .theme(R.style.picture_default_style)
            .isWeChatStyle(false)
            .isUseCustomCamera(false)
            .isWithVideoImage(false)
            .maxSelectNum(9)
            .minSelectNum(1)
            .maxVideoSelectNum(1)
            .imageSpanCount(4)
            .isReturnEmpty(false)
            .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
            .isOriginalImageControl(true)
            .selectionMode(PictureConfig.SINGLE)
            .isSingleDirectReturn(true)
            .isCamera(false)
            .isZoomAnim(true)
            .enableCrop(true)
            .compress(true)
            .synOrAsy(true)
            .withAspectRatio(1, 1)// 裁剪比例
            .freeStyleCropEnabled(false)
            .isDragFrame(true)
            .cutOutQuality(90)//裁剪质量
            .minimumCompressSize(100)
            .forResult(object : OnResultCallbackListener<LocalMedia> {
                override fun onResult(result: MutableList<LocalMedia>) {
                    for (media in result) {
                        ImageLoader.displayImage(
                            this@CommunitySettingsCreatorActivity,
                            media.compressPath,
                            findViewById<CommunitySettingView>(R.id.community_creator_setting_header)?.getRightImg()
                        )

                        // The selection mode is single, but every returned item would be previewed
                        // and uploaded in turn.
                        val file = File(media.compressPath)
                        mServer?.let { server ->
                            server.server_id?.let {
                                mUpdateViewModel.upLoadHeaderFile(it, file)
                            }

                        }
                    }
                }

                override fun onCancel() {}
            })

    }
}
