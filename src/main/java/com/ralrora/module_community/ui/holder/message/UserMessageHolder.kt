/*
 * Binds one chat message onto a reused list row. It shows or hides the author header, dividers,
 * text, image, file card, link preview and invite card. onBind is the entry point. For an invite
 * it hands the row to handleInvite; otherwise it lays out the message itself and sends any
 * attachment to handleImage or handleFile. It then always runs handleLine, the error check and the
 * final content-visibility check, in that order. A reused row keeps whatever the last message set,
 * so each bind resets every section it might not touch, and later steps deliberately override
 * visibility set earlier.
 */
package com.ralrora.module_community.ui.holder.message

import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.ralrora.lib_app.base.BaseHolder
import com.ralrora.lib_app.ext.setAitText
import com.ralrora.lib_app.ext.setOnOneClick
import com.ralrora.lib_app.utils.ImageLoader
import com.ralrora.lib_app.utils.WefunFileUtils
import com.ralrora.lib_app.view.HeaderView
import com.ralrora.lib_app.view.emoji.AitTextView
import com.ralrora.lib_base.util.TimeUtils
import com.ralrora.lib_base.widget.RCImageView
import com.ralrora.lib_model.common.bean.Attachments
import com.ralrora.lib_model.common.bean.ChannelMessageDataEntity
import com.ralrora.lib_model.common.bean.RoleBean
import com.ralrora.lib_model.community.model.entity.TreeChannelItem
import com.ralrora.module_community.R

/**
 * View holder for a user message row. Every view is looked up by id on each bind rather than
 * cached, so the setters below always act on the row currently being bound.
 */
class UserMessageHolder(itemView: View) : BaseHolder(itemView) {


    /**
     * Layout params read once from the image view when the holder is built. handleImage copies
     * them as the base size for each bind, so scaling always starts from the layout's original box
     * instead of from the previous message's scaled size.
     */
    val mImageLayoutParams: RelativeLayout.LayoutParams =
        itemView.findViewById<RCImageView>(R.id.item_user_message_img).layoutParams as RelativeLayout.LayoutParams
    /**
     * Ten default group avatars, indexed 0 to 9 by the last digit of a server id in the type "2"
     * invite branch, so any single digit maps to a valid slot.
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
     * Fills the row for currentData. beforeData and nextData are the neighbouring messages and may
     * be null at the ends of the list; they control header and divider collapsing. The listeners
     * are passed straight through to handleInvite and handleFile.
     */
    fun onBind(
        currentData: ChannelMessageDataEntity,
        nextData: ChannelMessageDataEntity?,
        mServerId: String?,
        mRoleList: java.util.ArrayList<RoleBean>?,
        beforeData: ChannelMessageDataEntity?,
        invite: Boolean,
        mOnLongClickListener: ((Int, View) -> Unit)?,
        mInviteDetailClickCallBck: ((Int) -> Unit)?,
        position: Int,
        mChannelList: ArrayList<TreeChannelItem>?,
        mOnFileClickListener: ((Attachments) -> Unit)?
    ) {
        // Unsent messages are drawn at half opacity; the error check near the end restores full
        // opacity for failed messages, so that check must stay after this one.
        if (currentData?.notSend == true) {
            itemView.alpha = 0.5f
        } else {
            itemView.alpha = 1f
        }
        // Missing avatar or author id fall back to empty strings.
        itemView.findViewById<HeaderView>(R.id.item_user_message_header)
            .setMessageUrl(currentData?.author?.avatar ?: "", currentData?.author?._id ?: "")
        // Hidden before branching so a file card left over from a previously bound message does
        // not show on an invite row.
        itemView.findViewById<ConstraintLayout>(R.id.item_user_message_file_container).visibility =
            View.GONE
        if (invite) {
            handleInvite(currentData, mInviteDetailClickCallBck, mOnLongClickListener)
        } else {
            itemView.findViewById<RelativeLayout>(R.id.item_user_message_invite_container).visibility =
                View.GONE
            // Consecutive messages of the same author hide the header and dividers
            if ((beforeData?.type?.toInt() == 0 || beforeData?.type == "1") && ((beforeData?.author?._id) == (currentData.author?._id))) {
                itemView.findViewById<Group>(R.id.item_user_message_group).visibility = View.GONE
                itemView.findViewById<View>(R.id.divider).visibility = View.GONE
                itemView.findViewById<View>(R.id.item_user_message_top_divider).visibility =
                    View.GONE
                itemView.findViewById<View>(R.id.item_user_message_bottom_divider).visibility =
                    View.GONE
            } else {
                itemView.findViewById<View>(R.id.divider).visibility = View.VISIBLE
                itemView.findViewById<Group>(R.id.item_user_message_group).visibility = View.VISIBLE
                itemView.findViewById<View>(R.id.item_user_message_top_divider).visibility =
                    View.VISIBLE
                itemView.findViewById<View>(R.id.item_user_message_bottom_divider).visibility =
                    View.VISIBLE
            }

            // Checked after the block above and overrides its bottom-divider choice: the divider
            // is hidden whenever the next message continues the same author's run, even if this
            // row starts the run.
            if ((nextData?.type?.toInt() == 0 || nextData?.type == "1")
                && ((nextData?.author?._id) == (currentData.author?._id))
            ) {
                itemView.findViewById<View>(R.id.item_user_message_bottom_divider).visibility =
                    View.GONE
            } else {
                itemView.findViewById<View>(R.id.item_user_message_bottom_divider).visibility =
                    View.VISIBLE
            }
            // A null content leaves the text view untouched here; the final block of onBind
            // decides whether its container is shown.
            if (currentData.content != null) {
                // Any exception thrown while formatting mentions, roles and channels is caught, so
                // the rest of the row is still bound.
                try {
                    itemView.findViewById<AitTextView>(R.id.item_user_message_content)
                        .setAitText(
                            currentData.content ?: "",
                            currentData.notices,
                            mRoleList,
                            mChannelList
                        )
                } catch (e: Exception) {
                }
            }
            itemView.findViewById<TextView>(R.id.item_user_message_time).text =
                TimeUtils.getFriendlyTimeSpanByNow(currentData.create_datetime)
            // Name precedence: a remark name from mRemarkListHelper wins, then server_nick if
            // non-empty, then nickname.
            itemView.findViewById<TextView>(R.id.item_user_message_username).text =
                mRemarkListHelper.getRemarkName(currentData?.author?._id)
                    ?: if (currentData.author?.server_nick.isNullOrEmpty()) {
                        currentData?.author?.nickname
                    } else {
                        currentData?.author?.server_nick
                    } ?: currentData?.author?.nickname
            // Image, file card and link preview are reset, and the text view is shown, before the
            // attachment decides what replaces them.
            itemView.findViewById<RCImageView>(R.id.item_user_message_img).visibility = View.GONE
            itemView.findViewById<ConstraintLayout>(R.id.item_user_message_file_container).visibility =
                View.GONE
            itemView.findViewById<AitTextView>(R.id.item_user_message_content).visibility =
                View.VISIBLE
            itemView.findViewById<RelativeLayout>(R.id.item_user_message_line_container).visibility =
                View.GONE
            val attachments = currentData.attachments
            attachments?.let {
                // A local uri, an unsent message or a failed send always goes to the image path,
                // whatever the attachment type; handleImage then prefers the local uri.
                if (!it.localUri.isNullOrEmpty() || currentData.notSend || currentData.error) {
                    handleImage(currentData, it, mServerId)
                } else {
                    // Kotlin binds && before ||, so the image path is taken for a listed image
                    // type, any non-null width, or a non-null height together with a non-null
                    // path. Everything else is rendered as a file card.
                    if (it.type in WefunFileUtils.imgType || it.width != null || it.height != null && it.path != null) {
                        handleImage(currentData, it, mServerId)
                    } else {
                        handleFile(currentData, it, mServerId, mOnFileClickListener)
                    }
                }
            }
            // With no path and no local uri there is nothing uploading: the progress bar is hidden
            // and the text container shown. Otherwise the container is hidden and the spinner
            // shows only while the message is unsent.
            if (currentData.attachments?.path.isNullOrEmpty() && currentData.attachments?.localUri.isNullOrEmpty()) {
                itemView.findViewById<ProgressBar>(R.id.progress).visibility = View.GONE
                itemView.findViewById<LinearLayout>(R.id.item_user_message_content_container).visibility =
                    View.VISIBLE
            } else {
                if (currentData.notSend) {
                    itemView.findViewById<ProgressBar>(R.id.progress).visibility = View.VISIBLE
                } else {
                    itemView.findViewById<ProgressBar>(R.id.progress).visibility = View.GONE
                }
                itemView.findViewById<LinearLayout>(R.id.item_user_message_content_container).visibility =
                    View.GONE
            }
        }

        // Runs for invite and ordinary rows alike, so a link preview's visibility is always reset.
        handleLine(currentData)
        // A failed message shows the error label and is drawn at full opacity even if it is also
        // unsent. This branch leaves the progress bar as set above; only the non-error branch
        // hides it.
        if (currentData.error) {
            itemView.alpha = 1f
            itemView.findViewById<TextView>(R.id.error).visibility = View.VISIBLE
        } else {
            itemView.findViewById<ProgressBar>(R.id.progress).visibility = View.GONE
            itemView.findViewById<TextView>(R.id.error).visibility = View.GONE
        }



        // Last step, so it overrides the container visibility chosen for attachments and invites.
        // Any non-empty text, for example an image with a caption, brings the text container back.
        if (!currentData.content.isNullOrEmpty()) {
            itemView.findViewById<AitTextView>(R.id.item_user_message_content).visibility =
                View.VISIBLE
            itemView.findViewById<LinearLayout>(R.id.item_user_message_content_container).visibility =
                View.VISIBLE
        } else {
            itemView.findViewById<LinearLayout>(R.id.item_user_message_content_container).visibility =
                View.GONE
        }
    }


    /**
     * Lays out an invite card. The header group and all dividers are always shown, so consecutive
     * invites are never collapsed. Title, body and icon are chosen by invite.type and by comparing
     * ids with mUserBean.vip_id to tell a sent invite from a received one.
     */
    private fun handleInvite(
        currentData: ChannelMessageDataEntity,
        mInviteDetailClickCallBck: ((Int) -> Unit)?,
        mOnLongClickListener: ((Int, View) -> Unit)?
    ) {
        itemView.findViewById<View>(R.id.divider).visibility = View.VISIBLE
        itemView.findViewById<Group>(R.id.item_user_message_group).visibility = View.VISIBLE
        itemView.findViewById<View>(R.id.item_user_message_top_divider).visibility = View.VISIBLE
        itemView.findViewById<View>(R.id.item_user_message_bottom_divider).visibility = View.VISIBLE
        itemView.findViewById<TextView>(R.id.item_user_message_time).text =
            TimeUtils.getFriendlyTimeSpanByNow(currentData.create_datetime)
        // Same name precedence as ordinary messages: remark name, then non-empty server_nick, then
        // nickname.
        itemView.findViewById<TextView>(R.id.item_user_message_username).text =
            mRemarkListHelper.getRemarkName(currentData?.author?._id)
                ?: if (currentData.author?.server_nick.isNullOrEmpty()) {
                    currentData?.author?.nickname
                } else {
                    currentData?.author?.server_nick
                } ?: currentData?.author?.nickname
        // Tap and long press report the adapter position; the long-press listener returns true, so
        // the event is consumed and no click follows it.
        itemView.findViewById<RelativeLayout>(R.id.item_user_message_invite_container)
            .setOnOneClick {
                mInviteDetailClickCallBck?.invoke(position)
            }
        itemView.findViewById<RelativeLayout>(R.id.item_user_message_invite_container)
            .setOnLongClickListener {
                mOnLongClickListener?.invoke(position, it)
                true
            }
        // The text container is hidden because the invite card replaces the message body.
        itemView.findViewById<LinearLayout>(R.id.item_user_message_content_container).visibility =
            View.GONE
        itemView.findViewById<RelativeLayout>(R.id.item_user_message_invite_container).visibility =
            View.VISIBLE
        // 600200: the invite link has expired
        if (currentData.invite?.code == 600200) {
            itemView.findViewById<TextView>(R.id.invite_title).text = "您发送一个邀请"
            itemView.findViewById<TextView>(R.id.invite_content).text = "该链接已过邀请保质期~"
        } else {
            // Reached only when the code is not 600200. A null invite leaves the title, body and
            // icon as they were.
            currentData.invite?.apply {
                if (type == "0") {
                    // Without a channel the card is a community invite; with a channel the title
                    // also names the channel kind.
                    if (channel == null) {
                        if (currentData.author?._id == mUserBean.vip_id) {
                            itemView.findViewById<TextView>(R.id.invite_title).text = "您发送一个社区邀请"
                            itemView.findViewById<TextView>(R.id.invite_content).text =
                                "你邀请对方加入社区【${server?.server_name}】"

                        } else {
                            itemView.findViewById<TextView>(R.id.invite_title).text = "您收到一个社区邀请"
                            itemView.findViewById<TextView>(R.id.invite_content).text =
                                "对方邀请你加入社区【${server?.server_name}】"
                        }
                    } else {
                        // In the channel_type 1 branch the sent/received title is decided by
                        // inviter id. In the other channel branch, and for the body text below, it
                        // is decided by message author id.
                        if (channel?.channel_type == 1) {
                            if (inviter?._id == mUserBean.vip_id) {
                                itemView.findViewById<TextView>(R.id.invite_title).text = "您发送一个文本频道邀请"
                            } else {
                                itemView.findViewById<TextView>(R.id.invite_title).text = "您收到一个文本频道邀请"
                            }
                        } else {
                            if (currentData.author?._id == mUserBean.vip_id) {
                                itemView.findViewById<TextView>(R.id.invite_title).text = "您发送一个语音频道邀请"
                            } else {
                                itemView.findViewById<TextView>(R.id.invite_title).text = "您收到一个语音频道邀请"
                            }
                        }
                        if (currentData.author?._id == mUserBean.vip_id) {
                            itemView.findViewById<TextView>(R.id.invite_content).text =
                                "你邀请对方加入社区【${server?.server_name}】"
                        } else {
                            itemView.findViewById<TextView>(R.id.invite_content).text =
                                "对方邀请你加入社区【${server?.server_name}】"
                        }
                    }
                    // All type "0" cards use the server icon, or an empty string when it is
                    // missing.
                    ImageLoader.loadIcon(
                        itemView.context, server?.server_icon ?: "",
                        itemView.findViewById(R.id.invite_icon)
                    )
                } else if (type == "3") {
                    if (currentData.author?._id == mUserBean.vip_id) {
                        itemView.findViewById<TextView>(R.id.invite_title).text = "您发送一条组队邀请"
                    } else {
                        itemView.findViewById<TextView>(R.id.invite_title).text = "您收到一条组队邀请"
                    }
                    itemView.findViewById<TextView>(R.id.invite_content).text = desc
                    // The inviter's avatar is loaded from BASE_URL plus "/avatar/", with the
                    // default header as placeholder. The same pattern is used for the final else
                    // branch.
                    Glide.with(itemView.context).asBitmap()
                        .load(ImageLoader.BASE_URL + "/avatar/" + inviter?.avatar)
                        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                        .placeholder(R.mipmap.icon_default_header).into(itemView.findViewById(R.id.invite_icon))
                } else if (type == "2") {
                    if (currentData.author?._id == mUserBean.vip_id) {
                        itemView.findViewById<TextView>(R.id.invite_title).text = "您发送一个群聊邀请"
                        itemView.findViewById<TextView>(R.id.invite_content).text =
                            "你邀请对方加入群聊【${server?.channel_name}】"
                    } else {
                        itemView.findViewById<TextView>(R.id.invite_title).text = "您收到一个群聊邀请"
                        itemView.findViewById<TextView>(R.id.invite_content).text =
                            "对方邀请你加入群聊【${server?.channel_name}】"
                    }
                    // The last digit of the server id picks a default group header
                    val index = currentData.invite?.server?._id?.let {
                        it.takeLast(1)
                            .toIntOrNull()
                    } ?: 0
                    // The default avatar is set first, so it stays if there is no custom icon.
                    itemView.findViewById<RCImageView>(R.id.invite_icon)
                        .setImageResource(mHeaderArray[index])

                    // When the server has its own icon, it is loaded with the same default as
                    // placeholder, so the default shows until the download finishes.
                    if (!server?.icon.isNullOrEmpty()) {
                        Glide.with(itemView.context).asBitmap()
                            .load(ImageLoader.BASE_URL + "/images/icon/" + server?.icon)
                            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                            .placeholder(mHeaderArray[index]).into(itemView.findViewById(R.id.invite_icon))
                    }
                } else {
                    if (currentData.author?._id == mUserBean.vip_id) {
                        itemView.findViewById<TextView>(R.id.invite_title).text = "您发送一条邀请码"
                    } else {
                        itemView.findViewById<TextView>(R.id.invite_title).text = "您收到一条邀请码"
                    }
                    itemView.findViewById<TextView>(R.id.invite_content).text =
                        "绑定邀请码，即可获得12小时加速时长！"
                    Glide.with(itemView.context).asBitmap()
                        .load(ImageLoader.BASE_URL + "/avatar/" + inviter?.avatar)
                        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                        .placeholder(R.mipmap.icon_default_header).into(itemView.findViewById(R.id.invite_icon))
                }
            }
        }
    }

    /**
     * Shows a preview only for the first entry of embeds. The container is visible exactly when
     * embeds is non-empty.
     */
    private fun handleLine(
        currentData: ChannelMessageDataEntity
    ) {
        if (currentData.embeds.isNullOrEmpty()) {
            itemView.findViewById<RelativeLayout>(R.id.item_user_message_line_container).visibility =
                View.GONE
        } else {
            itemView.findViewById<RelativeLayout>(R.id.item_user_message_line_container).visibility =
                View.VISIBLE
        }
        currentData.embeds?.firstOrNull()?.apply {
            // The preview icon is hidden first and shown again only if this embed has a thumbnail,
            // so a reused row does not keep another message's thumbnail.
            itemView.findViewById<RCImageView>(R.id.line_icon).visibility = View.GONE
            thumbnail?.apply {
                itemView.findViewById<RCImageView>(R.id.line_icon).visibility = View.VISIBLE
                ImageLoader.displayImage(
                    itemView.context,
                    url,
                    itemView.findViewById<RCImageView>(R.id.line_icon)
                )
            }
            itemView.findViewById<TextView>(R.id.line_content).text = title
        }
    }

    /**
     * Renders a non-image attachment as a tappable card with a type icon, name and readable size.
     * currentData and mServerId are not read here.
     */
    private fun handleFile(
        currentData: ChannelMessageDataEntity,
        attachments: Attachments,
        mServerId: String?,
        mOnFileClickListener: ((Attachments) -> Unit)?
    ) {
        // A nameless attachment returns early, leaving the card hidden as onBind set it.
        if (TextUtils.isEmpty(attachments.name)) {
            return
        }
        itemView.findViewById<ConstraintLayout>(R.id.item_user_message_file_container).setOnOneClick {
            mOnFileClickListener?.invoke(attachments)
        }


        // Shows the bottom divider under the card even when onBind hid it for a same-author run.
        itemView.findViewById<View>(R.id.item_user_message_bottom_divider).visibility = View.VISIBLE
        itemView.findViewById<ConstraintLayout>(R.id.item_user_message_file_container).visibility = View.VISIBLE
        var iconFinish = false
        // The name is split on every dot and each piece is looked up in fileType. return@forEach
        // only skips to the next piece, so the last matching piece's icon is the one left. For
        // "report.pdf", the piece "pdf" is used if it is a key.
        attachments.name?.split(".")?.forEach {
            if (WefunFileUtils.fileType.containsKey(it)) {
                iconFinish = true
                ImageLoader.displayImage(itemView.context,
                    WefunFileUtils.fileType[it] ?: R.mipmap.icon_unknow_file,
                    itemView.findViewById(R.id.img_file_type))
                return@forEach
            }
        }
        // If no piece matched, the unknown-file icon is used.
        if (!iconFinish) {
            ImageLoader.displayImage(itemView.context, R.mipmap.icon_unknow_file, itemView.findViewById(R.id.img_file_type))
        }
        itemView.findViewById<TextView>(R.id.txt_file_name).text = attachments.name
        // A null size is printed as 0 bytes.
        itemView.findViewById<TextView>(R.id.txt_file_size).text = WefunFileUtils.getPrintSize(attachments.size?.toLong() ?: 0L)
    }

    /**
     * Shows an attachment as an image in place of the text. currentData is not read here.
     */
    private fun handleImage(
        currentData: ChannelMessageDataEntity,
        attachments: Attachments,
        mServerId: String?
    ) {
        // Fits the image into the base box while keeping its aspect ratio. Only when both
        // dimensions are known is the size adjusted; otherwise the view keeps the layout params it
        // already had.
        if (attachments.height != null && attachments.width != null) {
            val layoutParams = RelativeLayout.LayoutParams(mImageLayoutParams)
            if (attachments.height == attachments.width) {
                // A square image takes the base height as its width.
                layoutParams.width = layoutParams.height
            } else if ((attachments.height ?: 0) > (attachments.width ?: 0)) {
                // Portrait: keep the base height and scale the width. For example, 300x600 in a
                // 200-high box gives a width of 300/600*200 = 100.
                layoutParams.width =
                    ((((attachments.width ?: 0).toFloat() / (attachments.height?.toFloat()
                        ?: 0f))) * layoutParams.height).toInt()
            } else {
                // Landscape: keep the base width and scale the height. For example, 800x400 in a
                // 240-wide box gives a height of 120.
                layoutParams.height =
                    ((((attachments.height ?: 0).toFloat() / (attachments.width?.toFloat()
                        ?: 0f))) * layoutParams.width).toInt()
            }
            itemView.findViewById<RCImageView>(R.id.item_user_message_img).layoutParams =
                layoutParams
        }
        // A local uri wins over the server path, so an image still being sent shows from the
        // device.
        if (!attachments.localUri.isNullOrEmpty()) {
            itemView.findViewById<AitTextView>(R.id.item_user_message_content).visibility =
                View.GONE
            itemView.findViewById<RCImageView>(R.id.item_user_message_img).visibility = View.VISIBLE
            ImageLoader.displayImage(
                itemView.context, attachments.localUri!!,
                itemView.findViewById<RCImageView>(R.id.item_user_message_img)
            )
        } else if (!attachments.path.isNullOrEmpty()) {
            itemView.findViewById<AitTextView>(R.id.item_user_message_content).visibility =
                View.GONE
            itemView.findViewById<RCImageView>(R.id.item_user_message_img).visibility = View.VISIBLE
            // Server images are loaded with the path and mServerId, each defaulting to an empty
            // string when missing.
            ImageLoader.loadChatServerImageBG(itemView.context, attachments.path ?: "",
                mServerId ?: ""
                , itemView.findViewById<RCImageView>(R.id.item_user_message_img))
        }
    }
}
