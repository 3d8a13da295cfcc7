/*
 * Base bottom-sheet fragment that inflates a subclass layout and, once the sheet is shown, makes
 * its container transparent, collapses it and sets a peek height. It registers with the default
 * EventBus in onCreate and unregisters in onDestroyView. While registered, events of any type
 * arrive on the main thread and go to handleOtherEvent. After the view exists it calls
 * startObserve, initView, initData and initListener in that order. One loading dialog is created
 * lazily and reused through handleLoading.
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
import com.ralrora.lib_base.ext.dip2px
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

abstract class BaseBottomFriendSheetDialog : BottomSheetDialogFragment() {

    /**
     * Created on the first showProgressDialog call and kept for reuse, or set back to null if
     * dismissing throws.
     */
    private var mLoadingDialog: AppLoadingDialog? = null
    /**
     * Shared RemarkListHelper.instance that subclasses read from.
     */
    val mRemarkListHelper = RemarkListHelper.instance

    abstract fun startObserve() //开启监听


    /**
     * With no context it falls back to the default dialog. Otherwise it builds a BottomSheetDialog
     * with the custom theme, so the sheet behaviour and styling below can apply.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return if (context == null) {
            super.onCreateDialog(savedInstanceState)
        } else BottomSheetDialog(requireContext(), R.style.CustomBottomSheetDialogTheme)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration here is undone in onDestroyView. handleEvent supplies the @Subscribe method
        // that EventBus needs to accept the registration.
        EventBus.getDefault().register(this)
        setStyle(STYLE_NORMAL,R.style.CustomBottomSheetDialogTheme)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The listener runs when the dialog is shown. At that point the material container view
        // exists and can be looked up by its id.
        dialog?.setOnShowListener {
            val bottomSheetDialog = it as BottomSheetDialog
            val bottomSheet: View? =
                bottomSheetDialog.findViewById(com.google.android.material.R.id.design_bottom_sheet)
            // Clears the container's background so only the inflated layout's own background is
            // visible.
            context?.resources?.getColor(android.R.color.transparent)?.let { color ->
                bottomSheet?.setBackgroundColor(color)
            }
            // The !! throws if the container id is not found. Starting collapsed means only the
            // peek height below is visible at first.
            BottomSheetBehavior.from(bottomSheet!!)?.state = BottomSheetBehavior.STATE_COLLAPSED
            // 默认展开显示的高度
            BottomSheetBehavior.from(bottomSheet).peekHeight = 300f.dip2px(this.requireContext())
        }
        // Inflates with a null parent and attachToRoot false; the supplied inflater and container
        // are not used.
        return LayoutInflater.from(requireContext())
            .inflate(getLayoutId(), null, false)
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.parent
        // Observers start before views and data are set up, so results posted by initData reach
        // them.
        startObserve()
        initView()
        initData()
        initListener()
    }


    abstract fun initView()//页面视图
    abstract fun initData()// 获取页面数据
    abstract fun initListener() //监听


    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this);
    }

    /**
     * 展示加载dialog
     */
    fun showProgressDialog() {
        if (!isDetached) {
            // A single instance is reused for the fragment's lifetime.
            if (mLoadingDialog == null) {
                mLoadingDialog = AppLoadingDialog(requireContext())
            }
            // A dialog that is already showing is dismissed and shown again rather than stacked.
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
                // Any exception while dismissing drops the reference, so the next show builds a
                // fresh dialog.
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
     * Layout resource inflated in onCreateView.
     */
    abstract fun getLayoutId(): Int

}
