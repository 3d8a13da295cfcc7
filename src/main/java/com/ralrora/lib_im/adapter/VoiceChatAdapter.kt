/*
 * Shows the messages of a voice channel chat. It picks a system or user row holder from each
 * message's numeric type, and gives user rows their neighbouring messages, the server id, the role
 * and channel lists and an invite decision. Role and channel lists are copied in by setters that
 * refresh every row. The host wires taps and long presses through callback properties. The first
 * time a message holding a share link is bound, its code goes to the invite detail callback and
 * the message is marked as loaded.
 */
package com.ralrora.lib_im.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.ralrora.lib_app.base.BaseAdapter
import com.ralrora.lib_app.base.BaseHolder
import com.ralrora.lib_app.ext.setOnOneClick
import com.ralrora.lib_app.view.HeaderView
import com.ralrora.lib_app.view.emoji.AitTextView
import com.ralrora.lib_base.ext.holderCreateView
import com.ralrora.lib_base.util.ConstantUtils
import com.ralrora.lib_base.widget.RCImageView
import com.ralrora.lib_im.R
import com.ralrora.lib_im.adapter.holder.VoiceSystemInMessageHolder
import com.ralrora.lib_im.adapter.holder.VoiceSystemOutMessageHolder
import com.ralrora.lib_im.adapter.holder.VoiceUserMessageHolder
import com.ralrora.lib_model.common.bean.ChannelMessageDataEntity
import com.ralrora.lib_model.common.bean.RoleBean
import com.ralrora.lib_model.community.model.entity.TreeChannelItem
import java.util.regex.Pattern

class VoiceChatAdapter : BaseAdapter<BaseHolder, ChannelMessageDataEntity>() {
    private var mChannelList: ArrayList<TreeChannelItem>? = null
    private var mServerId: String? = ""
    fun setServerId(mServerId: String?) {
        this.mServerId = mServerId
    }

    /**
     * Item ids come from the message's _id, which must parse as a Long, or toLong throws.
     */
    override fun getItemId(position: Int): Long {
        return getItem(position)._id.toLong()
    }

    /**
     * Decides whether a user row shows an invite card. A message already marked as an invite, with
     * its details loaded and present, qualifies at once. Otherwise the whole content must be
     * exactly the share URL plus six characters: with a 20-character share URL, only 26-character
     * content is checked. The first such match with a callback set also requests the invite
     * details.
     */
    private fun isShowInVite(position: Int): Boolean {
        val entity = getItem(position)
        if (entity.messageIsInvite && entity.inviteLoad) {
            if (entity.invite != null) {
                return true
            }
        }
        if (!getItem(position).content.isNullOrEmpty() &&
            getItem(position).content?.length == (ConstantUtils.SHARE_BASE_URL.length + 6)
        ) {
            val content = getItem(position).content
            val pp = (Pattern.compile(ConstantUtils.SHARE_BASE_URL + "[^\\s]*").matcher(content))
            if (pp.find()) {
                // the six characters after the share url are the invite code
                val code: String? = content?.substring(ConstantUtils.SHARE_BASE_URL.length, ConstantUtils.SHARE_BASE_URL.length + 6)
                if ((code != null) && code.isNotEmpty() &&
                    !entity.inviteLoad
                ) {
                    // inviteCode and inviteLoad are set only when a callback exists, so without
                    // one the check repeats on every bind. Once they are set, later binds skip the
                    // request but still return true.
                    mInviteDetailCallBck?.let {
                        it.invoke(code, entity._id)
                        entity.inviteCode = code
                        entity.inviteLoad = true
                    }
                }
                return true
            }
        }
        return false
    }

    // -------------------- Callback -------------
    var mOnLongClickListener: ((position: Int, view: View) -> Unit)? = null
    /**
     * Header, image and error callbacks are read when the tap happens, so replacing them takes
     * effect without rebinding. The long-click and invite-click callbacks are also handed to the
     * holder at bind time.
     */
    var mOnHeaderClickListener: ((position: Int) -> Unit)? = null
    var mOnHeaderLongClickListener: ((position: Int) -> Unit)? = null
    var mOnImageClickListener: ((position: Int) -> Unit)? = null
    var mOnErrorClickListener: ((position: Int) -> Unit)? = null
    var mInviteDetailCallBck: ((code: String, id: String) -> Unit)? = null
    var mInviteDetailClickCallBck: ((position: Int) -> Unit)? = null

    fun setOnInviteDetailListener(callback: ((code: String, id: String) -> Unit)?) {
        this.mInviteDetailCallBck = callback
    }

    fun setOnInviteDetailClickCallBck(callback: ((position: Int) -> Unit)?) {
        this.mInviteDetailClickCallBck = callback
    }

    private var mRoleList: ArrayList<RoleBean>? = null

    /**
     * Null or empty input is ignored and the previous roles stay. Otherwise the list is replaced
     * by a copy and all rows are rebound.
     */
    fun setRoleList(roleList: List<RoleBean>?) {
        if (roleList != null && roleList.isNotEmpty()) {
            mRoleList = arrayListOf()
            mRoleList?.clear()
            mRoleList?.addAll(roleList)
            notifyDataSetChanged()
        }
    }

    /**
     * As with setRoleList, an empty list keeps the previous channels and triggers no refresh.
     */
    fun setChannelList(channelList: ArrayList<TreeChannelItem>) {
        if (channelList.isNotEmpty()) {
            mChannelList = arrayListOf()
            mChannelList?.clear()
            mChannelList?.addAll(channelList)
            notifyDataSetChanged()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseHolder {
        // message types 2, 5 and 6 are system messages, any other type is a user message
        return when (viewType) {
            2 -> VoiceSystemOutMessageHolder(
                holderCreateView(this, parent, R.layout.im_item_system_out_message)
            )
            5 -> {
                VoiceSystemInMessageHolder(
                    holderCreateView(this, parent, R.layout.im_item_system_in_message)
                )
            }
            6 -> {
                VoiceSystemOutMessageHolder(
                    holderCreateView(this, parent, R.layout.im_item_system_out_message)
                )
            }
            else -> {
                VoiceUserMessageHolder(
                    holderCreateView(this, parent, R.layout.im_item_user_message)
                )
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        // A null type maps to 0 and so gets a user message row. A type that is not a number makes
        // toInt throw.
        return getItem(position).type?.toInt() ?: 0
    }

    override fun onBindViewHolder(holder: BaseHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        if (holder is VoiceUserMessageHolder) {
            // Passes the next message (null for the last row) and the previous one (null for the
            // first row), along with the invite decision for this position.
            holder.onBind(
                getItem(position),
                if (position == itemCount - 1) null else getItem(position + 1),
                mServerId,
                mRoleList,
                if (position == 0) null else getItem(position - 1),
                isShowInVite(position),
                mOnLongClickListener,
                mInviteDetailClickCallBck,
                position,
                mChannelList
            )
            // Listeners are set again on every bind, so each lambda holds the current position. A
            // callback left null makes the tap do nothing.
            holder.itemView.findViewById<AitTextView>(R.id.item_user_message_content)
                .setOnLongClickListener {
                    mOnLongClickListener?.let { it(position, holder.itemView.findViewById<AitTextView>(R.id.item_user_message_content)) }
                }
            holder.itemView.findViewById<HeaderView>(R.id.item_user_message_header).setOnClickListener {
                mOnHeaderClickListener?.let { it(position) }
            }
            holder.itemView.findViewById<HeaderView>(R.id.item_user_message_header)
                .setOnLongClickListener {
                    mOnHeaderLongClickListener?.let { it(position) }
                    return@setOnLongClickListener true
                }
            // Long-pressing the image reports the content text view, not the image, to the
            // long-click callback, and consumes the event.
            holder.itemView.findViewById<RCImageView>(R.id.item_user_message_img)
                .setOnLongClickListener {
                    mOnLongClickListener?.let { it(position, holder.itemView.findViewById<AitTextView>(R.id.item_user_message_content)) }
                    return@setOnLongClickListener true
                }
            holder.itemView.findViewById<RCImageView>(R.id.item_user_message_img)
                .setOnClickListener { mOnImageClickListener?.let { it(position) } }
            holder.itemView.findViewById<TextView>(R.id.error).setOnOneClick { mOnErrorClickListener?.let { it(position) } }
        } else if (holder is VoiceSystemInMessageHolder) {
            // System rows get only the message and take no callbacks.
            holder.onBind(
                getItem(position)
            )
        } else if (holder is VoiceSystemOutMessageHolder) {
            holder.onBind(getItem(position))
        }
    }

    // -------------------- Callback -------------
    fun setOnLongClickListener(callback: ((position: Int, view: View) -> Unit)) {
        this.mOnLongClickListener = callback
    }

    fun setOnHeaderClickListener(callback: ((position: Int) -> Unit)?) {
        this.mOnHeaderClickListener = callback
    }

    fun setOnHeaderLongClickListener(callback: ((position: Int) -> Unit)?) {
        this.mOnHeaderLongClickListener = callback
    }

    fun setOnImageClickListener(callback: ((position: Int) -> Unit)?) {
        this.mOnImageClickListener = callback
    }

    fun setOnErrorClickListener(callback: ((position: Int) -> Unit)?) {
        this.mOnErrorClickListener = callback
    }
}
