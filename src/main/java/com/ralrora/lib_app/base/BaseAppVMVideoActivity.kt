/*
 * Gives the same setup as the plain base activity, but builds on GSYBaseActivityDetail with a
 * StandardGSYVideoPlayer for screens that host a detail video player. onCreate runs routing
 * injection, EventBus registration, bar colors, startObserve, setContentView, initView,
 * initListener and initData in that order, and onDestroy unregisters from EventBus after
 * super.onDestroy(). One loading dialog backs the show, dismiss and handleLoading calls. An
 * expired-login event sends the user to the splash route and clears stored user data, and then
 * every event is handed to handleOtherEvent.
 */
package com.ralrora.lib_app.base

import android.content.Intent
import android.content.res.Resources
import android.graphics.Color
import android.os.Bundle

import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.AdaptScreenUtils
import com.blankj.utilcode.util.ToastUtils
import com.shuyu.gsyvideoplayer.GSYBaseActivityDetail
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import com.ralrora.lib_app.mmkv.UserSpUtils
import com.ralrora.lib_app.utils.RemarkListHelper
import com.ralrora.lib_base.event.ExpiredEvent
import com.ralrora.lib_http.base.BaseResultBean
import com.ralrora.lib_model.event.VoiceEvent

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

abstract class BaseAppVMVideoActivity : GSYBaseActivityDetail<StandardGSYVideoPlayer>() {

    /**
     * Created lazily, kept for reuse, and set to null if a dismiss throws.
     */
    private var mLoadingDialog: AppLoadingDialog? = null

    val mRemarkListHelper = RemarkListHelper.instance

    override fun onCreate(savedInstanceState: Bundle?) {
        // The video base class's onCreate runs before injection and event registration here.
        super.onCreate(savedInstanceState)
        ARouter.getInstance().inject(this)
        EventBus.getDefault().register(this)
        initBar()
        startObserve()
        // startObserve is called before the layout is set, so observers attached there cannot
        // reference views yet.
        setContentView(getLayoutResId())
        initView(savedInstanceState)
        initListener()
        initData()
    }

    override fun getResources(): Resources {
        val resources = super.getResources()
        // The width is fitted to 360 design units; for example, a 720 px wide screen gives 2 px
        // per unit.
        return AdaptScreenUtils.adaptWidth(resources, 360)
    }

    protected open fun initBar() {
        //设置状态栏和导航栏的颜色
        window.statusBarColor = Color.parseColor("#1C1E23")
        window.navigationBarColor = Color.parseColor("#1C1E23")
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    fun showProgressDialog() {
        // Nothing is shown once the activity is finishing.
        if (!this.isFinishing) {
            if (mLoadingDialog == null) {
                mLoadingDialog = AppLoadingDialog(this)
            }
            if (mLoadingDialog!!.isShowing) {
                mLoadingDialog!!.dismiss()
            }
            mLoadingDialog!!.show()
        }
    }

    fun dismissProgressDialog() {
        if (!this.isFinishing) {
            try {
                if (mLoadingDialog != null && mLoadingDialog!!.isShowing) {
                    mLoadingDialog!!.dismiss()
                }
            } catch (e: Exception) {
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

    /**
     * content is accepted, but the dialog shown is the same as with the one-argument overload.
     */
    fun handleLoading(isShow: Boolean, content: String) {
        if (isShow) {
            showProgressDialog()
        } else {
            dismissProgressDialog()
        }
    }


    fun handleLoading(
        isShow: Boolean, showEnd: Boolean
    ) {
        if (isShow) {
            showProgressDialog()
        } else {
            // With showEnd false, isShow false leaves any visible dialog on screen.
            if (showEnd) {
                dismissProgressDialog()
            }
        }
    }

    fun handleError(it: BaseAppViewModel.BaseUiModel<BaseResultBean>) {
        it.showError?.let { it1 ->
            ToastUtils.showShort(
                it1
            )
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleEvent(event: Any) {
        if (event is ExpiredEvent) {
            ToastUtils.showLong("登录过期，请重新登陆")
            ARouter
                .getInstance()
                .build("/main/SplashActivity")
                .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                .navigation()
            // User data is cleared after navigation to the splash route has been started.
            UserSpUtils.loginOut()
            UserSpUtils.clearAll()
        }
        val isVoiceInvite = event is VoiceEvent.VoiceInviteEvent
        // Every event, ExpiredEvent included, is passed on to the subclass.
        handleOtherEvent(event)
    }


    abstract fun handleOtherEvent(event: Any)

    /**
     * 获取当前布局id
     * @return 布局
     */
    abstract fun getLayoutResId(): Int


    /**
     * 初始化view
     */
    abstract fun initView(savedInstanceState: Bundle?)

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

}
