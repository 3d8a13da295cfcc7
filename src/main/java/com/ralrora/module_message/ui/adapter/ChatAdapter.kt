/*
 * Renders a chat message list in a RecyclerView. getItemViewType sorts each message into a numeric
 * view type by its type field, by whether its author is the logged-in user, and by the layout
 * style set through setType. onCreateViewHolder turns that number into a matching holder.
 * onBindViewHolder works out whether to show a timestamp and an invite preview, then passes the
 * message, those flags, the server id, the role list, the unread-marker id and the registered
 * callbacks to the holder. Settings and callbacks are plain fields read at bind time, and only
 * setRoleList refreshes the list itself.
 */
package com.ralrora.module_message.ui.adapter

import android.view.View
import android.view.ViewGroup
import com.blankj.utilcode.util.TimeUtils
import com.ralrora.lib_app.base.BaseAdapter
import com.ralrora.lib_app.base.BaseHolder
import com.ralrora.lib_app.mmkv.UserSpUtils
import com.ralrora.lib_base.ext.holderCreateView
import com.ralrora.lib_base.util.ConstantUtils
import com.ralrora.lib_model.common.bean.Attachments
import com.ralrora.lib_model.common.bean.ChannelMessageDataEntity
import com.ralrora.lib_model.common.bean.RoleBean
import com.ralrora.lib_model.common.bean.user.LoginUserBean
import com.ralrora.module_message.R
import com.ralrora.module_message.ui.holder.SystemGroupChangeMessageHolder
import com.ralrora.module_message.ui.holder.SystemRejectMessageHolder
import com.ralrora.module_message.ui.holder.SystemRejectOtherGoneMessageHolder
import com.ralrora.module_message.ui.holder.SystemRejectOtherMessageHolder
import com.ralrora.module_message.ui.holder.SystemVoiceEndMessageHolder
import com.ralrora.module_message.ui.holder.SystemVoiceOutMessageHolder
import com.ralrora.module_message.ui.holder.SystemVoiceTimeOutMessageHolder
import com.ralrora.module_message.ui.holder.UserMessageLeftHolder
import com.ralrora.module_message.ui.holder.UserMessagePrivateLeftHolder
import com.ralrora.module_message.ui.holder.UserMessagePrivateRightHolder
import com.ralrora.module_message.ui.holder.UserMessageRightHolder
import com.ralrora.module_message.ui.holder.UserMessageUnKnowHolder
import java.util.regex.Pattern

class ChatAdapter : BaseAdapter<BaseHolder, ChannelMessageDataEntity>() {
    /**
     * Read once on first access and then cached for the adapter's lifetime. Its vip_id is what
     * marks a message as the user's own.
     */
    private val mUserBean: LoginUserBean by lazy{ UserSpUtils.getLoginUserBean() }
    private var mServerId :String?=null
    private var mUnReadMessage :String?=null
    /**
     * Like the other setters here, this only stores the value, and rows pick it up on their next
     * bind.
     */
    fun setServerId(mServerId: String?) {
        this.mServerId = mServerId
    }

    /**
     * Messages without an _id get their position plus 10086 as the id, so position 3 gives 10089.
     * Otherwise the _id string is parsed as a number.
     */
    override fun getItemId(position: Int): Long {
        return if (getItem(position)._id.isEmpty()) {
            (position+10086).toLong()
        } else {
            getItem(position)._id.toLong()
        }

    }
    private var mRoleList  :ArrayList<RoleBean>?=null
    fun setRoleList(roleList: List<RoleBean>?) {
        // A null or empty list is ignored: the previous roles are kept and no refresh happens.
        // Otherwise the roles are copied into a new list and every row is rebound.
        if (!roleList.isNullOrEmpty()) {
            mRoleList = ArrayList()
            mRoleList?.clear()
            mRoleList?.addAll(roleList)
            notifyDataSetChanged()
        }

    }
    var mOnLongClickListener:((position:Int,view:View)->Unit) ?= null
    private var mOnHeaderClickListener:((type:Int)->Unit) ?= null
    private var mOnHeaderLongClickListener:((type:Int)->Unit )?=null
    var mOnImageClickListener:((position:Int)->Unit) ?= null
    private var mType = "4" // "4" selects the private-style user message layouts

   fun setOnLongClickListener(callable: (Int, View) -> Unit) {
        mOnLongClickListener = callable
    }
   fun setOnHeaderClickListener(callable: ((type:Int) -> Unit)?) {
        mOnHeaderClickListener = callable
    }
  fun setmOnHeaderLongClickListener(callable: ((type:Int) -> Unit)?) {
        mOnHeaderLongClickListener = callable
    }

   fun setOnImageClickListener(callable: ((position:Int) -> Unit)?) {
        mOnImageClickListener = callable
    }
   fun setType(type: String) {
        mType = type
    }

   /**
    * The id is handed to every holder except the group-change one.
    */
   fun setUnReadeMessageId(messageId: String) {
        mUnReadMessage = messageId
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseHolder {
        // Maps the codes from getItemViewType to holders. Codes 3 and 11 share the same system
        // layout, and code 8 uses the unknown-message layout with the group-change holder.
        return when (viewType){
            222->{
                    UserMessageLeftHolder(holderCreateView(parent, R.layout.message_item_user_message_left))
                    }
            111->{
                UserMessageRightHolder(holderCreateView(parent, R.layout.message_item_user_message_right))
            }

             444->{
                    UserMessagePrivateLeftHolder(holderCreateView(parent, R.layout.message_item_user_message_left_private))
                    }
            333->{
                UserMessagePrivateRightHolder(holderCreateView(parent, R.layout.message_item_user_message_right_private))
            }
            3-> {
                SystemRejectMessageHolder(holderCreateView(parent, R.layout.message_item_system_in_message))
            }
             11-> {
                 SystemRejectOtherMessageHolder(holderCreateView(parent, R.layout.message_item_system_in_message))
             }
            110-> {
                SystemRejectOtherGoneMessageHolder(holderCreateView(parent, R.layout.message_item_system_in_message_other_accept))
            }
            7-> {
                SystemVoiceOutMessageHolder(holderCreateView(parent, R.layout.message_item_system_voice_out_message))
            }
            4-> {
                SystemVoiceTimeOutMessageHolder(holderCreateView(parent, R.layout.message_item_system_voice_time_out_message))
            }
           2-> {
                SystemVoiceEndMessageHolder(holderCreateView(parent, R.layout.message_item_system_voice_in_message))
            }
            8-> {
                SystemGroupChangeMessageHolder(holderCreateView(parent, R.layout.message_item_un_know))
            }
            else->{
                UserMessageUnKnowHolder(holderCreateView(parent, R.layout.message_item_un_know))

            }

        }
    }

    override fun getItemViewType(position: Int): Int {
      // System types 2, 3, 4, 7 and 8 are used directly as view types.
      if( getItem(position)?.type?.toInt()==2 || getItem(position)?.type?.toInt()==3 ||getItem(position)?.type?.toInt()==4||getItem(position)?.type?.toInt()==7
          ||getItem(position)?.type?.toInt()==8){
          return getItem(position)?.type?.toInt()!!
       }else if(getItem(position)?.type?.toInt()==11){
          // Type 11 becomes 11 only when the current user wrote it and action.login_type is not 2.
          // Any other type 11 message becomes 110.
          if(getItem(position)?.author?._id==mUserBean?.vip_id && getItem(position)?.action?.login_type!=2){
              return 11
          }else{
              return 110
          }
      }else{
          // All remaining types are user messages, split by own versus others and by mType. With
          // mType "4", own messages get 333 and others get 444. With any other mType, own messages
          // get 111 and others get 222. For example, a type 5 message from someone else with mType
          // "1" gets 222.
          if(getItem(position)?.author?._id==mUserBean?.vip_id){
              if(mType=="4"){
                  return 333
              }else{
                  return 111
              }
          }else{
              if(mType=="4"){
                  return 444
              }else{
                  return 222
              }
          }
      }
    }

    override fun onBindViewHolder(holder: BaseHolder, position: Int) {
        // Both flags are worked out for every row, system rows included. This means isShowInVite
        // may request invite details even for rows whose holder does not take the flag.
        val isShowTime = isShowTime(position)//是否显示时间
        val isShowInvite = isShowInVite(position)
        // The right-side holders also receive the error-click callback. Only the non-private left
        // holder receives the header long-click callback.
        if(holder is UserMessageRightHolder){
                holder.onBind(getItem(position),position,mServerId,mRoleList,mOnLongClickListener,isShowTime,isShowInvite,mInviteDetailClickCallBck,
                    mOnHeaderClickListener,mOnErrorClickCallable,mOnImageClickListener,mUnReadMessage,mOnFileClickListener,mOnLineClickListener)

            }else if(holder is UserMessageLeftHolder){
                holder.onBind(getItem(position),position,mServerId,mRoleList,mOnLongClickListener,isShowTime,isShowInvite,mInviteDetailClickCallBck,
                    mOnHeaderClickListener,mOnImageClickListener,mUnReadMessage,mOnHeaderLongClickListener,mOnFileClickListener,mOnLineClickListener)
            } else  if(holder is UserMessagePrivateRightHolder){
            holder.onBind(getItem(position),position,mServerId,mRoleList,mOnLongClickListener,isShowTime,isShowInvite,mInviteDetailClickCallBck,
                mOnHeaderClickListener,mOnErrorClickCallable,mOnImageClickListener,mUnReadMessage,mOnFileClickListener,mOnLineClickListener)

        }else if(holder is UserMessagePrivateLeftHolder){
            holder.onBind(getItem(position),position,mServerId,mRoleList,mOnLongClickListener,isShowTime,isShowInvite,mInviteDetailClickCallBck,
                mOnHeaderClickListener,mOnImageClickListener,mUnReadMessage,mOnFileClickListener,mOnLineClickListener)
        }else if(holder is SystemRejectMessageHolder) {
                // System holders get only the message, the logged-in user and the unread-marker
                // id.
                holder.onBind(getItem(position),mUserBean,mUnReadMessage)
        }else if(holder is SystemRejectOtherMessageHolder) {
            holder.onBind(getItem(position),mUserBean,mUnReadMessage)
        }else if(holder is SystemVoiceOutMessageHolder) {
            holder.onBind(getItem(position),mUserBean,mUnReadMessage)
        }else if(holder is SystemVoiceEndMessageHolder) {
            holder.onBind(getItem(position),mUserBean,mUnReadMessage)
        }else if(holder is SystemVoiceTimeOutMessageHolder) {
            holder.onBind(getItem(position),mUserBean,mUnReadMessage)
        }else if(holder is SystemGroupChangeMessageHolder) {
            // The group-change holder gets only the message, and an unknown-message holder gets no
            // bind call here.
            holder.onBind(getItem(position))
        }
    }

    private fun isShowInVite(position: Int): Boolean {
        val bean = getItem(position)
        // An invite that has already been fetched and attached to the message is shown without
        // scanning the text again.
        if (bean.messageIsInvite && bean.inviteLoad && bean.invite != null) {
            return true
        }
        val content = getItem(position)?.content
        if (content != null && content.isNotEmpty()) {
            // Finds the first share link, which is the base URL followed by any run of
            // non-whitespace characters.
            val p = Pattern.compile(ConstantUtils.SHARE_BASE_URL + "[^\\s]*")
            val m = p.matcher(content)
            if (m.find()) {
                val shareContent = m.group()
                // The invite code is up to six characters after the base URL. A link followed by
                // ABCDEFxyz yields ABCDEF, and one followed by AB yields AB.
                val inviteCode = shareContent.substring(ConstantUtils.SHARE_BASE_URL.length, minOf(shareContent.length, ConstantUtils.SHARE_BASE_URL.length + 6))
                if (inviteCode.isNotEmpty() && !bean.inviteLoad) {
                    // The code is stored and inviteLoad is set only when a fetch callback is
                    // registered, so without one the request is repeated on every bind. With one,
                    // inviteLoad stops the same message from being requested again.
                    mInviteDetailCallBck?.let {
                        it(inviteCode,bean._id)
                        bean.inviteCode = inviteCode
                        bean.inviteLoad = true
                    }

                }
                // Any link match shows the invite area, even when the code is empty or the request
                // was already made.
                return true
            }
        }
        return false
    }

    private fun isShowTime(position: Int): Boolean {
        // The first row always shows a time. A later row shows one when more than 300000 ms (five
        // minutes) passed since the previous row: 10:00:00 followed by 10:06:00 differs by 360000,
        // so the time shows.
        return  if (position==0){
            true
        }else {
            if (position >=1 && itemCount>position && TimeUtils.string2Millis(getItem(position)?.create_datetime)-TimeUtils.string2Millis(getItem(position-1)?.create_datetime)>300000){
                true
            }else{
                false
            }
        }

    }
    /**
     * Called by isShowInVite with the parsed invite code and the message _id to fetch the invite
     * details.
     */
    var mInviteDetailCallBck : ((inviteCode: String,id:String) -> Unit)? = null
    /**
     * Handed to every user message holder along with the invite flag.
     */
    var mInviteDetailClickCallBck : ((type: Int) -> Unit)? = null

    var   mOnErrorClickCallable:((position:Int)->Unit)?=null
    var   mOnFileClickListener:((attachments: Attachments)->Unit)?=null
    var mOnLineClickListener : ((position: Int) -> Unit)? = null
    fun setOnInviteDetailListener(callBck: ((inviteCode: String,id:String) -> Unit)?) {
        mInviteDetailCallBck = callBck
    }
    fun setOnInviteDetailClickCallBck(callBck: ((type: Int) -> Unit)?) {
        mInviteDetailClickCallBck = callBck
    }
    fun setOnErrorClickCallable(callable : ((position:Int) -> Unit)?) {
        mOnErrorClickCallable = callable
    }

    fun setOnFileClickListener(callable : ((attachments: Attachments) -> Unit)?) {
        mOnFileClickListener = callable
    }

    fun setOnLineClickListener(callable: ((position: Int) -> Unit)?) {
        mOnLineClickListener = callable
    }

}
