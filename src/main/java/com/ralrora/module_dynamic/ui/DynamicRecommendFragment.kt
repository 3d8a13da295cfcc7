/*
 * Recommendation page bound to DynamicHomeViewModel that only supplies the list layout. Every
 * view, data, network, listener, observe and event hook is empty, so it loads, observes and reacts
 * to nothing.
 */
package com.ralrora.module_dynamic.ui

import com.blankj.utilcode.util.NetworkUtils
import com.ralrora.lib_app.base.BaseAppVMFragment
import com.ralrora.module_dynamic.R
import com.ralrora.module_dynamic.viewmodel.DynamicHomeViewModel

/**
 * 推荐
 */
class DynamicRecommendFragment : BaseAppVMFragment<DynamicHomeViewModel>() {
    override fun getLayoutResId() = R.layout.dynamic_fragment_list

    override fun initView() {

    }

    override fun initData() {
    }

    override fun onHandleConnected(networkType: NetworkUtils.NetworkType?) {

    }

    override fun onHandleDisconnected() {

    }

    override fun initListener() {
    }

    override fun startObserve() {
    }

    override fun handleOtherEvent(event: Any) {
    }
}
