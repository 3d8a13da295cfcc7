/*
 * Runs the SMS verification-code screen. It sends a code to the phone number passed in the
 * launching intent, then gathers the typed code through six one-character boxes, each with its own
 * underline view. A countdown subscription keeps the resend label disabled until it runs out. Each
 * typed or pasted digit moves focus forward and triggers checkNumber, which logs in once all six
 * boxes hold a character. The view model's login and verifyCode LiveData streams then drive
 * navigation, box resets and countdown restarts.
 */
package com.ralrora.module_user.ui

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.provider.Telephony
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.View.OnFocusChangeListener
import android.view.View.OnKeyListener
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.Observer
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.constant.PermissionConstants
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.ToastUtils
import com.ralrora.lib_app.base.BaseAppVMActivity
import com.ralrora.lib_app.ext.setOnOneClick
import com.ralrora.lib_app.view.SelectionEditText
import com.ralrora.lib_app.view.TitleBar
import com.ralrora.lib_base.ext.showKeyboard
import com.ralrora.lib_base.util.ConstantUtils
import com.ralrora.module_user.R
import com.ralrora.module_user.http.VerifyCodeEvent
import com.ralrora.module_user.utils.ReadSmsCodeReceiver
import com.ralrora.module_user.viewmodel.LoginViewModel
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import org.greenrobot.eventbus.EventBus
import org.koin.androidx.viewmodel.ext.android.viewModel

class VerifyCodeActivity : BaseAppVMActivity() {

    /**
     * The six input boxes in display order; listeners capture each box's position as i and use it
     * to reach neighbours and the matching underline.
     */
    private var mArray: Array<EditText>? = null
    /**
     * Underline views parallel to mArray, so index i colours the line under box i.
     */
    private var mArrayDivier: Array<View?>? = null
    /**
     * Holds the assembled code sent to login; checkNumber overwrites it, and in DEBUG builds the
     * send response also fills it.
     */
    private var mVerifyCode = ""//用户输入的验证码
    var index: Int = 0

    private lateinit var smsBroadcastReceiver: ReadSmsCodeReceiver
    /**
     * The live countdown subscription; interval disposes the previous one before starting anew,
     * and onDestroy disposes it and sets it to null.
     */
    private var timer: Disposable? = null

    private var mFocusablePosition = -1

    private val viewModel: LoginViewModel by viewModel<LoginViewModel>()

    private fun getMViewModel(): LoginViewModel = viewModel

    /**
     * A VerifyCodeEvent's code goes into the first box; a code longer than one character takes the
     * paste branch in that box's TextWatcher and is spread over all six boxes.
     */
    override fun handleOtherEvent(event: Any) {
        if (event is VerifyCodeEvent) {
            this.findViewById<SelectionEditText>(R.id.verify_edit_1)
                .setText(event.code)
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.user_activity_verify_code
    }

    override fun initData() {
    }

    /**
     * Registers the SMS receiver, collects boxes and underlines, focuses box 1, requests a code at
     * once and starts the countdown with resend disabled.
     */
    override fun initView(savedInstanceState: Bundle?) {

        //注册短信接收广播
        val intentFilter = IntentFilter().apply {
            addAction(Telephony.Sms.Intents.SMS_RECEIVED_ACTION)
        }
        smsBroadcastReceiver = ReadSmsCodeReceiver()
        // Paired with unregisterReceiver in onDestroy.
        registerReceiver(smsBroadcastReceiver, intentFilter)

        val arr = arrayOf<EditText>(
            findViewById(R.id.verify_edit_1),
            findViewById(R.id.verify_edit_2),
            findViewById(R.id.verify_edit_3),
            findViewById(R.id.verify_edit_4),
            findViewById(R.id.verify_edit_5),
            findViewById(R.id.verify_edit_6)
        )
        mArray = arr
        this.findViewById<SelectionEditText>(R.id.verify_edit_1).isFocusable = true
        this.findViewById<SelectionEditText>(R.id.verify_edit_1).isFocusableInTouchMode = true
        this.findViewById<SelectionEditText>(R.id.verify_edit_1).requestFocus()
        val arr2 = arrayOf<View?>(
            findViewById(R.id.verify_divider_1),
            findViewById(R.id.verify_divider_2),
            findViewById(R.id.verify_divider_3),
            findViewById(R.id.verify_divider_4),
            findViewById(R.id.verify_divider_5),
            findViewById(R.id.verify_divider_6)
        )
        mArrayDivier = arr2

        // A missing extra is sent as an empty string here, while the resend click and login pass
        // the extra through as read.
        val phone = intent.getStringExtra("phone_num")
        getMViewModel().sendVerifyCode(phone ?: "")


        val sendButton = findViewById<TextView>(R.id.login_txt_resend)
        sendButton.isEnabled = false

        interval()

    }

    /**
     * Emits t = 0 to 61, one per second. For t up to 60 the label shows 60 - t seconds (t = 15
     * shows 45) and stays disabled. At t = 61 it is enabled, turned blue and given the plain
     * resend text.
     */
    fun interval() {
        findViewById<TextView>(R.id.login_txt_resend).setTextColor(
            resources.getColor(R.color.text_color)
        )
        val begin: Long = 0
        val end: Long = 62
        val internal: Long = 1
        // Without this, a restart would leave two countdowns writing to the same label.
        timer?.dispose()
        timer = Observable.interval(begin, internal, TimeUnit.SECONDS)
            .take(end)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { t ->
                if (timer == null) {
                    return@subscribe
                }
                if (t > 60 || timer?.isDisposed!!) {
                    findViewById<TextView>(R.id.login_txt_resend).isEnabled = true
                    findViewById<TextView>(R.id.login_txt_resend).setTextColor(
                        resources.getColor(
                            R.color.theme_blue
                        )
                    )
                    findViewById<TextView>(R.id.login_txt_resend).text = "重新发送验证码"
                } else {
                    findViewById<TextView>(R.id.login_txt_resend).text =
                        "重新发送验证码（" + (60 - t) + "）"
                    findViewById<TextView>(R.id.login_txt_resend)!!.isEnabled = false
                }
            }
    }

    /**
     * Observes both view-model streams, each delivering loading, error and success fields that are
     * handled independently.
     */
    override fun startObserve() {

        getMViewModel().apply {
            login.observe(this@VerifyCodeActivity, Observer {
                handleLoading(it.showLoading)
                it.showError?.let {
                    dismissProgressDialog()
                    ToastUtils.showLong(it)
                    // On a failed login every box is cleared and box 0 is refocused, while every
                    // underline is reset to the idle colour.
                    mArray?.let {
                        it[0].isFocusable = true
                        it[0].isFocusableInTouchMode = true
                        it[0].requestFocus()
                        it[0].setText("")
                        it.forEachIndexed { index, editText ->
                            editText.setText("")
                            (mArrayDivier?.get(index))?.setBackgroundColor(
                                resources.getColor(
                                    R.color.text_color
                                )
                            )
                        }
                    }
                }
                it.showSuccess?.let { data ->
                    dismissProgressDialog()
                    // New users go on to nickname binding while this screen stays open. Existing
                    // users open the home route as the root of a fresh task, post LoginSuccess and
                    // close this screen.
                    if (data.is_new == true) {
                        BindNickNameActivity.startActivity(this@VerifyCodeActivity)
                    } else {
                        ARouter.getInstance().build("/home/MainActivity").withFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
                                .navigation()
                        EventBus.getDefault().post(LoginSuccess())
                        finish()
                    }
                }
            })

            verifyCode.observe(this@VerifyCodeActivity, Observer {
                it.showError?.let {
                    dismissProgressDialog()
                    ToastUtils.showLong(it)
                }
                it.showSuccess?.let {
                    dismissProgressDialog()
                    ToastUtils.showShort("短信已发送，请注意查收")
                    // checkNumber replaces this value with the typed digits before login is
                    // called.
                    if (ConstantUtils.DEBUG) {
                        mVerifyCode = it.verify_code
                    }
                    // Each successful send restarts the countdown; interval disposes the previous one.
                    interval()
                }
            })

        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return super.onKeyDown(keyCode, event)
    }

    override fun initListener() {

        // Requests SMS permission with empty grant and deny callbacks, so the screen works either
        // way. SMS_RECEIVED broadcasts reach the receiver only once the permission is held.
        PermissionUtils.permission(PermissionConstants.SMS).rationale { _, _ ->
            PermissionUtils.getPermissions(PermissionConstants.SMS)
        }
            .callback(object : PermissionUtils.SimpleCallback {
                override fun onGranted() {
                }

                override fun onDenied() {
                }

            }).request()
        findViewById<TitleBar>(R.id.titlebar).setOnBackClickListener {
            finish()
        }
        mArray?.let { array ->
            val size = array.size
            // Each box gets a key, focus and text listener, all capturing its index i.
            for (i in 0 until size) {
                array[i].setOnKeyListener(OnKeyListener setOnKeyListener@{ v: View?, keyCode: Int, event: KeyEvent? ->
                    if (keyCode == KeyEvent.KEYCODE_DEL && i >= 1 && event?.action == KeyEvent.ACTION_DOWN) {
                        if ((v as EditText).text.toString().isEmpty()) {
                            array[i - 1].isFocusable = true
                            array[i - 1].isFocusableInTouchMode = true
                            array[i - 1].requestFocus()
                            array[i - 1].setText("")
                            mArrayDivier?.let {
                                it[i]?.setBackgroundColor(
                                    getResources().getColor(
                                        R.color.text_color
                                    )
                                )
                            }
                            return@setOnKeyListener true
                        }
                    }
                    false
                })

                // A focused box always shows a blue underline. On losing focus, the line stays
                // blue only if the box still holds a character.
                array[i].onFocusChangeListener =
                    OnFocusChangeListener { v: View?, hasFocus: Boolean ->
                        if (hasFocus) {
                            mArrayDivier?.let {
                                it?.get(i)?.setBackgroundColor(
                                    resources.getColor(
                                        R.color.theme_blue
                                    )
                                )
                            }
                        } else {
                            if (array[i].text.toString().isEmpty()) {
                                mArrayDivier?.let {
                                    it[i]?.setBackgroundColor(
                                        resources.getColor(
                                            R.color.text_color
                                        )
                                    )
                                }
                            }
                        }
                    }
                array[i].addTextChangedListener(object : TextWatcher {
                    // Last single-character text seen in onTextChanged, read in afterTextChanged
                    // to confirm a one-character entry.
                    private var temp: CharSequence? = null
                    override fun onTextChanged(
                        s: CharSequence,
                        start: Int,
                        before: Int,
                        count: Int
                    ) {
                        if (s.isNotEmpty()) {
                            // Pasted text is spread over the input boxes, emptied first so that only the
                            // last digit completes the code (digits left from a wrong code logged in each time)
                            if (s!!.length > 1) {
                                array.forEach { it.setText("") }
                                for (i in 0 until s!!.length) {
                                    if (i < 6) {
                                        array[i].setText(s[i].toString() + "")
                                    }
                                }
                            } else {
                                temp = s
                            }
                        }
                    }

                    override fun beforeTextChanged(
                        s: CharSequence,
                        start: Int,
                        count: Int,
                        after: Int
                    ) {
                    }

                    override fun afterTextChanged(s: Editable) {
                        // A box holding exactly one character passes focus, the keyboard and a
                        // blue underline to the next box. The last box only moves its cursor to
                        // the end. checkNumber runs after every such entry but logs in only when
                        // all six are filled.
                        if (s.isNotEmpty() && s.length == 1) {
                            if (temp!!.length == 1) {
                                if (i >= 0) {
                                    if (i < array.size - 1) {
                                        array[i + 1].isFocusable = true
                                        array[i + 1].isFocusableInTouchMode = true
                                        array[i + 1].requestFocus()
                                        this@VerifyCodeActivity.showKeyboard(array[i + 1])
                                        mArrayDivier?.let {
                                            it[i + 1]?.setBackgroundColor(
                                                getResources().getColor(
                                                    R.color.theme_blue
                                                )
                                            )
                                        }
                                    } else {
                                        array[i].setSelection(array[i].text.length)
                                    }
                                } else {
                                    array[i].setSelection(array[i].text.length)
                                }
                            } else {
                                array[i].setSelection(array[i].text.length)
                            }
                            checkNumber()
                        }
                    }

                })
            }
        }
        // Resend only requests a new code. The countdown restarts from the verifyCode observer
        // once the send succeeds.
        findViewById<TextView>(R.id.login_txt_resend).setOnClickListener {
            getMViewModel().sendVerifyCode(intent.getStringExtra("phone_num"))
        }

        // Tapping a box reopens the keyboard and clears that box so its digit can be retyped.
        mArray?.apply {
            forEach { edit ->
                edit.setOnOneClick {
                    showKeyboard(edit)
                    edit.setText("")
                }
            }
        }
    }

    /**
     * Reads the six boxes by id rather than through mArray, trimming each. If any box is empty it
     * does nothing. Otherwise it joins them in order ("1", "2", … "6" gives "123456") and logs in.
     */
    fun checkNumber() {
        if (!TextUtils.isEmpty(findViewById<SelectionEditText>(R.id.verify_edit_1).text.toString().trim())
            && !TextUtils.isEmpty(findViewById<SelectionEditText>(R.id.verify_edit_2).text.toString().trim())
            && !TextUtils.isEmpty(findViewById<SelectionEditText>(R.id.verify_edit_3).text.toString().trim())
            && !TextUtils.isEmpty(findViewById<SelectionEditText>(R.id.verify_edit_4).text.toString().trim())
            && !TextUtils.isEmpty(findViewById<EditText>(R.id.verify_edit_5).text.toString().trim())
            && !TextUtils.isEmpty(findViewById<SelectionEditText>(R.id.verify_edit_6).text.toString().trim())
        ) {
            ConstantUtils.DEBUG
            mVerifyCode =
                findViewById<SelectionEditText>(R.id.verify_edit_1).text.toString().trim() +
                        findViewById<SelectionEditText>(R.id.verify_edit_2).text.toString().trim() +
                        findViewById<SelectionEditText>(R.id.verify_edit_3).text.toString().trim() +
                        findViewById<SelectionEditText>(R.id.verify_edit_4).text.toString().trim() +
                        findViewById<EditText>(R.id.verify_edit_5).text.toString().trim() +
                        findViewById<SelectionEditText>(R.id.verify_edit_6).text.toString().trim()
            login()
        }
    }

    /**
     * Shows loading before the request. The outcome arrives through the login observer, which
     * hides the dialog on error or success.
     */
    private fun login() {
        handleLoading(true)

        getMViewModel().login(intent.getStringExtra("phone_num"), mVerifyCode)
    }


    override fun onResume() {
        super.onResume()
        // Raises the soft keyboard each time the screen returns to the foreground so the focused
        // box can be typed into.
        KeyboardUtils.showSoftInput(this)
    }

    /**
     * Stops the countdown and unregisters the receiver registered in initView.
     */
    override fun onDestroy() {
        super.onDestroy()
        timer?.dispose()
        timer = null
        unregisterReceiver(smsBroadcastReceiver)
        KeyboardUtils.unregisterSoftInputChangedListener(window)
    }

    /**
     * Field-less marker posted on the default EventBus after an existing user logs in.
     */
    class LoginSuccess

    companion object {
        /**
         * Launches this screen with the verify_code and phone_num extras; only phone_num is read
         * here, for sending the code and for login.
         */
        fun startActivity(context: Context, mVerifyCode: String, phone: String) {
            context.apply {
                startActivity(Intent(this, VerifyCodeActivity::class.java).apply {
                    putExtra("verify_code", mVerifyCode)
                    putExtra("phone_num", phone)
                })
            }
        }
    }

}
