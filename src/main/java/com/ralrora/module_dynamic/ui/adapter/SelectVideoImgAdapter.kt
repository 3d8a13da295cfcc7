/*
 * Shows a list of Bitmaps, one per row of the dynamic_item_img layout, by setting each row's image
 * view to the bitmap at its position; the adapter keeps no state of its own.
 */
package com.ralrora.module_dynamic.ui.adapter

import android.graphics.Bitmap
import android.view.ViewGroup
import com.ralrora.lib_app.base.BaseAdapter
import com.ralrora.lib_app.base.BaseHolder
import com.ralrora.lib_base.ext.holderCreateView
import com.ralrora.module_dynamic.R
import kotlinx.android.synthetic.main.dynamic_item_img.view.*

class SelectVideoImgAdapter : BaseAdapter<BaseHolder, Bitmap>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseHolder {
        return BaseHolder(holderCreateView(parent, R.layout.dynamic_item_img))
    }

    override fun onBindViewHolder(holder: BaseHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        holder.itemView.img.setImageBitmap(getItem(position))
    }
}
