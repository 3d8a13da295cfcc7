/*
 * Shows four channel permission switches for one role or one member in a bottom sheet, and sends
 * the checked set back through ChannelRoleSettingsViewModel. getInstance packs the server, role
 * settings, member settings, channel and isAdd flag into the arguments. initView reads them into
 * fields and fills in the switches and the title. The save button turns the switch states into a
 * key list and calls assignRolePermission, and startObserve closes the sheet once the result
 * reports success. A separate remove entry hands the same data to ChannelDeleteAutorityDialog, and
 * both paths end by calling the success callback and dismissing.
 */
package com.ralrora.module_community.ui.dialog.settings

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView

import com.blankj.utilcode.util.ToastUtils
import com.ralrora.lib_app.base.BaseBottomSheetDialog
import com.ralrora.lib_app.ext.setOnOneClick
import com.ralrora.lib_app.view.settings.CommunitySettingSwitchDialogView
import com.ralrora.lib_model.common.bean.ChannelEntity
import com.ralrora.lib_model.community.model.entity.ChannelSettingsMember
import com.ralrora.lib_model.community.model.entity.ChannelSettingsServer
import com.ralrora.lib_model.community.model.entity.CommunityServerDetailBean
import com.ralrora.module_community.R
import com.ralrora.module_community.ui.dialog.channel.ChannelDeleteAutorityDialog
import com.ralrora.module_community.viewmodel.ChannelRoleSettingsViewModel

import org.koin.androidx.viewmodel.ext.android.viewModel

//动态详情权限设置权限
class CommunityDynamicDetailSettingsDialog : BaseBottomSheetDialog() {

    /**
     * Runs after a successful save or a successful delete. It is set through setSuccessCallback,
     * and if it is never set both paths just dismiss.
     */
    private var mSuccessCallback: (() -> Unit)? = null

    /**
     * When set, update sends this role's name as the target with type "1".
     */
    private var mServerSettings: ChannelSettingsServer? = null//角色信息

    private var mServer: CommunityServerDetailBean? = null//服务器详情

    /**
     * When set, the member wins over the role for the title, the switches and the request target
     * (its _id, with type "2").
     */
    private var mMemberSettings: ChannelSettingsMember? = null//成员信息

    /**
     * Supplies the channel id; without it the save sends no request.
     */
    private var mChannelEntity: ChannelEntity? = null//频道信息

    private val mChannelRoleSettingsViewModel by viewModel<ChannelRoleSettingsViewModel>()

    companion object {
        // Either settings object may be null. If both are passed, the member's values win in
        // setupView and in update.
        fun getInstance(
            server: CommunityServerDetailBean,
            serverSettings: ChannelSettingsServer?,
            memberSettings: ChannelSettingsMember?,
            channelEntity: ChannelEntity,
            isAdd: Boolean = true
        ): CommunityDynamicDetailSettingsDialog {
            val dialog = CommunityDynamicDetailSettingsDialog()
            dialog.arguments = Bundle().apply {
                putParcelable("server", server)
                putParcelable("serverSettings", serverSettings)
                putParcelable("memberSettings", memberSettings)
                putParcelable("channelEntity", channelEntity)
                putBoolean("isAdd", isAdd)
            }
            return dialog
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.community_dialog_channel_dynamic_detail_setting
    }


    override fun initView() {
        // When isAdd is true the save button is hidden and the remove entry is shown; when it is
        // false the reverse holds. With no arguments, both keep their layout visibility.
        arguments?.let {
            requireView().findViewById<Button>(R.id.channel_setting_detail_delete_save).visibility =
                if (it.getBoolean("isAdd")) View.GONE else View.VISIBLE
            requireView().findViewById<TextView>(R.id.dialog_channel_settings_remove_permission).visibility =
                if (it.getBoolean("isAdd")) View.VISIBLE else View.GONE
        }
        // The fields are read after the visibility step, so setupView can still hide the remove
        // entry for @everyone afterwards.
        mServerSettings = arguments?.getParcelable("serverSettings")
        mServer = arguments?.getParcelable("server")
        mMemberSettings = arguments?.getParcelable("memberSettings")
        mChannelEntity = arguments?.getParcelable("channelEntity")
        setupView(mServerSettings, mMemberSettings, mServer)
    }

    private fun setupView(
        mServerSettings: ChannelSettingsServer?,
        mMemberSettings: ChannelSettingsMember?,
        mServer: CommunityServerDetailBean?
    ) {
        if (mServerSettings != null) {
            setPermission(mServerSettings.perms)
            requireView().findViewById<TextView>(R.id.title).text = mServerSettings.description
            // The remove entry is hidden for the @everyone role whatever isAdd says.
            if (mServerSettings.description == "@everyone") {
                requireView().findViewById<TextView>(R.id.dialog_channel_settings_remove_permission).visibility =
                    View.GONE
            }
        }
        // This is checked after the role, so when both are passed the member's perms and nickname
        // overwrite the role's.
        if (mMemberSettings != null) {
            setPermission(mMemberSettings.perms)
            requireView().findViewById<TextView>(R.id.title).text = mMemberSettings?.nickname
        }

    }

    /**
     * A null list leaves every switch in its layout state; a non-null list turns unlisted switches
     * off.
     */
    private fun setPermission(perms: List<String>?) {
        perms?.let {
            requireView().findViewById<CommunitySettingSwitchDialogView>(R.id.channel_invite)
                .setIsChecked(it.contains("channel_invite"))
        }
        perms?.let {
            requireView().findViewById<CommunitySettingSwitchDialogView>(R.id.manager_channel)
                .setIsChecked(it.contains("manager_channel"))
        }
        // The channel_send_message switch is tied to the "channel_push_news" key, the same pairing
        // setupMap uses on the way back.
        perms?.let {
            requireView().findViewById<CommunitySettingSwitchDialogView>(R.id.channel_send_message)
                .setIsChecked(it.contains("channel_push_news"))
        }
        perms?.let {
            requireView().findViewById<CommunitySettingSwitchDialogView>(R.id.channel_at_all)
                .setIsChecked(it.contains("channel_at_all"))
        }
    }

    override fun initData() {
    }

    override fun initListener() {
        requireView().findViewById<TextView>(R.id.dialog_channel_settings_remove_permission)
            .setOnOneClick {
                // Needs both the server and the channel; if either is null, the click does
                // nothing.
                mServer?.let { server ->
                    mChannelEntity?.let { it ->
                        ChannelDeleteAutorityDialog.getInstance(
                            server,
                            mServerSettings,
                            mMemberSettings,
                            it
                        )
                            .setDeleteSuccessCallback {
                                // The delete dialog is a child of this sheet, so this sheet
                                // reports success and closes itself once the delete succeeds.
                                mSuccessCallback?.invoke()
                                dismiss()
                            }.show(
                                childFragmentManager,
                                "ChannelDeleteAutorityDialog"
                            )
                    }
                }
            }
        requireView().findViewById<Button>(R.id.channel_setting_detail_delete_save)
            .setOnOneClick {
                // Passes the fields read in initView. This button is only visible when isAdd was
                // false.
                update(mServerSettings, mMemberSettings)
            }
    }


    override fun startObserve() {
        mChannelRoleSettingsViewModel.assignChannelRoleResult.observe(this) {
            handleLoading(it.showLoading)
            // Loading changes go through handleLoading. Only a result with showSuccess set closes
            // the sheet, so any other result leaves it open with the user's switch states.
            if (it.showSuccess != null) {
                mSuccessCallback?.invoke()
                ToastUtils.showShort("保存成功")
                dismiss()
            }
        }
    }

    override fun handleOtherEvent(event: Any) {
    }

    fun update(
        mServerSettings: ChannelSettingsServer?,
        mMemberSettings: ChannelSettingsMember?
    ) {
        val perms = arrayListOf<String>()
        var targetId = ""
        var type = ""
        // The member is checked second, so it overrides the role's target and type when both
        // exist. For example, a role plus a member with _id 7 sends target "7" with type "2".
        mServerSettings?.let {
            targetId = it.name.toString()
            type = "1"
        }
        mMemberSettings?.let {
            targetId = it._id.toString()
            type = "2"
        }
        // Reads the current switch states rather than the perms loaded at start, so the request
        // reflects the user's edits.
        val map = setupMap(
            channel_invite = requireView().findViewById<CommunitySettingSwitchDialogView>(R.id.channel_invite).getIsChecked(),
            manager_channel = requireView().findViewById<CommunitySettingSwitchDialogView>(R.id.manager_channel).getIsChecked(),
            channel_send_message = requireView().findViewById<CommunitySettingSwitchDialogView>(R.id.channel_send_message).getIsChecked(),
            channel_at_all = requireView().findViewById<CommunitySettingSwitchDialogView>(R.id.channel_at_all).getIsChecked()
        )

        val channelId = mChannelEntity?._id
        // With no channel id no request is made, and the sheet stays open because no result
        // arrives.
        channelId?.let {
            mChannelRoleSettingsViewModel.assignRolePermission(it, targetId, type, map)
        }
    }

    /**
     * Builds the key list in a fixed order. With invite and at-all checked it gives
     * ["channel_invite", "channel_at_all"]; with none checked it gives an empty list, which update
     * still sends.
     */
    private fun setupMap(
        channel_invite: Boolean,
        manager_channel: Boolean,
        channel_send_message: Boolean,
        channel_at_all: Boolean
    ): ArrayList<String> {
        val maps = arrayListOf<String>()
        if (channel_invite) {
            maps.add("channel_invite")
        }
        if (manager_channel) {
            maps.add("manager_channel")
        }
        if (channel_send_message) {
            maps.add("channel_push_news")
        }
        if (channel_at_all) {
            maps.add("channel_at_all")
        }
        return maps
    }

    /**
     * Returns this so it can be chained after getInstance and before show.
     */
    fun setSuccessCallback(mSuccessCallback: () -> Unit): CommunityDynamicDetailSettingsDialog {
        this.mSuccessCallback = mSuccessCallback
        return this
    }

}
