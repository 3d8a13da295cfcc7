/*
 * Opens the comment input dialog, addressed to the dynamic author's nickname, and hands the typed
 * text to BottomEditCommentCallback for posting.
 */
package com.ralrora.module_dynamic.ui

import com.ralrora.module_dynamic.ui.dialog.CommentBottomDialog

internal class  BottomEditClickAction (val activity: DynamicTextImgDetailActivity) : Function0<kotlin.Unit> {
        
        override fun invoke() {
            CommentBottomDialog
                .getInstance(activity.mDynamicBean?.author?.nickname)
                .setCommentCallback(BottomEditCommentCallback(this))
                .show(activity.supportFragmentManager, "comment")
        }
}
