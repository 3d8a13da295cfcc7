/*
 * Shows the member list as group title rows mixed with member rows, and each item's type decides
 * which kind of row it gets. Title rows show a group label and the group's size. Member rows show
 * a display name, matched against the current search text, and an avatar. setSearchContent stores
 * the search text and rebinds every row.
 */
package com.ralrora.module_community.ui.adapter.member

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.ralrora.lib_app.base.BaseAdapter
import com.ralrora.lib_app.base.BaseHolder
import com.ralrora.lib_app.view.ContactItemView
import com.ralrora.lib_base.ext.holderCreateView
import com.ralrora.module_community.R
import com.ralrora.module_community.ui.CommunityMemberActivity

class MemberAdapter : BaseAdapter<BaseHolder, CommunityMemberActivity.HandleMemberListResultEntity>() {

    /**
     * This search text is passed to every member row and is null until setSearchContent is called.
     */
    private var mSearchContent: String? = null
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseHolder {
        return if (viewType == 0) {
            TitleHolder(holderCreateView(parent, R.layout.community_item_member_title))
        } else {
            ContactHolder(holderCreateView(parent, R.layout.community_item_member))
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Type 0 makes onCreateViewHolder build a TitleHolder, and any other value builds a
        // ContactHolder.
        return getItem(position).type
    }

    override fun onBindViewHolder(holder: BaseHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        val data = getItem(position)
        if (holder is TitleHolder) {
            // The "online" and "offline" keys become display labels, and any other group name is
            // shown as it is, so group "online" with size 3 reads "在线 (3 人) ".
            var tempGroup = when (data.group) {
                "online" -> {
                    "在线"
                }

                "offline" -> {
                    "离线"
                }
                else -> {
                    data.group
                }
            }
            (holder.itemView.findViewById<TextView>(R.id.item_member_title)).text = "$tempGroup (${data.size} 人) "
        } else if (holder is ContactHolder) {
            // A remark name found by vip_id, or by _id when vip_id is null, comes first. Otherwise
            // server_nick is used when it is non-empty, and nickname when it is not.
            var remarkName = mRemarkListHelper.getRemarkName(data.data?.vip_id ?: data.data?._id) //备注名
            if (remarkName == null) {
                remarkName = if (data.data?.server_nick.isNullOrEmpty()) {
                    data.data?.nickname
                } else {
                    data.data?.server_nick
                }
            }

            if (remarkName == null) {
                remarkName = data.data?.nickname
            }
            holder.itemView.findViewById<ContactItemView>(R.id.item_member_contact).setKeyValue(mSearchContent, remarkName)
            holder.itemView.findViewById<ContactItemView>(R.id.item_member_contact).setHeader(data.data?.avatar ?: "", "${data.data?.vip_id}")
        }
    }

    fun setSearchContent(value: String) {
        mSearchContent = value
        notifyDataSetChanged()
    }


    class TitleHolder(itemView: View) : BaseHolder(itemView)


    class ContactHolder(itemView: View) : BaseHolder(itemView)
}
