/*
 * Fills a list row from a CommunityServerDetailBean with its name, icon and fixed text and
 * background colors. The left type image is hidden and disabled only for position 0.
 */
package com.ralrora.module_community.ui.holder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.ralrora.lib_app.base.BaseHolder
import com.ralrora.lib_app.utils.ImageLoader
import com.ralrora.lib_model.community.model.entity.CommunityServerDetailBean
import com.ralrora.module_community.R

class OrderNewHolder(itemView: View) : BaseHolder(itemView) {

    fun onBindClear(data:CommunityServerDetailBean,position:Int) {
        // INVISIBLE keeps the image's space, so row 0 stays aligned with the rest. The else branch
        // restores both the visibility and the enabled state, because a recycled holder may last
        // have been row 0.
        if(position==0){
            itemView.findViewById<ImageView>(R.id.order_img_left_type).visibility = View.INVISIBLE
            itemView.findViewById<ImageView>(R.id.order_img_left_type).isEnabled = false
        }else{
            itemView.findViewById<ImageView>(R.id.order_img_left_type).visibility = View.VISIBLE
            itemView.findViewById<ImageView>(R.id.order_img_left_type).isEnabled = true
        }
        itemView.findViewById<TextView>(R.id.order_txt_community_name).text = data.server_name
        // A null icon becomes an empty string before loading.
        ImageLoader.loadServerImage(itemView.context, data.server_icon ?: "", itemView.findViewById(R.id.order_img_community_bg))
        itemView.findViewById<TextView>(R.id.order_txt_community_name).setTextColor(itemView.context.resources.getColor(R.color.text_color))
        itemView.findViewById<ConstraintLayout>(R.id.order_cl_container).setBackgroundColor(itemView.context.resources.getColor(R.color.theme_color))
    }
}
