/*
 * Bottom sheet that asks the user to confirm deleting one group (a role) from a community server.
 * The server and role arrive as arguments and are read into mServer and mRole in initData.
 * Confirming calls ChannelViewModel.deleteGroup. When deleteRoleResult reports success, the dialog
 * refetches the server detail through CommunityHomeViewModel. When that detail arrives, it runs
 * the caller's callback, posts the fresh server through EventBusPostManager and dismisses itself.
 */
package com.ralrora.module_community.ui.dialog.grouping

import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import com.ralrora.lib_app.base.BaseBottomSheetDialog
import com.ralrora.lib_app.ext.setOnOneClick
import com.ralrora.lib_model.common.bean.RoleBean
import com.ralrora.lib_model.community.model.entity.CommunityServerDetailBean
import com.ralrora.module_community.R
import com.ralrora.module_community.util.EventBusPostManager
import com.ralrora.module_community.viewmodel.ChannelViewModel
import com.ralrora.module_community.viewmodel.CommunityHomeViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

class DeleteGroupDialog : BaseBottomSheetDialog() {

    private val mViewModel: ChannelViewModel by viewModel()
    private val mDetailViewModel: CommunityHomeViewModel by viewModel()

    override fun getLayoutId(): Int {
        return R.layout.community_dialog_delete_group
    }

    companion object {
        /**
         * The keys "data" and "role" must match the ones read back in initData.
         */
        fun getInstance(server: CommunityServerDetailBean, role: RoleBean): DeleteGroupDialog {
            val fragment = DeleteGroupDialog()
            val bundle = Bundle()
            bundle.putParcelable("data", server)
            bundle.putParcelable("role", role)
            fragment.arguments = bundle
            return fragment
        }
    }

    private var deleteCallback: (() -> Unit)? = null

    private var mServer: CommunityServerDetailBean? = null
    private var mRole: RoleBean? = null

    override fun initView() {
    }

    override fun initListener() {
        requireView().findViewById<TextView>(R.id.btn_delete_group).setOnOneClick {
            // If either the server id or the role name is null, the tap does nothing and the
            // dialog stays open.
            mServer?.server_id?.let { serverId ->
                mRole?.name?.let { name ->
                    mViewModel.deleteGroup(serverId, name)
                }
            }
        }
        requireView().findViewById<Button>(R.id.cancel).setOnOneClick {
            dismiss()
        }
    }

    /**
     * The prompt shows the role's description, while deleteGroup is sent the role's name.
     */
    override fun initData() {
        mServer = arguments?.getParcelable("data")
        mRole = arguments?.getParcelable("role")
        mRole?.let { bean ->
            requireView().findViewById<TextView>(R.id.content).apply {
                text = "确定要删除 ${bean.description} 分组吗？"
            }
        }
    }

    override fun startObserve() {
        mViewModel.deleteRoleResult.observe(this) {
            handleLoading(it.showLoading)
            //刷新主页面
            it.showSuccess?.let {
                mServer?.server_id?.let { mDetailViewModel.getCommunityDetail(it) }
            }
        }
        mDetailViewModel.communityDetail.observe(this) {
            handleLoading(it.showLoading)
            it.showSuccess?.let { data ->
                deleteCallback?.invoke()
                EventBusPostManager.postServer(data)
                dismiss()
            }
            // On a failed reload the callback still runs and the dialog closes, but no server
            // event is posted.
            it.showError?.let {
                deleteCallback?.invoke()
                dismiss()
            }
        }
    }

    override fun handleOtherEvent(event: Any) {

    }

    /**
     * Returns the same dialog, so it can be chained after getInstance.
     */
    fun setDeleteCallBack(cb: (() -> Unit)?): DeleteGroupDialog {
        this.apply {
            deleteCallback = cb
        }
        return this
    }
}
