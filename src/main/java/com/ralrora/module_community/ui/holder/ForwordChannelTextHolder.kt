/*
 * Binds a text-channel row. The title goes through setAitText on an AitTextUnClickView, and its
 * background depends on the channel type. A null item leaves the row unchanged.
 */
package com.ralrora.module_community.ui.holder

import android.view.View
import com.ralrora.lib_app.base.BaseHolder
import com.ralrora.lib_app.ext.setAitText
import com.ralrora.lib_app.view.emoji.AitTextUnClickView
import com.ralrora.lib_im.utils.AckUnReadHelper
import com.ralrora.lib_model.community.model.entity.TreeChannelItem
import com.ralrora.module_community.R

class ForwordChannelTextHolder(itemView: View) : BaseHolder(itemView) {

    private val mAckHelper by lazy {
        AckUnReadHelper.getInstance()
    }


    fun onBind(treeChannelItem: TreeChannelItem?) {

        treeChannelItem?.let {
            itemView.findViewById<AitTextUnClickView>(R.id.tv_item_detail_text_channel_name).setAitText(treeChannelItem.title)
            // The type is compared as a string, so only exactly "6" gets the dynamic background.
            // Any other value, including null, gets the plain one.
            if(treeChannelItem.type == "6"){
                itemView.findViewById<AitTextUnClickView>(R.id.tv_item_detail_text_channel_name).setBackgroundResource(R.drawable.community_bg_forword_channel_dynamic_press)
            }else{
                itemView.findViewById<AitTextUnClickView>(R.id.tv_item_detail_text_channel_name).setBackgroundResource(R.drawable.community_bg_forword_channel_press)
            }
            // Hidden on every bind, so this row never shows the left icon.
            itemView.findViewById<android.view.View>(R.id.left_icon).visibility = android.view.View.GONE
        }

    }


}
