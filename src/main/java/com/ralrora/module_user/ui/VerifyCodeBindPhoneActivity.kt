/*
 * A screen for entering a six-digit SMS code that binds a phone number. initView registers a
 * receiver for SMS_RECEIVED broadcasts, asks LoginViewModel to send a code to the "phone_num"
 * extra, and starts the resend countdown. Six single-digit EditTexts move focus between each other
 * and recolor the divider under each box. Once all six are filled, checkNumber joins them and
 * login either submits the code or moves on, depending on the "step" extra. startObserve routes
 * the view model's results, and onDestroy releases the timer and the receiver that initView set
 * up.
 */
package com.ralrora.module_user.ui

import android.app.Activity
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.ToastUtils
import com.ralrora.lib_app.base.BaseAppVMActivity
import com.ralrora.lib_app.ext.setOnOneClick
import com.ralrora.lib_app.mmkv.UserSpUtils
import com.ralrora.lib_app.view.TitleBar
import com.ralrora.lib_base.ext.showKeyboard
import com.ralrora.module_user.R
import com.ralrora.module_user.utils.ReadSmsCodeReceiver
import com.ralrora.module_user.viewmodel.LoginViewModel
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import org.koin.androidx.viewmodel.ext.android.viewModel

class VerifyCodeBindPhoneActivity : BaseAppVMActivity() {

    var index = 0;
    private lateinit var smsBroadcastReceiver: ReadSmsCodeReceiver

    /**
     * The six digit boxes in display order. Position i pairs with divider i in mArrayDivier, and
     * every listener relies on that pairing; both arrays stay null until initView runs.
     */
    private var mArray: Array<EditText>? = null
    var mArrayDivier: Array<View>? = null
    /**
     * Used for the masked tip and saved to UserSpUtils under "telephone" once binding succeeds.
     */
    private var mPhoneNum: String? = ""
    /**
     * Read from the "step" extra. Steps 1 and 4 submit the code; any other step jumps to
     * ChangeBindPhoneActivity. Step 4 also picks the tip label and the new-user branch after
     * success.
     */
    private var mStep: Int = 0
    /**
     * Read once when the activity is constructed; only is_new is consulted, and only for step 4.
     */
    private var mUserBean = UserSpUtils.getLoginUserBean()


    /**
     * The current countdown subscription. Each interval() call replaces it, and onDestroy disposes
     * it and sets it to null.
     */
    private var timer: Disposable? = null
    private val mViewModel: LoginViewModel by viewModel()

    private var mVerifyCode: String = ""

    override fun getLayoutResId() = R.layout.user_activity_verify_code_bind_phone


    override fun initView(savedInstanceState: Bundle?) {
        val intentFilter = IntentFilter()
        //注册 获取短信的广播
        intentFilter.addAction("android.provider.Telephony.SMS_RECEIVED");
        smsBroadcastReceiver =  ReadSmsCodeReceiver()
        // Registered here and unregistered in onDestroy; the two calls must stay paired.
        registerReceiver(smsBroadcastReceiver, intentFilter)
        mArray = arrayOf(
            findViewById(R.id.verify_edit_1),
            findViewById(R.id.verify_edit_2),
            findViewById(R.id.verify_edit_3),
            findViewById(R.id.verify_edit_4),
            findViewById(R.id.verify_edit_5),
            findViewById(R.id.verify_edit_6)
        )
        findViewById<EditText>(R.id.verify_edit_1).run {
            isFocusable = true
            isFocusableInTouchMode = true
            requestFocus()
        }
        mArrayDivier = arrayOf(
            findViewById(R.id.verify_divider_1),
            findViewById(R.id.verify_divider_2),
            findViewById(R.id.verify_divider_3),
            findViewById(R.id.verify_divider_4),
            findViewById(R.id.verify_divider_5),
            findViewById(R.id.verify_divider_6)
        )
        mPhoneNum = intent.getStringExtra("phone_num")
        // The send request fires each time initView runs. Its response comes through verifyCode in
        // startObserve, which on success calls interval() again and restarts the countdown.
        mViewModel.sendCodeBindPhone(intent.getStringExtra("phone_num") ?: "")
        mStep = intent.getIntExtra("step", 0)
        // Stays disabled until the countdown's final tick enables it.
        findViewById<TextView>(R.id.login_txt_resend).isEnabled = false;
        interval()
        // Shows only the first three and last four digits. For example, "13812345678" becomes "138
        // **** 5678".
        findViewById<TextView>(R.id.txt_tip).text =
            "${mPhoneNum?.substring(0, 3)} **** ${mPhoneNum?.substring(7, 11)}"
        // Step 0 keeps whatever label text the layout supplies.
        if (mStep != 0) {
            if (mStep == 4) {
                findViewById<TextView>(R.id.txt_tip_left).text = "已向手机号码"
            } else {
                findViewById<TextView>(R.id.txt_tip_left).text = "已向新手机号码"

            }
        }
    }


    override fun initData() {
    }


    override fun initListener() {

        findViewById<TitleBar>(R.id.titlebar).setOnBackClickListener {
            finish()
        }
        // Each box is wired with its own position; the lambda parameter index hides the class
        // field of the same name.
        mArray?.forEachIndexed { index, editText ->
            editText.setOnKeyListener { v, keyCode, event ->
                if (keyCode == KeyEvent.KEYCODE_DEL && index >= 1) {
                    // 后退键
                    //如果该内容为空，则让前一个获取焦点
                    if ((v as EditText).text.toString().isEmpty()) {
                        // Pressing Delete on an empty box other than the first moves focus to the
                        // previous box and clears it, so repeated presses erase backward. The
                        // divider under the box that was left returns to text_color, and returning
                        // true consumes the key.
                        mArray?.get(index - 1)?.run {
                            isFocusable = true
                            isFocusableInTouchMode = true
                            requestFocus()
                            setText("")
                            mArrayDivier?.get(index)?.let {
                                it.setBackgroundColor(resources.getColor(R.color.text_color))
                            }
                        }
                        return@setOnKeyListener true
                    }

                }
                // Returning false lets the EditText handle the key itself, for example deleting
                // its own digit or Delete in the first box.
                return@setOnKeyListener false
            }

            // A focused box gets a theme_blue underline. On losing focus, the underline returns to
            // text_color only if the box is empty, so filled boxes keep the blue line.
            editText.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
                if (hasFocus) {//得到焦点
                    mArrayDivier?.get(index)?.let {
                        it.setBackgroundColor(resources.getColor(R.color.theme_blue))
                    }
                } else {//失去焦点
                    if (mArray?.get(index)?.text.toString().isEmpty()) {
                        mArrayDivier?.get(index)?.let {
                            it.setBackgroundColor(resources.getColor(R.color.text_color))
                        }
                    }
                }
            }
            editText.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                }

                //判断一次性输入多个的情况，
                private var temp: CharSequence? = null
                // When several characters arrive at once, such as pasting "123456", they are
                // spread over the boxes starting at index 0, whichever box received them, and
                // anything past six is dropped. Each setText fires that box's own watcher with one
                // character. A single character is stored in temp for afterTextChanged.
                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    if (s.isNotEmpty()) {
                        if (s.length > 1) {
                            for (i in 0 until s.length) {
                                if (i < 6) {
                                    mArray?.get(i)?.setText(s[i].toString())
                                }
                            }
                        } else {
                            temp = s
                        }
                    }
                }

                // Acts only when the box now holds exactly one character. If it is not the last
                // box, focus moves to the next box, the keyboard is shown and the next divider
                // turns blue; in the last box the cursor moves to the end. checkNumber then runs,
                // so the code is submitted as soon as all six boxes are filled.
                override fun afterTextChanged(s: Editable) {

                    //先判断输入的内容
                    if (s.isNotEmpty() && s.length == 1) {//内容不为空，进行操作
                        // temp is the last single-character text this box's onTextChanged saw.
                        if (temp!!.length == 1) {//这里判断输入了一个
                            if (index >= 0) {
                                if (index < mArray!!.size - 1) {
                                    //如果不是最后一个，则内容填完后进行到下一个
                                    mArray?.get(index + 1)?.run {
                                        isFocusable = true
                                        isFocusableInTouchMode = true
                                        requestFocus()
                                        showKeyboard(
                                            mArray?.get(index + 1)!!
                                        )
                                        mArrayDivier?.get(index + 1)
                                            ?.setBackgroundColor(resources.getColor(R.color.theme_blue))

                                    }
                                } else {
                                    //如果已经是最后一个，则获得焦点并将文本移至末尾
                                    mArray?.get(index)?.setSelection(mArray!![index].text.length)
                                }
                            } else {
                                mArray!![index].setSelection(mArray!![index].text.length)
                            }
                        } else {
                            mArray!![index].setSelection(mArray!![index].text.length)
                        }
                        checkNumber()
                    }
                }
            })

        }
        // Resending only asks the view model again; the countdown restarts when verifyCode reports
        // success.
        findViewById<TextView>(R.id.login_txt_resend).setOnClickListener {
            mViewModel.sendCodeBindPhone(intent.getStringExtra("phone_num")!!)
        }
        // Tapping a box shows the keyboard and clears that box's digit so it can be retyped,
        // without moving focus elsewhere.
        mArray?.forEach { edit ->
            edit.setOnOneClick {
                showKeyboard(edit)
                edit.setText("")
            }
        }

    }

    /**
     * Length of the countdown, in seconds.
     */
    private var interval = 60L
    fun interval() {
        findViewById<TextView>(R.id.login_txt_resend).setTextColor(resources.getColor(R.color.text_color))
        // Emits ticks 0..interval+1 starting immediately; ticks 0..60 show the countdown (60 down
        // to 0) and the final tick 61 re-enables the resend button. Each call disposes any
        // earlier countdown before starting a new one.
        timer?.dispose()
        timer = Observable.interval(0, 1, TimeUnit.SECONDS)
            .take(interval + 2)//计时次数
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // Ticks that arrive after onDestroy has set timer to null are ignored.
                if (timer == null) return@subscribe
                // The label shows interval - it; tick 15, for example, shows (45). A disposed
                // timer falls through to the enabled state.
                if (it <= interval && !timer!!.isDisposed) {
                    findViewById<TextView>(R.id.login_txt_resend).text =
                        "重新发送验证码（${interval - it}）"
                    findViewById<TextView>(R.id.login_txt_resend).isEnabled = false;
                } else {
                    findViewById<TextView>(R.id.login_txt_resend).isEnabled = true;
                    findViewById<TextView>(R.id.login_txt_resend).setTextColor(resources.getColor(R.color.theme_blue))
                    findViewById<TextView>(R.id.login_txt_resend).text = "重新发送验证码"
                }
            }
    }

    override fun startObserve() {
        // The result of binding the phone number. A success and an error on the same result are
        // each handled on their own.
        mViewModel.updatePhoneResult.observe(this) {
            if (it.showSuccess != null) {
                ToastUtils.showShort("绑定成功")
                UserSpUtils.putString("telephone", mPhoneNum ?: "")
                // For step 4, a user who is not new goes to the home MainActivity through ARouter.
                // CLEAR_TASK together with NEW_TASK empties the back stack. Other steps simply
                // close this screen.
                if (mStep == 4) {//如果是新用户，那么跳转完善昵称的页面
                    if (mUserBean.is_new) {
                        BindNickNameActivity.startActivity(this, true)
                        finish()
                    } else {
                        ARouter.getInstance().build("/home/MainActivity")
                            .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK).navigation();
                        finish()
                    }
                } else {
                    finish()
                }
            }
            val showError = it.showError
            if (showError != null) {
                ToastUtils.showShort(showError)
            }
        }
        // The result of sending a code. Either outcome dismisses the progress dialog; an error
        // shows a long toast, and a success restarts the countdown.
        mViewModel.verifyCode.observe(this) {
            it?.run {
                when {
                    showError != null -> {
                        dismissProgressDialog()
                        ToastUtils.showLong(showError)
                    }
                    else -> {}
                }
                if (showSuccess != null) {
                    dismissProgressDialog()
                    ToastUtils.showShort("短信已发送，请注意查收")
                    interval()
                }

            }

        }
    }


    override fun handleOtherEvent(event: Any) {
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Reads the boxes by view id rather than through mArray, and trims each value. Only when all
     * six are non-empty does it join them (1,2,3,4,5,6 gives "123456") and call login. Editing any
     * digit after the code is complete triggers another submit.
     */
    fun checkNumber() {
        val t1 = findViewById<EditText>(R.id.verify_edit_1).text.toString().trim()
        val t2 = findViewById<EditText>(R.id.verify_edit_2).text.toString().trim()
        val t3 = findViewById<EditText>(R.id.verify_edit_3).text.toString().trim()
        val t4 = findViewById<EditText>(R.id.verify_edit_4).text.toString().trim()
        val t5 = findViewById<EditText>(R.id.verify_edit_5).text.toString().trim()
        val t6 = findViewById<EditText>(R.id.verify_edit_6).text.toString().trim()
        if (t1.isNotEmpty() && t2.isNotEmpty() && t3.isNotEmpty() && t4.isNotEmpty() && t5.isNotEmpty() && t6.isNotEmpty()
        ) {
            mVerifyCode = t1 + t2 + t3 + t4 + t5 + t6
            login()
        }
    }

    /**
     * Steps 1 and 4 send the phone extra and the joined code to setUpdatePhone, and the outcome
     * arrives through updatePhoneResult. Any other step opens ChangeBindPhoneActivity with 1 and
     * closes this screen without sending the code.
     */
    private fun login() {
        when (mStep) {
            1, 4 -> {
                mViewModel.setUpdatePhone(
                    intent.getStringExtra("phone_num")!!,
                    mVerifyCode
                )
            }
            else -> {
                ChangeBindPhoneActivity.startActivity(this, 1)
                finish()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Setting timer to null here makes any tick already queued return early in the subscribe
        // block.
        timer?.dispose()
        timer = null
        KeyboardUtils.unregisterSoftInputChangedListener(window);
        unregisterReceiver(smsBroadcastReceiver)
    }

    companion object {
        /**
         * Passes the phone number and step that initView and login read back from the intent, and
         * starts this screen with request code 1111.
         */
        fun startActivity(context: Activity, mVerifyCode: String,phone:String, step: Int) {
            val intent = Intent(context, VerifyCodeBindPhoneActivity::class.java)
            intent.putExtra("verify_code", mVerifyCode)
            intent.putExtra("phone_num", phone)
            intent.putExtra("step", step)
            context.startActivityForResult(intent, 1111)
        }
    }
}
