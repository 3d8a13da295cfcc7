/*
 * Binds each HomeCommentEntity to a reply row showing the replier's avatar, nickname, relative
 * time and reply text, plus the title of the source post with an icon chosen by its type. When the
 * entity has one, the row also shows the quoted comment being replied to. Taps on the post title
 * or the avatar go through CommentListener, which the host registers with setCommentListener, and
 * carry the row position.
 */
package com.ralrora.module_dynamic.ui.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.ralrora.lib_app.base.BaseAdapter
import com.ralrora.lib_app.base.BaseHolder
import com.ralrora.lib_app.ext.setOnOneClick
import com.ralrora.lib_app.utils.WefunSpannableUtils
import com.ralrora.lib_app.view.HeaderView
import com.ralrora.lib_app.view.emoji.AitTextView
import com.ralrora.lib_base.ext.holderCreateView
import com.ralrora.lib_base.util.TimeUtils
import com.ralrora.lib_model.dynamic.model.bean.HomeCommentEntity
import com.ralrora.module_dynamic.R

/**
 * 评论回复列表
 */
class ReplayCommentAdapter : BaseAdapter<BaseHolder, HomeCommentEntity>() {
    /**
     * Stays null until setCommentListener is called; the click handlers use a safe call, so taps
     * before then do nothing.
     */
    private var mCommentListener: CommentListener? = null
    fun setCommentListener(commentListener: CommentListener) {
        mCommentListener = commentListener
    }

    /**
     * Both callbacks receive only the position the row was bound with, not the entity itself.
     */
    interface CommentListener {
        fun HeaderClick(position: Int)
        fun DynamicClick(position: Int)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseHolder {
        return BaseHolder(holderCreateView(parent, R.layout.dynamic_item_comment_replay))
    }

    override fun onBindViewHolder(holder: BaseHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        val itemView = holder.itemView
        val item = getItem(position)
        item.reply_author?.let {
            itemView.findViewById<HeaderView>(R.id.header).setMessageUrl(it)
        }
        itemView.findViewById<TextView>(R.id.txt_nickname).text =
            item.reply_author?.nickname
        itemView.findViewById<TextView>(R.id.txt_time).text =
            TimeUtils.getFriendlyTimeSpanByNow(item.create_datetime)
        itemView.findViewById<AitTextView>(R.id.txt_content).text = item.content
        itemView.findViewById<TextView>(R.id.txt_from_detail).text = item.circle?.title
        // Only the exact string "1" selects the image-and-text icon; any other value, including
        // null or "2", falls through to the video icon.
        if (item.circle_type == "1") {
            val drawable = itemView.resources.getDrawable(R.mipmap.icon_release_img_txt)
            itemView.findViewById<TextView>(R.id.txt_from_detail)
                .setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
        } else {
            val drawable = itemView.resources.getDrawable(R.mipmap.dynamic_icon_video_comment)
            itemView.findViewById<TextView>(R.id.txt_from_detail)
                .setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
        }
        // The quote line appears only when reply_for exists and its content is non-empty; for
        // nickname "abc" and content "hi" it reads "abc hi", and the prefix "abc " is passed to
        // setCommentContentBlue.
        if (item.reply_for != null && !item.reply_for?.content.isNullOrEmpty()) {
            itemView.findViewById<AitTextView>(R.id.txt_content_comment).visibility = View.VISIBLE
            itemView.findViewById<AitTextView>(R.id.txt_content_comment).text =
                item.reply_for?.author?.nickname + " " + item.reply_for?.content
            val context = itemView.context
            WefunSpannableUtils.setCommentContentBlue(context,
                itemView.findViewById(R.id.txt_content_comment), item.reply_for?.author?.nickname + " ")
        } else {
            // Hidden explicitly so a recycled row does not keep a quote from a previous item.
            itemView.findViewById<AitTextView>(R.id.txt_content_comment).visibility = View.GONE
        }
        // Handlers are attached again on every bind, and each one captures the position this row
        // was bound with.
        itemView.findViewById<TextView>(R.id.txt_from_detail).setOnOneClick {
            mCommentListener?.apply { DynamicClick(position) }
        }
        itemView.findViewById<HeaderView>(R.id.header).setOnOneClick {
            mCommentListener?.apply { HeaderClick(position) }
        }
    }

}
