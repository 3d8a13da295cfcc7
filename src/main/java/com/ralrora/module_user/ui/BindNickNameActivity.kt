/*
 * Lets the user set a nickname and then continues sign-in once the server accepts it. Tapping the
 * button sends the field's text through UserViewModel.updateUserInfo. When that succeeds, the
 * screen re-fetches the user info. Only after that fetch succeeds does it navigate onward, post a
 * LoginSuccess event and close. When launched with bindPhone set, the field is prefilled from the
 * locally stored login user.
 */
package com.ralrora.module_user.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ToastUtils
import com.ralrora.lib_app.base.BaseAppVMActivity
import com.ralrora.lib_app.mmkv.UserSpUtils
import com.ralrora.lib_base.ext.listener.textWatcher
import com.ralrora.module_user.R
import com.ralrora.module_user.viewmodel.LoginViewModel
import com.ralrora.module_user.viewmodel.UserViewModel
import kotlinx.android.synthetic.main.user_activity_bind_username.*
import org.greenrobot.eventbus.EventBus
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * @Description:  绑定昵称
 */
class BindNickNameActivity : BaseAppVMActivity() {
    private val mViewModel by viewModel<LoginViewModel>()
    private val mUserViewModel by viewModel<UserViewModel>()

    companion object {

        // bindPhone defaults to false. Only a true value makes initView prefill the nickname
        // field.
        fun startActivity(context: Context, bindPhone: Boolean = false) {
            var intent = Intent(context, BindNickNameActivity::class.java)
            intent.putExtra("bindPhone", bindPhone)
            context.startActivity(intent)
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.user_activity_bind_username
    }

    override fun initView(savedInstanceState: Bundle?) {
        var isBind = intent.getBooleanExtra("bindPhone", false)
        if (isBind) {
            // Reading the lazy mUserViewBean here is the only place that loads the stored login
            // user, so the lookup happens just on this path.
            bind_edit_nickname.setText(mUserViewBean.nickname)
        }
    }

    private val mUserViewBean by lazy {
        UserSpUtils.getLoginUserBean()
    }

    override fun initData() {
    }

    override fun initListener() {

        btn_into_wefun.setOnClickListener {
            // The text is sent as typed, without trimming. The outcome arrives through
            // updateUserInfoResult rather than a return value.
            mUserViewModel.updateUserInfo(bind_edit_nickname.text.toString())
        }

        bind_edit_nickname.textWatcher {
            // Every edit re-evaluates both controls. Any single character, even a space, enables
            // the button and shows the clear icon.
            onTextChanged { _, _, _, _ ->
                btn_into_wefun.isEnabled = bind_edit_nickname.text.isNotEmpty()
                bind_img_input_clear.visibility =
                    if (bind_edit_nickname.text.isEmpty()) View.GONE else View.VISIBLE
            }
        }

        bind_img_input_clear.setOnClickListener {
            bind_edit_nickname.setText("")
        }
    }

    override fun startObserve() {
        mUserViewModel.updateUserInfoResult.observe(this, Observer {
            it.apply {
                handleLoading(it.showLoading)
                it.showSuccess?.let {
                    // A successful update does not finish the screen. It starts a user-info fetch,
                    // and the second observer completes the flow.
                    mUserViewModel.getUserInfo()
                }
                it.showError?.let {
                    ToastUtils.showShort(it)
                }
            }
        })

        mUserViewModel.userInfoResult.observe(this, Observer {
            it.apply {
                handleLoading(it.showLoading)
                it.showSuccess?.let {

                    // Navigating first, then broadcasting LoginSuccess, then finishing keeps the
                    // next screen opening before this one closes.
                    ARouter.getInstance().build("/dynamic/NewsLabelSelectActivity").navigation()

                    EventBus.getDefault().post(VerifyCodeActivity.LoginSuccess())

                    this@BindNickNameActivity.finish()
                }
                it.showError?.let {
                    ToastUtils.showShort(it)
                }
            }
        })

    }

    override fun handleOtherEvent(event: Any) {
    }

}
