/*
 * Lists TagEntity tags in one text-and-icon layout, where an entry with one particular tag id acts
 * as a counter row instead of a tag.
 */
package com.ralrora.module_dynamic.ui.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.ralrora.lib_app.base.BaseAdapter
import com.ralrora.lib_app.base.BaseHolder
import com.ralrora.lib_base.ext.holderCreateView
import com.ralrora.lib_model.dynamic.model.bean.TagEntity
import com.ralrora.module_dynamic.R

class LabelItemAdapter : BaseAdapter<BaseHolder, TagEntity>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseHolder {
        return BaseHolder(holderCreateView(parent, R.layout.dynamic_item_release_label))
    }

    override fun onBindViewHolder(holder: BaseHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        val itemView = holder.itemView
        val item = getItem(position)
        // This row shows the selection counter with the icon. itemCount-1 counts every other row,
        // so 3 rows give "(2/3)"; that count is right only if exactly one such row is in the list.
        if (item.tag_id == "10086"){
            itemView.findViewById<TextView>(R.id.txt_attention_subscribe).text = "选择三个标签(${itemCount-1}/3)"
            itemView.findViewById<ImageView>(R.id.img_attention).visibility = View.VISIBLE
        }else{
            // Both branches set the icon's visibility, so a recycled counter row does not keep its
            // icon visible.
            itemView.findViewById<ImageView>(R.id.img_attention).visibility = View.GONE
            itemView.findViewById<TextView>(R.id.txt_attention_subscribe).text = item.tag_name
        }


    }
}
