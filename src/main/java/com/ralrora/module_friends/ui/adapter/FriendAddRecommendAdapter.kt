/*
 * Binds recommended-user rows in the friend-add list, each with a contact view showing nickname,
 * avatar and note, plus a send-request button. The host registers a position callback through
 * setSenClickListener. Each bind wires the button to that callback and to the analytics click
 * tracker. The button's enabled state, opacity and label follow the entity's isSend flag.
 */
package com.ralrora.module_friends.ui.adapter

import android.view.ViewGroup
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.ralrora.lib_app.base.BaseAdapter
import com.ralrora.lib_app.base.BaseHolder
import com.ralrora.lib_base.ext.holderCreateView
import com.ralrora.lib_model.friend.model.bean.SearchFriendEntity
import com.ralrora.module_friends.R
import kotlinx.android.synthetic.main.friend_item_add_recommend.view.*

class FriendAddRecommendAdapter : BaseAdapter<BaseHolder, SearchFriendEntity>() {

    // Null until setSenClickListener is called; while it is null, a tap only records the analytics
    // click.
    private var mSendClickCallback: ((Int) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseHolder {
        return BaseHolder(holderCreateView(parent, R.layout.friend_item_add_recommend))
    }

    override fun onBindViewHolder(holder: BaseHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        getItem(position)?.let {
            holder.itemView.apply {
                // Both branches set enabled state, opacity and label, so a recycled row never
                // keeps the previous item's sent-state look; a sent item gets a disabled,
                // half-transparent "sent" button.
                if (it.isSend) {
                    add_recommend_send.isEnabled = false
                    add_recommend_send.alpha = 0.5f
                    add_recommend_send.text = "已发送"
                } else {
                    add_recommend_send.isEnabled = true
                    add_recommend_send.alpha = 1f
                    add_recommend_send.text = "发送请求"
                }
                // The callback receives the position this row was bound with.
                add_recommend_send.setOnClickListener { it ->
                    mSendClickCallback?.invoke(position)
                    SensorsDataAutoTrackHelper.trackViewOnClick(it)
                }

                add_recommend_contact.setContentText(it.nickname ?: "")
                add_recommend_contact.setHeader(it.avatar ?: "", it._id ?: "")
                add_recommend_contact.setSubtitle(it.note ?: "")
            }
        }
    }

    fun setSenClickListener(mSendClickCallback: ((Int) -> Unit)?) {
        this.mSendClickCallback = mSendClickCallback
    }
}
