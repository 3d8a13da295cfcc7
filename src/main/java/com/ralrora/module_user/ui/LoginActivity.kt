/*
 * Shows the phone-number login screen and, each time it is created, ends any earlier session. It
 * stops the IM service, clears unread counts and local user storage, deletes the push alias and
 * posts logout events. When the agreement box is ticked, the login button first runs a server
 * logout through LoginOutViewModel, and that result's observer then checks the phone number and
 * opens the verification-code screen. WeChat login returns as a WxLoginEvent whose code goes to
 * LoginViewModel. QQ login returns a token through a callback, which needs onActivityResult
 * forwarded to ShareLoginInstance. A successful third-party login leads either to phone binding or
 * to the home screen on a cleared task.
 */
package com.ralrora.module_user.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View

import androidx.lifecycle.Observer

import cn.jpush.android.api.JPushInterface

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.RegexUtils
import com.blankj.utilcode.util.ToastUtils
import com.ralrora.lib_app.base.BaseAppVMActivity
import com.ralrora.lib_app.ext.setOnOneClick
import com.ralrora.lib_app.mmkv.UserSpUtils
import com.ralrora.lib_base.base.BaseApplication
import com.ralrora.lib_base.ext.listener.textWatcher
import com.ralrora.lib_base.util.ConstantUtils
import com.ralrora.lib_im.ImService
import com.ralrora.lib_im.event.LoginOutEvent
import com.ralrora.lib_im.utils.AckUnReadHelper
import com.ralrora.lib_jpush.TagAliasOperatorHelper
import com.ralrora.lib_model.event.LoginStatusEvent
import com.ralrora.lib_share.ShareLoginInstance
import com.ralrora.lib_share.event.WxLoginEvent
import com.ralrora.module_user.R
import com.ralrora.module_user.viewmodel.LoginOutViewModel
import com.ralrora.module_user.viewmodel.LoginViewModel

import kotlinx.android.synthetic.main.user_activity_login.*

import org.greenrobot.eventbus.EventBus
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * ARouter opens this screen through this path.
 */
@Route(path = "/user/login")
class LoginActivity : BaseAppVMActivity() {

    private val mLoginViewModel: LoginViewModel by viewModel()
    /**
     * Starts empty and is overwritten only when the verifyCode observer gets a success; getCode
     * passes whatever value it holds at that moment.
     */
    private var mVerifyCode: String = ""
    private val mLoginOutViewModel: LoginOutViewModel by viewModel()

    companion object {
        fun startActivity(context: Context) {
            val intent = Intent(context, LoginActivity::class.java)
            // CLEAR_TASK together with NEW_TASK removes every activity in the task, so the login
            // screen becomes its only entry; NEW_TASK also lets a non-activity context make this
            // call.
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
        }

    }

    override fun getLayoutResId(): Int = R.layout.user_activity_login

    /**
     * All teardown steps below run on every creation, so reaching this screen by any path logs the
     * user out locally.
     */
    override fun initView(savedInstanceState: Bundle?) {

        //退出IM
        stopService(
            Intent(
                this,
                ImService::class.java
            )
        )

        // Initialised with this activity before the WeChat and QQ listeners use the shared
        // instance.
        ShareLoginInstance.instance
            .init(this)

        LogUtils.e("registration_id---splash", JPushInterface.getRegistrationID(this))
        UserSpUtils.putString("registration_id", JPushInterface.getRegistrationID(this))

        AckUnReadHelper.getInstance().clearUnReadAll()

        EventBus.getDefault().post(LoginStatusEvent("0"))

        // The post-increment gives each alias request a fresh sequence number; onResume takes the
        // next one from the same counter.
        JPushInterface.deleteAlias(
            this,
            TagAliasOperatorHelper.sequence++
        );

        //清除用户信息
        UserSpUtils.loginOut()
        UserSpUtils.clearAll()
        EventBus.getDefault().post(
            LoginOutEvent()
        )

        //协议点击事件
        val formatter =
            SpannableStringBuilder(login_txt_protocol.text.toString())
        // The protocol label's text is copied into a builder so that fixed ranges can be swapped
        // for clickable spans.
        val userProtocolString = SpannableString("《乐鲸用户使用条款》")
        userProtocolString.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                ARouter.getInstance()
                    .build("/web/web")
                    .withString("url", ConstantUtils.SERVER_BASE_URL + "/w/user.html")
                    .navigation()
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                // The links take the theme colour without an underline, so they read as coloured
                // text.
                ds.color = resources.getColor(com.ralrora.lib_app.R.color.theme_blue)
                ds.isUnderlineText = false
            }
        }, 0, userProtocolString.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        // Replaces characters 10 up to 20 with this 10-character span, so the layout text must
        // have the terms placeholder at exactly that range; a shorter text makes replace throw.
        formatter.replace(10, 20, userProtocolString)

        val privacyString = SpannableString("《用户隐私协议》")
        privacyString.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                ARouter.getInstance()
                    .build("/web/web")
                    .withString("url", ConstantUtils.SERVER_BASE_URL + "/w/conceal.html")
                    .navigation()
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = resources.getColor(com.ralrora.lib_app.R.color.theme_blue)
                ds.isUnderlineText = false
            }
        }, 0, privacyString.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        // Replaces the last 8 characters with the 8-character privacy span. For a 30-character
        // label the range is 22 to 30. Because the first replacement kept the length unchanged,
        // these offsets still line up.
        formatter.replace(
            login_txt_protocol.length() - 8,
            login_txt_protocol.length(),
            privacyString
        )
        login_txt_protocol.text = formatter
        // ClickableSpan receives taps only when the TextView uses LinkMovementMethod.
        login_txt_protocol.movementMethod =
            LinkMovementMethod.getInstance()
    }

    override fun initListener() {

        // Without the ticked agreement this only shows a toast; with it, local data is cleared and
        // the server logout starts, and startObserve carries the flow on.
        btn_login.setOnClickListener {
            if (login_cb_protocol.isChecked) {
                UserSpUtils.loginOut()
                UserSpUtils.clearAll()
                EventBus.getDefault().post(
                    LoginOutEvent()
                )
                mLoginOutViewModel.loginOut(BaseApplication.context)
            } else ToastUtils.showShort("请阅读和同意《乐鲸用户使用条款》和《用户隐私协议》 ")
        }

        //动态监听输入框
        login_edit_phone.textWatcher {
            // The button is enabled only at exactly 11 characters, and the clear icon is hidden
            // only when the field is empty.
            onTextChanged { s, start, before, count ->
                btn_login.isEnabled = s != null && s.length == 11
                //清除按钮的显示与隐藏
                login_img_input_clear.visibility = if (s != null && s.isEmpty()) View.GONE else View.VISIBLE
            }
        }

        //清除输入框
        login_img_input_clear.setOnOneClick {
            // Setting empty text fires onTextChanged, which disables the button and hides this
            // icon.
            login_edit_phone.setText("")
        }

        login_img_wechat.setOnOneClick {
            //调起微信登录
            ShareLoginInstance.instance
                .wxLogin(applicationContext)
        }

        // The QQ callback hands access_token to qqLogin, whose outcome arrives at qqLoginResult.
        login_img_qq.setOnOneClick {
            //QQ登录
            ShareLoginInstance.instance
                .QQlogin(this) { res ->
                    mLoginViewModel.qqLogin(res.access_token)
                }
        }

    }


    override fun initData() {
    }

    /**
     * Each return to the foreground detaches WeChat again and sends one more alias deletion.
     */
    override fun onResume() {
        super.onResume()
        ShareLoginInstance.instance
            .WxDetach()
        JPushInterface.deleteAlias(
            this,
            TagAliasOperatorHelper.sequence++
        )
    }

    override fun onStart() {
        super.onStart()
        ShareLoginInstance.instance
            .WxDetach()
    }

    private fun login() {

    }

    /**
     * 跳转到验证码页面
     */
    private fun getCode() {
        // RegexUtils.isMobileSimple only checks the number's format before the code screen opens.
        if (RegexUtils.isMobileSimple(login_edit_phone.text.toString())) {//如果手机号正确
            VerifyCodeActivity.startActivity(
                this,
                mVerifyCode,
                login_edit_phone.text.toString()
            )
        } else {//如果手机号不正确
            ToastUtils.showShort("请输入正确的电话号码")
        }
    }

    override fun startObserve() {

        // A success here is the second half of the login button: it moves on to getCode.
        mLoginOutViewModel.getLoginOutResult().observe(this, Observer {
            handleLoading(it.showLoading)
            if (it.showSuccess != null) {
                getCode()
            }
            if (it.showError != null) {
                ToastUtils.showShort(it.showError)
            }

        })

        mLoginViewModel.verifyCode.observe(this, Observer {
            // The progress dialog is shown on loading and dismissed on success or error.
            if (it.showLoading) showProgressDialog()
            if (it.showSuccess != null) {
                dismissProgressDialog()
                mVerifyCode = it.showSuccess.verify_code
                VerifyCodeActivity.startActivity(
                    this,
                    mVerifyCode,
                    login_edit_phone.text.toString()
                )
            }
            if (it.showError != null) {
                dismissProgressDialog()
                ToastUtils.showLong(it.showError)
            }
        })

        mLoginViewModel.qqLoginResult.observe(this, Observer {
            handleLoading(it.showLoading)
            if (it.showSuccess != null) {
                // A missing or empty phone number sends the user to BindPhoneActivity and leaves
                // this screen open; otherwise the home screen opens on a cleared task and this one
                // finishes.
                if (it.showSuccess.telephone.isNullOrEmpty()) {
                    BindPhoneActivity.startActivity(this)
                } else {
                    //跳转到首页
                    ARouter.getInstance().build("/home/MainActivity")
                        .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
                        .navigation()
                    finish()
                }
            }

            if (it.showError != null) {
                ToastUtils.showShort(it.showError)
            }
        })

        mLoginViewModel.wechatLoginResult.observe(this, Observer {
            handleLoading(it.showLoading)
            if (it.showSuccess != null) {
                //跳转到首页
                ARouter.getInstance().build("/home/MainActivity")
                    .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
                    .navigation()
                finish()
            }

            if (it.showError != null) {
                ToastUtils.showShort(it.showError)
            }
        })


        // A successful token exchange feeds access_token into wechatLogin, whose result arrives at
        // wechatLoginResult.
        mLoginViewModel.accessTokenResult.observe(this, Observer {
            if (it.showSuccess != null) {
                mLoginViewModel.wechatLogin(it.showSuccess.access_token)
            }

            if (it.showError != null) {
                ToastUtils.showShort(it.showError)
            }

        })
    }

    /**
     * WxLoginEvent carries the WeChat authorisation code straight to wechatLogin, and LoginSuccess
     * from VerifyCodeActivity closes this screen.
     */
    override fun handleOtherEvent(event: Any) {
        if (event is WxLoginEvent) {
            mLoginViewModel.wechatLogin(event.code)
        }

        if(event is VerifyCodeActivity.LoginSuccess){
            finish()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // QQ results are forwarded only when an Intent comes back; a null Intent goes only to the
        // base class.
        if (data != null) {
            ShareLoginInstance.instance.QqActivityResult(requestCode, resultCode, data)
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
    }
}
