/*
 * Fills a list row from a CommunityOrderActivity.CommunityOderBean in one of two looks. onBindMove
 * and onBindClear set the same name, server icon and left type icon in the same way. They differ
 * only in colors: onBindMove uses white text on theme_color_new, while onBindClear uses text_color
 * on theme_color. Each bind with data sets both colors, so a reused row does not keep the look of
 * its last bind.
 */
package com.ralrora.module_community.ui.holder

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.ralrora.lib_app.base.BaseHolder
import com.ralrora.lib_app.utils.ImageLoader
import com.ralrora.module_community.R
import com.ralrora.module_community.ui.CommunityOrderActivity

class OrderHolder(itemView: View) : BaseHolder(itemView) {

    /**
     * A null bean returns without touching any view, so the row keeps whatever it showed before.
     */
    fun onBindMove(data: CommunityOrderActivity.CommunityOderBean?) {
        if (null != data) {
            itemView.findViewById<TextView>(R.id.order_txt_community_name).text = data.data?.server_name
            // A missing icon is passed on as an empty string, not null.
            ImageLoader.loadServerImage(
                itemView.context,
                data.data?.server_icon ?: "",
                itemView.findViewById(R.id.order_img_community_bg)
            )
            // Only is_Top equal to true picks icon_default; false, a null flag or a null inner
            // data all show icon_search.
            if(data.data?.is_Top == true)
            {
                ImageLoader.displayImage(itemView.context,R.mipmap.icon_default,itemView.findViewById(R.id.order_img_left_type))
            }else{
                ImageLoader.displayImage(itemView.context,R.mipmap.icon_search,itemView.findViewById(R.id.order_img_left_type))
            }
            itemView.findViewById<TextView>(R.id.order_txt_community_name).setTextColor(itemView.context.resources.getColor(R.color.white))
            itemView.findViewById<ConstraintLayout>(R.id.order_cl_container).setBackgroundColor(itemView.context.resources.getColor(R.color.theme_color_new))
        }
    }

    /**
     * The bean itself must be non-null here, but its inner data may be null, in which case the
     * name is set to null.
     */
    fun onBindClear(data: CommunityOrderActivity.CommunityOderBean) {
        itemView.findViewById<TextView>(R.id.order_txt_community_name).text = data.data?.server_name

        ImageLoader.loadServerImage(itemView.context, data.data?.server_icon ?: "", itemView.findViewById(R.id.order_img_community_bg))

        if(data.data?.is_Top == true)
        {
            ImageLoader.displayImage(itemView.context,R.mipmap.icon_default,itemView.findViewById(R.id.order_img_left_type))
        }else{
            ImageLoader.displayImage(itemView.context,R.mipmap.icon_search,itemView.findViewById(R.id.order_img_left_type))
        }
        itemView.findViewById<TextView>(R.id.order_txt_community_name).setTextColor(itemView.context.resources.getColor(R.color.text_color))
        itemView.findViewById<ConstraintLayout>(R.id.order_cl_container).setBackgroundColor(itemView.context.resources.getColor(R.color.theme_color))
    }
}
