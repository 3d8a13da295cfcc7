/*
 * Shows a bottom sheet for editing a community server's notification settings. It has a mute
 * switch, an everyone-mention switch and three notice-level check boxes, of which only one is
 * checked at a time. initView draws the settings of the server passed as an argument. Each control
 * has two handlers: a checked-change listener that only adjusts the views, and a click handler
 * that puts the new value in a pending copy and sends it through the view model. startObserve then
 * either makes that copy the current server and posts it, or shows a failure toast and redraws
 * from the unchanged server.
 */
package com.ralrora.module_community.ui.dialog.settings

import android.os.Bundle
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.Switch
import androidx.lifecycle.Observer
import com.blankj.utilcode.util.ToastUtils
import com.ralrora.lib_app.base.BaseBottomSheetDialog
import com.ralrora.lib_app.ext.setOnOneClick
import com.ralrora.lib_model.community.model.entity.CommunityServerDetailBean
import com.ralrora.lib_model.community.model.entity.Settings
import com.ralrora.module_community.R
import com.ralrora.module_community.util.EventBusPostManager
import com.ralrora.module_community.viewmodel.CommunityInfoViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

//通知的设置弹窗
class NoticeSettingDialog : BaseBottomSheetDialog() {

    private val mViewModel: CommunityInfoViewModel by viewModel()
    /**
     * The last confirmed server. It is read from the arguments in initView and replaced only after
     * a successful update, so the view falls back to it on error.
     */
    private var mServer: CommunityServerDetailBean? = null
    /**
     * The pending state of the request in flight: a copy of mServer with one field changed,
     * promoted to mServer once the update succeeds.
     */
    private var mSetingServer: CommunityServerDetailBean? = null

    companion object {
        /**
         * Stores the server under the "server" key, which initView reads back.
         */
        fun getInstance(server: CommunityServerDetailBean): NoticeSettingDialog {
            val dialog = NoticeSettingDialog()
            val bundle = Bundle()
            bundle.putParcelable("server", server)
            dialog.arguments = bundle
            return dialog
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.community_dialog_setting_notice
    }

    /**
     * Copies the settings object too, so changing a field on the pending copy leaves mServer's
     * settings untouched until success.
     */
    private fun copyServer(): CommunityServerDetailBean? =
        mServer?.let { it.copy(settings = it.settings?.copy()) }

    override fun initListener() {
        // Each box's listener acts only when the box becomes checked. setChecked then unchecks the
        // other two boxes, whose listeners see false and do nothing, so the calls do not loop.
        requireView().findViewById<CheckBox>(R.id.community_dialog_notice_cb_all)
            .setOnCheckedChangeListener { buttonView, isChecked ->
                if (isChecked) {
                    setChecked(true, false, false)
                }
            }
        requireView().findViewById<CheckBox>(R.id.community_dialog_notice_cb_nothing)
            .setOnCheckedChangeListener { buttonView, isChecked ->
                if (isChecked) {
                    setChecked(false, false, true)
                }
            }
        requireView().findViewById<CheckBox>(R.id.community_dialog_notice_cb_only_aite)
            .setOnCheckedChangeListener { buttonView, isChecked ->
                if (isChecked) {
                    setChecked(false, true, false)
                }
            }
        // While the mute switch is on, the notice-level boxes are disabled and their container is
        // dimmed to 0.2 alpha. Turning it off re-enables all three boxes and restores full
        // opacity.
        requireView().findViewById<Switch>(R.id.dialog_create_channel_switch_psw)
            .setOnCheckedChangeListener { buttonView, isChecked ->
                if (isChecked) {
                    requireView().findViewById<CheckBox>(R.id.community_dialog_notice_cb_all).isEnabled =
                        false
                    requireView().findViewById<CheckBox>(R.id.community_dialog_notice_cb_only_aite).isEnabled =
                        false
                    requireView().findViewById<CheckBox>(R.id.community_dialog_notice_cb_nothing).isEnabled =
                        false
                    requireView().findViewById<LinearLayout>(R.id.check_container).alpha = 0.2f
                } else {
                    requireView().findViewById<CheckBox>(R.id.community_dialog_notice_cb_all).isEnabled =
                        true
                    requireView().findViewById<CheckBox>(R.id.community_dialog_notice_cb_only_aite).isEnabled =
                        true
                    requireView().findViewById<CheckBox>(R.id.community_dialog_notice_cb_nothing).isEnabled =
                        true
                    requireView().findViewById<LinearLayout>(R.id.check_container).alpha = 1f
                }
            }
        requireView().findViewById<Switch>(R.id.dialog_create_channel_switch_psw).setOnOneClick {
            // The switch's state when the click is handled becomes is_mute: 1 for on, 0 for off.
            // Nothing is sent if the server or its server_id is null.
            val check = if (requireView().findViewById<Switch>(R.id.dialog_create_channel_switch_psw).isChecked) 1 else 0
            mServer?.server_id?.let { member ->
                mSetingServer = copyServer()
                mSetingServer?.settings?.is_mute = check
                mViewModel.updateCommunitySetting(
                    member,
                    is_mute = check
                )

            }
        }
        // Each box sends its own level: all is 0, only aite is 1 and nothing is 2, the same
        // mapping setupView reads. The view model gets the level as a string, while the pending
        // copy keeps the number.
        requireView().findViewById<CheckBox>(R.id.community_dialog_notice_cb_all).setOnOneClick {
            mServer?.server_id?.let { member ->
                mSetingServer = copyServer()
                mSetingServer?.settings?.message_notice = 0
                mViewModel.updateCommunitySetting(
                    member,
                    message_notice = 0.toString()
                )
            }
        }

        requireView().findViewById<CheckBox>(R.id.community_dialog_notice_cb_nothing).setOnOneClick {
            mServer?.server_id?.let { member ->
                mSetingServer = copyServer()
                mSetingServer?.settings?.message_notice = 2
                mViewModel.updateCommunitySetting(
                    member,
                    message_notice = 2.toString()
                )
            }
        }
        requireView().findViewById<CheckBox>(R.id.community_dialog_notice_cb_only_aite).setOnOneClick {
            mServer?.server_id?.let { member ->
                mSetingServer = copyServer()
                mSetingServer?.settings?.message_notice = 1
                mViewModel.updateCommunitySetting(
                    member,
                    message_notice = 1.toString()
                )
            }
        }
        requireView().findViewById<Switch>(R.id.community_dialog_notice_aite_all).setOnOneClick {
            // Same pattern as the mute switch, applied to is_mute_everyone.
            val check = if (requireView().findViewById<Switch>(R.id.community_dialog_notice_aite_all).isChecked) 1 else 0
            mServer?.server_id?.let { member ->
                mSetingServer = copyServer()
                mSetingServer?.settings?.is_mute_everyone = check
                mViewModel.updateCommunitySetting(
                    member,
                    is_mute_everyone = check
                )
            }
        }
    }

    /**
     * Makes the boxes act as a radio group, because the checked box is also disabled and cannot be
     * unchecked by tapping it again. For example, setChecked(false, false, true) checks and locks
     * nothing, and leaves all and only aite unchecked and clickable.
     */
    private fun setChecked(all: Boolean, aite: Boolean, not: Boolean) {
        requireView().findViewById<CheckBox>(R.id.community_dialog_notice_cb_all).isChecked = all
        requireView().findViewById<CheckBox>(R.id.community_dialog_notice_cb_only_aite).isChecked =
            aite
        requireView().findViewById<CheckBox>(R.id.community_dialog_notice_cb_nothing).isChecked = not
        requireView().findViewById<CheckBox>(R.id.community_dialog_notice_cb_all).isEnabled =
            !all
        requireView().findViewById<CheckBox>(R.id.community_dialog_notice_cb_only_aite).isEnabled =
            !aite
        requireView().findViewById<CheckBox>(R.id.community_dialog_notice_cb_nothing).isEnabled =
            !not

    }

    override fun initView() {
        mServer = arguments?.getParcelable("server")
        mServer?.settings?.let {
            setupView(it)
        }
    }

    private fun setupView(settings: Settings) {
        requireView().findViewById<Switch>(R.id.dialog_create_channel_switch_psw).isChecked =
            settings.is_mute == 1
        requireView().findViewById<Switch>(R.id.community_dialog_notice_aite_all).isChecked =
            settings.is_mute_everyone == 1
        // A message_notice other than 0, 1 or 2 leaves the boxes as they are.
        if (settings.message_notice == 0) {
            setChecked(true, false, false)
        } else if (settings.message_notice == 1) {
            setChecked(false, true, false)
        } else if (settings.message_notice == 2) {
            setChecked(false, false, true)
        }
        // This must run after setChecked, which re-enables the unchecked boxes. When the server is
        // muted, all three boxes have to end up disabled.
        if (settings.is_mute == 1) {
            requireView().findViewById<CheckBox>(R.id.community_dialog_notice_cb_all).isEnabled =
                false
            requireView().findViewById<CheckBox>(R.id.community_dialog_notice_cb_only_aite).isEnabled =
                false
            requireView().findViewById<CheckBox>(R.id.community_dialog_notice_cb_nothing).isEnabled =
                false
            requireView().findViewById<LinearLayout>(R.id.check_container).alpha = 0.2f
        }
    }

    override fun initData() {

    }

    override fun startObserve() {
        mViewModel.updateCommunitySettings.observe(this, Observer {
            handleLoading(it.showLoading)
            it.showSuccess?.let {
                // On success the pending copy becomes the confirmed server and is broadcast
                // through EventBusPostManager.
                mServer = mSetingServer?.copy()
                mServer?.let {
                    EventBusPostManager.postServer(it)
                }
            }
            it.showError?.let {
                // On failure the switches and boxes are redrawn from mServer, which still holds
                // the settings from before the click.
                ToastUtils.showShort("设置失败")
                mServer?.settings?.let { it1 ->
                    setupView(it1)
                }
            }
        })
    }

    override fun handleOtherEvent(event: Any) {
    }

}
