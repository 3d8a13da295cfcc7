/*
 * Shows one of the current user's other logged-in clients, with a mute switch and a logout button.
 * The header comes from the locally stored user, and the switch from the routed client data. The
 * switch and the logout button each post EventBus events. After a fixed 2-second delay they hide
 * the loading view and post LoginOtherClientsEvent. Results of settings updates come back through
 * the view model in startObserve, and a new LoginClientsBean arriving through handleOtherEvent
 * redraws the view.
 */
package com.ralrora.module_message.ui

import android.os.Bundle
import android.os.Handler
import android.view.View

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.blankj.utilcode.util.ToastUtils
import com.ralrora.lib_app.base.BaseAppVMActivity
import com.ralrora.lib_app.ext.setOnOneClick
import com.ralrora.lib_app.mmkv.UserSpUtils
import com.ralrora.lib_im.event.LoginClientsBean
import com.ralrora.lib_model.common.bean.user.LoginUserBean
import com.ralrora.lib_model.event.LoginOtherClientsEvent
import com.ralrora.lib_model.event.LoginOutClientsEvent
import com.ralrora.lib_model.event.LoginPushPhoneStatus
import com.ralrora.lib_model.user.model.bean.UserSettingsBean
import com.ralrora.module_message.R
import com.ralrora.module_message.ui.dialog.LoginOutOtherDialog
import com.ralrora.module_message.ui.dialog.OpenPhonePushDialog
import com.ralrora.module_message.viewmodel.MessageHomeViewModel
import kotlinx.android.synthetic.main.message_activity_other_login.*

import org.greenrobot.eventbus.EventBus
import org.koin.androidx.viewmodel.ext.android.getViewModel

@Route(path = "/message/OtherLoginActivity")
class OtherLoginActivity : BaseAppVMActivity() {


    override fun getLayoutResId(): Int {
        return R.layout.message_activity_other_login
    }

    override fun initView(savedInstanceState: Bundle?) {
        setUpView()
    }

    private fun setUpView() {
        // Avatar falls back to an empty URL when the stored user has none. Sex 1 shows the male
        // icon, 2 the female icon, and any other value hides the icon.
        home_mine_img_header.setMessageUrl(mUserBean.avatar ?: "", mUserBean.vip_id)
        // Checked only when is_mute is 1. When mOtherLoginData is null the switch stays off.
        switch_no_push.isChecked = mOtherLoginData?.is_mute == 1
        home_mine_txt_name.text = mUserBean.nickname
        home_mine_txt_mark.text = "#${mUserBean.mark}"
        if (mUserBean.sex == 1) {
            img_sex.visibility = View.VISIBLE
            img_sex.setImageResource(R.mipmap.icon_friend_info_man)
        } else if (mUserBean.sex == 2) {
            img_sex.visibility = View.VISIBLE
            img_sex.setImageResource(R.mipmap.icon_friend_info_woman)
        } else {
            img_sex.visibility = View.GONE
        }
    }

    override fun initData() {

    }

    override fun initListener() {
        titlebar.setOnBackClickListener {
            finish()
        }
        // By the time onClick runs, the switch has already toggled, so this branch reads the new
        // state.
        switch_no_push.setOnClickListener {
            if (switch_no_push.isChecked) {
                // Reverted here; the dialog callback only posts the push status, and the switch is
                // set to isPush when the settings result reports success.
                switch_no_push.isChecked = false
                OpenPhonePushDialog.getInstance()
                        .setOpenPhonePushCallBack {
                            mUserSettingBean?.notice_setting?.is_app_push = "1"
                            EventBus.getDefault().post(LoginPushPhoneStatus(1))
                            isPush = true
                            // Handler() takes the looper of the thread that creates it, here the
                            // UI thread of the click. After 2000 ms it hides loading and asks for
                            // the client list again.
                            Handler().postDelayed({
                                handleLoading(false)
                                EventBus.getDefault().post(LoginOtherClientsEvent())
                            }, 2000)
                        }
                        .show(supportFragmentManager, "OpenPhonePushDialog")
            } else {
                isPush = false
                mUserSettingBean?.notice_setting?.is_app_push = "0"
                EventBus.getDefault().post(LoginPushPhoneStatus(0))
                Handler().postDelayed({
                    handleLoading(false)
                    EventBus.getDefault().post(LoginOtherClientsEvent())
                }, 2000)
            }
        }
        txt_login_out.setOnOneClick {
            LoginOutOtherDialog.getInstance()
                    .setOpenPhonePushCallBack {
                        // Loading is shown before the logout event. The delayed task hides it,
                        // requests the refreshed list and then closes the screen.
                        handleLoading(true)
                        EventBus.getDefault().post(LoginOutClientsEvent())
                        Handler().postDelayed({
                            handleLoading(false)
                            EventBus.getDefault().post(LoginOtherClientsEvent())
                            finish()
                        }, 2000)
                    }
                    .show(supportFragmentManager, "LoginOutOtherDialog")
        }

    }


    /**
     * The switch state to apply once a settings update succeeds.
     */
    private var isPush = false

    /**
     * Filled from the intent extra "data" by OtherLoginActivity$$ARouter$$Autowired. It stays null
     * when the extra is absent.
     */
    @Autowired(name = "data")
    @JvmField
    var mOtherLoginData: LoginClientsBean? = null
    /**
     * Read once on first access, so later edits to the stored user are not shown here.
     */
    private val mUserBean: LoginUserBean by lazy { UserSpUtils.getLoginUserBean() }
    private val mViewModel by lazy { getViewModel<MessageHomeViewModel>() }
    /**
     * May be null, in which case the ?. chains in the switch handlers skip the local setting
     * change.
     */
    private val mUserSettingBean: UserSettingsBean? by lazy { UserSpUtils.getLoginUserSettingsBean() }

    override fun startObserve() {
        mViewModel.getUpdateUserSettingsResult().observe(this) {
            // A null showLoading counts as false and hides the loading view.
            handleLoading(it.showLoading == true)
            it.showSuccess?.let {
                switch_no_push.isChecked = isPush
            }
            (it.showError)?.let { it1 -> ToastUtils.showShort(it1) }
        }
    }

    /**
     * Replacing the data and calling setUpView again lets the header and the mute switch follow
     * the new client.
     */
    override fun handleOtherEvent(event: Any) {
        if (event is LoginClientsBean) {
            mOtherLoginData = event
            setUpView()
        }
    }
}
