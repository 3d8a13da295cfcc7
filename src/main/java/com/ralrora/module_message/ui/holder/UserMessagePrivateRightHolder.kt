/*
 * Binds one chat message row. It fills in the text with mentions, the avatar, the time or unread
 * marker, the send-failure icon and the send-pending alpha. It then shows either an invite card or
 * an image or file attachment, and finally a link preview from the first embed. onBind drives all
 * of it, calling handleTime, handleError, handleImage (which routes to handleImageFile or
 * handleFile) and handleLine in that order. Views are looked up with findViewById on every bind,
 * and visibilities are set explicitly because a recycled row keeps whatever the previous message
 * left. The only holder state is the default-avatar table and the image size captured at
 * construction.
 */
package com.ralrora.module_message.ui.holder

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import com.blankj.utilcode.util.LogUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.ralrora.lib_app.base.BaseHolder
import com.ralrora.lib_app.ext.setAitText
import com.ralrora.lib_app.ext.setOnOneClick
import com.ralrora.lib_app.utils.ImageLoader
import com.ralrora.lib_app.utils.WefunFileUtils
import com.ralrora.lib_app.view.HeaderView
import com.ralrora.lib_app.view.emoji.AitTextView
import com.ralrora.lib_base.util.ConstantUtils
import com.ralrora.lib_base.util.TimeUtils
import com.ralrora.lib_base.widget.RCImageView
import com.ralrora.lib_model.common.bean.Attachments
import com.ralrora.lib_model.common.bean.ChannelMessageDataEntity
import com.ralrora.lib_model.common.bean.RoleBean
import com.ralrora.module_message.R

class UserMessagePrivateRightHolder(itemView: View) : BaseHolder(itemView) {

    /**
     * Ten default group avatars. The group-invite branch indexes this with a single parsed digit,
     * so the index always falls between 0 and 9.
     */
    val mHeaderArray = arrayOf(R.mipmap.icon_group_header_1, R.mipmap.icon_group_header_2, R.mipmap.icon_group_header_3,
        R.mipmap.icon_group_header_4, R.mipmap.icon_group_header_5, R.mipmap.icon_group_header_6, R.mipmap.icon_group_header_7,
        R.mipmap.icon_group_header_8, R.mipmap.icon_group_header_9, R.mipmap.icon_group_header_10)


    /**
     * Read once from the inflated layout and never modified. handleImageFile copies it on each
     * bind, so every aspect-ratio calculation starts from the layout's original size rather than
     * from the previous message's resized one.
     */
    val mImageLayoutParams= itemView.findViewById<RCImageView>(R.id.item_user_message_img).layoutParams as RelativeLayout.LayoutParams

    @SuppressLint("SetTextI18n")
    fun onBind(
        currentData: ChannelMessageDataEntity,
        position: Int,
        mServerId: String?,
        mRoleList: ArrayList<RoleBean>?,
        mOnLongClickListener: ((Int, View) -> Unit)?,
        showTime: Boolean,
        invite: Boolean,
        mInviteDetailClickCallBck: ((Int) -> Unit)?,
        mOnHeaderClickListener: ((Int) -> Unit)?,
        mOnErrorClickCallable: ((Int) -> Unit)?,
        mOnImageClickListener: ((Int) -> Unit)?,
        mUnReadMessage: String?,
        mOnFileClickListener: ((Attachments) -> Unit)?,
        mOnLineClickListener: ((Int) -> Unit)?
    ) {
        // Hidden first because only handleFile shows it. Without this, a recycled row that showed
        // a file would keep the file card under a text or invite message.
        itemView.findViewById<RelativeLayout>(R.id.item_user_message_file_container).visibility = View.GONE
        //文字内容
        currentData.content?.run {
            //文字显示处理
            itemView.findViewById<AitTextView>(R.id.item_user_message_content).visibility = View.VISIBLE
            // Runs only when content is non-null; a null content leaves the text view as the
            // previous bind left it until the branches below set its visibility. Mentions are
            // rendered against notices and the role list.
            itemView.findViewById<AitTextView>(R.id.item_user_message_content).setAitText(currentData.content?:"",currentData?.notices,mRoleList)
        }
        // Returning true consumes the long press, so no click follows it; the image and invite
        // card use the same pattern. Here the callback gets the whole row, while for the image and
        // invite card it gets the pressed view.
        itemView.findViewById<RelativeLayout>(R.id.item_user_message_content_container).setOnLongClickListener {
            mOnLongClickListener?.invoke(position, itemView)
            true
        }
        itemView.findViewById<RCImageView>(R.id.item_user_message_img).setOnLongClickListener {
            if (mOnLongClickListener != null) {
                LogUtils.e("长安")
                mOnLongClickListener?.invoke(position, it)
            }
            true
        }
        // setOnOneClick is used for every tap callback in this holder; only the position is passed
        // back.
        itemView.findViewById<HeaderView>(R.id.item_user_message_header).setOnOneClick {
            mOnHeaderClickListener?.invoke(position)
        }

        //解析时间
        handleTime(currentData, showTime, mUnReadMessage)
        //解析发送失败
        handleError(currentData, mOnErrorClickCallable, position)
        // This must come after handleError. An errored message has notSend cleared there, so it is
        // drawn at full opacity with the error icon instead of in the half-transparent pending
        // state.
        if (currentData.notSend) {
            itemView.alpha = 0.5f
        } else {
            itemView.alpha = 1.0f
        }
        // A null avatar or author id falls back to an empty string.
        itemView.findViewById<HeaderView>(R.id.item_user_message_header).setMessageUrl(currentData.author?.avatar?:"",currentData.author?._id?:"")
        itemView.findViewById<RelativeLayout>(R.id.item_user_message_invite_container).setOnOneClick(){
            mInviteDetailClickCallBck?.invoke(position)
        }
        itemView.findViewById<RelativeLayout>(R.id.item_user_message_invite_container).setOnLongClickListener {
            mOnLongClickListener?.invoke(position,it)
            true
        }
        when {
            invite ->
            {
                // Content of exactly SHARE_BASE_URL.length + 6 characters hides the text bubble,
                // so only the invite card shows. Any other length, or null content (null never
                // equals an Int), keeps the bubble visible.
                if (currentData?.content?.length == ConstantUtils.SHARE_BASE_URL.length+6) {
                    itemView.findViewById<RelativeLayout>(R.id.item_user_message_content_container).visibility = View.GONE
                }else {
                    itemView.findViewById<RelativeLayout>(R.id.item_user_message_content_container).visibility = View.VISIBLE
                }
                itemView.findViewById<RelativeLayout>(R.id.item_user_message_invite_container).visibility = View.VISIBLE
                itemView.findViewById<RCImageView>(R.id.item_user_message_img).visibility = View.GONE
                // Code 600200 shows fixed title and content texts and skips the type-specific icon
                // and texts below.
                if (currentData?.invite?.code == 600200) {
                    itemView.findViewById<TextView>(R.id.invite_title).text = "您发送一个邀请"
                    itemView.findViewById<TextView>(R.id.invite_content).text = "该链接已过邀请保质期~"
                    // Returns from the whole bind, so the line container's click listener and
                    // handleLine are set up here before returning.
                    itemView.findViewById<RelativeLayout>(R.id.item_user_message_line_container).setOnOneClick(){
                        mOnLineClickListener?.invoke(position)
                    }
                    handleLine(currentData)
                    return
                } else {

                    currentData?.invite?.apply inviteTheRun@{
                        // type is compared as a String: "0" is the community or channel invite,
                        // "2" the group chat, "3" the team-up. Any other value, including null,
                        // falls to the invite-code card.
                        when (type) {
                            "0" -> {
                                // With no channel, the title names the community. With a channel,
                                // channel_type 1 gives the text-channel title and every other
                                // value, including null, gives the voice-channel title. The
                                // content line is the same in both cases.
                                if (channel ==null){
                                    itemView.findViewById<TextView>(R.id.invite_title).text = "您发送一个社区邀请"
                                    itemView.findViewById<TextView>(R.id.invite_content).text =
                                        "你邀请对方加入社区【${server?.server_name}】"
                                }else {
                                    when (channel?.channel_type) {
                                        1 -> {
                                            itemView.findViewById<TextView>(R.id.invite_title).text = "您发送一个文本频道邀请"
                                        }
                                        else -> {
                                            itemView.findViewById<TextView>(R.id.invite_title).text = "您发送一个语音频道邀请"
                                        }
                                    }
                                    itemView.findViewById<TextView>(R.id.invite_content).text =
                                        "你邀请对方加入社区【${server?.server_name}】"
                                }
                                // A missing server icon is passed to loadIcon as an empty string.
                                ImageLoader.loadIcon(itemView.context, server?.server_icon ?: "", itemView.findViewById(R.id.invite_icon))
                            }
                            "2" -> {
                                itemView.findViewById<TextView>(R.id.invite_title).text = "您发送一个群聊邀请"
                                itemView.findViewById<TextView>(R.id.invite_content).text =
                                    "你邀请对方加入群聊【${server?.channel_name}】"
                                //群聊
                                val index = currentData.invite?.server?._id?.lastOrNull()?.toString()?.toIntOrNull() ?: 0

                                // The default avatar is set first so it shows when there is no
                                // custom icon. When there is one, Glide loads it from BASE_URL +
                                // "/images/icon/", with the same default as placeholder.
                                itemView.findViewById<RCImageView>(R.id.invite_icon).setImageResource(mHeaderArray[index])
                                if (!server?.icon.isNullOrEmpty()) {
                                    Glide.with(itemView.context)
                                        .asBitmap()
                                        .load(ImageLoader.BASE_URL + "/images/icon/" + server?.icon)
                                        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                                        .placeholder(mHeaderArray[index]).into(itemView.findViewById(R.id.invite_icon))
                                }
                            }
                            "3" -> {
                                itemView.findViewById<TextView>(R.id.invite_title).text = "您发送一条组队邀请"
                                itemView.findViewById<TextView>(R.id.invite_content).text = desc
                                // The avatar URL is built from the inviter's id and avatar file
                                // name under "/avatar/". icon_default_header shows until the image
                                // loads; the invite-code card below does the same.
                                Glide.with(itemView.context)
                                    .asBitmap()
                                    .load(ImageLoader.BASE_URL + "/avatar/" + currentData.invite?.inviter?._id + "/" + currentData.invite?.inviter?.avatar)
                                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                                    .placeholder(R.mipmap.icon_default_header)
                                    .into(itemView.findViewById(R.id.invite_icon))
                            }
                            else -> {
                                itemView.findViewById<TextView>(R.id.invite_title).text = "您发送一条邀请码"
                                itemView.findViewById<TextView>(R.id.invite_content).text = "绑定邀请码，即可获得12小时加速时长！"
                                Glide.with(itemView.context)
                                    .asBitmap()
                                    .load(ImageLoader.BASE_URL + "/avatar/" + currentData.invite?.inviter?._id + "/" + currentData.invite?.inviter?.avatar)
                                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                                    .placeholder(R.mipmap.icon_default_header)
                                    .into(itemView.findViewById(R.id.invite_icon))
                            }
                        }
                    }

                }
            }
            else -> {
                // For normal messages, the text bubble shows and the invite card is hidden. The
                // image starts hidden and the text visible; handleImage then reveals the image or
                // file card if there is an attachment.
                itemView.findViewById<RelativeLayout>(R.id.item_user_message_content_container).visibility = View.VISIBLE
                itemView.findViewById<RelativeLayout>(R.id.item_user_message_invite_container).visibility = View.GONE

                //图片
                itemView.findViewById<RCImageView>(R.id.item_user_message_img).visibility = View.GONE
                itemView.findViewById<AitTextView>(R.id.item_user_message_content).visibility = View.VISIBLE
                handleImage(currentData,position,mServerId,mRoleList,mOnLongClickListener,showTime,invite,mInviteDetailClickCallBck,mOnImageClickListener,mOnFileClickListener)
                // Runs after handleImage and has the final say on the text and progress views.
                // With neither path nor localUri, the text shows. Otherwise the text is hidden and
                // the progress bar shows only while the message is unsent. With no attachment at
                // all, the text shows and the progress bar is hidden.
                currentData.attachments?.run {
                    if (path.isNullOrEmpty()&&localUri.isNullOrEmpty()) {
                        itemView. findViewById<ProgressBar>(R.id.progress).visibility = View.GONE
                        itemView.findViewById<AitTextView>(R.id.item_user_message_content).visibility =
                            View.VISIBLE
                    } else {
                        if (currentData.notSend) {
                            itemView. findViewById<ProgressBar>(R.id.progress).visibility = View.VISIBLE
                        } else {
                            itemView. findViewById<ProgressBar>(R.id.progress).visibility = View.GONE
                        }
                        itemView.findViewById<AitTextView>(R.id.item_user_message_content).visibility =
                            View.GONE
                    }
                } ?: run {
                    itemView. findViewById<ProgressBar>(R.id.progress).visibility = View.GONE
                    itemView.findViewById<AitTextView>(R.id.item_user_message_content).visibility =
                        View.VISIBLE
                }
            }
        }
        // Reached on every bind except the 600200 invite, whose early return sets up the same
        // listener and preview itself.
        itemView.findViewById<RelativeLayout>(R.id.item_user_message_line_container).setOnOneClick(){
            mOnLineClickListener?.invoke(position)
        }
        handleLine(currentData)

    }

    /**
     * The container is visible only when embeds has at least one item, and only the first embed is
     * rendered.
     */
    private fun handleLine(currentData:ChannelMessageDataEntity){
        if (currentData?.embeds.isNullOrEmpty()) {
            itemView.findViewById<RelativeLayout>(R.id.item_user_message_line_container).visibility = View.GONE
        }else {
            itemView.findViewById<RelativeLayout>(R.id.item_user_message_line_container).visibility = View.VISIBLE
        }
        currentData?.embeds?.firstOrNull()?.run embedsRun@{
            //有图标的情况下，显示图标，否则不显示
            itemView.findViewById<RCImageView>(R.id.line_icon).visibility = View.GONE
            thumbnail?.run thumbNailRun@{
                itemView.findViewById<RCImageView>(R.id.line_icon).visibility = View.VISIBLE
                ImageLoader.displayImage(itemView.context,url,itemView.findViewById<RCImageView>(R.id.line_icon))
            }
            itemView.findViewById<TextView>(R.id.line_content).text = title
        }

    }

    /**
     * Clearing notSend on an errored message changes the bound entity itself, so later binds and
     * any other reader of the flag see it cleared.
     */
    private fun handleError(currentData: ChannelMessageDataEntity, mOnErrorClickCallable: ((Int) -> Unit)?, position: Int) {
        if (currentData.error) {
            currentData?.notSend = false
            itemView.findViewById<ImageView>(R.id.img_error).visibility = View.VISIBLE
        } else {
            itemView.findViewById<ImageView>(R.id.img_error).visibility = View.GONE
        }
        // The click callback is attached even when the icon is hidden; it can only be tapped while
        // visible.
        itemView.findViewById<ImageView>(R.id.img_error).setOnOneClick {
            mOnErrorClickCallable?.invoke(position)
        }
    }

    private fun handleTime(
        currentData: ChannelMessageDataEntity,
        showTime: Boolean,
        mUnReadMessage: String?
    ) {
        when {
            // With showTime, the label is always visible. It shows the unread marker when this
            // message id equals mUnReadMessage, and otherwise a relative time from
            // create_datetime.
            showTime -> {
                itemView.findViewById<TextView>(R.id.item_user_message_time).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.item_user_message_time).run {
                    if (currentData?._id == mUnReadMessage) {
                        this.text = "——   新消息  ——"
                        itemView.findViewById<TextView>(R.id.item_user_message_time).visibility = View.VISIBLE
                    } else {
                        this.text = TimeUtils.getFriendlyTimeSpanByNow(currentData?.create_datetime)
                    }
                }
            }
            else -> {
                //显示未读时间
                if (currentData?._id == mUnReadMessage) {
                    // Without showTime, the label appears only as the unread marker on the
                    // matching message and is hidden otherwise.
                    itemView.findViewById<TextView>(R.id.item_user_message_time).text = "——   新消息  ——"
                    itemView.findViewById<TextView>(R.id.item_user_message_time).visibility = View.VISIBLE
                } else {
                    itemView.findViewById<TextView>(R.id.item_user_message_time).visibility = View.GONE
                }
            }
        }

    }

    private fun handleImage(
        currentData: ChannelMessageDataEntity,
        position: Int,
        mServerId: String?,
        mRoleList: ArrayList<RoleBean>?,
        mOnLongClickListener: ((Int, View) -> Unit)?,
        showTime: Boolean,
        invite: Boolean,
        mInviteDetailClickCallBck: ((Int) -> Unit)?,
        mOnImageClickListener: ((Int) -> Unit)?,
        mOnFileClickListener: ((Attachments) -> Unit)?
    ) {
        // Set on every bind, but the image can only be tapped once handleImageFile makes it
        // visible.
        itemView.findViewById<RCImageView>(R.id.item_user_message_img).setOnOneClick {
            mOnImageClickListener?.invoke(position)
        }
        currentData.attachments?.run {
            // A message with a localUri, or one still unsent, is always drawn as an image.
            // Otherwise it is an image if its type is in imgType, it has a width, or it has both a
            // height and a path. Everything else becomes a file card, for example an attachment of
            // unlisted type with no dimensions.
            if (localUri.isNullOrEmpty() && !currentData.notSend) {
                when {
                    WefunFileUtils.imgType.contains(type)|| (this.width != null) || (this.height != null && this.path != null) -> {
                        handleImageFile(currentData,this,mServerId)
                    }
                    else -> {
                        handleFile(currentData,this,mServerId,mOnFileClickListener)
                    }
                }

            } else {
                handleImageFile(currentData,this,mServerId)
            }
        }
    }

    private fun handleImageFile(
        currentData: ChannelMessageDataEntity,
        attachments: Attachments,
        mServerId: String?
    ) {
        // Sizing runs only when both height and width are non-null. If either is missing, the
        // image keeps whatever layout params it last had.
        attachments.height?.apply {
            attachments.width?.apply {
                //长宽有值，按照长宽比设置
                val mImageLayoutParams_ = RelativeLayout.LayoutParams(mImageLayoutParams)

                // Equal sides give a square box using the base height.
                if (attachments.height == attachments.width) {
                    //宽高相同 直接设置
                    mImageLayoutParams_.width = mImageLayoutParams_.height
                } else {
                    // The longer side keeps the base size and the shorter one is scaled. With a
                    // base height of 400 and a 600×1200 image, width becomes 600 / 1200 × 400 =
                    // 200. With a base width of 400 and a 1200×300 image, height becomes 300 /
                    // 1200 × 400 = 100.
                    if ((attachments?.height?:0) > (attachments?.width?:0)) {
                        //高大于宽，保持高度，按比例计算宽度
                        mImageLayoutParams_.width =
                            ((attachments?.width?:0).toFloat() / (attachments?.height?:0) * mImageLayoutParams_.height).toInt()
                    } else {
                        //宽大于高，保持宽度，按比例计算高度
                        mImageLayoutParams_.height =
                            ((attachments?.height?:0).toFloat() / (attachments?.width?:0) * mImageLayoutParams_.width).toInt()
                    }
                }
                itemView.findViewById<RCImageView>(R.id.item_user_message_img).layoutParams = mImageLayoutParams_
            }


        }
        when {
            // localUri takes precedence over path, so a local copy is shown instead of the server
            // image. With neither, nothing here changes and the image stays hidden as onBind left
            // it.
            attachments.localUri.isNullOrEmpty().not() -> {
                itemView.findViewById<AitTextView>(R.id.item_user_message_content).visibility = View.GONE
                itemView.findViewById<RCImageView>(R.id.item_user_message_img).visibility = View.VISIBLE
                ImageLoader.displayImage(
                    itemView.context,
                    attachments.localUri?:"",
                    itemView.findViewById<RCImageView>(R.id.item_user_message_img)
                )
            }
            attachments.path.isNullOrEmpty().not() -> {
                itemView.findViewById<AitTextView>(R.id.item_user_message_content).visibility = View.GONE
                itemView.findViewById<RCImageView>(R.id.item_user_message_img).visibility = View.VISIBLE
                // The server image is loaded with the server id, which is empty when mServerId is
                // null.
                ImageLoader.loadChatServerImage(
                    itemView.context,
                    attachments.path?:"", mServerId?:"",  itemView.findViewById<RCImageView>(R.id.item_user_message_img)
                )
            }
        }

    }

    private fun handleFile(
                currentData: ChannelMessageDataEntity,
        attachments: Attachments,
        mServerId: String?,
                mOnFileClickListener: ((Attachments) -> Unit)?
    ) {
        //文件
        itemView.findViewById<RelativeLayout>(R.id.item_user_message_file_container).setOnOneClick {
            mOnFileClickListener?.invoke(attachments)
        }
        itemView.findViewById<View>(R.id.item_user_message_bottom_divider).visibility =View.VISIBLE
        itemView.findViewById<RelativeLayout>(R.id.item_user_message_file_container).visibility = View.VISIBLE

        var hasFileIcon = false
        //判断文件类型
        val fileTypeStrs = attachments.name?.split(".")
        // Every dot-separated part of the name is tried as a key, and a later match overwrites an
        // earlier one. For "notes.pdf" the icon comes from "pdf" if that is a key; a name with no
        // dot is tried whole.
        fileTypeStrs?.forEach { fileTypeKey ->
            if (WefunFileUtils.fileType.containsKey(fileTypeKey)) {
                hasFileIcon = true
                ImageLoader.displayImage(itemView.context, WefunFileUtils.fileType.get(fileTypeKey)?:R.mipmap.icon_unknow_file, itemView.findViewById<ImageView>(R.id.img_file_type))
            }
        }
        // Falls back to the unknown-file icon when no part matched or the name is null.
        if (hasFileIcon.not()) {
            ImageLoader.displayImage(itemView.context, R.mipmap.icon_unknow_file, itemView.findViewById<ImageView>(R.id.img_file_type))
        }
        itemView.findViewById<TextView>(R.id.txt_file_name).text = attachments.name
        // The size is converted to Long before formatting; a null size is shown as zero.
        itemView.findViewById<TextView>(R.id.txt_file_size).text = WefunFileUtils.getPrintSize(attachments.size?.toLong() ?: 0L)


    }


}
