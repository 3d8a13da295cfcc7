/*
 * Base fragment that injects ARouter fields in onCreate. It then inflates the layout either
 * through data binding or plainly, chosen by the constructor flag. After the view exists it calls
 * initView, initListener, initData and startObserve in that order. Only then does it pass the view
 * to the superclass and report it to Sensors analytics. Progress dialog helpers are built against
 * the attached context.
 */
package com.ralrora.lib_base.base

import android.app.ProgressDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.launcher.ARouter
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

abstract class BaseVMFragment<VM : BaseViewModel>(private val _useBinding: Boolean = false) : Fragment() {

    /**
     * Assigned only when _useBinding is true. Reading it otherwise throws
     * UninitializedPropertyAccessException.
     */
    protected lateinit var mBinding: ViewDataBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ARouter.getInstance().inject(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return if (_useBinding) {
            // The binding's root becomes the fragment's view.
            mBinding = DataBindingUtil.inflate(inflater, getLayoutResId(), container, false)
            mBinding.root
        } else {
            inflater.inflate(getLayoutResId(), container, false)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initView()
        initListener()
        initData()
        // Here observers start after the views are set up. In BaseVMActivity they start before
        // setContentView.
        startObserve()
        super.onViewCreated(view, savedInstanceState)
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState)
    }

    abstract fun getLayoutResId(): Int

    abstract fun initView()

    abstract fun initListener()

    abstract fun initData()

    abstract fun startObserve()

    override fun onDestroy() {
        super.onDestroy()

    }

    var progressDialog: ProgressDialog? = null
    fun showProgressDialog() {
        if (progressDialog == null) {
            // requireContext throws IllegalStateException if the fragment is not attached, so the
            // dialog can only be created while attached.
            progressDialog = ProgressDialog(requireContext())
        }
        progressDialog?.show()
    }

    fun dismissProgressDialog() {
        progressDialog?.dismiss()
    }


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
