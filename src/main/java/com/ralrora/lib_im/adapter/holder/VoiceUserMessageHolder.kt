/*
 * Binds one chat-message row to its views: the author avatar and text, an invite card, an image
 * attachment, a link preview, and the send and error state. onBind runs in a fixed order of
 * passes: alpha and text first, then either the invite-card branch or the attachment branch, then
 * handleLine for embeds, then the error pass, then a final content-visibility pass. Later passes
 * override visibility set by earlier ones, so their order decides what is shown. Every bind looks
 * views up again and resets their visibility, so a recycled row shows only the new message.
 */
package com.ralrora.lib_im.adapter.holder

import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.ralrora.lib_app.base.BaseHolder
import com.ralrora.lib_app.ext.setAitText
import com.ralrora.lib_app.ext.setOnOneClick
import com.ralrora.lib_app.utils.ImageLoader
import com.ralrora.lib_app.view.HeaderView
import com.ralrora.lib_app.view.emoji.AitTextView
import com.ralrora.lib_base.util.ConstantUtils
import com.ralrora.lib_base.widget.RCImageView
import com.ralrora.lib_im.R
import com.ralrora.lib_model.common.bean.ChannelMessageDataEntity
import com.ralrora.lib_model.common.bean.RoleBean
import com.ralrora.lib_model.community.model.entity.TreeChannelItem

/**
 * Keeps no bound message between calls; all per-row state lives in the views and in the two fields
 * below.
 */
class VoiceUserMessageHolder constructor(itemView: View) : BaseHolder(itemView) {

    /**
     * Read once at construction from the attachment image. onBind copies it rather than editing
     * it, so each bind scales from the layout's original size and not from the previous message's
     * result.
     */
    val mImageLayoutParams =
        itemView.findViewById<RCImageView>(R.id.item_user_message_img).layoutParams as RelativeLayout.LayoutParams

    /**
     * Ten bundled group avatars, indexed 0 to 9, so a single digit taken from a group id always
     * falls inside this array.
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
        R.mipmap.icon_group_header_10,
    )

    /**
     * Each call fully rebinds the row. invite chooses between the invite-card layout and the plain
     * text-or-image layout, and position is the value later handed to the click and long-click
     * callbacks.
     */
    fun onBind(
        currentData: ChannelMessageDataEntity,
        nextData: ChannelMessageDataEntity?,
        mServerId: String?,
        mRoleList: ArrayList<RoleBean>?,
        beforeData: ChannelMessageDataEntity?,
        invite: Boolean,
        mOnLongClickListener: ((index: Int, view: View) -> Unit)?,
        mInviteDetailClickCallBck: ((position: Int) -> Unit)?,
        position: Int,
        mChannelList: ArrayList<TreeChannelItem>?
    ) {
        // Unsent messages are drawn at half opacity; the error pass below resets alpha to 1
        // whenever error is set.
        if (currentData.notSend) {
            itemView.alpha = 0.5f
        } else {
            itemView.alpha = 1f
        }
        val text = "${currentData?.author?.nickname}: ${currentData?.content}"
        // Text is set only when content is non-null. With null content the view keeps its earlier
        // text, but the final pass hides the content container anyway.
        if (currentData?.content != null) {
            itemView.findViewById<AitTextView>(R.id.item_user_message_content)
                .setAitText(text, currentData.notices, mRoleList, mChannelList)
        }
        // A missing avatar or author id is passed as an empty string.
        itemView.findViewById<HeaderView>(R.id.item_user_message_header)
            .setMessageUrl(currentData?.author?.avatar ?: "", currentData?.author?._id ?: "")
        itemView.findViewById<View>(R.id.item_user_message_bottom_divider).visibility = View.VISIBLE
        if (invite) {
            // Content exactly six characters longer than ConstantUtils.SHARE_BASE_URL hides the
            // content container here. The invite branch sets the container to GONE again a few
            // steps later, and the last pass of onBind decides it from content once more.
            if (currentData?.content != null && currentData?.content?.length == ConstantUtils.SHARE_BASE_URL.length + 6) {
                itemView.findViewById<LinearLayout>(R.id.item_user_message_content_container).visibility =
                    View.GONE
            } else {
                itemView.findViewById<LinearLayout>(R.id.item_user_message_content_container).visibility =
                    View.VISIBLE
            }
            itemView.findViewById<Group>(R.id.item_user_message_group).visibility = View.VISIBLE
            itemView.findViewById<View>(R.id.item_user_message_top_divider).visibility =
                View.VISIBLE
            itemView.findViewById<View>(R.id.item_user_message_bottom_divider).visibility =
                View.VISIBLE
            // Both listeners are set on every invite bind, replacing those from the previous bind,
            // so they always report this bind's position. The long click returns true and so
            // consumes the event.
            itemView.findViewById<RelativeLayout>(R.id.item_user_message_invite_container)
                .setOnOneClick { mInviteDetailClickCallBck?.invoke(position) }
            itemView.findViewById<RelativeLayout>(R.id.item_user_message_invite_container)
                .setOnLongClickListener {
                    mOnLongClickListener?.invoke(position, it)
                    true
                }
            itemView.findViewById<LinearLayout>(R.id.item_user_message_content_container).visibility =
                View.GONE
            itemView.findViewById<RelativeLayout>(R.id.item_user_message_invite_container).visibility =
                View.VISIBLE
            // The first matching branch wins. The code check runs before any type test, so an
            // invite with that code gets the fixed texts whatever its type. A null invite leaves
            // the title, content and icon as they were.
            when {
                //邀请已过期
                currentData?.invite?.code == 600200 -> {
                    itemView.findViewById<TextView>(R.id.invite_title).text = "您发送一个邀请"
                    itemView.findViewById<TextView>(R.id.invite_content).text = "该链接已过邀请保质期~"
                    // The icon is cleared so a recycled holder does not keep an earlier image; the
                    // embed, error and content visibility passes below still run.
                    Glide.with(itemView.context).clear(itemView.findViewById<RCImageView>(R.id.invite_icon))
                    itemView.findViewById<RCImageView>(R.id.invite_icon).setImageDrawable(null)
                }
                currentData?.invite == null -> Unit
                // For type "0" the title depends on the channel. A null channel is a community
                // invite, channel_type 1 is a text channel, and any other channel gets the
                // remaining voice-channel wording.
                currentData?.invite?.type == "0" -> {
                    when {
                        currentData?.invite?.channel == null -> {
                            //社区邀请
                            if (currentData?.author?._id == mUserBean.vip_id) {
                                itemView.findViewById<TextView>(R.id.invite_title).text = "您发送一个社区邀请"
                                itemView.findViewById<TextView>(R.id.invite_content).text = "你邀请对方加入社区【${currentData.invite?.server?.server_name}】"
                            } else {
                                itemView.findViewById<TextView>(R.id.invite_title).text = "您收到一个社区邀请"
                                itemView.findViewById<TextView>(R.id.invite_content).text = "对方邀请你加入社区【${currentData.invite?.server?.server_name}】"
                            }
                        }
                        currentData?.invite?.channel?.channel_type == 1 -> {
                            // This branch identifies the sender by the inviter's id, while the
                            // other branches compare the message author's id.
                            if (currentData?.invite?.inviter?._id == mUserBean.vip_id) {
                                itemView.findViewById<TextView>(R.id.invite_title).text = "您发送一个文本频道邀请"
                            } else {
                                itemView.findViewById<TextView>(R.id.invite_title).text = "您收到一个文本频道邀请"
                            }
                        }
                        else -> {
                            if (currentData?.author?._id == mUserBean.vip_id) {
                                itemView.findViewById<TextView>(R.id.invite_title).text = "您发送一个语音频道邀请"
                            } else {
                                itemView.findViewById<TextView>(R.id.invite_title).text = "您收到一个语音频道邀请"
                            }
                        }
                    }
                    // invite_content is written again for every type "0" invite, so community,
                    // text-channel and voice-channel cards all show the server name. The wording
                    // is the sent or the received one, depending on the author.
                    if (currentData?.author?._id == mUserBean.vip_id) {
                        itemView.findViewById<TextView>(R.id.invite_content).text = "你邀请对方加入社区【${currentData?.invite?.server?.server_name}】"
                    } else {
                        itemView.findViewById<TextView>(R.id.invite_content).text = "对方邀请你加入社区【${currentData?.invite?.server?.server_name}】"
                    }
                    // The server icon is loaded with an empty string when server_icon is missing.
                    ImageLoader.loadIcon(
                        itemView.context,
                        currentData?.invite?.server?.server_icon ?: "",
                        itemView.findViewById(R.id.invite_icon)
                    )
                }
                // Group-chat invite; the displayed name comes from the server object's
                // channel_name.
                currentData?.invite?.type == "2" -> {
                    if (currentData?.author?._id == mUserBean.vip_id) {
                        itemView.findViewById<TextView>(R.id.invite_title).text = "您发送一个群聊邀请"
                        itemView.findViewById<TextView>(R.id.invite_content).text = "你邀请对方加入群聊【${currentData?.invite?.server?.channel_name}】"
                    } else {
                        itemView.findViewById<TextView>(R.id.invite_title).text = "您收到一个群聊邀请"
                        itemView.findViewById<TextView>(R.id.invite_content).text = "对方邀请你加入群聊【${currentData?.invite?.server?.channel_name}】"
                    }
                    //群 id 最后一位数字决定默认头像
                    val index =
                        currentData?.invite?.server?._id?.takeLast(1)?.toIntOrNull() ?: 0
                    // The group id's last character picks the default avatar, for example an id
                    // ending in "7" selects icon_group_header_8; a non-digit last character, an
                    // empty id and a null id fall back to index 0.
                    itemView.findViewById<RCImageView>(R.id.invite_icon)
                        .setImageResource(mHeaderArray[index])
                    // The bundled avatar is set first and also serves as the placeholder. It
                    // therefore stays when icon is null or empty and shows while the remote icon
                    // loads from BASE_URL + "/images/icon/" + icon.
                    if (!currentData?.invite?.server?.icon.isNullOrEmpty()) {
                        Glide.with(itemView.context).asBitmap()
                            .load(ImageLoader.BASE_URL + "/images/icon/" + currentData?.invite?.server?.icon)
                            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                            .placeholder(mHeaderArray[index])
                            .into(itemView.findViewById(R.id.invite_icon))
                    }
                }
                // Team invite: only the title depends on the author, and the content is the
                // invite's desc. Setting a null text leaves the TextView empty.
                currentData?.invite?.type == "3" -> {
                    if (currentData?.author?._id == mUserBean.vip_id) {
                        itemView.findViewById<TextView>(R.id.invite_title).text = "您发送一条组队邀请"
                    } else {
                        itemView.findViewById<TextView>(R.id.invite_title).text = "您收到一条组队邀请"
                    }
                    itemView.findViewById<TextView>(R.id.invite_content).text = currentData?.invite?.desc
                    // The avatar URL has the form BASE_URL/avatar/<inviter id>/<avatar>, with the
                    // default header shown until it loads.
                    Glide.with(itemView.context).asBitmap()
                        .load(ImageLoader.BASE_URL + "/avatar/" + currentData?.invite?.inviter?._id + "/" + currentData?.invite?.inviter?.avatar)
                        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                        .placeholder(R.mipmap.icon_default_header)
                        .into(itemView.findViewById(R.id.invite_icon))
                }
                else -> {
                    // Catches every other type value, including a null type. The content text is
                    // identical for both sides, and only the title differs.
                    if (currentData?.author?._id == mUserBean.vip_id) {
                        itemView.findViewById<TextView>(R.id.invite_title).text = "您发送一条邀请码"
                        itemView.findViewById<TextView>(R.id.invite_content).text = "绑定邀请码，即可获得12小时加速时长！"
                    } else {
                        itemView.findViewById<TextView>(R.id.invite_title).text = "您收到一条邀请码"
                        itemView.findViewById<TextView>(R.id.invite_content).text = "绑定邀请码，即可获得12小时加速时长！"
                    }
                    Glide.with(itemView.context).asBitmap()
                        .load(ImageLoader.BASE_URL + "/avatar/" + currentData?.invite?.inviter?._id + "/" + currentData?.invite?.inviter?.avatar)
                        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                        .placeholder(R.mipmap.icon_default_header)
                        .into(itemView.findViewById(R.id.invite_icon))
                }
            }
        } else {
            // Non-invite rows start from plain text: the invite card and the image are hidden, and
            // the text is shown before the attachment checks run.
            itemView.findViewById<RelativeLayout>(R.id.item_user_message_invite_container).visibility =
                View.GONE
            itemView.findViewById<RCImageView>(R.id.item_user_message_img).visibility = View.GONE
            itemView.findViewById<AitTextView>(R.id.item_user_message_content).visibility = View.VISIBLE
            if (currentData.attachments != null) {
                // Resizing happens only when both dimensions are known; otherwise the image keeps
                // its current layout params.
                if (currentData.attachments?.height != null && currentData.attachments?.width != null) {
                    // The longer side keeps the layout's base size and the shorter side is scaled
                    // in float, then truncated. For example, with a base of 300 by 300, a 400-tall
                    // by 200-wide attachment gives width 200/400×300 = 150 and height 300. A
                    // 200-tall by 400-wide attachment gives height 150. A square attachment sets
                    // the width equal to the height.
                    val layoutParams = RelativeLayout.LayoutParams(mImageLayoutParams).apply {
                        if (currentData.attachments?.height == currentData.attachments?.width) {
                            this.width = this.height
                        } else if ((currentData.attachments?.height ?: 0) > (currentData.attachments?.width
                                ?: 0)
                        ) {
                            this.width = ((currentData.attachments?.width
                                ?: 0) / (currentData.attachments?.height
                                ?: 0).toFloat() * this.height).toInt()
                        } else {
                            this.height = ((currentData.attachments?.height
                                ?: 0) / (currentData.attachments?.width ?: 0).toFloat() * this.width).toInt()
                        }
                    }
                    itemView.findViewById<RCImageView>(R.id.item_user_message_img).layoutParams =
                        layoutParams
                }
                // A local URI takes precedence over the server path, and either one replaces the
                // text with the image. The !! follows the non-empty check just above.
                if (!currentData.attachments?.localUri.isNullOrEmpty()) {
                    itemView.findViewById<AitTextView>(R.id.item_user_message_content).visibility = View.GONE
                    itemView.findViewById<RCImageView>(R.id.item_user_message_img).visibility = View.VISIBLE
                    ImageLoader.displayImage(
                        itemView.context,
                        currentData.attachments?.localUri!!,
                        itemView.findViewById<RCImageView>(R.id.item_user_message_img)
                    )
                } else if (!currentData.attachments?.path.isNullOrEmpty()) {
                    itemView.findViewById<AitTextView>(R.id.item_user_message_content).visibility = View.GONE
                    itemView.findViewById<RCImageView>(R.id.item_user_message_img).visibility = View.VISIBLE
                    // The server path is loaded together with the server id, which becomes an
                    // empty string when mServerId is null.
                    ImageLoader.loadChatServerImageBG(
                        itemView.context,
                        currentData.attachments?.path ?: "",
                        mServerId ?: "",
                        itemView.findViewById<RCImageView>(R.id.item_user_message_img)
                    )
                }
            }
            // The progress bar shows only for an unsent message whose attachment has a path or a
            // local URI. Such rows hide the text container, while all other rows show it and hide
            // the progress bar.
            if ((currentData.attachments != null) && (!currentData.attachments?.path.isNullOrEmpty() || !currentData.attachments?.localUri.isNullOrEmpty())) {
                if (currentData.notSend) {
                    itemView.findViewById<ProgressBar>(R.id.progress).visibility = View.VISIBLE
                } else {
                    itemView.findViewById<ProgressBar>(R.id.progress).visibility = View.GONE
                }
                itemView.findViewById<LinearLayout>(R.id.item_user_message_content_container).visibility = View.GONE
            } else {
                itemView.findViewById<ProgressBar>(R.id.progress).visibility = View.GONE
                itemView.findViewById<LinearLayout>(R.id.item_user_message_content_container).visibility = View.VISIBLE
            }
        }
        // Embeds are handled for both invite and non-invite rows.
        handleLine(currentData)
        // When error is false, the progress bar is hidden here. As a result, the unsent-attachment
        // progress shown above stays visible only on rows that also have error set.
        if (currentData.error) {
            itemView.alpha = 1f
            itemView.findViewById<TextView>(R.id.error).visibility = View.VISIBLE
        } else {
            itemView.findViewById<ProgressBar>(R.id.progress).visibility = View.GONE
            itemView.findViewById<TextView>(R.id.error).visibility = View.GONE
        }
        // Runs last and overrides every earlier container choice. Any non-empty content shows both
        // the text view and its container, even on invite cards and image rows, while null or
        // empty content hides the container.
        if (!currentData.content.isNullOrEmpty()) {
            itemView.findViewById<AitTextView>(R.id.item_user_message_content).visibility = View.VISIBLE
            itemView.findViewById<LinearLayout>(R.id.item_user_message_content_container).visibility = View.VISIBLE
        } else {
            itemView.findViewById<LinearLayout>(R.id.item_user_message_content_container).visibility = View.GONE
        }
    }

    /**
     * Shows the preview container only when embeds has at least one entry, and fills it from the
     * first entry alone.
     */
    private fun handleLine(currentData: ChannelMessageDataEntity) {
        if (currentData.embeds.isNullOrEmpty()) {
            itemView.findViewById<RelativeLayout>(R.id.item_user_message_line_container).visibility = View.GONE
        } else {
            itemView.findViewById<RelativeLayout>(R.id.item_user_message_line_container).visibility = View.VISIBLE
        }
        // The icon is hidden first and shown again only when the embed has a thumbnail, so a
        // recycled row never keeps an old thumbnail visible. With no embeds, line_content keeps
        // its old text, but its container is hidden.
        currentData.embeds?.firstOrNull()?.let {
            itemView.findViewById<RCImageView>(R.id.line_icon).visibility = View.GONE
            it.thumbnail?.let { thumbnail ->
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
}
