/*
 * Binds search results, one DynamicEntity per row, into the dynamic_item_search layout. Each row
 * shows the title, the author header and nickname, the view count, a cover image and a time label.
 * Entries of type "2" use their first image as a full address and show a relative time built from
 * video_time. Every other type prefixes the first image with ConstantUtils.IMAGE_PATH and clears
 * the time. Entries without images fall back to a bundled default icon, and the play badge is
 * hidden in both cases.
 */
package com.ralrora.module_dynamic.ui.adapter

import android.view.View
import android.view.ViewGroup
import com.ralrora.lib_app.base.BaseAdapter
import com.ralrora.lib_app.base.BaseHolder
import com.ralrora.lib_app.utils.ImageLoader
import com.ralrora.lib_base.ext.holderCreateView
import com.ralrora.lib_base.util.ConstantUtils
import com.ralrora.lib_base.util.TimeUtils
import com.ralrora.lib_model.dynamic.model.bean.DynamicEntity
import com.ralrora.module_dynamic.R
import kotlinx.android.synthetic.main.dynamic_item_search.view.*

class SearchAdapter : BaseAdapter<BaseHolder, DynamicEntity>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseHolder {
        return BaseHolder(holderCreateView(parent, R.layout.dynamic_item_search))
    }

    override fun onBindViewHolder(holder: BaseHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        val data = getItem(position)
        holder.itemView.run {
            txt_comment_content.text = data.title
            // When author is null the header view is left unchanged, while the nickname on the
            // next step is set to null.
            data.author?.let {
                comment_header.setMessageUrl(it)
            }
            txt_comment_nickname.text = data.author?.nickname
            txt_view_cnt.text = "${data.view_cnt}浏览"
            when {
                data.type == "2" -> {
                    if (!data.images.isNullOrEmpty()) {
                        ImageLoader.displayImage(context, data.images?.first() ?: "", img_community_icon_replay)
                    } else {
                        ImageLoader.displayImage(context, R.mipmap.icon_community_default_icon, img_community_icon_replay)
                    }
                    // A null video_time counts as 0, and the value is divided by 1000 before
                    // formatting, so 90000 is passed as 90.
                    txt_time.text = TimeUtils.getFriendlyTimeSpanByNow((data.video_time ?: 0L) / 1000)
                    img_go_play.visibility = View.GONE
                }
                else -> {
                    if (!data.images.isNullOrEmpty()) {
                        ImageLoader.displayImage(context, ConstantUtils.IMAGE_PATH + data.images?.first(), img_community_icon_replay)
                    } else {
                        ImageLoader.displayImage(context, R.mipmap.icon_community_default_icon, img_community_icon_replay)
                    }
                    txt_time.text = ""
                    img_go_play.visibility = View.GONE
                }
            }
        }
    }

}
