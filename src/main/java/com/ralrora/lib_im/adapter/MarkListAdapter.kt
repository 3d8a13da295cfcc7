/*
 * Lists marked messages and hands each row's content to MarkMessageHolder, together with the
 * server id and role list held here. A delete icon on every row reports its position to the delete
 * callback and is visible only while delete mode is on. setServerId and setDelete do not refresh
 * rows, so they take effect on the next bind. setRoleList refreshes the rows at once.
 */
package com.ralrora.lib_im.adapter

import android.view.View
import android.view.ViewGroup
import com.ralrora.lib_app.base.BaseAdapter
import com.ralrora.lib_base.ext.holderCreateView
import com.ralrora.lib_im.R
import com.ralrora.lib_im.adapter.holder.MarkMessageHolder
import com.ralrora.lib_model.common.bean.RoleBean
import com.ralrora.lib_model.im.model.bean.MarkListEntity
import kotlinx.android.synthetic.main.im_new_item_mark_message.view.*

class MarkListAdapter : BaseAdapter<MarkMessageHolder, MarkListEntity>() {
    private var mServerId: String? = null
    private var mRoleList: ArrayList<RoleBean>? = null
    private var isDelete = false
    private var  mDeleteCallBack:((position:Int)->Unit)? =null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        MarkMessageHolder(holderCreateView(parent, R.layout.im_new_item_mark_message))

    override fun onBindViewHolder(holder: MarkMessageHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        holder.onBind(getItem(position), mServerId, mRoleList)
        holder.itemView.item_mark_message_img_delete.setOnClickListener{
            mDeleteCallBack?.invoke(position)
        }
        if (isDelete){
            holder.itemView.item_mark_message_img_delete.visibility=View.VISIBLE
        }else{
            holder.itemView.item_mark_message_img_delete.visibility=View.GONE
        }
    }

    fun setServerId(serverId: String?) {
        mServerId = serverId
    }

    // Items without an id fall back to a position-based id
    override fun getItemId(position: Int): Long {
        // For example, an item at position 3 with a null or empty _id gets id 10089. A non-empty
        // _id is parsed as a Long.
        return if (getItem(position)._id.isNullOrEmpty()) {
            (position + 10086).toLong()
        } else {
            getItem(position)._id?.toLong() ?: (position + 10086).toLong()
        }
    }

    fun setRoleList(it: List<RoleBean>?) {
        // A null or empty list is ignored, which leaves any earlier role list in place. Otherwise
        // the adapter keeps its own copy of the list.
        if (!it.isNullOrEmpty()) {
            mRoleList = arrayListOf()
            mRoleList?.clear()
            mRoleList?.addAll(it)
            notifyDataSetChanged()
        }
    }
    fun setDeleteClickListener(deleteCallBack:((position:Int)->Unit)){
        mDeleteCallBack=deleteCallBack
    }
    fun setDelete(b:Boolean){
        isDelete=b
    }
}
