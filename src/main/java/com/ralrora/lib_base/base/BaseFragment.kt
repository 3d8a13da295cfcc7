/*
 * Base fragment that inflates the layout from getLayoutResId and runs ARouter injection, then
 * initView, then initData once the view exists. It reports lifecycle changes to Sensors analytics.
 * It also serves as a CoroutineScope backed by a MainScope, which is cancelled in onDestroy.
 */
package com.ralrora.lib_base.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.launcher.ARouter
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel

abstract class BaseFragment : Fragment(), CoroutineScope {

    abstract fun getLayoutResId(): Int
    /**
     * Coroutines launched on this fragment run on the main dispatcher, and all of them stop when
     * onDestroy cancels this scope.
     */
    private val mainScope = MainScope()
    var rootView: View? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        rootView = inflater.inflate(getLayoutResId(), container, false)
        return rootView

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Injection runs before initView, so routed extras are already in their fields when
        // initialisation reads them.
        ARouter.getInstance().inject(this)
        initView()
        initData()
        super.onViewCreated(view, savedInstanceState)
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState)
    }

    abstract fun initView()
    abstract fun initData()
    override val coroutineContext: CoroutineContext get() {
        return mainScope.coroutineContext
    }

    override fun onDestroy() {
        super.onDestroy()
        // CoroutineScope.cancel acts on coroutineContext, which is mainScope's context, so it
        // cancels that job.
        cancel()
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
