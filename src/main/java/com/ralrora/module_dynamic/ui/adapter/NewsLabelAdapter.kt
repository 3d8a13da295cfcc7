/*
 * Shows TagEntity tags as labels made of a name and an icon loaded through ImageLoader. Each bind
 * sets both of these first. It then switches the divider, border, check image and text color
 * between the selected and unselected state, setting all four either way so recycled views are
 * reset. Unlike LabelAdapter, this adapter never changes the background color.
 */
package com.ralrora.module_dynamic.ui.adapter

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.ralrora.lib_app.base.BaseAdapter
import com.ralrora.lib_app.base.BaseHolder
import com.ralrora.lib_app.utils.ImageLoader
import com.ralrora.lib_base.ext.dip2px
import com.ralrora.lib_base.ext.holderCreateView
import com.ralrora.lib_base.util.ConstantUtils
import com.ralrora.lib_base.widget.RCRelativeLayout
import com.ralrora.lib_model.dynamic.model.bean.TagEntity
import com.ralrora.module_dynamic.R

class NewsLabelAdapter : BaseAdapter<BaseHolder, TagEntity>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseHolder {
        return BaseHolder(holderCreateView(parent, R.layout.dynamic_item_label_new))
    }

    override fun onBindViewHolder(holder: BaseHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        val itemView = holder.itemView
        val item = getItem(position)
        if (item!=null) {
            itemView.findViewById<TextView>(R.id.txt_name).text = item.tag_name
            // The icon URL is ConstantUtils.IMAGE_PATH followed by /images/icon/ and the tag's
            // pic, joined as plain strings with no check for a missing pic.
            ImageLoader.displayImage(itemView.context,ConstantUtils.IMAGE_PATH+"/images/icon/"+item.pic,itemView.findViewById(R.id.image_view))
            if (item.isSelected){
                // Selected state: divider hidden, 2dp white border, img_right shown and white
                // text.
                itemView.findViewById<View>(R.id.v_divier).run {
                    visibility = View.GONE
                }
                itemView.findViewById<RCRelativeLayout>(R.id.rl_container).run {
                    setStrokeWidth(dip2px(2f, itemView.context))
                    setStrokeColor(Color.WHITE)
                }
                itemView.findViewById<ImageView>(R.id.img_right).run {
                     visibility = View.VISIBLE
                }
                itemView.findViewById<TextView>(R.id.txt_name).run {
                    setTextColor(itemView.resources.getColor(R.color.white))
                }
            }else{
                // The unselected state reverses each of those, with the border width set to 0.
                itemView.findViewById<ImageView>(R.id.img_right).run {
                    visibility = View.GONE
                }
                itemView.findViewById<View>(R.id.v_divier).run {
                    visibility = View.VISIBLE
                }
                itemView.findViewById<RCRelativeLayout>(R.id.rl_container).run {
                    setStrokeWidth(dip2px(0f, itemView.context))
                    setStrokeColor(Color.WHITE)
                }
                itemView.findViewById<TextView>(R.id.txt_name).run {
                    setTextColor( itemView.resources.getColor(R.color.text_color))
                }
            }
        }

    }
}
