/*
 * Sets up every activity in a fixed order: routed arguments, bar colours, layout, then the three
 * subclass hooks. Its getResources override adapts every resource lookup to a 360-wide design.
 */
package com.ralrora.lib_base.base

import android.content.res.Resources
import android.graphics.Color
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.AdaptScreenUtils

/**
 * Activity base without a view model: sets the layout, then runs initView, initListener and
 * initData in that order.
 */
abstract class BaseActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injected before any hook runs, so initView, initListener and initData can read the
        // routed fields.
        ARouter.getInstance().inject(this)
        initBar()
        setContentView(getLayoutResId())
        initView()
        initListener()
        initData()
    }

    abstract fun getLayoutResId(): Int

    abstract fun initView()

    abstract fun initListener()

    abstract fun initData()

    override fun getResources(): Resources {
        // Same 360-unit width as BaseVMActivity, so shared layouts measure alike.
        return AdaptScreenUtils.adaptWidth(super.getResources(), 360)
    }

    protected fun initBar() {
        // The status bar and the navigation bar get the same colour.
        window.statusBarColor = Color.parseColor("#1C1E23")
        window.navigationBarColor = Color.parseColor("#1C1E23")
    }
}
