/*
 * Opens a comment dialog addressed to the author of the shown dynamic entry. On submit, it closes
 * the dialog and posts the text as a new comment on that entry.
 */
package com.ralrora.module_dynamic.ui

import com.ralrora.module_dynamic.ui.dialog.CommentBottomDialog

class VideoDetailBottomEditListener(
    private val activity: VideoDetailActivity
) : Function0<Unit> {
    override fun invoke() {
        val mDynamicBean = activity.mDynamicBean
        val author = mDynamicBean?.author
        CommentBottomDialog.getInstance(author?.nickname).apply {
            setCommentCallback { text, dialog ->
                if (dialog != null) {
                    dialog.dismiss()
                }
                // The entry is read again at submit time. Nothing is posted when the entry or its
                // _id is null, but the dialog is still dismissed first.
                val dynamicBean = this@VideoDetailBottomEditListener.activity.mDynamicBean
                if (dynamicBean != null) {
                    val dynamicId = dynamicBean._id
                    if (dynamicId != null) {
                        this@VideoDetailBottomEditListener.activity.mCommentViewModel.postComments(dynamicId, text)
                    }
                }
            }
            show(this@VideoDetailBottomEditListener.activity.supportFragmentManager, "comment")
        }
    }
}
