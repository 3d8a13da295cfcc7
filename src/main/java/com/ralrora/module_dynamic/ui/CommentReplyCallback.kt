/*
 * Posts the text typed in the comment dialog as a reply to the comment at the stored position,
 * then closes the dialog.
 */
package com.ralrora.module_dynamic.ui

import android.app.Dialog
import com.ralrora.lib_model.dynamic.model.bean.CommentEntity

internal class  CommentReplyCallback (private val handler: CommentItemClickCallback, private val position: Int) : Function2<String, Dialog?, kotlin.Unit> {
        
        override fun invoke(content: String, dialog: Dialog?) {
            // The item is fetched at submit time, not when the dialog opened, so the position must
            // still hold a CommentEntity.
            val commentEntity = handler.activity.mAdapter.getItem(position) as CommentEntity
            handler.activity.mCommentViewModel.postReplayComment(commentEntity._id,null, content)
            dialog?.dismiss()
        }
}
