/*
 * Handles text submitted from the bottom comment dialog by closing the dialog, then posting the
 * text as a comment on the shown dynamic.
 */
package com.ralrora.module_dynamic.ui

import android.app.Dialog

internal class  BottomEditCommentCallback (private val handler: BottomEditClickAction) : Function2<String, Dialog?, kotlin.Unit> {
        
        override fun invoke(content: String, dialog: Dialog?) {
            dialog?.dismiss()
            //评论动态
            handler.activity.mDynamicBean?._id?.let { handler.activity.mCommentViewModel.postComments(it, content) }
        }
}
