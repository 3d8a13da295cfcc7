/*
 * Confirms deleting a community server by making the user type its exact name in a bottom sheet.
 * The server arrives under the "data" argument and is read in initData. The confirm click compares
 * the typed text with it and only on a match calls deleteCommunity on ChannelViewModel. When
 * deleteResult reports success, the dialog closes and posts two events carrying the server id.
 */
package com.ralrora.module_community.ui.dialog.settings

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import com.blankj.utilcode.util.ToastUtils
import com.ralrora.lib_app.base.BaseBottomSheetDialog
import com.ralrora.lib_app.ext.setOnOneClick
import com.ralrora.lib_model.community.model.entity.CommunityServerDetailBean
import com.ralrora.module_community.R
import com.ralrora.module_community.util.EventBusPostManager
import com.ralrora.module_community.viewmodel.ChannelViewModel
import kotlinx.android.synthetic.main.community_dialog_delete_community.*
import org.koin.androidx.viewmodel.ext.android.viewModel

class DeleteCommunityDialog : BaseBottomSheetDialog() {

    /**
     * Filled in initData and stays null if the argument is missing; the name check then compares
     * the input against an empty string.
     */
    private var mServer: CommunityServerDetailBean? = null
    private val mViewModel: ChannelViewModel by viewModel()

    companion object {
        fun getInstance(server: CommunityServerDetailBean): DeleteCommunityDialog {
            return DeleteCommunityDialog().apply {
                arguments = Bundle().also {
                    it.putParcelable("data", server)
                }
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.community_dialog_delete_community
    }

    override fun initView() {

    }

    override fun initListener() {

        dialog_delete_community_sure.setOnOneClick {
            // Exact, case-sensitive match with no trimming, and a null server_name counts as "".
            // For example, with the name "Ab", the inputs "ab" and "Ab " are both rejected.
            val inputName = dialog_delete_community_edit.text.toString()
            val serverName = mServer?.server_name ?: ""
            if (inputName != serverName) {
                ToastUtils.showShort("请输入正确的社区名称！")
            } else {
                // A matching name with a null server_id sends no request and shows no message.
                mServer?.server_id?.let { serverId ->
                    mViewModel.deleteCommunity(serverId)
                }
            }
        }

        dialog_delete_community_edit.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Confirm is disabled while the field is empty; before the first edit, nothing in
                // this code changes its enabled state.
                dialog_delete_community_sure.isEnabled = s == null || s.isNotEmpty()
            }

        })
    }

    override fun initData() {
        arguments?.getParcelable<CommunityServerDetailBean>("data")?.let {
            mServer = it
        }
    }

    override fun startObserve() {
        mViewModel.deleteResult.observe(this) {
            handleLoading(it.showLoading)
            it.showSuccess?.let {
                dismiss()
                // Both events carry the same label and the server id, which is null if the server
                // had none.
                EventBusPostManager.postMineCommunityUpdate("删除社区", mServer?.server_id)
                EventBusPostManager.postQuitCommunit("删除社区", mServer?.server_id)
            }
        }
    }

    override fun handleOtherEvent(event: Any) {

    }

}
