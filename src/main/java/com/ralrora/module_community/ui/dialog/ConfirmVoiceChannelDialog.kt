/*
 * A confirmation dialog that joins a community by server id and then hands control back to its
 * caller. The id travels through the fragment arguments set in getInstance and is read when
 * listeners are attached. The confirm click asks ChannelViewModel to join, and the result returns
 * through joinResult, which drives loading, success and error handling.
 */
package com.ralrora.module_community.ui.dialog

import android.os.Bundle
import androidx.lifecycle.Observer
import com.blankj.utilcode.util.ToastUtils
import com.ralrora.lib_app.base.BaseAppViewModel
import com.ralrora.lib_app.base.BaseDialog
import com.ralrora.lib_app.ext.setOnOneClick
import com.ralrora.lib_http.base.BaseResultBean
import com.ralrora.module_community.R
import com.ralrora.module_community.viewmodel.ChannelViewModel
import kotlinx.android.synthetic.main.community_dialog_confirm_voice_channel.*
import org.koin.androidx.viewmodel.ext.android.viewModel

class ConfirmVoiceChannelDialog : BaseDialog() {

    companion object {
        /**
         * The id is stored under the "serverId" key, which initListener reads back, so both places
         * must use the same key.
         */
        fun getInstance(serverId: String): ConfirmVoiceChannelDialog {
            val dialog = ConfirmVoiceChannelDialog()
            val bundle = Bundle()
            bundle.putString("serverId", serverId)
            dialog.arguments = bundle
            return dialog
        }
    }

    private val mViewModel by viewModel<ChannelViewModel>()

    override fun getLayoutId(): Int {
        return R.layout.community_dialog_confirm_voice_channel
    }

    override fun initView() {
    }

    override fun initData() {
    }

    override fun initListener() {
        // If the argument is missing, the confirm click sends nothing and the dialog stays open.
        val serverId = arguments?.getString("serverId")
        create_community_txt_into.setOnOneClick {
            if (serverId != null) {
                mViewModel.joinCommunity(serverId)
            }
        }
        create_community_txt_view.setOnOneClick {
            dismiss()
        }
    }

    var mIntoCallback: (()->Unit)? = null
    /**
     * Returns this so the call can be chained after getInstance.
     */
    fun setIntoCallback(mIntoCallback: (()-> Unit)): ConfirmVoiceChannelDialog {
        this.mIntoCallback = mIntoCallback
        return this
    }

    override fun startObserve() {
        // Loading, success and error are checked separately on each emitted model, so one update
        // can trigger more than one of them.
        mViewModel.joinResult.observe(this, Observer<BaseAppViewModel.BaseUiModel<BaseResultBean>> { model ->
            handleLoading(model.showLoading)
            if (model.showSuccess != null) {
                // The dialog closes only when a callback is set to continue into the channel
                mIntoCallback?.let { callback ->
                    callback.invoke()
                    dismiss()
                }
            }
            // An error only shows a toast, and the dialog stays open so the user can confirm again
            // or close it.
            model.showError?.let { error ->
                ToastUtils.showShort(error)
            }
        })
    }
}
