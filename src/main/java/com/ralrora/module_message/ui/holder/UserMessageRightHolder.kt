/*
 * Binds one outgoing chat message row in a list holder. onBind resets and fills the reused item
 * view as either an invite card or a normal message, then fills the link preview. Because the same
 * view is reused across positions, each branch sets the visibility of the containers it touches
 * instead of relying on layout defaults. The normal path passes the attachment to handleImage,
 * which sends it to handleImageFile for pictures or to handleFile for other files. handleTime,
 * handleError and handleLine run on both paths, clicks reach the caller's callbacks with the bound
 * position, and handleError writes back into the message entity.
 */
package com.ralrora.module_message.ui.holder

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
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

class UserMessageRightHolder(itemView: View) : BaseHolder(itemView) {

    /**
     * Layout params read once from the inflated image view. handleImageFile copies them on each
     * bind, so a resize for one message never compounds into the next.
     */
    val mImageLayoutParams: RelativeLayout.LayoutParams
    /**
     * Ten default group icons, indexed by a single digit 0–9 in the group-invite branch, where the
     * chosen one also serves as the Glide placeholder.
     */
    val mHeaderArray = arrayOf(
        R.mipmap.icon_group_header_1, R.mipmap.icon_group_header_2, R.mipmap.icon_group_header_3, R.mipmap.icon_group_header_4, R.mipmap.icon_group_header_5,
        R.mipmap.icon_group_header_6, R.mipmap.icon_group_header_7, R.mipmap.icon_group_header_8, R.mipmap.icon_group_header_9, R.mipmap.icon_group_header_10
    )

    /**
     * Captures the image view's params before any bind changes them. The cast requires the image's
     * parent to be a RelativeLayout, otherwise construction throws ClassCastException.
     */
    init {
        val mImageView = itemView.findViewById<RCImageView>(R.id.item_user_message_img)
        mImageLayoutParams = mImageView.layoutParams as RelativeLayout.LayoutParams
    }

    /**
     * Fills the row in a fixed order: hide the file card, wire the header, set time and error
     * state, apply alpha, set avatar and text, bind either the invite card or the normal message,
     * and finally the link preview. Each listener captures the position given here and is replaced
     * on every rebind.
     */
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
            mOnFileClickListener : ((Attachments) -> Unit)?,
            mOnLineClickListener: ((Int) -> Unit)?
    ) {

        // Only handleFile turns the file card back on, so without this reset a recycled row would
        // keep a previous message's file card.
        itemView.findViewById<RelativeLayout>(R.id.item_user_message_file_container).visibility = View.GONE

        var mHeaderView = itemView.findViewById<HeaderView>(R.id.item_user_message_header)
        mHeaderView.setOnOneClick {
            mOnHeaderClickListener?.invoke(position)
        }
        // handleError must run before the alpha check below: for an errored message it clears
        // notSend, so the row is drawn at full opacity rather than half.
        handleTime(currentData, showTime, mUnReadMessage)
        handleError(currentData, mOnErrorClickCallable, position)
        // Half opacity marks a message that has not finished sending.
        if (currentData.notSend) {
            itemView.alpha = 0.5f
        } else {
            itemView.alpha = 1f
        }
        // A null author falls back to empty avatar and id strings.
        mHeaderView.setMessageUrl(currentData.author?.avatar ?: "", currentData.author?._id ?: "")
        // Null content leaves the text untouched here; the branches below decide its visibility.
        currentData.content?.let {
            itemView.findViewById<AitTextView>(R.id.item_user_message_content).apply {
                visibility = View.VISIBLE
                setAitText(it, currentData.notices, mRoleList)
            }
        }
        //处理item可点击
        itemView.findViewById<LinearLayout>(R.id.item_user_message_content_container).setOnLongClickListener {
            mOnLongClickListener?.invoke(position, itemView)
            true
        }

        // Wired on every bind, even for non-invite rows where the container is hidden below.
        itemView.findViewById<RelativeLayout>(R.id.item_user_message_invite_container).setOnOneClick {
            mInviteDetailClickCallBck?.invoke(position)
        }

        //邀请 相关
        if (invite) {
            //邀请
            itemView.findViewById<RelativeLayout>(R.id.item_user_message_invite_container).apply {
                visibility = View.VISIBLE
                itemView.findViewById<RCImageView>(R.id.item_user_message_img).visibility = View.GONE
                itemView.findViewById<AitTextView>(R.id.item_user_message_content).visibility = View.VISIBLE
                // Content of exactly SHARE_BASE_URL's length plus 6 characters hides the content
                // bubble, so only the card shows. Any other length, including null content, keeps
                // it visible.
                if (currentData.content?.length == ConstantUtils.SHARE_BASE_URL.length + 6) {
                    itemView.findViewById<LinearLayout>(R.id.item_user_message_content_container).visibility = View.GONE
                } else {
                    itemView.findViewById<LinearLayout>(R.id.item_user_message_content_container).visibility = View.VISIBLE
                }
                setOnLongClickListener {
                    mOnLongClickListener?.invoke(position, it)
                    true
                }

                //处理邀请
                val invite = currentData.invite
                // Because the first branch uses a safe call, a null invite falls through to the
                // empty branch, after which invite is smart-cast to non-null for the type tests. A
                // null invite leaves title, content and icon as a previous bind set them.
                when {

                    // This code is checked before the null and type cases. It sets the
                    // expired-invite text, binds the line container's click and handleLine, and
                    // returns from onBind.
                    invite?.code == 600200 -> {
                        itemView.findViewById<TextView>(R.id.invite_title).text = "您发送一个邀请"
                        itemView.findViewById<TextView>(R.id.invite_content).text = "该链接已过邀请保质期~"
                        itemView.findViewById<RelativeLayout>(R.id.item_user_message_line_container).setOnOneClick {
                            mOnLineClickListener?.invoke(position)
                        }
                        handleLine(currentData)
                        return
                    }

                    invite == null -> {
                    }

                    // Type "0" with no channel gets the community title. With a channel,
                    // channel_type 1 picks the text-channel title and any other value the
                    // voice-channel title. The content line is the same in both cases.
                    invite.type == "0" -> {
                        if (invite.channel == null) {
                            itemView.findViewById<TextView>(R.id.invite_title).text = "您发送一个社区邀请"
                            itemView.findViewById<TextView>(R.id.invite_content).text = "你邀请对方加入社区【${invite.server?.server_name}】"
                        } else {
                            when(invite.channel?.channel_type) {
                                1 -> {
                                    itemView.findViewById<TextView>(R.id.invite_title).text = "您发送一个文本频道邀请"
                                }
                                else -> {
                                    itemView.findViewById<TextView>(R.id.invite_title).text = "您发送一个语音频道邀请"
                                }
                            }
                            itemView.findViewById<TextView>(R.id.invite_content).text = "你邀请对方加入社区【${invite.server?.server_name}】"
                        }
                        //加载邀请icon
                        ImageLoader.loadIcon(itemView.context, invite.server?.server_icon ?: "", itemView.findViewById<RCImageView>(R.id.invite_icon))
                    }

                    invite.type == "2" -> {
                        itemView.findViewById<TextView>(R.id.invite_title).text = "您发送一个群聊邀请"
                        itemView.findViewById<TextView>(R.id.invite_content).text = "你邀请对方加入群聊【${invite.server?.channel_name}】"
                        //加载邀请icon
                        val imgIndex = invite.server?._id?.let {
                            // The last character of the group id, read as a digit, picks one of
                            // the ten default headers. A null server or id, an empty id, or a
                            // non-digit last character falls back to index 0.
                            it.takeLast(1).toIntOrNull()
                        } ?: 0
                        // The default header is set first so it stays when no icon is given.
                        // Example: an id ending in "7" gives index 7, which is
                        // icon_group_header_8.
                        itemView.findViewById<RCImageView>(R.id.invite_icon).setImageResource(mHeaderArray[imgIndex])
                        // Only a non-empty server icon triggers a load from BASE_URL +
                        // "/images/icon/" + icon, with the chosen default as placeholder.
                        if (!invite.server?.icon.isNullOrEmpty()) {
                            Glide.with(itemView.context)
                                    .asBitmap()
                                    .load(ImageLoader.BASE_URL + "/images/icon/" + invite.server?.icon)
                                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                                    .placeholder(mHeaderArray[imgIndex])
                                    .into(itemView.findViewById<RCImageView>(R.id.invite_icon))
                        }
                    }

                    // Type "3" shows the invite's own desc as content and loads the inviter's
                    // avatar from BASE_URL/avatar/<id>/<avatar>.
                    invite.type == "3" -> {
                        //组队
                        itemView.findViewById<TextView>(R.id.invite_title).text = "您发送一条组队邀请"
                        itemView.findViewById<TextView>(R.id.invite_content).text = invite.desc
                        //加载邀请icon
                        Glide.with(itemView.context)
                                .asBitmap()
                                .load(ImageLoader.BASE_URL + "/avatar/" + invite.inviter?._id + "/" + invite.inviter?.avatar)
                                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                                .placeholder(R.mipmap.icon_default_header)
                                .into(itemView.findViewById<RCImageView>(R.id.invite_icon))
                    }

                    else -> {
                        // Any type other than "0", "2" and "3" gets fixed title and content texts,
                        // with the inviter's avatar as the icon.
                        itemView.findViewById<TextView>(R.id.invite_title).text = "您发送一条邀请码"
                        itemView.findViewById<TextView>(R.id.invite_content).text = "绑定邀请码，即可获得12小时加速时长！"
                        //加载邀请icon
                        Glide.with(itemView.context)
                                .asBitmap()
                                .load(ImageLoader.BASE_URL + "/avatar/" + invite?.inviter?._id + "/" + invite?.inviter?.avatar)
                                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                                .placeholder(R.mipmap.icon_default_header)
                                .into(itemView.findViewById<RCImageView>(R.id.invite_icon))
                    }

                }

            }
        } else {
            // Normal messages show the content bubble and hide the invite card, which undoes an
            // invite bind on a recycled row.
            itemView.findViewById<LinearLayout>(R.id.item_user_message_content_container).visibility = View.VISIBLE
            itemView.findViewById<RelativeLayout>(R.id.item_user_message_invite_container).visibility = View.GONE

            itemView.findViewById<TextView>(R.id.item_user_message_username).text = currentData.author?.nickname ?: ""
            // The image starts hidden and the text shown; handleImage switches them when the
            // attachment is treated as a picture.
            itemView.findViewById<RCImageView>(R.id.item_user_message_img).visibility = View.GONE
            itemView.findViewById<AitTextView>(R.id.item_user_message_content).visibility = View.VISIBLE
            handleImage(currentData, position, mServerId, mRoleList, mOnLongClickListener, showTime, invite, mInviteDetailClickCallBck, mOnHeaderClickListener, mOnImageClickListener, mOnFileClickListener)

            // With neither a server path nor a local URI there is nothing to show, so the text
            // stays visible. Otherwise the text is hidden, and the spinner shows only while
            // notSend is true. Example: a locally picked picture not yet uploaded has a localUri
            // and notSend, so the spinner is visible.
            if(currentData?.attachments?.path.isNullOrEmpty()
                    && currentData?.attachments?.localUri.isNullOrEmpty()) {
                itemView.findViewById<ProgressBar>(R.id.progress).visibility = View.GONE
                itemView.findViewById<AitTextView>(R.id.item_user_message_content).visibility = View.VISIBLE
            }else{
                itemView.findViewById<ProgressBar>(R.id.progress).visibility = if (currentData.notSend) View.VISIBLE else View.GONE
                itemView.findViewById<AitTextView>(R.id.item_user_message_content).visibility = View.GONE
            }
        }

        //处理线索
        itemView.findViewById<RelativeLayout>(R.id.item_user_message_line_container).setOnOneClick {
            mOnLineClickListener?.invoke(position)
        }
        handleLine(currentData)
    }

    /**
     * Shows only the first embed: its thumbnail, if any, in line_icon and its title in
     * line_content. A null or empty list hides the container and leaves the inner views as they
     * were.
     */
    private fun handleLine(currentData: ChannelMessageDataEntity){

        //线索
        if(currentData.embeds.isNullOrEmpty())
            itemView.findViewById<RelativeLayout>(R.id.item_user_message_line_container).visibility = View.GONE
        else
            itemView.findViewById<RelativeLayout>(R.id.item_user_message_line_container).visibility = View.VISIBLE

        currentData.embeds?.let {
            val bean = it.firstOrNull() ?: return@let
            val linkView = itemView.findViewById<ImageView>(R.id.line_icon)
            // Hidden first so a recycled row without a thumbnail does not show the previous one.
            linkView.setVisibility(View.GONE)
            bean.thumbnail?.let {
                linkView.setVisibility(View.VISIBLE)
                ImageLoader.displayImage(itemView.context, it.url, itemView.findViewById<RCImageView>(R.id.line_icon))
            }
            itemView.findViewById<TextView>(R.id.line_content).text = bean.title
        }
    }

    /**
     * Shows the retry icon for errored messages and forwards its click with the position. Clearing
     * notSend changes the entity itself, so the change outlasts this bind.
     */
    private fun handleError(currentData: ChannelMessageDataEntity, mOnErrorClickCallable: ((Int) -> Unit)?, position: Int) {
        val errorTx = itemView.findViewById<ImageView>(R.id.img_error)

        if (currentData.error) {
            currentData.notSend = false
            errorTx.visibility = View.VISIBLE

        } else {
            errorTx.visibility = View.GONE
        }
        errorTx.setOnOneClick {
            mOnErrorClickCallable?.invoke(position)
        }
    }

    /**
     * The unread marker replaces the timestamp whenever the message id equals mUnReadMessage, even
     * when showTime is false. Otherwise the time shows only with showTime, as a relative span from
     * create_datetime.
     */
    private fun handleTime(currentData: ChannelMessageDataEntity, showTime: Boolean, mUnReadMessage: String?) {
        itemView.findViewById<TextView>(R.id.item_user_message_time).apply {
                if (showTime) {
                    visibility = View.VISIBLE
                    if (currentData._id == mUnReadMessage) {
                        text = "——   新消息  ——"
                        visibility = View.VISIBLE
                    } else {
                        text = TimeUtils.getFriendlyTimeSpanByNow(currentData.create_datetime)
                    }
                } else {
                    if (currentData._id == mUnReadMessage) {
                        text = "——   新消息  ——"
                        visibility = View.VISIBLE
                    } else {
                        visibility = View.GONE
                    }
                }
        }
    }

    /**
     * 处理 图片
     */
    private fun handleImage(currentData: ChannelMessageDataEntity, position: Int, mServerId: String?, mRoleList: ArrayList<RoleBean>?, mOnLongClickListener: ((Int, View) -> Unit)?, showTime: Boolean, invite: Boolean, mInviteDetailClickCallBck: ((Int) -> Unit)?, mOnHeaderClickListener: ((Int) -> Unit)?, mOnImageClickListener: ((Int) -> Unit)?, mOnFileClickListener :((Attachments) -> Unit)? ) {

        // Click and long-press are wired on every bind, even when the image stays hidden.
        itemView.findViewById<RCImageView>(R.id.item_user_message_img).apply {
            setOnOneClick {
                mOnImageClickListener?.invoke(position)
            }

            setOnLongClickListener {
                mOnLongClickListener?.invoke(position, it)
                true
            }
        }

        // A local URI or a pending send always goes to the picture path. Otherwise the attachment
        // counts as a picture if its type is in imgType, it has a width, or it has both a height
        // and a path. Anything else becomes a file card, and a null attachment binds nothing here.
        currentData.attachments?.let {
            if (!it.localUri.isNullOrEmpty() || currentData.notSend) {
                //新的图片处理 (未发送完成的时候，默认加载本地的，发送完成后加载服务器的)
                handleImageFile(currentData, it, mServerId)
            }else if (WefunFileUtils.imgType.contains(it.type) || it.width != null
                    || (it.height != null && it.path != null)) {
                //处理 老的图片信息
                handleImageFile(currentData, it, mServerId)
            }else{
                //文件
                handleFile(currentData, it, mServerId, mOnFileClickListener)
            }
        }
    }

    /**
     * 处理 图片
     */
    private fun handleImageFile(currentData: ChannelMessageDataEntity, attachments: Attachments, mServerId: String?) {
        // Scales the base params to the attachment's aspect ratio. With a 200 by 200 base, 300x600
        // gives width 300/600*200 = 100, 800x400 gives height 400/800*200 = 100, and equal sides
        // set width to the base height. Without both dimensions the image view keeps its current
        // params.
        if (attachments.height != null && attachments.width != null) {

            // A fresh copy of the init-time params, so each bind starts from the original size.
            val params = RelativeLayout.LayoutParams(mImageLayoutParams)
            if (attachments.height == attachments.width) {
                params.width = params.height
            } else {
                if ((attachments.height ?: 0) > (attachments.width ?: 0)) {
                    params.width = (((attachments.width ?: 0).toFloat() / (attachments.height ?: 1)) * params.height).toInt()
                } else {
                    params.height = (((attachments.height ?: 0).toFloat() / (attachments.width ?: 1)) * params.width).toInt()
                }
            }
            itemView.findViewById<RCImageView>(R.id.item_user_message_img).layoutParams = params
        }

        // The local URI takes priority over the server path, so a just-sent image keeps showing
        // the local file.
        if (!attachments.localUri.isNullOrEmpty()) {
            itemView.findViewById<AitTextView>(R.id.item_user_message_content).visibility=View.GONE
            itemView.findViewById<RCImageView>(R.id.item_user_message_img).visibility=View.VISIBLE
            ImageLoader.displayImage(itemView.context, attachments.localUri!!, itemView.findViewById<RCImageView>(R.id.item_user_message_img))
        } else if (!attachments.path.isNullOrEmpty()) {
            itemView.findViewById<AitTextView>(R.id.item_user_message_content).visibility=View.GONE
            itemView.findViewById<RCImageView>(R.id.item_user_message_img).visibility=View.VISIBLE
            ImageLoader.loadChatServerImage(itemView.context, attachments.path ?: "", mServerId ?: "", itemView.findViewById<RCImageView>(R.id.item_user_message_img))
        }
    }

    /**
     * 处理 文件
     */
    private fun handleFile(currentData: ChannelMessageDataEntity, attachments: Attachments, mServerId: String?, mOnFileClickListener: ((Attachments) -> Unit)?) {

        itemView.findViewById<RelativeLayout>(R.id.item_user_message_file_container).apply {
            setOnOneClick {
                mOnFileClickListener?.invoke(attachments)
            }
            // Records whether any part of the name matched a known file type.
            var isTrue = false
            //文件背景
            itemView.findViewById<View>(R.id.item_user_message_bottom_divider).visibility = View.VISIBLE
            visibility = View.VISIBLE
            //文件图标
            attachments.name?.split(".")?.forEach {
                if (WefunFileUtils.fileType.containsKey(it)) {
                    isTrue = true
                    ImageLoader.displayImage(itemView.context, WefunFileUtils.fileType[it] ?: R.mipmap.icon_unknow_file, itemView.findViewById<ImageView>(R.id.img_file_type))
                }
            }
            // No match, or a null name, shows the unknown-file icon.
            if (!isTrue) {
                ImageLoader.displayImage(itemView.context, R.mipmap.icon_unknow_file, itemView.findViewById<ImageView>(R.id.img_file_type))
            }
            //文件名称
            itemView.findViewById<TextView>(R.id.txt_file_name).text = attachments.name
            //文件大小
            itemView.findViewById<TextView>(R.id.txt_file_size).text = WefunFileUtils.getPrintSize(attachments.size?.toLong() ?: 0L)
        }
    }
}
