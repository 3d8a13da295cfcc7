/*
 * Tapping a comment opens a reply dialog addressed to that comment's author. On submit, the text
 * is posted as a reply to that comment and the dialog closes.
 */
package com.ralrora.module_dynamic.ui

import android.view.View
import com.ralrora.lib_app.base.BaseAdapter
import com.ralrora.lib_app.base.BaseHolder
import com.ralrora.lib_model.dynamic.model.bean.CommentEntity
import com.ralrora.module_dynamic.ui.dialog.CommentBottomDialog

class VideoDetailCommentItemClickListener(
    private val activity: VideoDetailActivity
) : BaseAdapter.OnItemClickCallBack {
    override fun onItemClick(view: View?, position: Int, baseHolder: BaseHolder?) {
        val author = (activity.mAdapter.getItem(position) as CommentEntity).author
        CommentBottomDialog.getInstance(author?.nickname).apply {
            setCommentCallback { s, dialog ->
                val commentEntity = this@VideoDetailCommentItemClickListener.activity.mAdapter.getItem(position) as CommentEntity
                this@VideoDetailCommentItemClickListener.activity.mCommentViewModel.postReplayComment(commentEntity._id, null, s)
                dialog?.dismiss()
            }
            show(this@VideoDetailCommentItemClickListener.activity.supportFragmentManager, "CommentBottomDialog")
        }
    }
}
