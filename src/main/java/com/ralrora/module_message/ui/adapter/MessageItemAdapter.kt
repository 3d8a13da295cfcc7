/*
 * Binds ChatDataEntity items to chat rows through ChatItemHolder. A full bind calls bindData. A
 * bind that arrives with payloads calls bindDataNoneHeader instead, whatever the payloads contain,
 * so partial updates go through a separate holder path.
 */
package com.ralrora.module_message.ui.adapter

import android.view.ViewGroup
import com.ralrora.lib_app.base.BaseAdapter
import com.ralrora.lib_base.ext.holderCreateView
import com.ralrora.lib_model.message.model.bean.ChatDataEntity
import com.ralrora.module_message.R
import com.ralrora.module_message.ui.holder.ChatItemHolder

class MessageItemAdapter : BaseAdapter<ChatItemHolder, ChatDataEntity>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChatItemHolder {
        return ChatItemHolder(holderCreateView(parent, R.layout.message_item_chat))
    }

    override fun onBindViewHolder(holder: ChatItemHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        val messageEntity = getItem(position) as ChatDataEntity
        holder.bindData(messageEntity)
    }

    override fun onBindViewHolder(holder: ChatItemHolder, position: Int, payloads: List<Any>) {
        super.onBindViewHolder(holder, position, payloads)
        // With no payloads RecyclerView expects a full bind, so this falls back to the
        // two-argument method.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
        } else {
            val messageEntity = getItem(position) as ChatDataEntity
            holder.bindDataNoneHeader(messageEntity)
        }
    }
}
