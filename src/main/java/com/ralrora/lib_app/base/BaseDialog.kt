/*
 * Base centred dialog fragment built on a Dialog with a transparent theme, inflating the layout
 * named by getLayoutId. After the view is created it runs startObserve, initView, initData and
 * initListener in order, then reports the view to Sensors Data. Resume, hidden-state and
 * visibility-hint changes are also forwarded to SensorsDataAutoTrackHelper. A single lazily
 * created loading dialog is toggled through handleLoading, and handleError shows a short toast for
 * UI models that carry an error message. Unlike the bottom-sheet bases, it does not register with
 * EventBus.
 */
package com.ralrora.lib_app.base

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.blankj.utilcode.util.ToastUtils
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.ralrora.lib_app.R
import com.ralrora.lib_app.utils.RemarkListHelper
import com.ralrora.lib_http.base.BaseResultBean

abstract class BaseDialog : DialogFragment() {

    private var mLoadingDialog: AppLoadingDialog? = null
    val mRemarkListHelper = RemarkListHelper.instance

    abstract fun startObserve() //开启监听

    /**
     * With no context the default dialog is used; otherwise a plain Dialog with the transparent
     * theme is built.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return if (context == null) {
            super.onCreateDialog(savedInstanceState)
        } else Dialog(requireContext(), R.style.community_transparent_dialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The layout is inflated without a parent; the supplied inflater and container are
        // ignored.
        return LayoutInflater.from(requireContext())
            .inflate(getLayoutId(), null, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        startObserve()
        initView()
        initData()
        initListener()
        // Tracking is reported only after all subclass setup hooks have run.
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState)
    }

    abstract fun initView()//页面视图
    abstract fun initData()// 获取页面数据
    abstract fun initListener() //监听
    abstract fun getLayoutId(): Int

    /**
     * 展示加载dialog
     */
    fun showProgressDialog() {
        if (!isDetached) {
            // Created once and reused across show and dismiss cycles.
            if (mLoadingDialog == null) {
                mLoadingDialog = AppLoadingDialog(requireContext())
            }
            // A showing dialog is dismissed and shown again rather than duplicated.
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
                // Any failure while dismissing clears the field, so a new dialog is built on the
                // next show.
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

    /**
     * 处理失败方法
     */
    fun handleError(it: BaseAppViewModel.BaseUiModel<BaseResultBean>) {
        // Only a non-null showError produces a toast; a null message shows nothing.
        it.showError?.let { error ->
            ToastUtils.showShort(error)
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Forwards hidden-state changes so visibility tracking follows show and hide.
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden)
    }

    override fun onResume() {
        super.onResume()
        SensorsDataAutoTrackHelper.trackFragmentResume(this)
    }

    /**
     * 设置为true，表示切换到可见状态
     * 设置为false，表示切换到不可见状态
     *
     * @param isVisibleToUser
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Lets the tracker record visibility changes driven through the visibility hint as well as
        // through resume.
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser)
    }

}
