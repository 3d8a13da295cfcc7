/*
 * Lists group members under group title rows, and each HandleMemberListResultEntity's type picks
 * between a title row and a member row. Title rows show the group and its size, with online and
 * offline given fixed labels. Member rows show the name with the search text passed along.
 * setSearchContent stores that text and rebinds every row so all rows pick it up.
 */
package com.ralrora.module_message.ui.adapter

import android.view.View
import android.view.ViewGroup
import com.ralrora.lib_app.base.BaseAdapter
import com.ralrora.lib_app.base.BaseHolder
import com.ralrora.lib_base.ext.holderCreateView
import com.ralrora.module_message.R
import com.ralrora.module_message.ui.GroupMemberListActivity
import kotlinx.android.synthetic.main.message_item_member.view.*
import kotlinx.android.synthetic.main.message_item_member_title.view.*

class MemberAdapter: BaseAdapter<BaseHolder, GroupMemberListActivity.HandleMemberListResultEntity>() {

    private var mSearchContent: String? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseHolder {
        // view type 0 is the group title row
        return if (viewType == 0) {
            TitleHolder(holderCreateView(parent, R.layout.message_item_member_title))
        } else {
            ContactHolder(holderCreateView(parent, R.layout.message_item_member))
        }
    }

    // The item's type is returned as is, so 0 gives a TitleHolder and any other value gives a
    // ContactHolder.
    override fun getItemViewType(position: Int): Int {
        return getItem(position).type
    }

    override fun onBindViewHolder(holder: BaseHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        val item = getItem(position)
        // The holder's class, not the type value, decides how the row is bound. Any group name
        // other than online or offline is shown as it stands.
        if (holder is TitleHolder) {
            if (item.group == "online") {
                holder.itemView.item_member_title.text = "在线 (${item.size} 人) "
            } else if (item.group == "offline") {
                holder.itemView.item_member_title.text = "离线 (${item.size} 人) "
            } else {
                holder.itemView.item_member_title.text = "${item.group} (${item.size} 人) "
            }
        } else if (holder is ContactHolder) {
            holder.itemView.run {
                // mRemarkListHelper is given vip_id, or _id when vip_id is null, along with the
                // nickname. Its result is shown with the current search text.
                item_member_contact.setKeyValue(mSearchContent, mRemarkListHelper.getRemarkName(item.data?.vip_id?:item.data?._id, item.data?.nickname))
                item_member_contact.setHeader(item.data?.avatar?:"", item.data?.vip_id.toString())
            }
        }
    }

    fun setSearchContent(value: String) {
        this.mSearchContent = value
        notifyDataSetChanged()
    }

    class ContactHolder(itemView: View) :BaseHolder(itemView)
    class TitleHolder(itemView: View) :BaseHolder(itemView)
}
