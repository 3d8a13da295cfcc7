/*
 * Base activity that fixes the setup order in onCreate. It registers with EventBus, injects
 * ARouter fields, colours the bars and calls startObserve before setContentView. It then calls
 * initView, initListener and initData. All resources are scaled so that 360 units span the screen
 * width. Every activity handles a login-expiry event by showing a toast and opening the login
 * route.
 */
package com.ralrora.lib_base.base

import android.app.ProgressDialog
import android.content.res.Resources
import android.graphics.Color
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.AdaptScreenUtils
import com.blankj.utilcode.util.ToastUtils
import com.ralrora.lib_base.event.ExpiredEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

abstract class BaseVMActivity<VM : BaseViewModel> : AppCompatActivity() {



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration here is paired with unregister in onDestroy. handleEvent is the @Subscribe
        // method EventBus needs in order to register.
        EventBus.getDefault().register(this)
        ARouter.getInstance().inject(this)
        initBar()
        // This runs before setContentView, so observers set up here must not touch views at setup
        // time.
        startObserve()
        setContentView(getLayoutResId())
        initView()
        initListener()
        initData()

    }

    abstract fun getLayoutResId(): Int

    abstract fun initView()

    abstract fun initListener()

    abstract fun initData()

    abstract fun startObserve()

    override fun getResources(): Resources {
        // Every resource lookup goes through this, so dimensions resolve against a 360-unit-wide
        // design.
        return AdaptScreenUtils.adaptWidth(super.getResources(), 360)
    }

    protected fun initBar() {
        window.statusBarColor = Color.parseColor("#1C1E23")
        window.navigationBarColor = Color.parseColor("#1C1E23")
    }

    var progressDialog: ProgressDialog? = null
    fun showProgressDialog() {
        // Created lazily on first use and then reused. dismissProgressDialog does nothing while
        // the dialog is null.
        if (progressDialog == null) {
            progressDialog = ProgressDialog(this)
        }
        progressDialog?.show()
    }

    fun dismissProgressDialog() {
        progressDialog?.dismiss()
    }

    override fun onStart() {
        super.onStart()

    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleEvent(event: Any) {
        if (event is ExpiredEvent) {
            ToastUtils.showLong("登录过期，请重新登陆")
            ARouter.getInstance().build("/user/login").navigation()
        }

        handleOtherEvent(event)
    }

    override fun onResume() {
        super.onResume()

    }

    /**
     * Empty hook that receives every event after the expiry check.
     */
    protected fun handleOtherEvent(event: Any) {

    }
}
