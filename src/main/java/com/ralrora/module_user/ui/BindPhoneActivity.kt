/*
 * Collects a phone number to bind and forwards it to a verification-code screen. The send button
 * is enabled only for exactly 11 characters. On tap, the number must also pass
 * RegexUtils.isMobileSimple, otherwise a toast is shown. A separate observer on
 * LoginViewModel.verifyCode shows a progress dialog while loading. On success it opens
 * VerifyCodeActivity with the entered number and the returned code.
 */
package com.ralrora.module_user.ui

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.lifecycle.Observer
import com.blankj.utilcode.util.RegexUtils
import com.blankj.utilcode.util.ToastUtils
import com.ralrora.lib_base.base.BaseVMActivity
import com.ralrora.lib_base.base.BaseViewModel
import com.ralrora.lib_base.ext.listener.textWatcher
import com.ralrora.module_user.R
import com.ralrora.module_user.viewmodel.LoginViewModel
import kotlinx.android.synthetic.main.user_activity_bind_phone.*
import org.koin.androidx.viewmodel.ext.android.viewModel

class BindPhoneActivity : BaseVMActivity<BaseViewModel>() {
    private val mViewModel by viewModel<LoginViewModel>()

    companion object {

        fun startActivity(context: Context) {
            context.startActivity(Intent(context, BindPhoneActivity::class.java))
        }
    }

    override fun getLayoutResId() = R.layout.user_activity_bind_phone

    override fun initView() {
    }

    override fun initData() {
    }

    override fun initListener() {
        titlebar.setOnBackClickListener {
            finish()
        }

        btn_send_verify.setOnClickListener {
            if (RegexUtils.isMobileSimple(bind_edit_phone.text.toString())) {
                // The number is passed with an empty first argument and the value 4.
                VerifyCodeBindPhoneActivity.startActivity(this, "", bind_edit_phone.text.toString(), 4)
            } else {
                ToastUtils.showShort("请输入正确的电话号码")
            }
        }

        bind_edit_phone.textWatcher {
            onTextChanged { text, _, _, _ ->
                btn_send_verify.isEnabled = text?.length == 11
                bind_img_input_clear.visibility = if (text?.length == 0) View.GONE else View.VISIBLE
            }
        }

        bind_img_input_clear.setOnClickListener {
            bind_edit_phone.setText("")
        }
    }

    override fun startObserve() {
        mViewModel.verifyCode.observe(this, Observer {
            // The dialog is opened on loading and closed only in the error or success branches
            // below.
            if (it.showLoading) {
                showProgressDialog()
            }

            it?.showError?.let {
                dismissProgressDialog()
                ToastUtils.showLong(it)
            }

            it?.showSuccess?.let {
                dismissProgressDialog()
                ToastUtils.showShort("短信已发送，请注意查收")
                // The current field text is read at the moment of success, so an edit made while
                // waiting would change the number that is sent.
                VerifyCodeActivity.startActivity(this, bind_edit_phone.text.toString(), it.verify_code)
            }
        })
    }

}
