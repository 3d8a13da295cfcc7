/*
 * Bottom sheet that shows whether QQ and WeChat accounts are bound and lets the user bind or
 * unbind each one. UserViewModel LiveData fills mData and the row labels, and any bind or unbind
 * success asks for the bind info again, which redraws the rows. QQ binding starts in the host
 * through the callback and finishes through onActivityResult and LoginQQEventSuccess. WeChat
 * binding starts here and finishes through WxLoginEvent.
 */
package com.ralrora.module_user.ui.dialog

import android.content.Intent
import android.os.Bundle

import androidx.lifecycle.Observer

import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.ralrora.lib_app.base.BaseAppViewModel
import com.ralrora.lib_app.base.BaseBottomSheetDialog
import com.ralrora.lib_app.ext.setOnOneClick
import com.ralrora.lib_app.view.ContactItemView
import com.ralrora.lib_model.user.model.bean.BindInfoBean
import com.ralrora.lib_model.user.model.event.LoginQQEventSuccess
import com.ralrora.lib_share.ShareLoginInstance
import com.ralrora.lib_share.event.WxLoginEvent
import com.ralrora.module_user.R
import com.ralrora.module_user.viewmodel.UserViewModel

import org.koin.androidx.viewmodel.ext.android.getViewModel

class BindAccountDialog : BaseBottomSheetDialog() {

    private val mViewModle by lazy { getViewModel<UserViewModel>() }
    /**
     * Set by the host through setBindQQcallback and called when the QQ row is tapped while no QQ
     * binding is known. If it is null, tapping an unbound QQ row does nothing.
     */
    private var mBindQQCallback: (() -> Unit)? = null
    /**
     * Holds the last successful bind-info result. It is null until then, so before the first load
     * both rows act as unbound when tapped.
     */
    private var mData: BindInfoBean? = null


    override fun getLayoutId(): Int = R.layout.user_dialog_bind_account

    /**
     * Finishes the third-party logins: the WeChat code goes to setBindWX, and the QQ code goes
     * through bindQQ to setBindQQ. Other events are ignored.
     */
    override fun handleOtherEvent(event: Any) {
        when (event) {
            is WxLoginEvent -> {
                LogUtils.e(event.code)
                mViewModle.setBindWX(event.code)
            }
            is LoginQQEventSuccess -> {
                bindQQ(event.code)
            }
        }
    }

    override fun startObserve() {
        // A successful result replaces mData and redraws the labels through initView. An error
        // only shows a toast and keeps the previous mData.
        mViewModle.bindInfoResult.observe(this, Observer<BaseAppViewModel.BaseUiModel<BindInfoBean>> {
            handleLoading(it.showLoading)
            it.showSuccess?.let {
                mData = it
                initView()
            }
            it.showError?.let {
                ToastUtils.showShort(it)
            }
        })

        // Bind and unbind results never change mData directly. On success they fetch the bind info
        // again, and the labels update when bindInfoResult delivers it.
        mViewModle.bindQQResult.observe(this, Observer<BaseAppViewModel.BaseUiModel<Any>> {
            handleLoading(it.showLoading)
            it.showSuccess?.let {
                mViewModle.getBindInfo()
            }
            it.showError?.let {
                ToastUtils.showShort(it)
            }
        })

        mViewModle.bindWXResult.observe(this, Observer<BaseAppViewModel.BaseUiModel<Any>> {
            handleLoading(it.showLoading)
            it.showSuccess?.let {
                mViewModle.getBindInfo()
            }
            it.showError?.let {
                ToastUtils.showShort(it)
            }
        })

        mViewModle.deleteBindResult.observe(this, Observer<BaseAppViewModel.BaseUiModel<Any>> {
            handleLoading(it.showLoading)
            it.showSuccess?.let {
                mViewModle.getBindInfo()
            }
            it.showError?.let {
                ToastUtils.showShort(it)
            }
        })
    }

    override fun initListener() {
        // Example: if mData.qq is present and its open_type is null, a tap sends "qq" to
        // setDeleteBindResult. If mData.qq is null, the tap calls the host callback instead.
        requireView().findViewById<ContactItemView>(R.id.bind_qq).setOnOneClick {
            if (mData?.qq == null) {
                mBindQQCallback?.invoke()
            } else {
                mViewModle.setDeleteBindResult(mData?.qq?.open_type ?: "qq")
            }
        }

        requireView().findViewById<ContactItemView>(R.id.bind_wx).setOnOneClick {
            if (mData?.wx == null) {
                // Its code comes back later as a WxLoginEvent, which handleOtherEvent handles.
                ShareLoginInstance.instance.wxLogin(requireContext())
            } else {
                mViewModle.setDeleteBindResult(mData?.wx?.open_type ?: "wx")
            }
        }
    }


    companion object {
        fun getInstance(): BindAccountDialog {
            return BindAccountDialog().apply {
            }
        }
    }


    override fun initData() {
        mViewModle.getBindInfo()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }


    fun bindQQ(code: String) {
        mViewModle.setBindQQ(code)
    }

    /**
     * Also runs after every successful bind-info load. It first resets both rows to the unbound
     * label and then marks each row whose entry in mData is non-null. ShareLoginInstance.init is
     * called on every run as well.
     */
    override fun initView() {
        ShareLoginInstance.instance.init(requireContext())
        requireView().findViewById<ContactItemView>(R.id.bind_qq).setRightContentBg("未绑定")
        requireView().findViewById<ContactItemView>(R.id.bind_wx).setRightContentBg("未绑定")
        mData?.let {
            if (it.wx != null) {
                requireView().findViewById<ContactItemView>(R.id.bind_wx).setRightContentBg("已绑定")
            }
            if (it.qq != null) {
                requireView().findViewById<ContactItemView>(R.id.bind_qq).setRightContentBg("已绑定")
            }
        }
    }

    fun setBindQQcallback(callback: (() -> Unit)?) {
        mBindQQCallback = callback
    }


    /**
     * Passes QQ results to ShareLoginInstance only when data is non-null. The base implementation
     * still runs afterwards.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        data?.let {
            ShareLoginInstance.instance.QqActivityResult(requestCode, resultCode, it)
        }
        super.onActivityResult(requestCode, resultCode, data)
    }
}
