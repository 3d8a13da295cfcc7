/*
 * Chat panel fragment whose picture and group buttons pass taps on to optional callbacks supplied
 * by its host. The host stores the callbacks through setPanelClickListener. The click handlers
 * read the fields at tap time, so callbacks set after the listeners are bound still take effect.
 */
package com.ralrora.lib_im

import com.blankj.utilcode.util.NetworkUtils
import com.ralrora.lib_app.base.BaseAppVMFragment
import com.ralrora.lib_app.base.BaseAppViewModel
import com.ralrora.lib_app.ext.setOnOneClick
import kotlinx.android.synthetic.main.im_fragment_function_panel.*

/**
 *    desc   :聊天面板，引用和+功能
 */
class FunctionPanelFragment : BaseAppVMFragment<BaseAppViewModel>() {
    override fun getLayoutResId(): Int = R.layout.im_fragment_function_panel

    override fun initView() {
    }

    override fun initListener() {
        txt_send_picture.setOnOneClick {
            mPanelPictureClickListener?.invoke()
        }
        txt_send_group.setOnOneClick {
            mPanelGroupClickListener?.invoke()
        }
    }

    override fun initData() {
    }

    private var mPanelPictureClickListener: (() -> Unit)? = null
    private var mPanelGroupClickListener: (() -> Unit)? = null
    // Both arguments default to null, so a call that passes only the picture callback also clears
    // the group callback.
    fun setPanelClickListener(mPanelPictureClickListener: (() -> Unit)? = null, mPanelGroupClickListener: (() -> Unit)? = null) {
        this.mPanelGroupClickListener = mPanelGroupClickListener
        this.mPanelPictureClickListener = mPanelPictureClickListener

    }

    override fun startObserve() {
    }

    override fun handleOtherEvent(event: Any) {
    }


    override fun onHandleDisconnected() {
    }

    override fun onHandleConnected(networkType: NetworkUtils.NetworkType?) {
    }

}
