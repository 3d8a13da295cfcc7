/*
 * Bottom sheet listing the marked messages of a channel. getInstance packs the marks, roles,
 * channel name and ids into arguments, and initView unpacks them into a MarkListAdapter in delete
 * mode. Tapping an item hands its entry to the jump callback and closes the sheet. Deleting goes
 * through a child DeleteMarkDialog, whose success callback removes the row and closes this sheet
 * once no rows remain.
 */
package com.ralrora.module_message.ui.dialog

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ToastUtils
import com.ralrora.lib_app.base.BaseAdapter
import com.ralrora.lib_app.base.BaseBottomFriendSheetDialog
import com.ralrora.lib_app.base.BaseHolder
import com.ralrora.lib_im.adapter.MarkListAdapter
import com.ralrora.lib_im.dialog.DeleteMarkDialog
import com.ralrora.lib_model.common.bean.RoleBean
import com.ralrora.lib_model.im.model.bean.MarkListEntity
import com.ralrora.module_message.R

class MessageMarkListDialog : BaseBottomFriendSheetDialog() {

    /**
     * Created lazily on first access, so initView and initListener share one adapter instance.
     */
    val mAdapter: MarkListAdapter by lazy { MarkListAdapter() }

    /**
     * Marks read from the "data_list" argument; item clicks and the delete dialog look entries up
     * here by adapter position.
     */
    var dataList: ArrayList<MarkListEntity>? = null
    private var mJumPositionCallback: ((MarkListEntity) -> Unit)? = null
    var mServerId: String? = null

    fun setJumpPositionClickListener(
        callback: ((MarkListEntity) -> Unit)? = null
    ): MessageMarkListDialog {
        this.mJumPositionCallback = callback
        return this
    }

    override fun getLayoutId(): Int = R.layout.message_dialog_mark_list

    override fun initView() {
        mServerId = arguments?.getString("serverId")
        val channelId = arguments?.getString("channelId")
        requireView().findViewById<RecyclerView>(R.id.mark_list_recycler_view).apply {
            adapter = mAdapter
        }
        requireView().findViewById<RecyclerView>(R.id.mark_list_recycler_view).apply {
            layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        }
        dataList = arguments?.getParcelableArrayList<MarkListEntity>("data_list") as ArrayList<MarkListEntity>?
        val roleBeans = arguments?.getParcelableArrayList<RoleBean>("roleList") as ArrayList<RoleBean>?
        val serverId = arguments?.getString("serverId")
        val channelName = arguments?.getString("channelName")
        // When no channel name was passed, the title keeps its layout text.
        channelName?.apply {
            requireView().findViewById<TextView>(R.id.mark_list_txt_title).text = this
        }
        dataList?.let {
            mAdapter.setData(it)
        }
        roleBeans?.let {
            mAdapter.setRoleList(it)
        }
        mAdapter.setServerId(serverId)
        mAdapter.setDelete(true)
        // The delete dialog receives the entry at the tapped position, the role list and the
        // server id. It is shown through childFragmentManager, so it belongs to this sheet.
        mAdapter.setDeleteClickListener { position ->
            val dialog = DeleteMarkDialog.getInstance(dataList?.get(position), roleBeans, position, mServerId)
            dialog.show(childFragmentManager, "delete_dialog")
            // The position passed to this callback shadows the tapped one. For example, with three
            // rows, removing index 1 leaves two and the sheet stays open; removing the last
            // remaining row brings itemCount to 0, shows a short toast and dismisses.
            dialog.setDeleteSuccess { position ->
                mAdapter.mData.removeAt(position)
                mAdapter.notifyDataSetChanged()
                if (mAdapter.itemCount == 0) {
                    ToastUtils.showShort("没有标记消息啦，赶快去标记一个吧~")
                    dismiss()
                }
            }
        }
    }

    override fun initListener() {
        mAdapter.setOnItemClickCallBack(object : BaseAdapter.OnItemClickCallBack {
            override fun onItemClick(view: View?, position: Int, holder: BaseHolder?) {
                //此处是实现m消息跳转
                mJumPositionCallback?.apply {
                    dataList?.get(position)?.let {
                        this(it)
                    }
                    dismiss()
                }
            }
        })
    }

    override fun initData() {
    }

    override fun handleOtherEvent(event: Any) {
    }

    override fun startObserve() {
    }

    companion object {
        fun getInstance(
            dataList: ArrayList<MarkListEntity>?,
            roleList: ArrayList<RoleBean>?,
            channelName: String?,
            channelId: String,
            serverId: String
        ): MessageMarkListDialog {
            val dialog = MessageMarkListDialog()
            val bundle = Bundle()
            dialog.arguments = bundle
            bundle.putParcelableArrayList("data_list", dataList)
            bundle.putParcelableArrayList("roleList", roleList)
            bundle.putString("channelName", channelName)
            bundle.putString("channelId", channelId)
            bundle.putString("serverId", serverId)
            return dialog
        }
    }
}
