/*
 * Shows a bottom sheet listing a channel's marked messages. A tap hands the chosen entry to a
 * caller-supplied jump callback and closes the sheet. The factory stores the mark list, role list,
 * channel name, channel and server in the arguments. initView decides from the mark permission
 * whether rows offer delete, then loads the adapter. A delete click opens a DeleteMarkDialog. When
 * that succeeds, the row is removed, and the sheet closes once the list is empty.
 */
package com.ralrora.module_community.ui.dialog

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ToastUtils
import com.ralrora.lib_app.base.BaseAdapter
import com.ralrora.lib_app.base.BaseBottomFriendSheetDialog
import com.ralrora.lib_app.base.BaseHolder
import com.ralrora.lib_im.dialog.DeleteMarkDialog
import com.ralrora.lib_model.common.bean.ChannelEntity
import com.ralrora.lib_model.common.bean.RoleBean
import com.ralrora.lib_model.community.model.entity.CommunityServerDetailBean
import com.ralrora.lib_model.im.model.bean.MarkListEntity
import com.ralrora.lib_permission.WeFunPermissionHelper
import com.ralrora.module_community.R
import com.ralrora.module_community.ui.adapter.MarkListAdapter

import kotlinx.android.synthetic.main.community_dialog_mark_list.view.*

/**
 *  频道收藏列表
 */
class MarkListDialog : BaseBottomFriendSheetDialog() {
    // Indexed by adapter position for both jumping and deleting, so it must stay in the same order
    // as the adapter's rows.
    private var dataList: ArrayList<MarkListEntity>? = null
    private var mServer: CommunityServerDetailBean? = null

    private var mPermissionHelper = WeFunPermissionHelper.instance


    companion object {
        fun getInstance(
            dataList: ArrayList<MarkListEntity>?,
            roleList: ArrayList<RoleBean>?,
            channelName: String?,
            channel: ChannelEntity,
            server: CommunityServerDetailBean
        ): MarkListDialog {
            var dialog = MarkListDialog()
            var bundle = Bundle()
            // The bundle is attached before it is filled, which still works because the dialog
            // holds the same Bundle object that receives the puts.
            dialog.arguments = bundle
            with(bundle) {
                putParcelableArrayList("data_list", dataList)
                putParcelableArrayList("roleList", roleList)
                putString("channelName", channelName)
                putParcelable("channel", channel)
                putParcelable("server", server)
            }
            return dialog
        }
    }

    val mAdapter: MarkListAdapter by lazy { MarkListAdapter() }

    // Without this callback, row taps do nothing.
    private var mJumPositionCallback: ((MarkListEntity) -> Unit)? = null

    /**
     * @param callback 跳转到标记消息的位置
     */
    fun setJumpPositionClickListener(callback: ((MarkListEntity) -> Unit)? = null) {
        this.mJumPositionCallback = callback
    }

    override fun startObserve() {
    }

    override fun handleOtherEvent(event: Any) {
    }

    override fun initData() {
    }

    override fun getLayoutId(): Int {
        return R.layout.community_dialog_mark_list
    }

    override fun initListener() {
        mAdapter.setOnItemClickCallBack(object : BaseAdapter.OnItemClickCallBack {
            override fun onItemClick(v: View?, position: Int, holder: BaseHolder?) {
                // When a callback is set, the sheet is dismissed after the tap even if dataList is
                // null and nothing was passed on.
                mJumPositionCallback?.let {
                    dataList?.get(position)?.let { it1 -> it(it1) }
                    dismiss()
                }
            }
        })
    }

    override fun initView() {
        mServer = arguments?.getParcelable("server")
        arguments?.run {
            getParcelable<ChannelEntity>("channel")?.let {
                // setDelete is called only when both the channel and its _id exist; otherwise the
                // adapter keeps its own default.
                it._id?.let { channelId ->
                    if (mPermissionHelper.hashMarkPermission(
                            channelId,
                            mServer?.is_owner,
                            mServer?.server_id
                        )
                    ) {
                        mAdapter.setDelete(true)
                    } else {
                        mAdapter.setDelete(false)
                    }
                }
            }
        }

        requireView().mark_list_recycler_view.adapter = mAdapter
        requireView().mark_list_recycler_view.layoutManager =
            LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        dataList = arguments?.getParcelableArrayList("data_list")
        val roleList: ArrayList<RoleBean>? = arguments?.getParcelableArrayList("roleList")
        arguments?.run {
            getString("channelName")?.let { channelName ->
                requireView().mark_list_txt_title.text = channelName
            }
        }
        dataList?.let { mAdapter.setData(it) }
        roleList?.let {
            mAdapter.setRoleList(it)
        }
        mAdapter.setServerId(mServer?.server_id)
        // The role list and the server id go with the tapped entry and its position, so the delete
        // dialog can report back which index to remove.
        mAdapter.setDeleteClickListener { position ->
            val item1 = dataList?.get(position)
            val deleteDialog = DeleteMarkDialog.getInstance(item1, roleList, position, mServer?.server_id)
            deleteDialog.show(childFragmentManager, "delete_dialog")
            deleteDialog.setDeleteSuccess {
                // The index comes from the delete dialog's success callback, and only the
                // adapter's mData is changed here, not dataList.
                mAdapter.mData.removeAt(it)
                mAdapter.notifyDataSetChanged()
                // Checks for an empty list after the removal, so deleting the last mark shows the
                // toast and closes the sheet.
                if (0 == mAdapter.itemCount) {
                    ToastUtils.showShort("没有标记消息啦，赶快去标记一个吧~")
                    dismiss()
                }
            }
        }
    }
}
