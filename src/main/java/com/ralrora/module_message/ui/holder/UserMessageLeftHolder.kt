/*
 * Binds one received chat message into a reused list row that can show plain text, an image, a
 * file card, an invite card and a link preview. onBind sets the shared pieces first: click
 * handlers, the time or new-message label, dimming and author. It then picks either the invite
 * branch or the attachment branch, and finishes with the link preview. Because rows are recycled,
 * each branch sets the visibility of every view it owns rather than relying on defaults. The image
 * size always starts from mImageLayoutParams, which init reads once from the inflated layout.
 */
package com.ralrora.module_message.ui.holder

import android.view.View
import android.widget.ImageView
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

/**
 * 接收到的 普通消息 or 文件 or 图片 or 链接 or 邀请
 */
class UserMessageLeftHolder (itemView: View) : BaseHolder(itemView) {

    /**
     * Ten fallback group icons for group-chat invites, indexed 0 to 9 by the last digit of the
     * group id; for example, an id ending in "7" selects icon_group_header_8.
     */
    val mHeaderArray = arrayOf(
        R.mipmap.icon_group_header_1,
        R.mipmap.icon_group_header_2,
        R.mipmap.icon_group_header_3,
        R.mipmap.icon_group_header_4,
        R.mipmap.icon_group_header_5,
        R.mipmap.icon_group_header_6,
        R.mipmap.icon_group_header_7,
        R.mipmap.icon_group_header_8,
        R.mipmap.icon_group_header_9,
        R.mipmap.icon_group_header_10
    )

    /**
     * Layout size of the message image as inflated. It is captured before any bind changes it, so
     * every image is scaled from the same base rather than from the previous message's size.
     */
    val mImageLayoutParams: RelativeLayout.LayoutParams

    init {
        mImageLayoutParams = itemView.findViewById<RCImageView>(R.id.item_user_message_img).layoutParams as RelativeLayout.LayoutParams
    }

    fun onBind(
        currentData: ChannelMessageDataEntity,
        position: Int,
        mServerId: String?,
        mRoleList: ArrayList<RoleBean>?,
        mOnLongClickListener: ((position: Int, View: View) -> Unit)?,
        showTime: Boolean,
        invite: Boolean,
        mInviteDetailClickCallBck: ((position: Int) -> Unit)?,
        mOnHeaderClickListener: ((position: Int) -> Unit)?,
        mOnImageClickListener: ((position: Int) -> Unit)?,
        mUnReadMessage: String?,
        mOnHeaderLongClickListener: ((Int) -> Unit)?,
        mOnFileClickListener: ((attach: Attachments) -> Unit)?,
        mOnLineClickListener: ((Int) -> Unit)?
    ) {
        // Hidden up front because a recycled row may still show an earlier file card; only
        // handleFile makes it visible again.
        itemView.findViewById<RelativeLayout>(R.id.item_user_message_file_container).visibility = View.GONE
        itemView.findViewById<RCImageView>(R.id.item_user_message_img).setOnLongClickListener { v ->
            mOnLongClickListener?.invoke(position,v)
            true
        }
        itemView.findViewById<HeaderView>(R.id.item_user_message_header).setOnOneClick {
            mOnHeaderClickListener?.invoke(position)
        }
        itemView.findViewById<HeaderView>(R.id.item_user_message_header).setOnLongClickListener {
            mOnHeaderLongClickListener?.invoke(position)
            true
        }
        itemView.findViewById<RCImageView>(R.id.item_user_message_img).setOnOneClick {
            mOnImageClickListener?.invoke(position)
        }

        // The unread marker wins over the timestamp. When the message id equals mUnReadMessage,
        // the "new message" label shows even if showTime is false. Otherwise the row shows its
        // friendly time only when showTime is true, and the label is hidden.
        if(showTime){
            itemView.findViewById<TextView>(R.id.item_user_message_time).visibility = View.VISIBLE

            if(currentData._id == mUnReadMessage){
                itemView.findViewById<TextView>(R.id.item_user_message_time).text =
                    "——   新消息  ——"
                itemView.findViewById<TextView>(R.id.item_user_message_time).visibility =
                    View.VISIBLE
            }else{
                itemView.findViewById<TextView>(R.id.item_user_message_time).text =
                    TimeUtils.getFriendlyTimeSpanByNow(currentData.create_datetime)
            }
        }else{
            if (currentData._id == mUnReadMessage) {
                itemView.findViewById<TextView>(R.id.item_user_message_time).text =
                    "——   新消息  ——"
                itemView.findViewById<TextView>(R.id.item_user_message_time).visibility =
                    View.VISIBLE
            } else {
                itemView.findViewById<TextView>(R.id.item_user_message_time).visibility =
                    View.GONE
            }
        }


        // Both branches set alpha, so a recycled row never keeps the half-transparent look of an
        // unsent message.
        if (currentData.notSend){
            itemView.alpha = 0.5f
        }else{
            itemView.alpha = 1.0f
        }

        itemView.findViewById<HeaderView>(R.id.item_user_message_header).setMessageUrl(currentData.author?.avatar?:"", currentData.author?._id?:"")
        if(currentData.content!=null){
            // Passes the notices and role list so AitTextView can render mentions; the call is
            // skipped when content is null.
            itemView.findViewById<AitTextView>(R.id.item_user_message_content).setAitText(currentData.content?:"",currentData.notices,mRoleList)
        }
        itemView.findViewById<TextView>(R.id.item_user_message_username).text = mRemarkListHelper.getRemarkName(currentData.author?._id,currentData.author?.nickname) ?: ""
        // Unlike the image and invite handlers, this passes the whole row as the view rather than
        // the clicked container.
        itemView.findViewById<RelativeLayout>(R.id.item_user_message_content_container).setOnLongClickListener { v ->
            mOnLongClickListener?.invoke(position,itemView)
            true
        }
        // Invite rows hide the image, show the text view and force the invite card visible. The
        // card's title, body and icon are then filled by invite.code and invite.type.
        if(invite){
            itemView.findViewById<RCImageView>(R.id.item_user_message_img).visibility = View.GONE
            itemView.findViewById<AitTextView>(R.id.item_user_message_content).visibility = View.VISIBLE
            val content = currentData.content
            val contentLayout = itemView.findViewById<RelativeLayout>(R.id.item_user_message_content_container)
            // The text bubble is hidden only when the content length is exactly the share base URL
            // length plus six. In that case the row shows just the invite card; any other length
            // keeps the bubble.
            if(content?.length == ConstantUtils.SHARE_BASE_URL.length + 6){
                contentLayout.visibility =View.GONE
            }else{
                contentLayout.visibility =View.VISIBLE
            }
            itemView.findViewById<RelativeLayout>(R.id.item_user_message_invite_container).setOnOneClick {
                mInviteDetailClickCallBck?.invoke(position)
            }
            itemView.findViewById<RelativeLayout>(R.id.item_user_message_invite_container).setOnLongClickListener { v ->
                mOnLongClickListener?.invoke(position,v)
                true
            }
            itemView.findViewById<RelativeLayout>(R.id.item_user_message_invite_container).visibility =
                View.VISIBLE
            // An invite with code 600200 shows the expired text, binds the line click and
            // handleLine, and returns at once, skipping the icon load.
            if (currentData.invite?.code == 600200) {
                itemView.findViewById<TextView>(R.id.invite_title).text =
                    "您收到一个邀请"

                itemView.findViewById<TextView>(R.id.invite_content).text =
                    "你来晚了一步...已经过了链接保质期"
                itemView.findViewById<RelativeLayout>(R.id.item_user_message_line_container).setOnOneClick {
                    mOnLineClickListener?.invoke(position)
                }
                handleLine(currentData)


                return
            }
            currentData.invite?.also {
                // Type "0" is a server invite. A null channel gives the community title,
                // channel_type 1 the text-channel title, and any other channel type the
                // voice-channel title. All three use the same body text and load the server icon.
                if(it.type == "0"){
                    if(it.channel == null){
                        itemView.findViewById<TextView>(R.id.invite_title).text =
                            "您收到一个社区邀请"

                        itemView.findViewById<TextView>(R.id.invite_content).text =
                            mRemarkListHelper.getRemarkName(it.inviter?._id,it.inviter?.nickname) + "邀请你加入社区【" + it.server?.server_name + "】，赶快加入吧！"
                    }else{
                        if(it.channel?.channel_type ==1){
                            itemView.findViewById<TextView>(R.id.invite_title).text =
                                "您收到一个文本频道邀请"
                        }else{
                            itemView.findViewById<TextView>(R.id.invite_title).text =
                                "您收到一个语音频道邀请"
                        }

                        itemView.findViewById<TextView>(R.id.invite_content).text =
                            mRemarkListHelper.getRemarkName(it.inviter?._id,it.inviter?.nickname) + "邀请你加入社区【" + it.server?.server_name + "】，赶快加入吧！"
                    }


                    ImageLoader.loadIcon(
                        itemView.context,
                        it.server?.server_icon ?: "",
                        itemView.findViewById<RCImageView>(R.id.invite_icon)
                    )
                }else if(it.type == "2"){
                    itemView.findViewById<TextView>(R.id.invite_title).text =
                        "您收到一个群聊邀请"

                    itemView.findViewById<TextView>(R.id.invite_content).text =
                        mRemarkListHelper.getRemarkName(it.inviter?._id,it.inviter?.nickname) + "邀请你加入群聊【" + it.server?.channel_name + "】，赶快加入吧！"

                    // default group header picked by the last digit of the id
                    val headerIndex = currentData.invite?.server?._id?.takeLast(1)?.toIntOrNull() ?: 0
                    itemView.findViewById<RCImageView>(R.id.invite_icon).setImageResource(mHeaderArray[headerIndex])
                    if(!it.server?.icon.isNullOrEmpty()){
                        Glide.with(itemView.context).asBitmap()
                            .load(ImageLoader.BASE_URL + "/images" + "/icon/" + it.server?.icon)
                            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                            .placeholder(mHeaderArray[headerIndex])
                            .into(itemView.findViewById<RCImageView>(R.id.invite_icon))
                    }
                }else if(it.type == "3"){
                    itemView.findViewById<TextView>(R.id.invite_title).text =
                        "您收到了一条组队邀请"

                    itemView.findViewById<TextView>(R.id.invite_content).text =
                        it.desc

                    Glide.with(itemView.context).asBitmap()
                        .load(ImageLoader.BASE_URL + "/avatar" + "/" + it.inviter?._id+"/" + it.inviter?.avatar)
                        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                        .placeholder(com.ralrora.module_message.R.mipmap.icon_default_header)
                        .into(itemView.findViewById<RCImageView>(R.id.invite_icon))
                }else {
                    itemView.findViewById<TextView>(R.id.invite_title).text =
                        "您收到一条邀请码"

                    itemView.findViewById<TextView>(R.id.invite_content).text =
                        "绑定邀请码，即可获得12小时加速时长！"
                    Glide.with(itemView.context).asBitmap()
                        .load(ImageLoader.BASE_URL + "/avatar" + "/" + it.inviter?._id+"/" + it.inviter?.avatar)
                        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                        .placeholder(com.ralrora.module_message.R.mipmap.icon_default_header)
                        .into(itemView.findViewById<RCImageView>(R.id.invite_icon))
                }
            }
        }else{
            // Non-invite rows reset to the text layout: text bubble shown, invite card and image
            // hidden. handleImage may later swap the text for the picture.
            itemView.findViewById<RelativeLayout>(R.id.item_user_message_content_container).visibility = View.VISIBLE
            itemView.findViewById<RelativeLayout>(R.id.item_user_message_invite_container).visibility = View.GONE
            itemView.findViewById<RCImageView>(R.id.item_user_message_img).visibility = View.GONE
            itemView.findViewById<AitTextView>(R.id.item_user_message_content).visibility = View.VISIBLE
            currentData.attachments?.let {
                // An attachment whose type is in imgType is always an image. Any other type is a
                // file only when width is null and either height or path is null. For example, a
                // PDF with a width and height still goes to handleImage.
                if(!WefunFileUtils.imgType.contains(it.type)){
                    if(it.width ==null && (it.height ==null || it.path ==null)){
                        handleFile(currentData,it,mServerId,mOnFileClickListener)
                    }else{
                        handleImage(currentData, it,mServerId)
                    }
                }else{
                    handleImage(currentData, it,mServerId)
                }
            }
        }
        // Bound for every message that reaches this point; handleLine decides whether the
        // container is visible at all.
        itemView.findViewById<RelativeLayout>(R.id.item_user_message_line_container).setOnOneClick {
            mOnLineClickListener?.invoke(position)
        }
        handleLine(currentData)

    }

    /**
     * Shows the link preview only when embeds has at least one entry, and fills it from the first
     * entry only.
     */
    private fun handleLine(currentData: ChannelMessageDataEntity) {
        val embeds = currentData.embeds
        if (embeds.isNullOrEmpty()) {
            itemView.findViewById<RelativeLayout>(R.id.item_user_message_line_container).visibility =
                View.GONE
        } else {
            itemView.findViewById<RelativeLayout>(R.id.item_user_message_line_container).visibility =
                View.VISIBLE
        }
        embeds?.firstOrNull()?.let {
            // Hidden first so a recycled row never shows an old thumbnail when the current embed
            // has none.
            itemView.findViewById<RCImageView>(R.id.line_icon).visibility = View.GONE
            it.thumbnail?.let {thumbnail->
                itemView.findViewById<RCImageView>(R.id.line_icon).visibility = View.VISIBLE
                ImageLoader.displayImage(
                    itemView.context,
                    thumbnail.url,
                    itemView.findViewById<RCImageView>(R.id.line_icon)
                )
            }
            itemView.findViewById<TextView>(R.id.line_content).text = it.title
        }
    }

    /**
     * Fills the file card with an icon, the name and a formatted size; a tap hands the attachment
     * to mOnFileClickListener.
     */
    private fun handleFile(
        currentData: ChannelMessageDataEntity,
        attachments: Attachments,
        mServerId: String?,
        mOnFileClickListener: ((attach: Attachments) -> Unit)?
    ) {

        itemView.findViewById<RelativeLayout>(R.id.item_user_message_file_container).setOnOneClick {
            mOnFileClickListener?.invoke(attachments)
        }
        itemView.findViewById<View>(R.id.item_user_message_bottom_divider).visibility = View.VISIBLE
        itemView.findViewById<RelativeLayout>(R.id.item_user_message_file_container).visibility = View.VISIBLE
        var flag = false
        // Every dot-separated piece of the name is checked against fileType keys, and each match
        // overwrites the icon, so the last matching piece wins. For example, "report.pdf" checks
        // "report" and then "pdf".
        attachments.name?.split(".")?.forEach {
            if(WefunFileUtils.fileType.containsKey(it)){
                flag = true
                ImageLoader.displayImage(itemView.context,WefunFileUtils.fileType[it]?:R.mipmap.icon_unknow_file,itemView.findViewById<ImageView>(R.id.img_file_type))
            }
        }
        // No piece matched, or the name was null, so the unknown-file icon is used.
        if(!flag){
            ImageLoader.displayImage(itemView.context,R.mipmap.icon_unknow_file,itemView.findViewById<ImageView>(R.id.img_file_type))

        }
        itemView.findViewById<TextView>(R.id.txt_file_name).text = attachments.name
        // A null size is shown as the formatted value of 0 bytes.
        itemView.findViewById<TextView>(R.id.txt_file_size).text = WefunFileUtils.getPrintSize(attachments.size?.toLong()?:0L)

    }

    /**
     * Scales the image view to the attachment's aspect ratio and loads it through the chat image
     * loader using the server id.
     */
    private fun handleImage(currentData: ChannelMessageDataEntity, attachments: Attachments,mServerId: String?) {
        if (attachments.height !=null && attachments.width !=null){
            // Copies the stored base params so this bind's resizing does not change the base kept
            // for later binds.
            val params = RelativeLayout.LayoutParams(mImageLayoutParams)
            // Square images use the base height for both sides.
            if (attachments.height == attachments.width){
                params.width = params.height
            }else{
                // Portrait keeps the base height and narrows the width. For example, width 200 and
                // height 400 give width = 0.5 × base height.
                if ((attachments.height?:0) > (attachments.width?:0)){
                    params.width =
                        (((attachments.width?:0).toFloat() / (attachments.height?:0))*params.height).toInt()
                }else{
                    // Landscape keeps the base width and shortens the height. For example, width
                    // 300 and height 150 give height = 0.5 × base width.
                    params.height =
                        (((attachments.height?:0).toFloat() / (attachments.width?:0))*params.width).toInt()
                }
            }
            itemView.findViewById<RCImageView>(R.id.item_user_message_img).layoutParams = params
        }

        // Without a path the row keeps the visible text and the hidden image set in onBind; with a
        // path, the picture replaces the text.
        if (!attachments.path.isNullOrEmpty()) {
            itemView.findViewById<AitTextView>(R.id.item_user_message_content).visibility = View.GONE
            itemView.findViewById<RCImageView>(R.id.item_user_message_img).visibility = View.VISIBLE
            ImageLoader.loadChatServerImage(
                itemView.context,
                attachments.path ?: "",
                (mServerId?:""),
                itemView.findViewById<RCImageView>(R.id.item_user_message_img)
            )
        }
    }
}
