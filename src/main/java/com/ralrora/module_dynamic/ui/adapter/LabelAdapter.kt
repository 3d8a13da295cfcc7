/*
 * Shows TagEntity tags as labels whose look depends on isSelected. Each bind sets the name, then
 * fully restyles the container and text for either the selected or the unselected state, so a
 * recycled view keeps nothing from its previous tag. Selected labels get a background color picked
 * at random from mColor on every bind.
 */
package com.ralrora.module_dynamic.ui.adapter

import android.graphics.Color
import android.view.ViewGroup
import android.widget.TextView

import com.ralrora.lib_app.base.BaseAdapter
import com.ralrora.lib_app.base.BaseHolder
import com.ralrora.lib_base.ext.dip2px
import com.ralrora.lib_base.ext.holderCreateView
import com.ralrora.lib_base.widget.RCRelativeLayout
import com.ralrora.lib_model.dynamic.model.bean.TagEntity
import com.ralrora.module_dynamic.R

class LabelAdapter : BaseAdapter<BaseHolder, TagEntity>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseHolder {
        return BaseHolder(holderCreateView(parent, R.layout.dynamic_item_label))
    }
    /**
     * Ten hex color strings, parsed by Color.parseColor at bind time. The index range 0..9 in
     * onBindViewHolder depends on there being exactly ten, and one color appears twice, so it is
     * twice as likely to be picked.
     */
    private val mColor = arrayOf(
        "#FD802C",
        "#5A8CE9",
        "#48B86C",
        "#48B86C",
        "#5664E1",
        "#FFC640",
        "#33C4D9",
        "#60A0FF",
        "#D83696",
        "#FD622C"
    )
    override fun onBindViewHolder(holder: BaseHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        val itemView = holder.itemView
        val item = getItem(position)
        // Rows with no item are left untouched.
        if (item!=null) {
            itemView.findViewById<TextView>(R.id.txt_name).text = item.tag_name
            if (item.isSelected){
                // Picked again on every bind, so the same selected tag can change color whenever
                // it is rebound, for example after scrolling away and back.
                val c = mColor[(0..9).random()]
                itemView.findViewById<RCRelativeLayout>(R.id.rl_container).run {
                    setBackgroundColor(Color.parseColor(c))
                    // A 2dp white border marks the selection; the unselected branch sets the width
                    // to 0 so the border disappears.
                    setStrokeWidth(dip2px(2f, itemView.context))
                    setStrokeColor(Color.WHITE)
                }
                itemView.findViewById<TextView>(R.id.txt_name).run {
                    setTextColor(itemView.resources.getColor(R.color.white))
                }
            }else{
                itemView.findViewById<RCRelativeLayout>(R.id.rl_container).run {
                    setBackgroundColor( itemView.resources.getColor(R.color.dialog_bg_color))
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
