/*
 * A bottom-sheet dialog that toggles one community privacy flag, is_mute_everyone, from a switch.
 * It receives the server as a Parcelable argument and shows its current flag on the switch. A
 * click sends the new value through CommunityInfoViewModel and stages an edited copy of the
 * server. The observer then either commits that copy and posts it over the event bus, or shows a
 * toast and resets the switch from the unchanged server.
 */
package com.ralrora.module_community.ui.dialog.settings

import android.os.Bundle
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
import org.koin.androidx.viewmodel.ext.android.getViewModel

class PrivacySettingDialog: BaseBottomSheetDialog() {

    companion object{
        fun getInstance(server: CommunityServerDetailBean):PrivacySettingDialog{
            val dialog = PrivacySettingDialog()
            val args = Bundle().apply {
                // The key "server" must match the one read back in initView.
                putParcelable("server",server)
            }
            dialog.arguments = args
            return dialog
        }
    }

    private var mServer:CommunityServerDetailBean?=null
    /**
     * Pending edited copy, kept apart from mServer until the update succeeds.
     */
    private var mSettingServer:CommunityServerDetailBean?=null
    private val mViewModel: CommunityInfoViewModel by lazy {
        getViewModel<CommunityInfoViewModel>()
    }

    override fun getLayoutId(): Int = R.layout.community_dialog_setting_privacy

    override fun initListener() {
        requireView().findViewById<Switch>(R.id.community_dialog_notice_aite_all)
            .setOnOneClick{
                val isChecked = requireView().findViewById<Switch>(R.id.community_dialog_notice_aite_all).isChecked
                val value = if(isChecked) 1 else 0
                mServer?.server_id?.let {id->
                    mSettingServer = mServer?.let { it.copy(settings = it.settings?.copy()) }
                    mSettingServer?.settings?.is_mute_everyone = value
                    // Only the fifth argument carries the new flag; all other settings are passed
                    // as null.
                    mViewModel.updateCommunitySetting(id,null,null,null,value,null,null,null)
                }
            }
    }

    override fun initView() {
        mServer = arguments?.getParcelable("server")
        mServer?.settings?.let {
            setupData(it)
        }
    }

    private fun setupData(setting:Settings){
        // Elvis binds tighter than ==, so a null flag reads as 0 and the switch shows off; only 1
        // shows on.
        val isChecked = setting.is_mute_everyone?:0==1
        requireView().findViewById<Switch>(R.id.community_dialog_notice_aite_all)
            .isChecked = isChecked
    }

    override fun initData() {

    }

    override fun startObserve() {
        mViewModel.updateCommunitySettings.observe(this, Observer { model ->
            handleLoading(model.showLoading)
            model.showSuccess?.let {
                // On success the staged copy becomes the current server, so later error resets use
                // the new value.
                mServer = mSettingServer?.copy()
                mServer?.let {
                    EventBusPostManager.postServer(it)
                }
            }
            model.showError?.let {
                ToastUtils.showShort("设置失败")
                // The switch is reset from mServer, which still holds the last confirmed value.
                mServer?.settings?.let {setting->
                    setupData(setting)
                }
            }
        })
    }

    override fun handleOtherEvent(event: Any) {

    }
}
