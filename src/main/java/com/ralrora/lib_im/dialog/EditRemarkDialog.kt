package com.ralrora.lib_im.dialog

import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import com.blankj.utilcode.util.ToastUtils
import com.ralrora.lib_app.base.BaseDialog
import com.ralrora.lib_app.ext.setOnOneClick
import com.ralrora.lib_im.R
import com.ralrora.lib_im.event.ChangeRemarkEvent
import com.ralrora.lib_im.viewmodel.FriendViewModel
import org.greenrobot.eventbus.EventBus
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Edits the remark shown for a user (at most 12 characters). A friend remark is saved through
 * setFriendRemark; with isCommunity and a server id the remark is the community one. On success
 * mOnRemarkSuccessCallback runs, ChangeRemarkEvent is posted and the dialog closes.
 */
class EditRemarkDialog : BaseDialog() {
    companion object {
        fun getInstance(vipId: String, isCommunity: Boolean, remark: String?, serverId: String? = null): EditRemarkDialog {
            val dialog = EditRemarkDialog()
            dialog.arguments = Bundle().apply {
                putString("vip_id", vipId)
                putBoolean("is_community", isCommunity)
                putString("remark", remark)
                putString("server_id", serverId)
            }
            return dialog
        }
    }

    var mOnRemarkSuccessCallback: (() -> Unit)? = null
    private val mViewModel: FriendViewModel by viewModel()

    override fun getLayoutId(): Int = R.layout.im_dialog_edit_remark

    override fun initView() {
        requireView().findViewById<EditText>(R.id.edit_remark).setText(arguments?.getString("remark").orEmpty())
    }

    override fun initData() {
    }

    override fun initListener() {
        requireView().findViewById<Button>(R.id.dialog_txt_cancel).setOnOneClick {
            dismiss()
        }
        requireView().findViewById<Button>(R.id.dialog_txt_sure).setOnOneClick {
            val remark = requireView().findViewById<EditText>(R.id.edit_remark).text.toString().trim()
            val vipId = arguments?.getString("vip_id").orEmpty()
            val serverId = arguments?.getString("server_id")
            if (remark.isEmpty() || vipId.isEmpty()) {
                dismiss()
                return@setOnOneClick
            }
            if (arguments?.getBoolean("is_community") == true && serverId != null) {
                mViewModel.setCommunityRemark(vipId, remark, serverId)
            } else {
                mViewModel.setFriendRemark(vipId, remark)
            }
        }
    }

    override fun startObserve() {
        mViewModel.friendRemarkResult.observe(this, { result ->
            handleLoading(result.showLoading)
            if (result.showSuccess != null) onRemarkSaved()
            result.showError?.let { ToastUtils.showShort(it) }
        })
        mViewModel.communityRemarkResult.observe(this, { result ->
            handleLoading(result.showLoading)
            if (result.showSuccess != null) onRemarkSaved()
            result.showError?.let { ToastUtils.showShort(it) }
        })
    }

    private fun onRemarkSaved() {
        mOnRemarkSuccessCallback?.invoke()
        EventBus.getDefault().post(ChangeRemarkEvent())
        dismiss()
    }
}
