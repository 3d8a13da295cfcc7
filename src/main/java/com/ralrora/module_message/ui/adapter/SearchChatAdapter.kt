/*
 * Shows chat search results as message_item_current_chat rows built on ContactItemView.
 * ChatHolder.onBind binds each ChatDataEntity and splits on channel_type. Type 4 shows the
 * friend's avatar, id and a "#mark" subtitle. Any other type gets a default header from
 * mHeaderArray, an optional icon and no subtitle image.
 */
package com.ralrora.module_message.ui.adapter

import android.view.View
import android.view.ViewGroup
import com.ralrora.lib_app.base.BaseAdapter
import com.ralrora.lib_app.base.BaseHolder
import com.ralrora.lib_app.view.ContactItemView
import com.ralrora.lib_base.ext.holderCreateView
import com.ralrora.lib_model.message.model.bean.ChatDataEntity
import com.ralrora.module_message.R

class SearchChatAdapter : BaseAdapter<SearchChatAdapter.ChatHolder, ChatDataEntity>() {
    inner class ChatHolder(itemView: View) : BaseHolder(itemView) {
        fun onBind(item: ChatDataEntity?) {

            if(item==null) return
            // Only channel_type 4 takes the friend-based branch. Any other value, including a null
            // type, takes the group-style branch.
            val isPublic = item?.channel_type == 4
            if(isPublic){
                itemView.findViewById<ContactItemView>(R.id.item_chat).setContentText(item?.channel_name?:"")
                itemView.findViewById<ContactItemView>(R.id.item_chat).getHeader().setMessageUrl(item?.friend?.avatar?:"",item?.friend?._id?:"")
                // The string template renders a null mark as "#null".
                itemView.findViewById<ContactItemView>(R.id.item_chat).setSubtitle("#${item?.friend?.mark}")
            }else{
                // Default header is picked by the last digit of the id
                itemView.findViewById<ContactItemView>(R.id.item_chat).getHeader().setMessageUrl(mHeaderArray[item._id?.takeLast(1)?.toIntOrNull() ?: 0])
                // The icon is loaded over the default header only when it is non-null and
                // non-empty.
                val isHasIcon = item.icon != null && item.icon?.isEmpty()!! == false
                if (isHasIcon) {
                    itemView.findViewById<ContactItemView>(R.id.item_chat).getHeader().loadIcon(item.icon?:"")
                }

                itemView.findViewById<ContactItemView>(R.id.item_chat).setSubtitleImgGone()
                itemView.findViewById<ContactItemView>(R.id.item_chat).setContentText(item?.channel_name?:"")
                itemView.findViewById<ContactItemView>(R.id.item_chat).setHeader(R.mipmap.icon_group_header_4)
            }
        }
    }


    override fun onBindViewHolder(holder: ChatHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        holder.onBind(getItem(position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChatHolder {
        return ChatHolder(holderCreateView(parent, R.layout.message_item_current_chat))
    }


    /**
     * The array has ten entries, so any last digit 0 to 9 of an id indexes it directly. A null or
     * empty id, or one ending in a non-digit, falls back to entry 0.
     */
    val mHeaderArray = arrayOf(
            R.mipmap.icon_group_header_1,
            R.mipmap.icon_group_header_2,
            R.mipmap.icon_group_header_3,
            R.mipmap.icon_group_header_4,
            R.mipmap.icon_group_header_5,
            R.mipmap.icon_group_header_6,
            R.mipmap.icon_group_header_7,
            R.mipmap.icon_group_header_8,
            R.mipmap.icon_group_header_9,
            R.mipmap.icon_group_header_10)

}
