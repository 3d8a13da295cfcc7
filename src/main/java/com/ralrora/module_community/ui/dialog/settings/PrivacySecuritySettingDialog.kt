/*
 * Lets the user pick one of four security levels and turn searchability on or off for a community
 * server, sending each change through CommunityInfoViewModel.updateCommunityInfo. getInstance puts
 * the server bean into the "server" argument. initView reads it into mServer, and setupView copies
 * its values onto the checkboxes. Each click builds an edited copy in mSettingServer. The result
 * observer makes that copy the new mServer only on success and posts it through
 * EventBusPostManager. On error it redraws the boxes from the unchanged mServer.
 */
package com.ralrora.module_community.ui.dialog.settings

import android.os.Bundle
import androidx.lifecycle.Observer
import com.blankj.utilcode.util.ToastUtils
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.ralrora.lib_app.base.BaseBottomSheetDialog
import com.ralrora.lib_app.ext.setOnOneClick
import com.ralrora.lib_model.community.model.entity.CommunityServerDetailBean
import com.ralrora.module_community.R
import com.ralrora.module_community.util.EventBusPostManager
import com.ralrora.module_community.viewmodel.CommunityInfoViewModel
import kotlinx.android.synthetic.main.community_dialog_setting_privacy_security.*
import org.koin.androidx.viewmodel.ext.android.viewModel

class PrivacySecuritySettingDialog : BaseBottomSheetDialog() {
    override fun getLayoutId(): Int = R.layout.community_dialog_setting_privacy_security

    private val mViewModel: CommunityInfoViewModel by viewModel()

    /**
     * Last server state the backend accepted. It is replaced only in the success branch of
     * startObserve, so it can be used to roll the UI back after an error.
     */
    private var mServer: CommunityServerDetailBean? = null
    /**
     * Pending edited copy sent with the latest update request. It becomes mServer only if that
     * request succeeds.
     */
    private var mSettingServer: CommunityServerDetailBean? = null

    override fun initListener() {
        // The four level checkboxes are kept mutually exclusive here: checking one calls
        // setChecked, which clears the other three. Their listeners then fire with isChecked false
        // and only record tracking. Re-setting the checked box to true does not fire its listener
        // again, because CompoundButton notifies only on a real change.
        dialog_privacy_security_cb_high.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                setChecked(hight = true)
            }
            // This runs on every change, including changes made by setChecked and setupView, not
            // only on user taps.
            SensorsDataAutoTrackHelper.trackViewOnClick(buttonView)
        }
        dialog_privacy_security_cb_unlimited.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                setChecked(none = true)
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(buttonView)
        }
        dialog_privacy_security_cb_low.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                setChecked(low = true)
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(buttonView)
        }
        dialog_privacy_security_cb_mid.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                setChecked(mid = true)
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(buttonView)
        }
        // Each level click copies mServer, sets the new level as a string, and sends only that
        // field. For example, tapping mid sends security_level "2". If server_id is null, no
        // request is made.
        dialog_privacy_security_cb_high.setOnOneClick {
            mServer?.server_id?.let {
                mSettingServer = mServer?.copy()
                mSettingServer?.security_level = 1.toString()
                mViewModel.updateCommunityInfo(it, security_level = mSettingServer?.security_level)
            }
        }
        dialog_privacy_security_cb_unlimited.setOnOneClick {
            mServer?.server_id?.let {
                mSettingServer = mServer?.copy()
                mSettingServer?.security_level = 4.toString()
                mViewModel.updateCommunityInfo(it, security_level = mSettingServer?.security_level)
            }
        }
        dialog_privacy_security_cb_low.setOnOneClick {
            mServer?.server_id?.let {
                mSettingServer = mServer?.copy()
                mSettingServer?.security_level = 3.toString()
                mViewModel.updateCommunityInfo(it, security_level = mSettingServer?.security_level)
            }
        }
        dialog_privacy_security_cb_mid.setOnOneClick {
            mServer?.server_id?.let {
                mSettingServer = mServer?.copy()
                mSettingServer?.security_level = 2.toString()
                mViewModel.updateCommunityInfo(it, security_level = mSettingServer?.security_level)
            }
        }
        community_dialog_ps_search.setOnOneClick {
            mServer?.server_id?.let {
                mSettingServer = mServer?.copy()
                mSettingServer?.is_search = if (community_dialog_ps_search.isChecked) "1" else "0"
                // mSettingServer keeps the new is_search for the success handler.
                mViewModel.updateCommunityInfo(it, is_search = mSettingServer?.is_search)
            }
        }
    }

    /**
     * Sets all four boxes at once. The defaults of false mean that naming one flag checks exactly
     * that box and clears the rest.
     */
    private fun setChecked(
        none: Boolean = false,
        low: Boolean = false,
        mid: Boolean = false,
        hight: Boolean = false
    ) {
        dialog_privacy_security_cb_unlimited.isChecked = none
        dialog_privacy_security_cb_low.isChecked = low
        dialog_privacy_security_cb_mid.isChecked = mid
        dialog_privacy_security_cb_high.isChecked = hight
    }

    override fun initData() {
    }

    override fun initView() {
        // The key must match the one used in getInstance. Without it, mServer stays null and every
        // click handler does nothing.
        mServer = arguments?.getParcelable("server")
        mServer?.let {
            setupView(it)
        }
    }

    override fun startObserve() {
        // The same observer handles loading, success and error states for every request sent from
        // this dialog.
        mViewModel.updateCommunityInfoResult.observe(this, Observer { uiModel ->
            handleLoading(uiModel.showLoading)
            uiModel.showSuccess?.let {
                // A copy is taken, so later edits to mSettingServer do not change the confirmed
                // state.
                mServer = mSettingServer?.copy()
                mServer?.let { it1 ->
                    EventBusPostManager.postServer(it1)
                }
            }
            uiModel.showError?.let {
                ToastUtils.showShort("设置失败")
                // Redrawing from the old mServer undoes the checkbox change the user made before
                // the request failed.
                mServer?.let {
                    setupView(it)
                }
            }
        })
    }

    // security_level: 1 = high, 2 = mid, 3 = low, 4 = unlimited
    private fun setupView(data: CommunityServerDetailBean) {
        community_dialog_ps_search.isChecked = data.is_search == "1"
        // Levels are compared as strings. For example, "3" checks only the low box. Any other
        // value, including null, leaves the boxes as they were.
        when (data.security_level) {
            4.toString() -> {
                setChecked(none = true)
            }
            2.toString() -> {
                setChecked(mid = true)
            }
            3.toString() -> {
                setChecked(low = true)
            }
            1.toString() -> {
                setChecked(hight = true)
            }
        }
    }

    override fun handleOtherEvent(event: Any) {
    }

    companion object {
        /**
         * Builds the dialog with the server bean stored under "server", which initView reads back
         * when the view is set up.
         */
        fun getInstance(server: CommunityServerDetailBean): PrivacySecuritySettingDialog {
            val it = PrivacySecuritySettingDialog()
            val bundle = Bundle()
            bundle.putParcelable("server", server)
            it.arguments = bundle
            return it
        }

    }

}
