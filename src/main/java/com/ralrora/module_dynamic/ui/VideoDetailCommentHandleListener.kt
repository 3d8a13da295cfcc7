/*
 * Sends per-comment adapter events back into the video detail activity: reply lists, like toggles,
 * the moderation menu and the author's profile. Each handler looks up the comment by adapter
 * position. Network work goes through the activity's comment view model. Menu results either
 * reload page one or drop the row locally.
 */
package com.ralrora.module_dynamic.ui

import com.ralrora.lib_app.mmkv.UserSpUtils
import com.ralrora.lib_im.dialog.FriendInfoNewDialog
import com.ralrora.lib_model.dynamic.model.bean.CommentEntity
import com.ralrora.module_dynamic.ui.adapter.DynamicDetailCommentAdapter
import com.ralrora.module_dynamic.ui.dialog.MoreMenuDialog

class VideoDetailCommentHandleListener(
    private val activity: VideoDetailActivity
) : DynamicDetailCommentAdapter.CommentHandleListener {
    /**
     * This handler and setCommentListListener both just pass the position to the activity's
     * setCommentList.
     */
    override fun setCommentMoreListener(position: Int) {
        activity.setCommentList(position)
    }

    override fun setLikeListener(position: Int) {
        val commentEntity = activity.mAdapter.getItem(position) as CommentEntity
        // A like_status of "1" makes the tap cancel the like; any other value, null included,
        // posts a like. Both branches send nothing when circle_id is null.
        if (commentEntity.like_status == "1") {
            if (commentEntity.circle_id != null) {
                activity.mCommentViewModel.postCancelCommentLike(commentEntity._id, null, position)
            }
        } else if (commentEntity.circle_id != null) {
            activity.mCommentViewModel.postCommentLike(commentEntity._id, null, position)
        }
    }

    override fun setCommentListListener(position: Int) {
        activity.setCommentList(position)
    }

    override fun setMoreMenu(position: Int) {
        val commentEntity = activity.mAdapter.getItem(position) as CommentEntity
        val mDynamicBean = activity.mDynamicBean
        val author = mDynamicBean?.author
        val authorId = author?._id
        val loginUserBeanNull = UserSpUtils.getLoginUserBeanNull()
        val vipId = loginUserBeanNull?.vip_id
        // The second argument is true when the signed-in user's vip_id equals the entry author's
        // _id. It is also true when both are null, for example with no login and no author loaded.
        MoreMenuDialog.getInstance(commentEntity, authorId == vipId, false).apply {
            setMoreMenuListener(object : MoreMenuDialog.MoreMenuListener {
                override fun setTopListener(status: String) {
                    // Resets paging to 1 and fetches the first page of comments again. The status
                    // value is not read, and nothing is fetched if the entry or its id is null.
                    this@VideoDetailCommentHandleListener.activity.mPage = 1
                    val dynamicBean = this@VideoDetailCommentHandleListener.activity.mDynamicBean
                    if (dynamicBean != null) {
                        val dynamicId = dynamicBean._id
                        if (dynamicId != null) {
                            this@VideoDetailCommentHandleListener.activity.mCommentViewModel.getCommentsList(dynamicId, this@VideoDetailCommentHandleListener.activity.mPage)
                        }
                    }
                }

                // Handled the same way as setTopListener.
                override fun setPreListener(status: String) {
                    this@VideoDetailCommentHandleListener.activity.mPage = 1
                    val dynamicBean = this@VideoDetailCommentHandleListener.activity.mDynamicBean
                    if (dynamicBean != null) {
                        val dynamicId = dynamicBean._id
                        if (dynamicId != null) {
                            this@VideoDetailCommentHandleListener.activity.mCommentViewModel.getCommentsList(dynamicId, this@VideoDetailCommentHandleListener.activity.mPage)
                        }
                    }
                }

                override fun setDeleteSuccessListener(isReplay: Boolean) {
                    // Uses the position captured when the menu was opened. The item is removed
                    // from the backing list before the adapter is notified.
                    this@VideoDetailCommentHandleListener.activity.mAdapter.mData.removeAt(position)
                    val adapter = this@VideoDetailCommentHandleListener.activity.mAdapter
                    adapter.notifyItemRemoved(position)
                    // Rows after the deleted one shift up, so they are rebound unless the position
                    // now equals the last index; the second argument is an item count. Example:
                    // with 5 items, deleting position 1 leaves 4, and 1 != 3, so 3 rows from
                    // position 1 are rebound.
                    if (position != this@VideoDetailCommentHandleListener.activity.mAdapter.mData.size - 1) {
                        val currentAdapter = this@VideoDetailCommentHandleListener.activity.mAdapter
                        currentAdapter.notifyItemRangeChanged(
                            position,
                            currentAdapter.mData.size - 1
                        )
                    }
                }

                // A report leaves the list unchanged.
                override fun setReportSuccessListener() {
                }
            })
            show(this@VideoDetailCommentHandleListener.activity.supportFragmentManager, "MoreMenuDialog")
        }
    }

    override fun setHeaderListener(position: Int) {
        // A null item or author returns without opening the profile dialog; an item of another
        // type still makes the cast throw.
        val commentEntity = activity.mAdapter.getItem(position) as CommentEntity?
        val author = commentEntity?.author ?: return
        FriendInfoNewDialog.getInstance(author, null)
            .show(activity.supportFragmentManager, "FriendInfoNewDialog")
    }
}
