/*
 * Binds one left-side private chat message row: onBind first wires the type-independent callbacks
 * through intListener, resets views a reused row may have left visible, then sets time or
 * new-message divider, dimming, avatar and text. With the invite flag set it fills an invite card
 * picked by invite code and type; otherwise the attachment fields decide between handleFile and
 * handleImage. handleLine runs last for every row, showing the first embed, if any, as a link
 * preview. Callbacks get the bound position; handleImage sizes pictures from mImageLayoutParams,
 * which is captured once at construction.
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
 * Holds no per-message state besides what onBind writes into the views, so each bind must set or
 * reset every view it depends on.
 */
class UserMessagePrivateLeftHolder(itemView: View) : BaseHolder(itemView) {


    /**
     * Ten fallback group icons, indexed 0 to 9 by the last digit of a group id in the type "2"
     * invite branch.
     */
    val mHeaderArray: Array<Int> = arrayOf(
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
     * Layout params of the image view as inflated, read once; handleImage copies them on every
     * bind, so earlier resizes never feed into the next one.
     */
    val mImageLayoutParams =
        itemView.findViewById<RCImageView>(R.id.item_user_message_img).layoutParams as RelativeLayout.LayoutParams

    /**
     * The three attachment branches and the invite branch each set the visibility of the text
     * bubble, the invite card and the image view, so no earlier row's layout survives a rebind.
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
        mOnImageClickListener: ((Int) -> Unit)?,
        mUnReadMessage: String?,
        mOnFileClickListener: ((Attachments) -> Unit)?,
        mOnLineClickListener: ((Int) -> Unit)?
    ) {
        // Long-click, avatar and image taps are wired before any branch, so they apply whatever
        // kind of message the row shows.
        intListener(
            currentData,
            position,
            mServerId,
            mRoleList,
            mOnHeaderClickListener,
            mOnLongClickListener,
            mOnImageClickListener
        )
        // Hidden on each bind because only handleFile shows it again; without this a reused row
        // that once held a file would keep the file card.
        itemView.findViewById<RelativeLayout>(R.id.item_user_message_file_container).visibility = View.GONE

        // With showTime, the label shows either the new-message divider or a relative time;
        // without it, the label appears only on the first unread message. For example, showTime
        // false and _id equal to mUnReadMessage still shows the divider.
        if (showTime) {
            itemView.findViewById<TextView>(R.id.item_user_message_time).visibility = View.VISIBLE
            itemView.findViewById<TextView>(R.id.item_user_message_time).text =
                if (currentData._id == mUnReadMessage) {
                    itemView.findViewById<TextView>(R.id.item_user_message_time).visibility = View.VISIBLE
                    "——   新消息  ——"
                } else {
                    TimeUtils.getFriendlyTimeSpanByNow(currentData.create_datetime)
                }
        } else {
            if (currentData._id == mUnReadMessage) {
                itemView.findViewById<TextView>(R.id.item_user_message_time).text =
                    "——   新消息  ——"
                itemView.findViewById<TextView>(R.id.item_user_message_time).visibility = View.VISIBLE
            } else {
                itemView.findViewById<TextView>(R.id.item_user_message_time).visibility = View.GONE
            }
        }

        // Rows whose notSend flag is true are drawn at half opacity; every other row, including
        // null notSend, is reset to full opacity.
        if (currentData.notSend == true) {
            itemView.alpha = 0.5f
        } else {
            itemView.alpha = 1.0f
        }
        // Null author fields fall back to empty strings for the avatar and the author id.
        itemView.findViewById<HeaderView>(R.id.item_user_message_header)
            .setMessageUrl(
                currentData.author?.avatar ?: "",
                currentData.author?._id ?: ""
            )

        // setAitText receives the message's notices and the role list along with the content.
        if (currentData?.content != null) {
            itemView.findViewById<AitTextView>(R.id.item_user_message_content).setAitText(
                currentData.content ?: "",
                currentData.notices,
                mRoleList
            )
        }

        // Invite taps go through setOnOneClick and report only the position; long presses below
        // report the invite card view itself.
        itemView.findViewById<RelativeLayout>(R.id.item_user_message_invite_container).setOnOneClick {
            mInviteDetailClickCallBck?.invoke(position)
        }
        itemView.findViewById<RelativeLayout>(R.id.item_user_message_invite_container)
            .setOnLongClickListener(object : View.OnLongClickListener {
                override fun onLongClick(view: View): Boolean {
                    mOnLongClickListener?.invoke(
                        position, view
                    )
                    // Returning true consumes the long press, so no ordinary click follows it.
                    return true
                }
            })
        // In invite mode the image view is always hidden and the text bubble is shown unless the
        // content length matches exactly.
        if (invite) {
            // Only the length is compared: if SHARE_BASE_URL were 30 characters, any 36-character
            // content would hide the text bubble.
            if (currentData?.content?.length == ConstantUtils.SHARE_BASE_URL.length + 6) {
                itemView.findViewById<RelativeLayout>(R.id.item_rl_message_content).visibility =
                    View.GONE
            } else {
                itemView.findViewById<RelativeLayout>(R.id.item_rl_message_content).visibility =
                    View.VISIBLE
            }
            itemView.findViewById<RelativeLayout>(R.id.item_user_message_invite_container).visibility =
                View.VISIBLE
            itemView.findViewById<RCImageView>(R.id.item_user_message_img).visibility = View.GONE
            // Code 600200 shows the expired text; the line-preview click handler and handleLine
            // below still run for this row.
            if (currentData?.invite?.code == 600200) {
                itemView.findViewById<TextView>(R.id.invite_title).text = "您收到一个邀请"
                itemView.findViewById<TextView>(R.id.invite_content).text =
                    "你来晚了一步...已经过了链接保质期"
            } else if (currentData?.invite != null) {
                // The type string selects the card: "0" for a community or channel invite, "2" for
                // a group chat, "3" for the invite's own description, anything else for the
                // invite-code card.
                when (currentData?.invite?.type) {
                    "0" -> {
                        // With no channel the card names the community; with one, channel_type 1
                        // gives the text-channel title and any other value the voice-channel
                        // title, while the body text stays the same.
                        if (currentData?.invite?.channel == null) {
                            itemView.findViewById<TextView>(R.id.invite_title).text = "您收到一个社区邀请"
                            itemView.findViewById<TextView>(R.id.invite_content).text =
                                "${mRemarkListHelper.getRemarkName(
                                    currentData?.invite?.inviter?._id,
                                    currentData?.invite?.inviter?.nickname
                                )}邀请你加入社区【${currentData?.invite?.server?.server_name}】，赶快加入吧！"
                        } else {
                            if (currentData?.invite?.channel?.channel_type == 1) {
                                itemView.findViewById<TextView>(R.id.invite_title).text =
                                    "您收到一个文本频道邀请"
                            } else {
                                itemView.findViewById<TextView>(R.id.invite_title).text =
                                    "您收到一个语音频道邀请"
                            }
                            itemView.findViewById<TextView>(R.id.invite_content).text =
                                "${mRemarkListHelper.getRemarkName(
                                    currentData?.invite?.inviter?._id,
                                    currentData?.invite?.inviter?.nickname
                                )}邀请你加入社区【${currentData?.invite?.server?.server_name}】，赶快加入吧！"
                        }
                        // The community icon is loaded for both "0" variants, with an empty string
                        // when the server icon is null.
                        ImageLoader.loadIcon(
                            itemView.context,
                            currentData?.invite?.server?.server_icon ?: "",
                            itemView.findViewById<RCImageView>(R.id.invite_icon)
                        )
                    }
                    "2" -> {
                        // The body text takes the inviter's name from the remark lookup, passing
                        // the inviter id and nickname, and the group name from the server's
                        // channel_name.
                        itemView.findViewById<TextView>(R.id.invite_title).text = "您收到一个群聊邀请"
                        itemView.findViewById<TextView>(R.id.invite_content).text =
                            "${mRemarkListHelper.getRemarkName(
                                currentData?.invite?.inviter?._id,
                                currentData?.invite?.inviter?.nickname
                            )}邀请你加入群聊【${currentData?.invite?.server?.channel_name}】，赶快加入吧！"
                        // default group header is picked by the last digit of the group id
                        var index =
                            currentData?.invite?.server?._id?.takeLast(1)
                                ?.toIntOrNull() ?: 0
                        // The fallback icon is set first, so it stays when the group has no icon;
                        // a group id ending in "7" gives index 7, the eighth header, and an id
                        // whose last character is not a digit gives index 0.
                        itemView.findViewById<RCImageView>(R.id.invite_icon)
                            .setImageResource(mHeaderArray[index])
                        if (!currentData?.invite?.server?.icon.isNullOrEmpty()) {
                            // The remote icon URL is BASE_URL plus "/images/icon/" plus the icon
                            // name, with the same fallback icon as placeholder while it loads.
                            Glide.with(itemView.context)
                                .asBitmap()
                                .load(ImageLoader.BASE_URL + "/images/icon/" + (currentData?.invite?.server?.icon ?: ""))
                                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                                .placeholder(mHeaderArray[index])
                                .into(itemView.findViewById<RCImageView>(R.id.invite_icon))
                        }

                    }
                    "3" -> {
                        itemView.findViewById<TextView>(R.id.invite_content).text =
                            currentData?.invite?.desc
                        // The avatar URL is BASE_URL, "/avatar/", the inviter id and the avatar
                        // name, so a null inviter puts the text "null" into the path.
                        Glide.with(itemView.context)
                            .asBitmap()
                            .load(ImageLoader.BASE_URL + "/avatar/${currentData?.invite?.inviter?._id}/${currentData?.invite?.inviter?.avatar}")
                            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                            .placeholder(R.mipmap.icon_default_header)
                            .into(itemView.findViewById<RCImageView>(R.id.invite_icon))
                    }
                    else -> {
                        itemView.findViewById<TextView>(R.id.invite_title).text = "您收到一条邀请码"
                        itemView.findViewById<TextView>(R.id.invite_content).text =
                            "绑定邀请码，即可获得12小时加速时长！"
                        Glide.with(itemView.context)
                            .asBitmap()
                            .load(ImageLoader.BASE_URL + "/avatar/${currentData?.invite?.inviter?._id}/${currentData?.invite?.inviter?.avatar}")
                            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                            .placeholder(R.mipmap.icon_default_header)
                            .into(itemView.findViewById<RCImageView>(R.id.invite_icon))
                    }
                }
            }
        } else {
            // Outside invite mode the text bubble starts visible and the image starts hidden; the
            // attachment branch below may swap them.
            itemView.findViewById<RelativeLayout>(R.id.item_rl_message_content).visibility =
                View.VISIBLE
            itemView.findViewById<RelativeLayout>(R.id.item_user_message_invite_container).visibility =
                View.GONE
            itemView.findViewById<RCImageView>(R.id.item_user_message_img).visibility = View.GONE
            // A row without attachments keeps just the text bubble; with one, the checks below
            // pick file or image.
            currentData?.attachments?.let {
                // An attachment counts as a file only when its type is not an image type, its
                // width is null, and its height or path is null. A PDF with null width and path
                // goes to handleFile; an image type or any known width goes to handleImage.
                if (!WefunFileUtils.imgType.contains(it?.type) &&
                    currentData?.attachments?.width == null &&
                    (currentData?.attachments?.height == null || currentData?.attachments?.path == null)
                ) {
                    itemView.findViewById<RelativeLayout>(R.id.item_rl_message_content).visibility =
                        View.GONE
                    handleFile(currentData, it!!, mServerId, mOnFileClickListener)

                } else {
                    handleImage(currentData, it!!, mServerId)
                }
            }

        }
        // Wired on every row, though the container is visible only when handleLine finds embeds.
        itemView.findViewById<RelativeLayout>(R.id.item_user_message_line_container)
            .setOnOneClick {
                mOnLineClickListener?.invoke(position)
            }
        handleLine(currentData)
    }

    /**
     * Shows a link preview built from the first embed only; any later embeds are ignored.
     */
    private fun handleLine(currentData: ChannelMessageDataEntity) {
        // Both a null and an empty list hide the preview container.
        if (currentData?.embeds == null || currentData?.embeds!!.isNullOrEmpty()) {
            itemView.findViewById<RelativeLayout>(R.id.item_user_message_line_container).visibility =
                View.GONE
        } else {
            itemView.findViewById<RelativeLayout>(R.id.item_user_message_line_container).visibility =
                View.VISIBLE
        }

        currentData?.embeds?.firstOrNull()?.let {
            // The icon is hidden first and shown only when the embed has a thumbnail, so a reused
            // row never keeps an earlier thumbnail view visible.
            itemView.findViewById<RCImageView>(R.id.line_icon).visibility = View.GONE
            it.thumbnail?.let {
                itemView.findViewById<RCImageView>(R.id.line_icon).visibility = View.VISIBLE
                ImageLoader.displayImage(
                    itemView.context,
                    it.url,
                    itemView.findViewById<RCImageView>(R.id.line_icon)
                )
            }
            itemView.findViewById<TextView>(R.id.line_content).text = it.title

        }
    }

    /**
     * Shows the file card with a type icon, name and printable size; a tap hands the attachment
     * itself to the callback rather than the position.
     */
    private fun handleFile(
        currentData: ChannelMessageDataEntity,
        attachments: Attachments,
        mServerId: String?,
        mOnFileClickListener: ((Attachments) -> Unit)?
    ) {

        itemView.findViewById<RelativeLayout>(R.id.item_user_message_file_container).setOnOneClick {
            mOnFileClickListener?.invoke(attachments)
        }
        itemView.findViewById<View>(R.id.item_user_message_bottom_divider).visibility =
            View.VISIBLE
        itemView.findViewById<RelativeLayout>(R.id.item_user_message_file_container).visibility =
            View.VISIBLE

        var isKnownType = false

        // Every dot-separated piece of the name is checked as a key, and each match loads its
        // icon, so the last matching piece wins: "a.pdf.zip" shows the zip icon if both are keys.
        attachments?.name?.split(".")?.forEach {
            if (WefunFileUtils.fileType.containsKey(it)) {
                isKnownType = true
                ImageLoader.displayImage(
                    itemView.context,
                    WefunFileUtils.fileType.get(it) ?: R.mipmap.icon_unknow_file,
                    itemView.findViewById<ImageView>(R.id.img_file_type)
                )
            }
        }

        // No matching piece, or a null name, falls back to the unknown-file icon.
        if (isKnownType.not()) {
            ImageLoader.displayImage(
                itemView.context,
                R.mipmap.icon_unknow_file,
                itemView.findViewById<ImageView>(R.id.img_file_type)
            )
        }

        itemView.findViewById<TextView>(R.id.txt_file_name).text = attachments?.name
        // A null size is printed as 0.
        itemView.findViewById<TextView>(R.id.txt_file_size).text =
            WefunFileUtils.getPrintSize(attachments?.size?.toLong() ?: 0)

    }

    /**
     * Resizes the image view to the attachment's aspect ratio within the base size, then loads the
     * picture when a path is present.
     */
    private fun handleImage(
        currentData: ChannelMessageDataEntity,
        attachments: Attachments,
        mServerId: String?
    ) {
        if (attachments?.height != null && attachments?.width != null) {
            // A fresh copy of the base params is made, so mImageLayoutParams itself is never
            // changed.
            var params = RelativeLayout.LayoutParams(mImageLayoutParams)
            if (attachments?.height == attachments?.width) {
                // Square pictures take the base height as their width.
                params.width = params.height
            } else {
                // Portrait keeps the base height and scales the width: 300 wide by 600 tall on a
                // 200 by 200 base gives width 300/600×200 = 100. Landscape keeps the width, so 800
                // by 400 gives height 400/800×200 = 100.
                if ((attachments?.height ?: 0) > (attachments?.width ?: 0)) {
                    params.width =
                        (((attachments?.width ?: 0).toFloat() / (attachments?.height
                            ?: 0).toFloat()) * params.height).toInt()
                } else {
                    params.height =
                        (((attachments?.height ?: 0).toFloat() / (attachments?.width
                            ?: 0).toFloat()) * params.width).toInt()
                }
            }
            itemView.findViewById<RCImageView>(R.id.item_user_message_img)
                .setLayoutParams(params)
        }
        // With a path, the text bubble is hidden and the image shown; without one, only the size
        // may have changed and the image view keeps the state set in onBind.
        if (attachments?.path.isNullOrEmpty().not()) {
            itemView.findViewById<RelativeLayout>(R.id.item_rl_message_content).visibility =
                View.GONE
            itemView.findViewById<RCImageView>(R.id.item_user_message_img).visibility =
                View.VISIBLE
            // The server id is passed with the path, and a null id becomes an empty string.
            ImageLoader.loadChatServerImage(
                itemView.context,
                attachments?.path ?: "",
                mServerId ?: "",
                itemView.findViewById<RCImageView>(R.id.item_user_message_img)
            )
        }
    }


    /**
     * Wires the long-click, avatar and image callbacks; currentData, mServerId and mRoleList are
     * accepted but not read here.
     */
    private fun intListener(
        currentData: ChannelMessageDataEntity,
        position: Int,
        mServerId: String?,
        mRoleList: ArrayList<RoleBean>?,

        mOnHeaderClickListener: ((Int) -> Unit)?,
        mOnLongClickListener: ((Int, View) -> Unit)?,
        mOnImageClickListener: ((Int) -> Unit)?
    ) {

        itemView.findViewById<RCImageView>(R.id.item_user_message_img).setOnLongClickListener(
            object : View.OnLongClickListener {
                override fun onLongClick(view: View): Boolean {
                    mOnLongClickListener?.invoke(
                        position,
                        view
                    )
                    return true
                }
            })
        itemView.findViewById<RelativeLayout>(R.id.item_rl_message_content)
            .setOnLongClickListener(object : View.OnLongClickListener {
                override fun onLongClick(view: View): Boolean {
                    // Unlike the image and invite handlers, this one reports the whole row view
                    // instead of the bubble that was pressed.
                    mOnLongClickListener?.invoke(position, itemView)
                    return true
                }
            })
        itemView.findViewById<HeaderView>(R.id.item_user_message_header).setOnOneClick {
            mOnHeaderClickListener?.invoke(position)
        }
        itemView.findViewById<RCImageView>(R.id.item_user_message_img).setOnOneClick {
            mOnImageClickListener?.invoke(position)
        }
    }


}
