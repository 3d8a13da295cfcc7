/*
 * Opens the comment dialog when a comment row is tapped, addressed to that comment author's
 * nickname, so the typed text becomes a reply to that comment.
 */
package com.ralrora.module_dynamic.ui

import android.view.View
import com.ralrora.lib_app.base.BaseAdapter
import com.ralrora.lib_app.base.BaseHolder
import com.ralrora.lib_model.dynamic.model.bean.CommentEntity
import com.ralrora.module_dynamic.ui.dialog.CommentBottomDialog

internal class  CommentItemClickCallback (val activity: DynamicTextImgDetailActivity) : BaseAdapter.OnItemClickCallBack {
        
        override fun onItemClick(v: View?, position: Int, holder: BaseHolder?) {
            val commentItem: CommentEntity = activity.mAdapter.getItem(position) as CommentEntity
            CommentBottomDialog
                .getInstance(commentItem.author?.nickname)
                .setCommentCallback(CommentReplyCallback(this, position))
                .show(activity.supportFragmentManager, "CommentBottomDialog")
        }
}
