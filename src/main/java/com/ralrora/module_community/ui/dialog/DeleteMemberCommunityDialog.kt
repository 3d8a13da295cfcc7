/*
 * Shows a bottom sheet that asks the user to confirm removing one member from a server. The
 * factory packs the server id, member id and member name into arguments. initView copies the ids
 * into fields and writes the name into the prompt, and the sure button calls
 * ChannelViewModel.deleteMember. The observer on deleteMemberResult shows loading, then on success
 * runs the optional callback and closes the sheet, or shows the error in a toast.
 */
package com.ralrora.module_community.ui.dialog

import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import androidx.lifecycle.Observer
import com.blankj.utilcode.util.ToastUtils
import com.ralrora.lib_app.base.BaseBottomSheetDialog
import com.ralrora.lib_app.ext.setOnOneClick
import com.ralrora.module_community.R
import com.ralrora.module_community.viewmodel.ChannelViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel

class DeleteMemberCommunityDialog : BaseBottomSheetDialog() {

    private var mServerId: String? = null
    private var mMemberId: String? = null

    /**
     * Set through setCallback rather than the arguments bundle. It runs on each success result,
     * before dismiss.
     */
    private var mCallback : (()->Unit)?=null
    
    private val mViewModel: ChannelViewModel by lazy {
        getViewModel<ChannelViewModel>()
    }

    companion object {
        fun getInstance(serverId: String,memberId:String,memberName:String): DeleteMemberCommunityDialog {
            return DeleteMemberCommunityDialog().apply {
                arguments = Bundle().apply {
                    putString("serverId",serverId)
                    putString("memberId",memberId)
                    putString("memberName",memberName)
                }
            }
        }
    }

    override fun startObserve() {
        mViewModel.deleteMemberResult.observe(this, Observer {
            handleLoading(it.showLoading)
            if (it.showSuccess!=null) {
                mCallback?.invoke()
                dismiss()
            }
            it.showError?.let {
                ToastUtils.showShort(it)
            }
        })
    }

    override fun initListener() {
        requireView().findViewById<TextView>(R.id.dialog_delete_member_sure).setOnOneClick {
            // If either id is missing, the tap is ignored and no request is sent.
            if (mServerId != null && mMemberId != null)
            mViewModel.deleteMember(mServerId!!,mMemberId!!)
        }
        requireView().findViewById<Button>(R.id.dialog_delete_member_cancel).setOnOneClick {
            dismiss()
        }
    }

    /**
     * Returns the dialog itself so it can be chained after the factory, as in getInstance(s, m,
     * n).setCallback { ... }.show(...).
     */
    fun setCallback(callback: (() -> Unit)?=null):DeleteMemberCommunityDialog {
        mCallback = callback
        return this
    }

    override fun getLayoutId(): Int {
        return R.layout.community_dialog_delete_member
    }

    override fun initView() {
        mServerId = arguments?.getString("serverId")
        mMemberId = arguments?.getString("memberId")
        // The name is used only in the prompt. A missing name leaves the layout's own text in
        // place.
        arguments?.let {
            it.getString("memberName")?.let { name ->
                requireView().findViewById<TextView>(R.id.dialog_delete_member_content).setText("确定要删除   $name  吗？")
            }
        }
    }

    override fun initData() {

    }
    
    override fun handleOtherEvent(event: Any) {

    }
}
