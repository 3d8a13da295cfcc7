/*
 * A bottom sheet dialog that shows a user's privacy switches and sends any change back through the
 * view model. getInstance stores the settings in the argument Bundle under "settings". initView
 * reads them back into mData and sets each switch from its stored string flag. Each switch
 * listener writes the new flag into mData and calls updateUserSettings with it. The view model's
 * two result streams drive the loading state and show errors as short toasts.
 */
package com.ralrora.module_user.ui.dialog

import android.os.Bundle
import android.widget.Switch
import androidx.lifecycle.Observer
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ToastUtils
import com.ralrora.lib_app.base.BaseBottomSheetDialog
import com.ralrora.lib_app.ext.setOnOneClick
import com.ralrora.lib_app.mmkv.UserSpUtils
import com.ralrora.lib_app.view.MineItemView
import com.ralrora.lib_model.common.bean.user.LoginUserBean
import com.ralrora.lib_model.user.model.bean.UserSettingsBean
import com.ralrora.module_user.R
import com.ralrora.module_user.viewmodel.UserViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

class UserPrivateSettingsDialog: BaseBottomSheetDialog() {
    companion object{
        /**
         * The settings may be null. In that case initView leaves mData null, and every switch
         * listener then does nothing, so no update is sent.
         */
        fun getInstance(mUserSettings: UserSettingsBean?): UserPrivateSettingsDialog {
            return UserPrivateSettingsDialog().run {
                arguments = Bundle().apply {
                    putParcelable("settings",mUserSettings)
                }
                this
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.user_dialog_private_settings
    }

    private var mUserBean: LoginUserBean? = UserSpUtils.getLoginUserBean()

    /**
     * The listeners change this object's private_setting in place and send the same object, so
     * every update carries all four flags, not only the one tapped.
     */
    private var mData: UserSettingsBean? = null

    private val mViewModle: UserViewModel by viewModel()
    override fun startObserve() {
        // Both observers react the same way: they show or hide loading from showLoading and toast
        // showError when it is not null.
        mViewModle.userSettingResult.observe(this, Observer{
            handleLoading(it.showLoading)
            it.showError?.run{
                ToastUtils.showShort(it.showError)
            }
        })
        mViewModle.updateUserSettingsResult.observe(this, Observer{
            handleLoading(it.showLoading)
            it.showError?.run{
                ToastUtils.showShort(it.showError)
            }
        })
    }

    override fun initListener(){
        // The listener reads isChecked to choose the flag: checked writes "1" and unchecked writes
        // "0". If private_setting is null, no flag is written, but the update is still sent with
        // mData unchanged.
        requireView().findViewById<Switch>(R.id.allow_chat).setOnOneClick {
            mData?.run {
                private_setting?.allow_chat = if (requireView().findViewById<Switch>(R.id.allow_chat).isChecked)"1" else "0"
            }
            mData?.run {
                mViewModle.updateUserSettings(this)
            }
        }
        requireView().findViewById<Switch>(R.id.allow_friend_add).setOnOneClick {
            mData?.run {
                private_setting?.allow_friend_add = if (requireView().findViewById<Switch>(R.id.allow_friend_add).isChecked)"1" else "0"
            }
            mData?.run {
                mViewModle.updateUserSettings(this)
            }
        }
        requireView().findViewById<Switch>(R.id.allow_all_add).setOnOneClick {
            mData?.run {
                private_setting?.allow_all_add = if (requireView().findViewById<Switch>(R.id.allow_all_add).isChecked)"1" else "0"
            }
            mData?.run {
                mViewModle.updateUserSettings(this)
            }
        }
        // This switch is stored in allow_server_add, not in a field named after the community.
        requireView().findViewById<Switch>(R.id.allow_community_add).setOnOneClick {
            mData?.run {
                // community adds use "3" as the enabled value
                private_setting?.allow_server_add = if (requireView().findViewById<Switch>(R.id.allow_community_add).isChecked)"3" else "0"
            }
            mData?.run {
                mViewModle.updateUserSettings(this)
            }
        }
        // The blacklist row only navigates by route; it does not touch mData or the view model.
        requireView().findViewById<MineItemView>(R.id.mine_black_list).setOnOneClick {
            ARouter.getInstance().build("/friends/FriendBlackListActivity")
                .navigation()
        }
    }

    override fun initData(){

    }

    override fun initView() {
        // A flag equal to "1" ("3" for the community switch) checks its switch. Any other value,
        // including null, leaves it unchecked; for example, allow_chat "0" gives an unchecked chat
        // switch.
        mData = arguments?.getParcelable<UserSettingsBean>("settings")?.apply {
            requireView().findViewById<Switch>(R.id.allow_chat).isChecked = private_setting?.allow_chat == "1"
            requireView().findViewById<Switch>(R.id.allow_friend_add).isChecked = private_setting?.allow_friend_add == "1"
            requireView().findViewById<Switch>(R.id.allow_all_add).isChecked = private_setting?.allow_all_add == "1"
            requireView().findViewById<Switch>(R.id.allow_community_add).isChecked = private_setting?.allow_server_add == "3"
        }
    }
    override fun handleOtherEvent(event: Any) {
    }
}
