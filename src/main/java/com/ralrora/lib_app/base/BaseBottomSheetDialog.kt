/*
 * Base bottom-sheet fragment that inflates a subclass layout and, on show, makes the sheet
 * container transparent and opens it fully expanded. It registers with the default EventBus in
 * onCreate and unregisters in onDestroyView. Events of any type are handed to handleOtherEvent on
 * the main thread. After the view is created it runs startObserve, initView, initData and
 * initListener in that order. It also manages a lazily created loading dialog and stores one
 * optional click callback set through setCallback.
 */
package com.ralrora.lib_app.base

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.ralrora.lib_app.R
import com.ralrora.lib_app.utils.RemarkListHelper
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

abstract class BaseBottomSheetDialog : BottomSheetDialogFragment() {

    /**
     * Stored by setCallback and left null until then.
     */
    var mOnClickCallable: (() -> Unit)? = null

    private var mLoadingDialog: AppLoadingDialog? = null
    val mRemarkListHelper = RemarkListHelper.instance

    abstract fun startObserve() //开启监听


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
        // The theme is set in onCreate, before the dialog is built, so it applies to the
        // BottomSheetDialog the fragment creates.
        setStyle(STYLE_NORMAL,R.style.CustomBottomSheetDialogTheme)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Runs once the dialog is shown, when the material container with design_bottom_sheet can
        // be found.
        dialog?.setOnShowListener {
            val bottomSheetDialog = it as BottomSheetDialog
            val bottomSheet: View? =
                bottomSheetDialog.findViewById(com.google.android.material.R.id.design_bottom_sheet)
            // A transparent container leaves the inflated layout's own background as the only
            // visible one.
            context?.resources?.getColor(android.R.color.transparent)?.let { color ->
                bottomSheet?.setBackgroundColor(color)
            }
            // Expanded opens the sheet at full content height; the !! throws if the container is
            // missing.
            BottomSheetBehavior.from(bottomSheet!!)?.state = BottomSheetBehavior.STATE_EXPANDED
        }
        // Inflated without a parent; the passed inflater and container go unused.
        return LayoutInflater.from(requireContext())
            .inflate(getLayoutId(), null, false)
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.parent
        // Observers are attached before initData, so data it requests can be observed.
        startObserve()
        initView()
        initData()
        initListener()
    }


    abstract fun initView()//页面视图
    abstract fun initData()// 获取页面数据
    abstract fun initListener() //监听


    abstract fun getLayoutId(): Int

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with the registration in onCreate.
        EventBus.getDefault().unregister(this)
    }

    /**
     * 展示加载dialog
     */
    fun showProgressDialog() {
        if (!isDetached) {
            if (mLoadingDialog == null) {
                mLoadingDialog = AppLoadingDialog(requireContext())
            }
            // If already visible, the dialog is dismissed and reshown instead of a second one
            // being opened.
            if (mLoadingDialog?.isShowing!!) {
                mLoadingDialog?.dismiss()
            }
            mLoadingDialog?.show()
        }
    }

    /**
     * 取消dialog
     */
    fun dismissProgressDialog() {
        if (!isDetached) {
            try {
                // On an exception the reference is cleared, and the next show call creates a new
                // dialog.
                if (null != mLoadingDialog && mLoadingDialog?.isShowing!!) {
                    mLoadingDialog?.dismiss()
                }
            } catch (e: Exception) {
                mLoadingDialog = null
                e.printStackTrace()
            }
        }
    }

    /**
     * 处理Loading
     */
    fun handleLoading(isShow: Boolean) {
        if (isShow) showProgressDialog() else dismissProgressDialog()
    }

    /***
     * 在此处理事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleEvent(event: Any) {
        handleOtherEvent(event)
    }

    abstract fun handleOtherEvent(event: Any)


    /**
     * Stores the callback and returns t unchanged, so a caller can write dialog.setCallback({ ...
     * }, dialog) and keep chaining on the returned dialog.
     */
    fun <T> setCallback(
        mIntoCallback: () -> Unit,
        t: T
    ): T {
        this.mOnClickCallable = mIntoCallback
        return t
    }

}
