/*
 * Fills one friend-search result row: a contact view with the nickname shown against the search
 * key, plus the avatar and note. A send button takes its label, alpha and enabled state from the
 * entity's is_add and is_allow_add values. Taps on that button report the bound row position to
 * the caller's callback.
 */
package com.ralrora.module_friends.ui.holder

import android.view.View
import android.widget.TextView

import com.ralrora.lib_app.base.BaseHolder
import com.ralrora.lib_app.view.ContactItemView
import com.ralrora.lib_model.friend.model.bean.SearchFriendEntity
import com.ralrora.module_friends.R

class FriendSearchHolder(itemView: View) : BaseHolder(itemView) {
    /**
     * Sets every view state again on each call, and null text fields fall back to empty strings.
     */
    fun onBind(
        data: SearchFriendEntity,
        key: String?,
        mSendClickCallback: ((Int) -> Unit)?,
        position: Int
    ) {
        // The position is captured at bind time, so the callback gets the index from this row's
        // last bind. A disabled button does not deliver taps, so only the "send request" state can
        // fire it.
        itemView.findViewById<TextView>(R.id.add_recommend_send).setOnClickListener {
            mSendClickCallback?.invoke(position)
        }
        itemView.findViewById<ContactItemView>(R.id.add_recommend_contact).setKeyValue(key, data.nickname ?: "")
        itemView.findViewById<ContactItemView>(R.id.add_recommend_contact).setHeader(data.avatar ?: "", data._id ?: "")
        itemView.findViewById<ContactItemView>(R.id.add_recommend_contact).setSubtitle(data.note ?: "")
        if (data.note.isNullOrEmpty()) {
            itemView.findViewById<ContactItemView>(R.id.add_recommend_contact).setSubtitleImgGone()
        }
        // A value of -1 shows "sent", 0 defers to is_allow_add, and any other value shows "added".
        // Each disabled state dims the button to 0.5 alpha.
        when (data.is_add) {
            -1 -> {
                itemView.findViewById<TextView>(R.id.add_recommend_send).isEnabled = false
                itemView.findViewById<TextView>(R.id.add_recommend_send).alpha = 0.5f
                itemView.findViewById<TextView>(R.id.add_recommend_send).text = "已发送"
            }
            0 -> {
                // Any nonzero is_allow_add enables sending, not only 1.
                if (data.is_allow_add != 0) {
                    itemView.findViewById<TextView>(R.id.add_recommend_send).isEnabled = true
                    itemView.findViewById<TextView>(R.id.add_recommend_send).alpha = 1.0f
                    itemView.findViewById<TextView>(R.id.add_recommend_send).text = "发送请求"
                } else {
                    itemView.findViewById<TextView>(R.id.add_recommend_send).isEnabled = false
                    itemView.findViewById<TextView>(R.id.add_recommend_send).alpha = 0.5f
                    itemView.findViewById<TextView>(R.id.add_recommend_send).text = "该用户不允许被添加"
                }
            }
            else -> {
                itemView.findViewById<TextView>(R.id.add_recommend_send).isEnabled = false
                itemView.findViewById<TextView>(R.id.add_recommend_send).alpha = 0.5f
                itemView.findViewById<TextView>(R.id.add_recommend_send).text = "已添加"
            }
        }
    }
}
