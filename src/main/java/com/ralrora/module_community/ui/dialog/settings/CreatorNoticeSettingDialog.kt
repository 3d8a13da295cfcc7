/*
 * Lets the user pick one of two notice values for a community server in a bottom sheet: "0" is
 * shown as the cb_all box and "1" as the cb_only_aite box. The server comes in through the
 * "server" argument and is drawn by initView. A click sends updateCommunityInfo with the chosen
 * value and keeps a copy holding that value in mSettingServer. The observer of
 * updateCommunityInfoResult then either commits that copy and broadcasts it, or redraws the boxes
 * from the unchanged mServer.
 */
package com.ralrora.module_community.ui.dialog.settings

import android.os.Bundle
import com.blankj.utilcode.util.ToastUtils
import com.ralrora.lib_app.base.BaseBottomSheetDialog
import com.ralrora.lib_app.ext.setOnOneClick
import com.ralrora.lib_model.community.model.entity.CommunityServerDetailBean
import com.ralrora.module_community.R
import com.ralrora.module_community.util.EventBusPostManager
import com.ralrora.module_community.viewmodel.CommunityInfoViewModel
import kotlinx.android.synthetic.main.community_dialog_setting_creator_notice.*
import org.koin.androidx.viewmodel.ext.android.viewModel

class CreatorNoticeSettingDialog : BaseBottomSheetDialog() {

    /**
     * Last confirmed server state, replaced only after a successful update so that the error path
     * can redraw from it.
     */
    private var mServer: CommunityServerDetailBean? = null
    // Pending copy with the new notice value, applied to mServer once the update succeeds
    private var mSettingServer: CommunityServerDetailBean? = null
    private val mViewModel: CommunityInfoViewModel by viewModel()

    companion object {

        // The server travels in fragment arguments, which Android restores when it recreates the
        // fragment; initView reads it back under the same "server" key.
        fun getInstance(server: CommunityServerDetailBean): CreatorNoticeSettingDialog {
            return CreatorNoticeSettingDialog().apply {
                arguments = Bundle().also {
                    it.putParcelable("server", server)
                }
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.community_dialog_setting_creator_notice
    }

    override fun initView() {
        arguments?.getParcelable<CommunityServerDetailBean>("server")?.let {
            mServer = it
            setupView(it)
        }
    }

    override fun initListener() {
        // The two listeners keep the boxes opposite: any change on one sets the other to the
        // reverse state. Assigning a box the value it already has fires no listener, so the
        // cross-updates stop after one round.
        community_dialog_notice_cb_all.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                community_dialog_notice_cb_all.isChecked = true
                community_dialog_notice_cb_only_aite.isChecked = false
            } else {
                community_dialog_notice_cb_all.isChecked = false
                community_dialog_notice_cb_only_aite.isChecked = true
            }
        }
        community_dialog_notice_cb_only_aite.setOnCheckedChangeListener { _, isChecked ->
            if (!isChecked) {
                community_dialog_notice_cb_all.isChecked = true
                community_dialog_notice_cb_only_aite.isChecked = false
            } else {
                community_dialog_notice_cb_all.isChecked = false
                community_dialog_notice_cb_only_aite.isChecked = true
            }
        }
        // Clicks send the request; nothing is sent when mServer or its server_id is null.
        community_dialog_notice_cb_all.setOnOneClick {
            mServer?.server_id?.let { serverId ->
                mSettingServer = mServer?.copy()?.apply {
                    this.notice = "0"
                }
                // Only notice goes to the view model; the copy above keeps every other field of
                // mServer so the success handler can swap it in whole.
                mViewModel.updateCommunityInfo(serverId, notice = "0")
            }
        }
        community_dialog_notice_cb_only_aite.setOnOneClick {
            mServer?.server_id?.let { serverId ->
                mSettingServer = mServer?.copy()?.apply {
                    this.notice = "1"
                }
                mViewModel.updateCommunityInfo(serverId, notice = "1")
            }
        }
    }

    /**
     * Used both for the first display and for rolling back after a failed update; the change
     * listeners also react to these assignments.
     */
    private fun setupView(server: CommunityServerDetailBean) {
        community_dialog_notice_cb_all.isChecked = server.notice == "0"
        community_dialog_notice_cb_only_aite.isChecked = server.notice == "1"
    }

    override fun initData() {

    }

    override fun startObserve() {
        mViewModel.updateCommunityInfoResult.observe(this) {
            handleLoading(it.showLoading)
            it.showSuccess?.let {
                // Commit the pending copy; copy() again so that mServer and mSettingServer are
                // separate objects before the server is posted to other listeners.
                mServer = mSettingServer?.copy()
                mServer?.let { server ->
                    EventBusPostManager.postServer(server)
                }
            }
            it.showError?.let {
                // On failure mServer still holds the old notice, so redrawing from it undoes the
                // box change the user made.
                ToastUtils.showShort("设置失败")
                mServer?.let { server ->
                    setupView(server)
                }
            }
        }
    }

    override fun handleOtherEvent(event: Any) {

    }
}
