/*
 * Binds group rows into the shared contact item layout. Each row shows a header image, the member
 * count, and the channel name paired with the current search key. A status image appears for the
 * group whose id equals the application's voiceServerId. setSearchKey stores a new key and rebinds
 * every row.
 */
package com.ralrora.module_friends.ui.adapter

import android.view.ViewGroup
import com.ralrora.lib_app.base.BaseAdapter
import com.ralrora.lib_base.base.BaseApplication
import com.ralrora.lib_base.ext.holderCreateView
import com.ralrora.lib_model.friend.model.bean.GroupListEntity
import com.ralrora.module_friends.R
import com.ralrora.lib_app.base.BaseHolder
import kotlinx.android.synthetic.main.friend_item_contact.view.*

class FriendGroupContactAdapter : BaseAdapter<BaseHolder, GroupListEntity>(){

    // Ten fallback headers. The single last character of an id parses to 0–9, or to null, which is
    // mapped to 0, so the index always stays inside this array.
    val mHeaderArray = arrayOf(R.mipmap.icon_group_header_1,R.mipmap.icon_group_header_2,R.mipmap.icon_group_header_3,R.mipmap.icon_group_header_4,R.mipmap.icon_group_header_5,R.mipmap.icon_group_header_6,R.mipmap.icon_group_header_7,R.mipmap.icon_group_header_8,R.mipmap.icon_group_header_9,R.mipmap.icon_group_header_10)

    private var searchKey = ""

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseHolder {
        return BaseHolder(holderCreateView(parent, R.layout.friend_item_contact))
    }

    override fun onBindViewHolder(holder: BaseHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        getItem(position)?.let {
            holder.itemView.apply {
                // _id must be non-null; an id ending in "7" gives index 7, icon_group_header_8, and
                // one ending in a letter index 0.
                val header = item_contact_view.getHeader()
                // The fallback is set on every bind, and loadIcon is called only for a non-empty
                // icon, so an empty icon leaves the fallback in place.
                header.apply {
                    // default header picked by the last digit of the group id
                    setMessageUrl(mHeaderArray[it._id!!.takeLast(1).toIntOrNull() ?: 0])
                    if (it.icon.isNotEmpty()) {
                        loadIcon(it.icon)
                    }
                }
                // For example, a member_cnt of 12 gives the subtitle "12人".
                item_contact_view.setSubtitle("${it.member_cnt}人")
                item_contact_view.setKeyValue(searchKey,it.channel_name)
                // The id held by BaseApplication decides the status image: only a row whose id
                // matches shows it, and each other row hides it.
                if ((context.applicationContext as BaseApplication).voiceServerId == it._id){
                    item_contact_view.setStatusImgVisibility()
                } else {
                    item_contact_view.setStatusImgGone()
                }
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        return super.getItemViewType(position)
    }

    fun setSearchKey(it: String) {
        searchKey = it
        // Rebinds all rows so each one pairs its channel name with the new key.
        notifyDataSetChanged()
    }
}
