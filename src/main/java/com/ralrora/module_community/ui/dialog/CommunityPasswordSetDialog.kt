/*
 * Bottom sheet that sets a six-character password on the channel passed in through the arguments.
 * initView reads the channel, and the input's length enables the confirm button. The confirm tap
 * asks ChannelSettingsViewModel to update the channel. The result observed in startObserve toggles
 * loading and toasts errors. On success it hands the typed password to the caller's callback, then
 * dismisses. Callers build the dialog with getInstance and attach the callback with
 * setUpdateCallback.
 */
package com.ralrora.module_community.ui.dialog

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import androidx.lifecycle.Observer
import com.blankj.utilcode.util.ToastUtils
import com.ralrora.lib_app.base.BaseBottomSheetDialog
import com.ralrora.lib_app.ext.setOnOneClick
import com.ralrora.lib_model.common.bean.ChannelEntity
import com.ralrora.module_community.R
import com.ralrora.module_community.viewmodel.ChannelSettingsViewModel
import kotlinx.android.synthetic.main.community_dialog_password_set.*
import org.koin.androidx.viewmodel.ext.android.getViewModel

class CommunityPasswordSetDialog : BaseBottomSheetDialog() {
    /**
     * Stays null if the dialog was built without a channel argument, and then the confirm tap
     * sends nothing.
     */
    private var mChannel: ChannelEntity? = null
    /**
     * Called only after the update succeeds; if it is unset, success neither calls back nor
     * dismisses the dialog.
     */
    var mOnUpdateCallable: ((password: String) -> Unit)? = null

    private val mViewModel: ChannelSettingsViewModel by lazy {
        getViewModel<ChannelSettingsViewModel>()
    }

    override fun handleOtherEvent(event: Any) {
    }

    override fun getLayoutId(): Int {
        return R.layout.community_dialog_password_set
    }

    override fun initData() {
    }
    override fun initView() {
        // Reads the key written by getInstance; both places must use the same string.
        mChannel = arguments?.getParcelable("channel")
    }

    override fun initListener() {
        img_show_password.setOnOneClick {
            // Unchecked masks the typed text and checked shows it.
            if (!img_show_password.isChecked) {
                edit_password.transformationMethod = PasswordTransformationMethod.getInstance();   // 隐藏密码
                edit_password.setSelection(edit_password.length()) // 将光标移至文字末尾
            } else {
                edit_password.transformationMethod = HideReturnsTransformationMethod.getInstance();   // 显示密码
                edit_password.setSelection(edit_password.length()) // 将光标移至文字末尾
            }
        }
        edit_password.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Enabled at exactly 6 characters, so typing 5 or 7 leaves the button disabled.
                btn_entry_password.isEnabled = edit_password.length() == 6
            }

            override fun afterTextChanged(s: Editable?) {
            }

        })

        btn_entry_password.setOnOneClick {
            // Sends the channel's own id and name with the typed password; nothing is sent when
            // the channel or its server_id is null.
            mChannel?.let { channel ->
                channel.server_id?.let {
                    mViewModel.updateChannel(
                        it,
                        channel._id,
                        channel.channel_name,
                        channel_password = edit_password.text.toString()
                    )
                }
            }
        }
    }

    override fun startObserve() {
        // Observes with the dialog as lifecycle owner, so results are delivered only while it is
        // active.
        mViewModel.updateChannelResult.observe(this, Observer {
            handleLoading(it.showLoading)
            it.showError?.let {
                ToastUtils.showShort(it)
            }
            it.showSuccess?.let {
                // The password is read again from the field rather than kept from the request, so
                // the callback gets whatever the field holds when the result arrives.
                mOnUpdateCallable?.let { callback ->
                    callback.invoke(edit_password.text.toString())
                    dismiss()
                }
            }
        })
    }


    /**
     * 密码更新回调
     */
    fun setUpdateCallback(mIntoCallback: ((password: String) -> Unit)): CommunityPasswordSetDialog {
        // Returns the dialog so the call can be chained after getInstance.
        this.mOnUpdateCallable = mIntoCallback
        return this
    }

    companion object {
        fun getInstance(mChannelEntity: ChannelEntity): CommunityPasswordSetDialog {
            val dialog = CommunityPasswordSetDialog()
            val args = Bundle()
            // Stored under the key that initView reads back.
            args.putParcelable("channel", mChannelEntity)
            dialog.arguments = args
            return dialog
        }
    }
}
