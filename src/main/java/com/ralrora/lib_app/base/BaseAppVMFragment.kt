/*
 * Base fragment that inflates its layout, through data binding if useBinding is set, and runs the
 * setup hooks once the view exists. Network status callbacks follow the fragment's own creation
 * and destruction, while the EventBus subscription follows the view: it is registered in
 * onCreateView and dropped in onDestroyView. A disconnect shows a toast before the subclass hook
 * runs. The fragment keeps one reusable loading dialog for show, dismiss and handleLoading, offers
 * coroutine helpers, and forwards view creation, resume and visibility changes to the Sensors
 * Analytics auto-track helper.
 */
package com.ralrora.lib_app.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment

import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.ToastUtils
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.ralrora.lib_app.utils.RemarkListHelper

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * useBinding decides whether mBinding is ever assigned; when it is false, mBinding stays
 * uninitialized.
 */
abstract class BaseAppVMFragment<VM : BaseAppViewModel>(private val useBinding: Boolean = false) :
    Fragment(), NetworkUtils.OnNetworkStatusChangedListener {
    private var mLoadingDialog: AppLoadingDialog? = null

    val mRemarkListHelper = RemarkListHelper.instance

    /**
     * Set only in onCreateView when useBinding is true; reading it otherwise throws
     * UninitializedPropertyAccessException.
     */
    protected lateinit var mBinding: ViewDataBinding

    override fun onConnected(networkType: NetworkUtils.NetworkType?) {
        onHandleConnected(networkType)
    }

    /**
     * Every disconnect shows a toast before onHandleDisconnected runs.
     */
    override fun onDisconnected() {
        ToastUtils.showLong("您的网络已断开 请检查网络")
        onHandleDisconnected()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ARouter.getInstance().inject(this)
        // Paired with the unregister in onDestroy, so network callbacks keep arriving while the
        // view is destroyed and recreated.
        NetworkUtils.registerNetworkStatusChangedListener(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // Registration is per view: when the view is recreated, the fragment registers here again
        // after onDestroyView unregistered it.
        EventBus.getDefault().register(this)
        return if (useBinding) {
            mBinding = DataBindingUtil.inflate(
                inflater,
                getLayoutResId(), container, false
            )
            mBinding.root
        } else {
            inflater.inflate(getLayoutResId(), container, false)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // startObserve runs after initData here, the reverse of the order used in the base
        // activities.
        initView()
        initListener()
        initData()
        startObserve()
        super.onViewCreated(view, savedInstanceState)
        // Reports the created view to the analytics SDK after super has run.
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState)

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleEvent(event: Any) {
        handleOtherEvent(event)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        NetworkUtils.unregisterNetworkStatusChangedListener(this)
    }

    fun showProgressDialog() {
        if (!this.isDetached) {
            if (mLoadingDialog == null) {
                // requireContext throws if the fragment is not attached to a context.
                mLoadingDialog = AppLoadingDialog(this.requireContext())
            }
            if (mLoadingDialog!!.isShowing) {
                mLoadingDialog!!.dismiss()
            }
            mLoadingDialog!!.show()
        }
    }

    fun dismissProgressDialog() {
        if (!this.isDetached) {
            try {
                if (mLoadingDialog != null && mLoadingDialog!!.isShowing) {
                    mLoadingDialog!!.dismiss()
                }
            } catch (e: Exception) {
                // Dropping the reference makes the next showProgressDialog build a new dialog.
                mLoadingDialog = null
                e.printStackTrace()
            }
        }
    }

    fun handleLoading(
        isShow: Boolean
    ) {
        if (isShow) {
            showProgressDialog()
        } else {
            dismissProgressDialog()
        }
    }

    fun launchOnUI(block: suspend CoroutineScope.() -> Unit) {
        // The coroutine lives in GlobalScope on the main dispatcher, so nothing in this fragment's
        // lifecycle cancels it.
        GlobalScope.launch(Dispatchers.Main) {
            block()
        }
    }

    // 在IO线程中返回block本身，并不执行它
    suspend fun <T> launchOnIO(block: suspend CoroutineScope.() -> T): suspend CoroutineScope.() -> T {
        // The caller gets the block back and must invoke it; that call runs on the caller's own
        // dispatcher.
        return withContext(Dispatchers.IO) {
            block
        }
    }


    abstract fun getLayoutResId(): Int

    abstract fun handleOtherEvent(event: Any)

    /**
     * 初始化view
     */
    abstract fun initView()

    /**
     * view监听
     */
    abstract fun initListener()

    /**
     * 初始化data
     */
    abstract fun initData()

    /**
     * viewModel添加观察
     */
    abstract fun startObserve()

    /**
     * 有网络链接时
     */
    abstract fun onHandleConnected(networkType: NetworkUtils.NetworkType?)

    /**
     * 无网络链接
     */
    abstract fun onHandleDisconnected()

    /**
     * Hidden changes, resume and user-visible hints are each forwarded so the analytics SDK can
     * track when this fragment's page is shown.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden)
    }

    override fun onResume() {
        super.onResume()
        SensorsDataAutoTrackHelper.trackFragmentResume(this)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser)
    }

}
