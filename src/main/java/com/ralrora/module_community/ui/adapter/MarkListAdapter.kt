/*
 * Lists marked messages and passes each item, together with the adapter's server id and role list,
 * to the holder. Each row has a delete button that can be shown or hidden, and its clicks report
 * the row position through a callback. setServerId and setDelete only store values, so rows pick
 * them up on their next bind. setRoleList refreshes the whole list itself.
 */
package com.ralrora.module_community.ui.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.ralrora.lib_app.base.BaseAdapter
import com.ralrora.lib_base.ext.holderCreateView
import com.ralrora.lib_model.common.bean.RoleBean
import com.ralrora.lib_model.im.model.bean.MarkListEntity
import com.ralrora.module_community.R
import com.ralrora.module_community.ui.holder.ComunityMarkMessageHolder

class MarkListAdapter: BaseAdapter<ComunityMarkMessageHolder, MarkListEntity>() {

    private var mServerId:String? = null
    private var mRoleList:ArrayList<RoleBean>?=null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ComunityMarkMessageHolder {

        return ComunityMarkMessageHolder(holderCreateView(parent, R.layout.community_item_mark_message))
    }

    override fun onBindViewHolder(holder: ComunityMarkMessageHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        val bean = getItem(position) ?:return
        holder.onBind(bean,mServerId,mRoleList)
        // The listener captures the position at bind time, so the callback receives that index.
        holder.itemView.findViewById<ImageView>(R.id.item_mark_message_img_delete).setOnClickListener {
            mDeleteCallBack?.invoke(position)
        }
        if (isDelete){
            holder.itemView.findViewById<ImageView>(R.id.item_mark_message_img_delete).visibility = View.VISIBLE
        }else{
            holder.itemView.findViewById<ImageView>(R.id.item_mark_message_img_delete).visibility = View.GONE

        }
    }
    fun setServerId(serverId:String?){
        this@MarkListAdapter.mServerId=serverId
    }

    override fun getItemId(position: Int): Long {
        // items without an id fall back to an offset position
        return if (getItem(position)._id.isNullOrEmpty()){
             position+10086L
        }else{
             getItem(position)._id?.toLong() ?: (position+10086L)
        }
    }

    fun setRoleList(roleList:List<RoleBean>?){
        // A null or empty list is ignored, which keeps the previous roles and skips the refresh.
        // Otherwise the roles are copied into a new list.
        if (!roleList.isNullOrEmpty()){
            mRoleList = arrayListOf()
            mRoleList?.clear()
            mRoleList?.addAll(roleList)
            notifyDataSetChanged()
        }

    }
    private var isDelete=false

    private var mDeleteCallBack:((i:Int)->Unit)?=null
    fun setDeleteClickListener(callBack:(i:Int)->Unit){
        mDeleteCallBack = callBack
    }
    fun setDelete(isDel:Boolean){
        this@MarkListAdapter.isDelete=isDel
    }
}
