/*
 * Shows video previews from VideoInfoBean items: a thumbnail decoded from the file path in
 * thumbnailData, the duration formatted by TimeUtils, and an outline on the row whose item is
 * marked as playing.
 */
package com.ralrora.module_dynamic.ui.adapter

import android.graphics.BitmapFactory
import android.view.ViewGroup
import com.ralrora.lib_app.base.BaseAdapter
import com.ralrora.lib_app.base.BaseHolder
import com.ralrora.lib_base.ext.dip2px
import com.ralrora.lib_base.ext.holderCreateView
import com.ralrora.lib_base.util.TimeUtils
import com.ralrora.module_dynamic.R
import com.ralrora.module_dynamic.model.VideoInfoBean
import kotlinx.android.synthetic.main.dynamic_item_video_pre.view.*

class VideoPreAdapter : BaseAdapter<BaseHolder, VideoInfoBean>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseHolder {
        return BaseHolder(holderCreateView(parent, R.layout.dynamic_item_video_pre))
    }

    override fun onBindViewHolder(holder: BaseHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        val data = getItem(position)
        // Binding stops here for a null item, leaving the row's views as they were.
        data ?: return
        holder.itemView.run {
            img_desc_icon.setImageBitmap(BitmapFactory.decodeFile(data.thumbnailData))
            txt_time.text = TimeUtils.millis2FitTimeSpan(data.duration, 4)
            // the item currently playing is outlined
            if (data.isPlaying) {
                // The stroke is 2dp converted to pixels for this context, and the else branch
                // resets it to 0 so a reused row does not keep an outline.
                rc_container.setStrokeWidth(2f.dip2px(context))
            } else {
                rc_container.setStrokeWidth(0)
            }
        }
    }

}
