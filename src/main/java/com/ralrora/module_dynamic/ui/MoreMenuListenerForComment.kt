/*
 * Applies results from a comment's more menu to the comment at the stored position. Pinning or
 * featuring resets mPage to 1 and reloads the first page of comments. Deleting removes the row
 * locally, resets paging and asks mViewModel for the community list.
 */
package com.ralrora.module_dynamic.ui

import com.ralrora.module_dynamic.ui.dialog.MoreMenuDialog

class  MoreMenuListenerForComment internal constructor(private val handler: CommentHandleListenerImpl, private val position: Int) : MoreMenuDialog.MoreMenuListener {
        
        private val activity: DynamicTextImgDetailActivity
            get() = handler.activity

        /**
         * 置顶成功回调
         */
        override fun setTopListener(status: String) {
            activity.mPage = 1
            activity.mDynamicBean?._id?.let { activity.mCommentViewModel.getCommentsList(it, activity.mPage) }
        }

        /**
         * 精选成功回调
         */
        override fun setPreListener(status: String) {
            activity.mPage = 1
            activity.mDynamicBean?._id?.let { activity.mCommentViewModel.getCommentsList(it, activity.mPage) }
        }

        override fun setDeleteSuccessListener(isReplay: Boolean) {
            // The row leaves mData before the adapter is notified, so the list and the view stay
            // in step; an out-of-range position makes removeAt throw.
            activity.mAdapter.mData.removeAt(position)
            activity.mAdapter.notifyItemRemoved(position)
            // With 5 rows left and position 2, rows are rebound from position 2 with a count of 4;
            // the rebind is skipped when position equals size - 1.
            if (position != activity.mAdapter.mData.size - 1) {
                activity.mAdapter.notifyItemRangeChanged(position, activity.mAdapter.mData.size - 1)
            }
            activity.mPage = 1
            // mViewModel is nullable, so this reload is skipped when it is null.
            activity.mDynamicBean?._id?.let { activity.mViewModel?.getDynamicCommunityList(it, activity.mPage) }
        }

        /**
         * 举报成功
         */
        override fun setReportSuccessListener() {}
}
