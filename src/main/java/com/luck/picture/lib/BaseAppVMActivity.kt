/*
 * Base activity that runs a fixed setup sequence in onCreate for its subclasses, colours the
 * system bars, and keeps one reusable loading dialog. Subclasses supply the layout and the init
 * hooks; showProgressDialog, dismissProgressDialog and handleLoading share the single
 * mLoadingDialog field.
 */
package com.luck.picture.lib

import android.graphics.Color
import android.os.Bundle
import android.view.Window
import androidx.appcompat.app.AppCompatActivity
import com.alibaba.android.arouter.launcher.ARouter
import com.luck.picture.lib.dialog.PictureLoadingDialog

abstract class BaseAppVMActivity : AppCompatActivity() {
    private var mLoadingDialog: PictureLoadingDialog? = null

    /**
     * Order matters: startObserve runs before setContentView, so views from getLayoutResId cannot
     * be looked up there; initView, initListener and initData run after the layout is set, in that
     * order.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ARouter.getInstance().inject(this)
        initBar()
        startObserve()
        setContentView(getLayoutResId())
        initView()
        initListener()
        initData()
    }

    /**
     * Both the status bar and the navigation bar get the same fixed dark colour.
     */
    protected fun initBar() {
        val w: Window = window
        w.statusBarColor = Color.parseColor("#1C1E23")
        w.navigationBarColor = Color.parseColor("#1C1E23")
    }

    override fun onDestroy() {
        super.onDestroy()
    }
    abstract fun getLayoutResId(): Int
    abstract fun initView()
    abstract fun initListener()
    abstract fun initData()
    /**
     * 创建观察者
     */
    abstract fun startObserve()

    /**
     * Creates the dialog on first use and reuses it afterwards; if it is already showing it is
     * dismissed and shown again. Nothing happens once the activity is finishing.
     */
    fun showProgressDialog() {
        if (!isFinishing) {
            if (mLoadingDialog == null) {
                mLoadingDialog = PictureLoadingDialog(this)
            }
            if (mLoadingDialog?.isShowing == true) {
                mLoadingDialog?.dismiss()
            }
            mLoadingDialog?.show()
        }
    }

    /**
     * If dismissing throws, the reference is dropped so the next showProgressDialog builds a fresh
     * dialog.
     */
    fun dismissProgressDialog() {
        if (!isFinishing) {
            try {
                if (mLoadingDialog != null) {
                    if (mLoadingDialog?.isShowing == true) {
                        mLoadingDialog?.dismiss()
                    }
                }
            } catch (e: Exception) {
                mLoadingDialog = null
                e.printStackTrace()
            }
        }
    }

    /**
     * true shows the loading dialog and false dismisses it.
     */
    fun handleLoading(isShow: Boolean) {
        if (isShow) {
            showProgressDialog()
        } else {
            dismissProgressDialog()
        }
    }
}
