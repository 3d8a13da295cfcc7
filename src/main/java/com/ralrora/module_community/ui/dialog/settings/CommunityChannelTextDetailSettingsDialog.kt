/*
 * Shows and edits one channel's permission set for either a server role or a single member, as a
 * bottom-sheet dialog. getInstance packs the inputs into arguments, initView reads them back, and
 * setupView ticks the six switches from the stored perms list. Save collects the switch states
 * into a key list, which update sends through the view model. startObserve watches the result and,
 * on success, runs the caller's callback, shows a toast and dismisses. The remove action opens
 * ChannelDeleteAutorityDialog and chains the same callback and dismissal there.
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
import org.koin.androidx.viewmodel.ext.android.getViewModel
import java.util.ArrayList

class CommunityChannelTextDetailSettingsDialog :
        BaseBottomSheetDialog(){
    /**
     * Resolved through Koin on first access, which is startObserve or update, whichever runs
     * first.
     */
    private val mChannelRoleSettingsViewModel: ChannelRoleSettingsViewModel by lazy { getViewModel() }

    /**
     * These four fields come only from the arguments Bundle; server and channel are non-null when
     * built through getInstance, and the two settings objects may be null.
     */
    private var mServerSettings: ChannelSettingsServer? = null
    private var mServer: CommunityServerDetailBean? = null
    private var mMemberSettings: ChannelSettingsMember? = null
    private var mChannelEntity: ChannelEntity? = null
    /**
     * Kept in a field rather than in arguments, so it is only set if setSuccessCallback is called
     * on this instance.
     */
    private var mSuccessCallback: (() -> Unit)? = null

    override fun getLayoutId(): Int {
        return R.layout.community_dialog_channel_detail_setting
    }

    override fun initView() {
        mServerSettings = arguments?.getParcelable("serverSettings")
        mServer = arguments?.getParcelable("server")
        mMemberSettings = arguments?.getParcelable("memberSettings")
        mChannelEntity = arguments?.getParcelable("channelEntity")
        arguments?.let {
            // isAdd defaults to true in getInstance; false hides the remove-permission row.
            if (!it.getBoolean("isAdd")) {
                requireView().findViewById<TextView>(R.id.dialog_channel_settings_remove_permission).visibility = View.GONE
            } else {
                requireView().findViewById<TextView>(R.id.dialog_channel_settings_remove_permission).visibility = View.VISIBLE
            }
        }
        // This runs after the isAdd choice, so the @everyone check in setupView can hide the row
        // even when isAdd is true.
        setupView(mServerSettings, mMemberSettings,mServer)
    }

    private fun setupView(serverSettings: ChannelSettingsServer?, memberSettings: ChannelSettingsMember?,server:CommunityServerDetailBean?) {
        if (serverSettings != null) {
            setPermission(serverSettings.perms)
            requireView().findViewById<TextView>(R.id.title).text = serverSettings.description
            // The match is exact and case-sensitive; any other description leaves the visibility
            // chosen in initView.
            if(serverSettings.description?.equals("@everyone") == true){
                requireView().findViewById<TextView>(R.id.dialog_channel_settings_remove_permission).visibility = View.GONE

            }
        }
        // If both settings objects are present, the member's perms and nickname are applied second
        // and win.
        if (memberSettings != null) {
            setPermission(memberSettings.perms)
            requireView().findViewById<TextView>(R.id.title).text = memberSettings.nickname
        }
    }

    override fun initData() {
    }

    /**
     * A null list leaves every switch untouched. Otherwise each switch is checked exactly when its
     * key is in the list, e.g. ["channel_invite","channel_at_all"] checks those two and unchecks
     * the other four.
     */
    private fun setPermission(setting: List<String>?) {
        setting?.let { requireView().findViewById<CommunitySettingSwitchDialogView>(R.id.channel_invite).setIsChecked(it.contains("channel_invite")) }
        setting?.let { requireView().findViewById<CommunitySettingSwitchDialogView>(R.id.manager_channel).setIsChecked(it.contains("manager_channel")) }
        setting?.let { requireView().findViewById<CommunitySettingSwitchDialogView>(R.id.channel_send_message).setIsChecked(it.contains("channel_send_message")) }
        setting?.let { requireView().findViewById<CommunitySettingSwitchDialogView>(R.id.channel_mark_message).setIsChecked(it.contains("channel_mark_message")) }
        setting?.let { requireView().findViewById<CommunitySettingSwitchDialogView>(R.id.channel_at_all).setIsChecked(it.contains("channel_at_all")) }
        setting?.let { requireView().findViewById<CommunitySettingSwitchDialogView>(R.id.channel_delete_message).setIsChecked(it.contains("channel_delete_message")) }
    }

    override fun initListener() {
        // The click does nothing unless both mServer and mChannelEntity are set. A successful
        // delete in the child dialog also runs this dialog's callback and closes it.
        requireView().findViewById<TextView>(R.id.dialog_channel_settings_remove_permission).setOnOneClick {
            val server = mServer
            if (server != null) {
                mChannelEntity?.let { it1 ->
                    ChannelDeleteAutorityDialog.getInstance(server, mServerSettings, mMemberSettings, it1).setDeleteSuccessCallback {
                        mSuccessCallback?.invoke()
                        dismiss()
                    }.show(childFragmentManager, "ChannelDeleteAutorityDialog")
                }
            }
        }
        requireView().findViewById<Button>(R.id.channel_setting_detail_delete_save).setOnOneClick {
            update(mServerSettings, mMemberSettings)
        }
    }

    override fun startObserve() {
        // Only a non-null showSuccess triggers the callback, toast and dismissal; handleLoading
        // follows showLoading on every emission.
        mChannelRoleSettingsViewModel.assignChannelRoleResult.observe(this) {
            handleLoading(it.showLoading)
            it.showSuccess?.let {
                mSuccessCallback?.invoke()
                ToastUtils.showShort("保存成功")
                dismiss()
            }

        }
    }

    /**
     * A role is identified by its name with type "1", and a member by its _id with type "2". When
     * both are given, the member values overwrite the role values. No request is sent unless the
     * channel and its _id are non-null.
     */
    fun update(serverSettings: ChannelSettingsServer?, memberSettings: ChannelSettingsMember?) {
        val index = ArrayList<String>()
        var id = ""
        var type = ""
        serverSettings?.let {
            id = it.name.toString()
            type = "1"
        }
        memberSettings?.let {
            id = it._id.toString()
            type = "2"
        }

        // The switch values are passed in setupMap's parameter order, where delete comes before
        // at_all, unlike the order used in setPermission.
        val setting = setupMap(
                requireView().findViewById<CommunitySettingSwitchDialogView>(R.id.channel_invite).getIsChecked(),
                requireView().findViewById<CommunitySettingSwitchDialogView>(R.id.manager_channel).getIsChecked(),
                requireView().findViewById<CommunitySettingSwitchDialogView>(R.id.channel_send_message).getIsChecked(),
                requireView().findViewById<CommunitySettingSwitchDialogView>(R.id.channel_mark_message).getIsChecked(),
                requireView().findViewById<CommunitySettingSwitchDialogView>(R.id.channel_delete_message).getIsChecked(),
                requireView().findViewById<CommunitySettingSwitchDialogView>(R.id.channel_at_all).getIsChecked()
        )
        mChannelEntity?.let { channel ->
            channel._id?.let {

                mChannelRoleSettingsViewModel.assignRolePermission(it,id, type, setting)
            }
        }
    }

    /**
     * The list is built in a fixed key order whatever the input, e.g. invite=true and at_all=true
     * gives ["channel_invite","channel_at_all"]. The keys match those read in setPermission, so
     * loading and saving with no changes sends the same set back.
     */
    private fun setupMap(
            channel_invite: Boolean,
            manager_channel: Boolean,
            channel_send_message: Boolean,
            channel_mark_message: Boolean,
            channel_delete_message: Boolean,
            channel_at_all: Boolean
    ): ArrayList<String> {
        val setting: ArrayList<String> = ArrayList()
        if (channel_invite) {
            setting.add("channel_invite")
        }
        if (manager_channel) {
            setting.add("manager_channel")
        }
        if (channel_send_message) {
            setting.add("channel_send_message")
        }
        if (channel_mark_message) {
            setting.add("channel_mark_message")
        }
        if (channel_delete_message) {
            setting.add("channel_delete_message")
        }
        if (channel_at_all) {
            setting.add("channel_at_all")
        }
        return setting
    }

    /**
     * Returns this so it can be chained between getInstance and show.
     */
    fun setSuccessCallback(mSuccessCallback: () -> Unit): CommunityChannelTextDetailSettingsDialog {
        this.mSuccessCallback = mSuccessCallback
        return this
    }

    override fun handleOtherEvent(event: Any) {
    }

    companion object {
        /**
         * The Bundle keys must match the ones read in initView; isAdd defaults to true, so the
         * remove row shows unless the caller passes false.
         */
        fun getInstance(server: CommunityServerDetailBean, serverSettings: ChannelSettingsServer?, memberSettings: ChannelSettingsMember?, channelEntity: ChannelEntity, isAdd: Boolean = true): CommunityChannelTextDetailSettingsDialog {
            return CommunityChannelTextDetailSettingsDialog().apply {
                arguments = Bundle().apply {
                    putParcelable("server", server)
                    putParcelable("serverSettings", serverSettings)
                    putParcelable("memberSettings", memberSettings)
                    putParcelable("channelEntity", channelEntity)
                    putBoolean("isAdd", isAdd)
                }
            }
        }
    }
}
