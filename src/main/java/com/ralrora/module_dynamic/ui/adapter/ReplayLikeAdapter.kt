/*
 * Binds each HomeLikeEntity to a like-notification row with a headline built from the like count,
 * the relative time, up to five liker avatars, and the thumbnail and title of the liked post. It
 * can also show the text of the user's own comment or reply. The comment line and all avatar slots
 * are hidden first and re-shown only from data in the current item, so a recycled holder does not
 * show leftovers there. The post block, the comment block and the reply block each read their own
 * nullable part of info independently, in that order.
 */
package com.ralrora.module_dynamic.ui.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.ralrora.lib_app.base.BaseAdapter
import com.ralrora.lib_app.base.BaseHolder
import com.ralrora.lib_app.utils.ImageLoader
import com.ralrora.lib_app.utils.WefunSpannableUtils
import com.ralrora.lib_app.view.HeaderView
import com.ralrora.lib_app.view.emoji.AitTextView
import com.ralrora.lib_base.ext.holderCreateView
import com.ralrora.lib_base.util.ConstantUtils
import com.ralrora.lib_base.util.TimeUtils
import com.ralrora.lib_base.widget.RCImageView
import com.ralrora.lib_base.widget.RCRelativeLayout
import com.ralrora.lib_model.dynamic.model.bean.HomeLikeEntity
import com.ralrora.module_dynamic.R

/**
 * 点赞回复列表
 */
class ReplayLikeAdapter : BaseAdapter<BaseHolder, HomeLikeEntity>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseHolder {
        return BaseHolder(holderCreateView(parent, R.layout.dynamic_item_like_replay))
    }

    override fun onBindViewHolder(holder: BaseHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        val itemView = holder.itemView
        val item = getItem(position)
        // Starts hidden; it becomes visible again only if comment_info or reply_info below is
        // non-empty.
        itemView.findViewById<AitTextView>(R.id.txt_content).visibility = View.GONE
        itemView.findViewById<TextView>(R.id.txt_nickname).text =
            "${item.like_cnt}人点赞了您的动态"
        // A null create_datetime is passed as an empty string rather than as null.
        itemView.findViewById<TextView>(R.id.txt_time).text =
            TimeUtils.getFriendlyTimeSpanByNow(item.create_datetime ?: "")
        // All five avatar slots are hidden before the loop, so a row with fewer likers shows no
        // avatars left from an earlier item.
        itemView.findViewById<RCRelativeLayout>(R.id.rL_iv_detail_channel_voice_one)
            .visibility = View.GONE
        itemView.findViewById<RCRelativeLayout>(R.id.rl_iv_detail_channel_voice_two)
            .visibility = View.GONE
        itemView.findViewById<RCRelativeLayout>(R.id.rL_iv_detail_channel_voice_three)
            .visibility = View.GONE
        itemView.findViewById<RCRelativeLayout>(R.id.rL_iv_detail_channel_voice_four)
            .visibility = View.GONE
        itemView.findViewById<RCRelativeLayout>(R.id.rc_iv_detail_channel_voice_six)
            .visibility = View.GONE
        item.like_vip_info?.let {
            // Entry i of like_vip_info fills slot i. For example, with 3 entries, slots one, two
            // and three become visible while four and six stay hidden. Indices 5 and above match
            // no branch, so at most five avatars show.
            for (index in 0 until it.size) {
                when (index) {
                    0 -> {
                        itemView.findViewById<RCRelativeLayout>(R.id.rL_iv_detail_channel_voice_one)
                            .visibility = View.VISIBLE
                        itemView.findViewById<HeaderView>(R.id.rc_iv_fiend_info_one)
                            .setMessageUrl(it[index])
                    }
                    1 -> {
                        itemView.findViewById<RCRelativeLayout>(R.id.rl_iv_detail_channel_voice_two)
                            .visibility = View.VISIBLE
                        itemView.findViewById<HeaderView>(R.id.rc_iv_fiend_info_two)
                            .setMessageUrl(it[index])
                    }
                    2 -> {
                        itemView.findViewById<RCRelativeLayout>(R.id.rL_iv_detail_channel_voice_three)
                            .visibility = View.VISIBLE
                        itemView.findViewById<HeaderView>(R.id.rc_iv_fiend_info_three)
                            .setMessageUrl(it[index])
                    }
                    3 -> {
                        itemView.findViewById<RCRelativeLayout>(R.id.rL_iv_detail_channel_voice_four)
                            .visibility = View.VISIBLE
                        itemView.findViewById<HeaderView>(R.id.rc_iv_fiend_info_four)
                            .setMessageUrl(it[index])
                    }
                    // The fifth entry goes to the views whose ids end in _six; no _five ids are
                    // used here.
                    4 -> {
                        itemView.findViewById<RCRelativeLayout>(R.id.rc_iv_detail_channel_voice_six)
                            .visibility = View.VISIBLE
                        itemView.findViewById<HeaderView>(R.id.rc_iv_fiend_info_six)
                            .setMessageUrl(it[index])
                    }
                }
            }

        }
        // Each of circle_info, comment_info and reply_info is skipped when null, and the views it
        // would set are left as they were.
        item.info?.let { infoEntity ->
            infoEntity.circle_info?.let { infoCircleInfoEntity ->
                if (!infoCircleInfoEntity.images.isNullOrEmpty()) {
                    // Loads only the first image, with ConstantUtils.IMAGE_PATH put before the
                    // stored path; nothing is loaded when the list is null or empty.
                    ImageLoader.displayImage(itemView.context,
                        "${ConstantUtils.IMAGE_PATH}${infoCircleInfoEntity.images?.first()}",
                        itemView.findViewById<RCImageView>(R.id.img_community_icon_replay))
                }
                // Only type "2" shows the play overlay; every other value hides it, so this view
                // is set on both paths.
                if (infoCircleInfoEntity.type == "2") {
                    itemView.findViewById<ImageView>(R.id.img_go_play).visibility = View.VISIBLE
                } else {
                    itemView.findViewById<ImageView>(R.id.img_go_play).visibility = View.GONE
                }
                itemView.findViewById<TextView>(R.id.txt_comment_content).text =
                    infoCircleInfoEntity.title
            }
            // Shows the first entry's content after a fixed label, and passes that same label to
            // setCommentContentBlue; later entries are ignored.
            infoEntity.comment_info?.let { infoCommentInfoEntity ->
                if (infoCommentInfoEntity.isNotEmpty()) {
                    itemView.findViewById<AitTextView>(R.id.txt_content).visibility = View.VISIBLE
                    itemView.findViewById<AitTextView>(R.id.txt_content).text =
                        "我的评论：${infoCommentInfoEntity.first().content}"
                    val context = itemView.context
                    WefunSpannableUtils.setCommentContentBlue(context,
                        itemView.findViewById(R.id.txt_content), "我的评论：")
                }
            }
            // Runs after the comment block and writes the same txt_content view, so when both
            // lists are non-empty, the reply text replaces the comment text.
            infoEntity.reply_info?.let { infoReplyInfoEntity ->
                if (infoReplyInfoEntity.isNotEmpty()) {
                    itemView.findViewById<AitTextView>(R.id.txt_content).visibility = View.VISIBLE
                    itemView.findViewById<AitTextView>(R.id.txt_content).text =
                        "我的回复：${infoReplyInfoEntity.first().content}"
                    val context = itemView.context
                    WefunSpannableUtils.setCommentContentBlue(context,
                        itemView.findViewById(R.id.txt_content), "我的回复：")
                }
            }
        }
    }
}
