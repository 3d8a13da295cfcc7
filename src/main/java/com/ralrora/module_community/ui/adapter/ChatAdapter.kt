/*
 * Shows a channel's message list, picking a holder by the numeric message type and wiring each
 * user-message row's views to the optional callbacks held in the public listener fields. Binding a
 * user message passes the holder its neighbouring messages, the server id, the role list and the
 * channel list, and runs the invite check. That check may ask the host, through the invite-detail
 * callback, to load an invite code once per message, and then marks the message as loading. The
 * setters store callbacks or lists; the list setters rebind every row, while setServerId takes
 * effect only when rows are next bound.
 */
package com.ralrora.module_community.ui.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.ralrora.lib_app.base.BaseAdapter
import com.ralrora.lib_app.base.BaseHolder
import com.ralrora.lib_app.ext.setOnOneClick
import com.ralrora.lib_app.view.HeaderView
import com.ralrora.lib_app.view.emoji.AitTextView
import com.ralrora.lib_base.ext.holderCreateView
import com.ralrora.lib_base.util.ConstantUtils
import com.ralrora.lib_base.widget.RCImageView
import com.ralrora.lib_model.common.bean.Attachments
import com.ralrora.lib_model.common.bean.ChannelMessageDataEntity
import com.ralrora.lib_model.common.bean.RoleBean
import com.ralrora.lib_model.community.model.entity.TreeChannelItem
import com.ralrora.module_community.R
import com.ralrora.module_community.ui.holder.dynamic.HomeMoreImgHolder
import com.ralrora.module_community.ui.holder.dynamic.HomeOneImgHolder
import com.ralrora.module_community.ui.holder.dynamic.HomeTextHolder
import com.ralrora.module_community.ui.holder.dynamic.HomeTwoImgHolder
import com.ralrora.module_community.ui.holder.dynamic.HomeVideoHolder
import com.ralrora.module_community.ui.holder.message.DynamicMessageHolder
import com.ralrora.module_community.ui.holder.message.MuteInMessageHolder
import com.ralrora.module_community.ui.holder.message.MuteOutMessageHolder
import com.ralrora.module_community.ui.holder.message.SystemInMessageHolder
import com.ralrora.module_community.ui.holder.message.SystemOutMessageHolder
import com.ralrora.module_community.ui.holder.message.UserMessageHolder

import java.util.regex.Pattern

class ChatAdapter : BaseAdapter<BaseHolder, ChannelMessageDataEntity>() {
    /**
     * Receives the row position and the message content view; long presses on the content, its
     * container and the image all report the content view.
     */
    var mOnLongClickListener: ((Int, View) -> Unit)? = null
    /**
     * Called with the six-character invite code and the message _id the first time a bound message
     * shows an invite link that has not been loaded.
     */
    var mInviteDetailCallBck: ((String, String) -> Unit)? = null
    /**
     * Handed unchanged to UserMessageHolder together with the position; this adapter never calls
     * it itself.
     */
    var mInviteDetailClickCallBck: ((Int) -> Unit)? = null
    var mOnHeaderClickListener: ((Int) -> Unit)? = null
    var mOnHeaderLongClickListener: ((Int) -> Unit)? = null
    var mOnImageClickListener: ((Int) -> Unit)? = null
    var mOnFileClickListener: ((Attachments) -> Unit)? = null
    var mOnErrorClickListener: ((Int) -> Unit)? = null
    var mOnLineClickListener: ((Int) -> Unit)? = null
    /**
     * Passed to each UserMessageHolder bind; changing it does not rebind rows already on screen.
     */
    private var mServerId: String? = null

    //角色列表
    private var mRoleList: ArrayList<RoleBean>? = null
    /**
     * Null until setChannelList gets a non-empty list; each UserMessageHolder bind receives it as
     * it is.
     */
    private var mChannelList: ArrayList<TreeChannelItem>? = null

    // viewType 即消息的 type 字段
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseHolder {
        // Any type not listed here, including 0 from a missing type, gets a UserMessageHolder.
        return when (viewType) {
            5 -> SystemInMessageHolder(holderCreateView(parent, R.layout.community_item_system_in_message))
            6 -> SystemOutMessageHolder(holderCreateView(parent, R.layout.community_item_system_out_message))
            9 -> MuteInMessageHolder(holderCreateView(parent, R.layout.community_item_mute_out_message))
            10 -> MuteOutMessageHolder(holderCreateView(parent, R.layout.community_item_mute_out_message))
            11 -> DynamicMessageHolder(holderCreateView(parent, R.layout.community_item_mute_out_message))
            12 -> HomeOneImgHolder(holderCreateView(parent, R.layout.community_item_one_img))
            13 -> HomeTwoImgHolder(holderCreateView(parent, R.layout.community_item_two_img))
            14 -> HomeMoreImgHolder(holderCreateView(parent, R.layout.community_item_more_img))
            15 -> HomeVideoHolder(holderCreateView(parent, R.layout.community_item_video))
            16 -> HomeTextHolder(holderCreateView(parent, R.layout.community_item_text))
            else -> UserMessageHolder(holderCreateView(parent, R.layout.community_item_user_message))
        }
    }

    override fun getItemViewType(position: Int): Int {
        // A message with no type maps to 0, and so to the user-message layout.
        return getItem(position).type?.toInt() ?: 0
    }

    override fun onBindViewHolder(holder: BaseHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        if (holder is UserMessageHolder) {
            // Runs before onBind because it may fire the invite callback and mark the message as
            // loading.
            var isShowInvite = isShowInVite(position)
            // Neighbours are null at the list ends: position 0 has no previous message, and the
            // last position has no next one.
            holder.onBind(getItem(position), if (position == itemCount - 1) null else getItem(position + 1), mServerId, mRoleList, if (position == 0) null else getItem(position - 1), isShowInvite, mOnLongClickListener, mInviteDetailClickCallBck, position, mChannelList, mOnFileClickListener)
            holder.itemView.findViewById<AitTextView>(R.id.item_user_message_content).setOnLongClickListener {
                mOnLongClickListener?.invoke(position, holder.itemView.findViewById(R.id.item_user_message_content))
            }
            // The text takes a long press only on a mention or link; elsewhere its container gets it.
            holder.itemView.findViewById<LinearLayout>(R.id.item_user_message_content_container).setOnLongClickListener {
                mOnLongClickListener?.invoke(position, holder.itemView.findViewById(R.id.item_user_message_content))
                // Returning true consumes the press, so no click follows it.
                true
            }
            // Listeners are set again on every bind and capture this position, so a row that moves
            // without being rebound reports its old position.
            holder.itemView.findViewById<HeaderView>(R.id.item_user_message_header).setOnClickListener {
                mOnHeaderClickListener?.invoke(position)
            }
            holder.itemView.findViewById<HeaderView>(R.id.item_user_message_header).setOnLongClickListener {
                mOnHeaderLongClickListener?.invoke(position)
                true
            }
            holder.itemView.findViewById<RCImageView>(R.id.item_user_message_img).setOnLongClickListener {
                // A long press on the image reports the content view, not the image, to the same
                // listener.
                mOnLongClickListener?.invoke(position, holder.itemView.findViewById(R.id.item_user_message_content))
                true
            }
            holder.itemView.findViewById<RCImageView>(R.id.item_user_message_img)!!.setOnClickListener {
                mOnImageClickListener?.invoke(position)
            }
            // The !! throws if the user-message layout lacks this view.
            holder.itemView.findViewById<TextView>(R.id.error)!!.setOnOneClick {
                mOnErrorClickListener?.invoke(position)
            }
            holder.itemView.findViewById<RelativeLayout>(R.id.item_user_message_line_container)!!.setOnOneClick {
                mOnLineClickListener?.invoke(position)
            }
        } else if (holder is SystemInMessageHolder) {
            // Only these four non-user holders are bound with the item here; other holder types
            // get only the super call.
            holder.onBind(getItem(position))
        } else if (holder is SystemOutMessageHolder) {
            holder.onBind(getItem(position))
        } else if (holder is MuteInMessageHolder) {
            holder.onBind(getItem(position))
        } else if (holder is MuteOutMessageHolder) {
            holder.onBind(getItem(position))
        }
    }

    public fun setServerId(id: String?) {
        // No rebind happens here: rows already shown keep the old id until they are bound again.
        this.mServerId = id
    }


    override fun getItemId(position: Int): Long {
        // Needs a non-null _id that parses as a Long; otherwise this throws.
        return getItem(position)._id!!.toLong()
    }

    /**
     * Returns true for a loaded invite, or for content that is exactly the share base URL plus six
     * characters and matches the pattern. For example, with a 30-character base URL, a
     * 36-character message yields the code at indices 30 to 35.
     */
    private fun isShowInVite(position: Int): Boolean {
        if (getItem(position).messageIsInvite && getItem(position).inviteLoad && getItem(position).invite != null)
            return true
        else {
            val str = getItem(position).content
            // The length check leaves room for exactly a six-character code after the base URL.
            if (!str.isNullOrEmpty() && str?.length == ConstantUtils.SHARE_BASE_URL.length + 6) {
                val mathcerStr = getItem(position).content
                if (Pattern.compile(ConstantUtils.SHARE_BASE_URL + "[^\\s]*").matcher(mathcerStr).find()) {
                    var inviteCode = str?.substring(ConstantUtils.SHARE_BASE_URL.length, ConstantUtils.SHARE_BASE_URL.length + 6)
                    if (!inviteCode.isNullOrEmpty() && !getItem(position).inviteLoad) {
                        // inviteLoad stops repeat requests on later binds. It is set only when a
                        // callback exists, so with no listener the check runs again on every bind.
                        mInviteDetailCallBck?.let {
                            it.invoke(inviteCode!!, getItem(position)._id!!)
                            getItem(position).inviteCode = inviteCode
                            getItem(position).inviteLoad = true
                        }
                    }
                    // True even while the request is pending or has already been made.
                    return true
                }
            }
            return false
        }
    }

    /**
     * 设置频道邀请码监听
     *
     */
    public fun setOnInviteDetailListener(listener: ((String, String) -> Unit)?) {
        this.mInviteDetailCallBck = listener
    }

    /**
     * 设置邀请码点击事件
     *
     */
    public fun setOnInviteDetailClickCallBck(callBck: ((Int) -> Unit)?) {
        this.mInviteDetailClickCallBck = callBck
    }

    /**
     * 设置角色列表
     *
     */
    public fun setRoleList(list: List<RoleBean>?) {
        // A null or empty list is ignored, so the previous roles stay. A non-empty list is copied
        // into a new list, and all rows rebind.
        if (!list.isNullOrEmpty()) {
            mRoleList = arrayListOf()
            mRoleList?.clear()
            mRoleList?.addAll(list)
            notifyDataSetChanged()
        }
    }

    /**
     * 设置首页频道内容
     *
     */
    public fun setChannelList(list: ArrayList<TreeChannelItem>) {
        // Same rule as setRoleList: empty input keeps the previous channels.
        if (!list.isNullOrEmpty()) {
            mChannelList = arrayListOf()
            mChannelList?.clear()
            mChannelList?.addAll(list)
            notifyDataSetChanged()
        }
    }

    public fun setOnLongClickListener(listener: (Int, View) -> Unit) {
        this.mOnLongClickListener = listener
    }

    public fun setOnHeaderClickListener(listener: ((Int) -> Unit)?) {
        this.mOnHeaderClickListener = listener
    }

    public fun setOnHeaderLongClickListener(listener: ((Int) -> Unit)?) {
        this.mOnHeaderLongClickListener = listener
    }

    public fun setOnImageClickListener(onImageClickListener: ((Int) -> Unit)?) {
        this.mOnImageClickListener = onImageClickListener
    }

    /**
     * Despite the parameter name, this sets the callback for the error label's click.
     */
    public fun setOnErrorClickListener(onImageClickListener: ((Int) -> Unit)?) {
        this.mOnErrorClickListener = onImageClickListener
    }

    public fun setOnFileClickListener(listener: ((Attachments) -> Unit)?) {
        this.mOnFileClickListener = listener
    }

    public fun setOnLineClickListener(listener: ((Int) -> Unit)?) {
        this.mOnLineClickListener = listener
    }
}
