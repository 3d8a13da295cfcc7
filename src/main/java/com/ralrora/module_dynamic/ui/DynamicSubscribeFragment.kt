/*
 * Declares a fragment bound to DynamicHomeViewModel that only supplies the dynamic_fragment_list
 * layout. Every lifecycle, observation and network hook is empty, so it loads and shows no data.
 */
package com.ralrora.module_dynamic.ui

import com.blankj.utilcode.util.NetworkUtils
import com.ralrora.lib_app.base.BaseAppVMFragment
import com.ralrora.module_dynamic.R
import com.ralrora.module_dynamic.viewmodel.DynamicHomeViewModel

class DynamicSubscribeFragment : BaseAppVMFragment<DynamicHomeViewModel>() {
    override fun getLayoutResId(): Int {
        return R.layout.dynamic_fragment_list
    }

    override fun initListener() {
    }

    override fun initData() {
    }

    override fun startObserve() {
    }

    override fun onHandleConnected(networkType: NetworkUtils.NetworkType?) {
    }

    override fun onHandleDisconnected() {
    }

    override fun initView() {
    }

    override fun handleOtherEvent(event: Any) {
    }
}
