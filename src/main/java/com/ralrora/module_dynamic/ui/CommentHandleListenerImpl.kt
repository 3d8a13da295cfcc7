/*
 * Reacts to taps inside each comment row of the dynamic detail screen, reading the comment at the
 * given position from the activity's mAdapter. Both expanding a comment and opening its replies go
 * to the activity's setCommentList. Likes are toggled through mCommentViewModel. The more menu
 * opens MoreMenuDialog with MoreMenuListenerForComment bound to the same position. An avatar tap
 * shows the author's profile dialog. Every handler relies on the position still being valid in the
 * adapter when it runs.
 */
package com.ralrora.module_dynamic.ui

import com.ralrora.lib_app.mmkv.UserSpUtils
import com.ralrora.lib_im.dialog.FriendInfoNewDialog
import com.ralrora.lib_model.dynamic.model.bean.CommentEntity
import com.ralrora.module_dynamic.ui.adapter.DynamicDetailCommentAdapter
import com.ralrora.module_dynamic.ui.dialog.MoreMenuDialog

class  CommentHandleListenerImpl internal constructor(internal val activity: DynamicTextImgDetailActivity) : DynamicDetailCommentAdapter.CommentHandleListener {
        
        /**
         * 查看全部更多
         */
        override fun setCommentMoreListener(position: Int) {
            activity.setCommentList(position)
        }

        /**
         * 点赞
         */
        override fun setLikeListener(position: Int) {
            // The non-null cast needs a CommentEntity at this position; a null item or any other
            // type throws.
            val bean: CommentEntity = activity.mAdapter.getItem(position) as CommentEntity
            // A like_status of "1" makes the tap cancel the like, and any other value sends a
            // like; in both branches a comment whose circle_id is null is ignored.
            if (bean.like_status == "1") {
                if (bean.circle_id != null) {
                    activity.mCommentViewModel.postCancelCommentLike(bean._id, null, position)
                }
            } else {
                if (bean.circle_id != null) {
                    activity.mCommentViewModel.postCommentLike(bean._id, null, position)
                }
            }
        }

        /**
         * @param position 点击评论列表时，进入评论列表页
         */
        override fun setCommentListListener(position: Int) {
            activity.setCommentList(position)
        }

        /**
         * The second dialog argument is true only when the dynamic author's _id equals the
         * logged-in user's vip_id, which also holds when both are null.
         */
        override fun setMoreMenu(position: Int) {
            // The nullable cast lets a null item reach the dialog as null instead of throwing.
            val item = activity.mAdapter.getItem(position) as CommentEntity?

            MoreMenuDialog.getInstance(
                item,
                activity.mDynamicBean?.author?._id == UserSpUtils.getLoginUserBeanNull()?.vip_id,
                false
            )
                .setMoreMenuListener(MoreMenuListenerForComment(this, position))
                .show(activity.supportFragmentManager, "MoreMenuDialog")
        }

        override fun setHeaderListener(position: Int) {
            // A null item or a comment with a null author shows nothing.
            val commentItem: CommentEntity? = activity.mAdapter.getItem(position) as CommentEntity?
            commentItem?.let { comment ->
                comment.author?.let {
                    FriendInfoNewDialog.getInstance(it,  null)
                        .show(activity.supportFragmentManager, "FriendInfoNewDialog")
                }
            }
        }
}
