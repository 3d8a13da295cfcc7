/*
 * Fills the dialog's latest-dynamic card when a BaseUiModel arrives, showing only the first entry
 * of a non-null, non-empty showSuccess.data list. For such an entry it makes the container
 * visible, sets the picture, play marker, title, author header, nickname and view count, and
 * attaches a click listener; any other update leaves the card unchanged. Every view is found
 * through requireView, so onChanged must only run while the dialog's view exists. Each looked-up
 * id must also be present in that layout, because the results are force-unwrapped.
 */
package com.ralrora.lib_im.dialog

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import com.ralrora.lib_app.base.BaseAppViewModel
import com.ralrora.lib_app.ext.setOnOneClick
import com.ralrora.lib_app.utils.ImageLoader
import com.ralrora.lib_app.view.HeaderView
import com.ralrora.lib_base.widget.RCImageView
import com.ralrora.lib_im.R
import com.ralrora.lib_model.dynamic.model.bean.DynamicHomeResult

/**
 * 显示该用户最新一条动态
 */
internal class FriendInfoNewDialogDynamicObserver :Observer<BaseAppViewModel.BaseUiModel<DynamicHomeResult>> {
    /**
     * The dialog whose view holds the card; the click listener also reads mVipId from it.
     */
    val dialog: FriendInfoNewDialog
    override fun onChanged(model: BaseAppViewModel.BaseUiModel<DynamicHomeResult>) {
        val result = model.showSuccess
        if (result != null && result.data != null && !result.data!!.isEmpty()) {
            // Later entries are ignored, and a null first element skips the whole update.
            val dynamicEntity = result.data?.first()
            if (dynamicEntity != null) {
                val container = this.dialog.requireView().findViewById<View?>(R.id.dynamic_container) as LinearLayout?
                container!!.visibility = View.VISIBLE
                // With no images the icon is not touched, so it keeps whatever it showed before.
                if (dynamicEntity.images != null && !dynamicEntity.images!!.isEmpty()) {
                    val img = dynamicEntity.images?.first()
                    if (img != null) {
                        ImageLoader.displayImage(
			    this.dialog.requireContext(),
			    img,
			    this.dialog.requireView().findViewById<View?>(R.id.img_community_icon_replay) as RCImageView
			)
                    }
                }
                // Only type "2" shows img_go_play; any other value, including null, hides it.
                if (dynamicEntity.type == "2") {
                    val imgGo = this.dialog.requireView().findViewById<View?>(R.id.img_go_play) as ImageView?
                    imgGo!!.visibility = View.VISIBLE
                } else {
                    val imgGo = this.dialog.requireView().findViewById<View?>(R.id.img_go_play) as ImageView?
                    imgGo!!.visibility = View.GONE
                }
                val txtCommentContent = this.dialog.requireView().findViewById<View?>(R.id.txt_comment_content) as TextView?
                txtCommentContent!!.text = dynamicEntity.title
                val author = dynamicEntity.author
                // Without an author the header is left unchanged, while the nickname below is
                // cleared.
                if (author != null) {
                    (this.dialog.requireView().findViewById<View?>(R.id.comment_header) as HeaderView?)!!.setMessageUrl(author)
                }
                val txtCommentNickname = this.dialog.requireView().findViewById<View?>(R.id.txt_comment_nickname) as TextView?
                txtCommentNickname!!.text = if (dynamicEntity.author != null) dynamicEntity.author!!.nickname else null
                val txtViewCnt = this.dialog.requireView().findViewById<View?>(R.id.txt_view_cnt) as TextView?
                val sb = StringBuilder()
                // For example, view_cnt 12 gives the text "12浏览".
                sb.append(dynamicEntity.view_cnt)
                sb.append("浏览")
                txtViewCnt!!.text = sb.toString()
                // The listener receives this observer rather than the dialog, and reaches mVipId
                // through its dialog field.
                container.setOnOneClick(FriendInfoNewDialogDynamicClickListener(this))
            }
        }
    }

    constructor(dialog: FriendInfoNewDialog) {
	this.dialog = dialog
    }

    
}
