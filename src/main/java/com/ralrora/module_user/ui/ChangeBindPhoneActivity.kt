/*
 * Screen where the user types the phone number to bind to the account. The caller passes a step
 * value through the "step" extra. initView reads it to choose the title, and the click handler
 * forwards it to VerifyCodeBindPhoneActivity. A text watcher keeps the clear icon, the txt_number
 * colour and the next button in step with the input field. Clicking next checks the number with
 * RegexUtils.isMobileSimple, then either opens the verify-code screen and finishes this one, or
 * shows a toast.
 */
package com.ralrora.module_user.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.blankj.utilcode.util.RegexUtils
import com.blankj.utilcode.util.ToastUtils
import com.ralrora.lib_app.base.BaseAppVMActivity
import com.ralrora.lib_app.ext.setOnOneClick
import com.ralrora.lib_app.mmkv.UserSpUtils
import com.ralrora.lib_model.common.bean.user.LoginUserBean
import com.ralrora.module_user.R
import kotlinx.android.synthetic.main.user_activity_change_bind_phone.*

/**
 * 更换绑定手机号页
 */
class ChangeBindPhoneActivity : BaseAppVMActivity() {
    companion object {
        /**
         * Stores step under the "step" key that initView reads back, and initView falls back to 0
         * when the key is missing.
         */
        fun startActivity(context: Context, step: Int) {
            var intent = Intent(context, ChangeBindPhoneActivity::class.java)
            intent.putExtra("step", step)
            context.startActivity(intent)
        }
    }
    // Only a value of 1 changes the title here; any other value keeps the layout's title but is
    // still forwarded to the verify-code screen.
    private var mStep = 0
    private val mUserBean: LoginUserBean by lazy {
        UserSpUtils.getLoginUserBean()
    }

    override fun getLayoutResId(): Int {
        return R.layout.user_activity_change_bind_phone
    }

    override fun initView(savedInstanceState: Bundle?) {
        mStep = intent.getIntExtra("step", 0)
        edit_input_phone.isFocusable = true
        edit_input_phone.isFocusableInTouchMode = true
        edit_input_phone.requestFocus()
        when (mStep) {
            1 -> {
                txt_title.text = "请输入要绑定的手机号"
            }
        }
    }

    override fun initListener() {
        img_input_clear.setOnOneClick{  edit_input_phone.setText("") }
        titlebar.setOnBackClickListener { finish() }
        edit_input_phone.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Any non-empty text, even one digit, turns txt_number white and shows the clear
                // icon; empty text restores the subtitle colour and hides the icon.
                val charNum = edit_input_phone.text.toString().length
                if (charNum > 0) {
                    this@ChangeBindPhoneActivity.txt_number.setTextColor(resources.getColor(R.color.white))
                    img_input_clear.visibility = View.VISIBLE
                } else {
                    this@ChangeBindPhoneActivity.txt_number.setTextColor(resources.getColor(R.color.text_color_subtitle))
                    img_input_clear.visibility = View.GONE
                }
                // Only the length gates the button, so exactly 11 characters enable it, and the
                // number's format is checked only on click.
                btn_next.isEnabled = this@ChangeBindPhoneActivity.edit_input_phone.text.length == 11
            }

        })
        btn_next.setOnOneClick {
            if (RegexUtils.isMobileSimple(edit_input_phone.text.toString())) {
                // Passes an empty first argument, the typed number and mStep; finish() keeps back
                // navigation from returning here.
                VerifyCodeBindPhoneActivity.startActivity(this, "", edit_input_phone.text.toString(), mStep)
                finish()
            } else {
                ToastUtils.showShort("手机号有误，请重新输入!")
            }
        }

    }

    override fun handleOtherEvent(event: Any) {
    }

    override fun startObserve() {
    }

    override fun initData() {
    }
}
