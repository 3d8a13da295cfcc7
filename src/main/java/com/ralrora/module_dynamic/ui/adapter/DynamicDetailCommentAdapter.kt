/*
 * Binds each CommentEntity to a comment row showing its content, inline replies, pinned or
 * featured badge, like state and count, relative time, and the author's avatar and nickname. Taps
 * on the row's views are passed to the CommentHandleListener with the position captured at bind
 * time. A like tap also flips the item's like_status and like_cnt in place and then re-binds the
 * row. Reply rows come from createCommentItem and are rebuilt on every bind.
 */
package com.ralrora.module_dynamic.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.ralrora.lib_app.base.BaseAdapter
import com.ralrora.lib_app.base.BaseHolder
import com.ralrora.lib_app.ext.setOnOneClick
import com.ralrora.lib_app.utils.WefunSpannableUtils
import com.ralrora.lib_base.ext.holderCreateView
import com.ralrora.lib_base.util.TimeUtils
import com.ralrora.lib_model.dynamic.model.bean.CommentEntity
import com.ralrora.lib_model.dynamic.model.bean.ReplyEntity
import com.ralrora.module_dynamic.R
import kotlinx.android.synthetic.main.dynamic_item_comment.view.*

class DynamicDetailCommentAdapter : BaseAdapter<BaseHolder, CommentEntity>() {


    // When no listener is set, taps are not forwarded, but a like tap still toggles the item
    // locally.
    private var mCommentHandleListener: CommentHandleListener? = null


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseHolder {
        return BaseHolder(holderCreateView(parent, R.layout.dynamic_item_comment))
    }

    override fun onBindViewHolder(holder: BaseHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        val item = getItem(position)
        with(holder.itemView) {

            txt_content?.text =item.content

            // 评论的评论
            if (item.replies?.isNullOrEmpty() == false) {
                // Clearing first stops a recycled view from keeping reply rows from its previous
                // item.
                txt_comment_container?.removeAllViews()
                txt_comment_container?.visibility = View.VISIBLE
                item.replies?.forEach {
                    txt_comment_container.addView(createCommentItem(holder, position, it))
                }
            } else {
                // Without this, a recycled row could still show another comment's replies.
                txt_comment_container?.removeAllViews()
                txt_comment_container?.visibility = View.GONE
            }

            // A pinned comment hides the featured badge even when is_precision is also "1".
            if (item.is_top == "1") {
                img_top?.visibility = View.VISIBLE
                img_pre?.visibility = View.GONE
            } else {
                if (item.is_precision == "1") {
                    img_pre?.visibility = View.VISIBLE
                } else {
                    img_pre?.visibility = View.GONE
                }
                img_top?.visibility = View.GONE
            }

            txt_like_count?.text = item.like_cnt
            txt_comment_time?.text = TimeUtils.getFriendlyTimeSpanByNow(item.create_datetime)


            // The "more" link and its dot appear only when reply_cnt is above 3, so 4 shows them
            // and 3 hides them. The label is set in both cases, e.g. "5回复".
            if (item.reply_cnt > 3) {
                txt_comment_more?.visibility = View.VISIBLE
                v_point?.visibility = View.VISIBLE
            } else {
                v_point?.visibility = View.GONE
                txt_comment_more?.visibility = View.GONE
            }
            txt_comment_more?.text = item.reply_cnt.toString() + "回复"
            // A non-null avatar is loaded together with the author id. If the avatar is null or
            // empty, the next block sets the default icon, and that call comes last.
            item.author?.avatar?.let {
                header?.setMessageUrl(it, item.author?._id ?: "")
            }
            if (item.author?.avatar.isNullOrEmpty()) {
                header?.setMessageUrl(R.mipmap.icon_default_header)
            }
            txt_nickname?.text = item.author?.nickname
            // The non-animated setters show the stored state, so binding a row never plays the
            // like animation.
            if (item.like_status == "1") {
                likeView.setLikeUnAnimation()
            } else {
                likeView.setUnLikeUnAnimation()
            }
            likeView?.setOnOneClick {
                mCommentHandleListener?.setLikeListener(position)
                // The listener is called before the local toggle. like_cnt is parsed as an Int, so
                // a liked count of "12" becomes "11" and status "0", while an unliked "12" becomes
                // "13" and status "1".
                var isLike = item.like_status == "1"
                if (isLike) {
                    txt_like_count?.text = item.like_cnt
                    item.like_cnt = (item.like_cnt?.toInt()?.minus(1)).toString()
                    item.like_status = "0"
                } else {
                    item.like_status = "1"
                    item.like_cnt = (item.like_cnt?.toInt()?.plus(1)).toString()
                    txt_like_count?.text = item.like_cnt
                }
                // Re-binding the row redraws the like icon and count from the changed item.
                notifyItemChanged(position)
            }


            txt_comment_more?.setOnOneClick {
                mCommentHandleListener?.setCommentMoreListener(position)
            }

            img_more?.setOnOneClick {
                mCommentHandleListener?.setMoreMenu(position)
            }


            // A tap anywhere in the reply container reports the parent comment's position, not a
            // single reply.
            txt_comment_container?.setOnOneClick {
                mCommentHandleListener?.setCommentListListener(position)
            }
            header?.setOnOneClick {
                mCommentHandleListener?.setHeaderListener(position)
            }
        }
    }


    // Inflates a TextView with no parent and sets its text to "nickname :content". The same
    // "nickname :" prefix is then passed to WefunSpannableUtils.setCommentContent together with
    // the view.
    private fun createCommentItem(holder: BaseHolder, position: Int, reply: ReplyEntity): View {
        with(holder.itemView)
        {
            val v = LayoutInflater.from(context).inflate(R.layout.dynamic_layout_comment_item, null)
                    as TextView
            v.text = reply.author.nickname + " :" + reply.content
            WefunSpannableUtils.setCommentContent(this.context, v, reply.author.nickname + " :")
            return v
        }
    }


    // Replaces any earlier listener; only one can be held at a time.
    fun setCommentHandleListener(commentHandleListener: CommentHandleListener) {
        mCommentHandleListener = commentHandleListener
    }

    /**
     * 评论操作结果的回调：键 "type" 为操作（投诉、删除…），"data" 为评论 id，"result" 为提示文字
     */
    private var mCommentResultListener: ((Map<String, String?>) -> Unit)? = null

    // Stores the result callback, which is described by the comment on its field.
    fun setCommentHandleListener(commentResultListener: (Map<String, String?>) -> Unit) {
        mCommentResultListener = commentResultListener
    }

    // Each callback receives the adapter position from bind time, which points to the
    // CommentEntity in this adapter.
    interface CommentHandleListener {
        // 用户头像
        fun setHeaderListener(position: Int)

        // 评论的评论
        fun setCommentListListener(position: Int)

        // 查看更多
        fun setCommentMoreListener(position: Int)

        // 点赞
        fun setLikeListener(position: Int)
        // 更多菜单
        fun setMoreMenu(position: Int)


    }
}
