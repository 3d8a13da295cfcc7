/*
 * Binds comment rows that show the author, text, relative time, like count and an optional quoted
 * reply line. Like taps change the entity's like_status and like_cnt in place and redraw the row.
 * Like and more-menu taps are also reported by position to the listener set through
 * setCommentHandleListener.
 */
package com.ralrora.module_dynamic.ui.adapter

import android.view.View
import android.view.ViewGroup
import com.ralrora.lib_app.base.BaseAdapter
import com.ralrora.lib_app.base.BaseHolder
import com.ralrora.lib_app.ext.setOnOneClick
import com.ralrora.lib_app.utils.WefunSpannableUtils
import com.ralrora.lib_base.ext.holderCreateView
import com.ralrora.lib_base.util.TimeUtils
import com.ralrora.lib_model.dynamic.model.bean.CommentEntity
import com.ralrora.lib_model.dynamic.model.bean.ReplyForEntity
import com.ralrora.module_dynamic.R
import kotlinx.android.synthetic.main.dynamic_item_comment_list.view.*

class CommentReplayListAdapter : BaseAdapter<BaseHolder, CommentEntity>() {

    // Null until setCommentHandleListener is called; until then, like taps still toggle locally
    // but notify no one.
    private var mCommentHandleListener: CommentHandleListener? = null


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseHolder {
        return BaseHolder(holderCreateView(parent, R.layout.dynamic_item_comment_list))
    }

    override fun onBindViewHolder(holder: BaseHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        holder.itemView.run {
            val e = getItem(position)
            e.author?.let { header.setMessageUrl(it) }
            txt_nickname.text = e.author?.nickname
            txt_content.text = e.content
            txt_comment_time.text = TimeUtils.getFriendlyTimeSpanByNow(e.create_datetime)
            txt_like_count.text = e.like_cnt
            // The quoted line reads "@nickname:content", and the same "@nickname:" string is
            // passed to the span helper so it gets exactly the text's leading part.
            if (e.reply_for != null) {
                val replyForEntity: ReplyForEntity? = e.reply_for
                val contentStr = "@" + replyForEntity?.author?.nickname + ":" + replyForEntity?.content
                txt_comment_container.visibility = View.VISIBLE
                txt_comment_container.text = contentStr
                WefunSpannableUtils.setCommentContentBlue(context,
                    txt_comment_container, "@" + replyForEntity?.author?.nickname + ":")
            } else {
                // Hiding it here also clears a reply line that a recycled view kept from an
                // earlier row.
                txt_comment_container.visibility = View.GONE
            }

            // Sets the icon without animation to match the stored state, where like_status "1"
            // means liked.
            if (e.like_status == "1") likeView.setLikeUnAnimation() else likeView.setUnLikeUnAnimation()
            likeView.setOnOneClick {
                // The listener gets the bind-time position first, then the local state flips;
                // like_cnt must parse as an integer or parseInt throws. Example: status "0" and
                // count "5" become status "1" and count "6".
                mCommentHandleListener?.setLikeListener(position)
                if (e.like_status == "1") {
                    txt_like_count.text = e.like_cnt
                    e.like_cnt = e.like_cnt?.let { Integer.parseInt(it) - 1 }.toString()
                    e.like_status = "0"
                } else {
                    e.like_status = "1"
                    e.like_cnt = e.like_cnt?.let { Integer.parseInt(it) + 1 }.toString()
                    txt_like_count.text = e.like_cnt
                }
                // Rebinding the row redraws the count text and icon from the updated entity.
                notifyItemChanged(position)
            }
            img_more.setOnOneClick {
                mCommentHandleListener?.setMoreMenuListener(position)
            }
        }
    }


    fun setCommentHandleListener(commentHandleListener: CommentHandleListener) {
        this.mCommentHandleListener = commentHandleListener
    }


    interface CommentHandleListener {

        fun setLikeListener(position: Int)

        fun setMoreMenuListener(position: Int)
    }


}
