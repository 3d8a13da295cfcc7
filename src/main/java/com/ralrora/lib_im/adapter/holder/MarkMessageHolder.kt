/*
 * Binds one marked-message entry to a list row: an avatar header, mention-aware text built from
 * the content, notices and role list, a relative time and the nickname. When the entry carries an
 * attachment path, it shows an image loaded through the server id in place of the text. Missing
 * author fields fall back to empty strings.
 */
package com.ralrora.lib_im.adapter.holder

import android.view.View
import android.widget.TextView
import com.blankj.utilcode.util.TimeUtils
import com.ralrora.lib_app.base.BaseHolder
import com.ralrora.lib_app.ext.setAitText
import com.ralrora.lib_app.utils.ImageLoader
import com.ralrora.lib_app.view.HeaderView
import com.ralrora.lib_app.view.emoji.AitTextView
import com.ralrora.lib_base.widget.RCImageView
import com.ralrora.lib_im.R
import com.ralrora.lib_model.common.bean.RoleBean
import com.ralrora.lib_model.im.model.bean.MarkListEntity

class MarkMessageHolder(itemView: View) : BaseHolder(itemView) {

    fun onBind(
        data: MarkListEntity,
        mServerId: String?,
        mRoleList: ArrayList<RoleBean>?
    ) {
        // An absent author gives the header an empty avatar URL and an empty id, not null.
        itemView.findViewById<HeaderView>(R.id.item_mark_message_header)
            .setMessageUrl(data.author?.avatar ?: "", data.author?._id ?: "")
        data.content?.let {
            itemView.findViewById<AitTextView>(R.id.item_mark_message_content).setAitText(
                it,
                data.notices,
                mRoleList
            )
        }
        itemView.findViewById<TextView>(R.id.item_mark_message_time)
            .text = TimeUtils.getFriendlyTimeSpanByNow(data.create_datetime)
        itemView.findViewById<TextView>(R.id.item_mark_message_username)
            .text = data.author?.nickname ?: ""

        // Every bind first resets to text shown and image hidden. A row last bound to an image
        // entry therefore shows text again when rebound to a text entry.
        itemView.findViewById<RCImageView>(R.id.item_mark_message_img).visibility = View.GONE
        itemView.findViewById<AitTextView>(R.id.item_mark_message_content).visibility =
            View.VISIBLE
        data.attachments?.let {
            // An attachment whose path is null or empty leaves the text layout in place.
            if (!it.path.isNullOrEmpty()) {
                itemView.findViewById<AitTextView>(R.id.item_mark_message_content).visibility =
                    View.GONE
                itemView.findViewById<RCImageView>(R.id.item_mark_message_img).visibility =
                    View.VISIBLE
                // A null server id is passed as an empty string, so the loader always gets a
                // non-null id.
                ImageLoader.loadChatServerImage(
                    itemView.context,
                    it.path,
                    mServerId ?: "",
                    itemView.findViewById(R.id.item_mark_message_img)
                )
            }
        }
    }
}
