/*
 * A bottom-sheet dialog that shows two notification switches, filled from a settings bean passed
 * in its arguments, and sends every change back through the view model. getInstance puts the bean
 * under the "settings" key. initView reads it, turns on each switch whose stored flag equals "1",
 * and keeps the bean in mData. Each switch click writes "1" or "0" into the matching field of
 * mData and passes the whole bean to updateUserSettings. startObserve sends both view-model
 * results to the loading indicator and shows any error text as a toast.
 */
package com.ralrora.module_user.ui.dialog

import android.os.Bundle
import com.blankj.utilcode.util.ToastUtils
import com.ralrora.lib_app.base.BaseBottomSheetDialog
import com.ralrora.lib_app.ext.setOnOneClick
import com.ralrora.lib_app.mmkv.UserSpUtils
import com.ralrora.lib_model.common.bean.user.LoginUserBean
import com.ralrora.lib_model.user.model.bean.UserSettingsBean
import com.ralrora.module_user.R
import com.ralrora.module_user.viewmodel.UserViewModel
import kotlinx.android.synthetic.main.user_dialog_notify_settings.*
import org.koin.androidx.viewmodel.ext.android.viewModel

class NotifySettingsDialog : BaseBottomSheetDialog() {


    /**
     * Set from the arguments bean in initView; while it stays null, both click handlers do
     * nothing.
     */
    private var mData: UserSettingsBean? = null
    private var mUserBean: LoginUserBean? = UserSpUtils.getLoginUserBean()
    private val mViewModle: UserViewModel by viewModel()
    override fun getLayoutId(): Int {
        return R.layout.user_dialog_notify_settings
    }

    override fun initData() {

    }

    override fun startObserve() {
        mViewModle.apply {
            userSettingResult.observe(this@NotifySettingsDialog) {
                handleLoading(it.showLoading)
                // A fetched settings bean is saved locally through UserSpUtils.
                it.showSuccess?.let {data ->
                    UserSpUtils.saveUserSettings(data)
                }

                it.showError?.apply {
                    ToastUtils.showShort(this)
                }
            }

            updateUserSettingsResult.observe(this@NotifySettingsDialog) {
                handleLoading(it.showLoading)
                it.showSuccess?.apply {

                }
                it.showError?.apply {
                    ToastUtils.showShort(this)
                }
            }

        }

    }

    override fun handleOtherEvent(event: Any) {
    }

    override fun initListener() {
        allow_chat.setOnOneClick {
            mData?.apply {
                // isChecked is read inside the click handler, so the string follows the switch's
                // new state, for example "1" after it is turned on. If notice_setting is null, no
                // field changes, but the bean is still sent below.
                notice_setting?.is_app_push = if (allow_chat.isChecked) {
                    "1"
                } else {
                    "0"
                }
            }
            mData?.apply {
                mViewModle.updateUserSettings(this)
            }
        }

        un_read.setOnOneClick {
            mData?.apply {
                notice_setting?.open_not_read = if (un_read.isChecked) {
                    "1"
                } else {
                    "0"
                }
            }
            mData?.apply {
                mViewModle.updateUserSettings(this)
            }
        }
    }

    override fun initView() {
        // If the key is missing or holds null, both switches keep their layout defaults.
        val mUserSettings = arguments?.getParcelable<UserSettingsBean>("settings")
        mUserSettings?.apply {
            allow_chat.isChecked = this.notice_setting.is_app_push == "1"
            un_read.isChecked = this.notice_setting.open_not_read == "1"
        }

        mData = mUserSettings
    }

    companion object {
        fun getInstance(mUserSettings: UserSettingsBean?): NotifySettingsDialog {
            val dialog = NotifySettingsDialog()
            val bundle = Bundle()
            bundle.putParcelable("settings",mUserSettings)
            dialog.arguments = bundle
            return dialog
        }
    }
}
