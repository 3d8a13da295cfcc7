/*
 * Binds incoming friend-request rows. Nickname and avatar come from the nested friend_info, and a
 * subtitle names how the request arrived. A right-hand action button takes its label, enabled
 * state and text color from the request status. Taps go to the callback set by
 * setOnApplyClickListener.
 */
package com.ralrora.module_friends.ui.adapter

import android.view.ViewGroup
import android.widget.TextView
import com.ralrora.lib_app.base.BaseAdapter
import com.ralrora.lib_app.base.BaseHolder
import com.ralrora.lib_app.ext.setOnOneClick
import com.ralrora.lib_base.ext.holderCreateView
import com.ralrora.lib_model.friend.model.bean.FriendNewEntity
import com.ralrora.module_friends.R
import kotlinx.android.synthetic.main.friend_item_new_friend.view.*

class FriendNewListAdapter : BaseAdapter<BaseHolder, FriendNewEntity>() {

    private var mApplyClickListener: ((Int) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseHolder {
        return BaseHolder(holderCreateView(parent, R.layout.friend_item_new_friend))
    }

    override fun onBindViewHolder(holder: BaseHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        getItem(position)?.let {
            holder.itemView.apply {
                val rightContent = findViewById<TextView>(R.id.right_content)
                // Rebinding replaces the listener; the position passed is the one this row was
                // bound with.
                rightContent.setOnOneClick {
                    mApplyClickListener?.invoke(position)
                }
                // friend_info may be null, and then nickname, avatar and id fall back to empty
                // strings.
                val info = it.friend_info
                tv_content.text = info?.nickname ?: ""
                header.setMessageUrl(info?.avatar ?: "", info?._id ?: "")
                // Type "1" reads as via search, "2" as via community and "3" as via link; any
                // other value, including null, reads as via recommendation.
                tv_subtitle.text = when (it.type) {
                    "1" -> "通过搜索"
                    "2" -> "通过社区"
                    "3" -> "通过链接"
                    else -> "通过推荐"
                }
                // Only status "1" leaves the button enabled with white text; "2" (approved) and
                // "3" (expired) disable it and use the subtitle color. Any other status changes
                // none of these properties, so they keep whatever the view last had.
                when(it.status){
                    "1" -> {
                        rightContent.text = "通过"
                        rightContent.isEnabled = true
                        rightContent.setTextColor(resources.getColor(R.color.white))
                    }
                    "2" -> {
                        rightContent.text = "已通过"
                        rightContent.isEnabled = false
                        rightContent.setTextColor(resources.getColor(R.color.text_color_subtitle))
                    }
                    "3" -> {
                        rightContent.text = "已过期"
                        rightContent.isEnabled = false
                        rightContent.setTextColor(resources.getColor(R.color.text_color_subtitle))
                    }
                }
            }
        }
    }

    fun setOnApplyClickListener(applyClickListener: ((Int) -> Unit)?) {
        mApplyClickListener = applyClickListener
    }

}
