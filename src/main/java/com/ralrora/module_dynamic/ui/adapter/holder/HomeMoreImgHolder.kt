/*
 * Binds one multi-image feed entry into a list row: like count and state, follow button, title,
 * time, author header, description, three thumbnails, overflow image count, comment count and
 * channel badge. onBinder does the full bind, while onBinderPosition refreshes only the like and
 * follow parts of an already bound row. Every click is forwarded to
 * DynamicListAdapter.DynamicListener with the position and entity captured at bind time. Views are
 * looked up with findViewById on each call instead of being cached in fields.
 */
package com.ralrora.module_dynamic.ui.adapter.holder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.ralrora.lib_app.base.BaseHolder
import com.ralrora.lib_app.ext.setOnOneClick
import com.ralrora.lib_app.utils.ImageLoader
import com.ralrora.lib_app.view.HeaderView
import com.ralrora.lib_app.view.dynamic.LikeView
import com.ralrora.lib_app.view.dynamic.SubscribeView
import com.ralrora.lib_base.util.ConstantUtils
import com.ralrora.lib_base.util.TimeUtils
import com.ralrora.lib_base.widget.RCImageView
import com.ralrora.lib_model.dynamic.model.bean.DynamicEntity
import com.ralrora.module_dynamic.R
import com.ralrora.module_dynamic.ui.adapter.DynamicListAdapter

/**
 * Row holder for entries whose layout shows three image slots plus a "+N" label for further
 * images.
 */
class HomeMoreImgHolder(view: View) : BaseHolder(view) {
    fun onBinder(position: Int, item: DynamicEntity, mCallbackListener: DynamicListAdapter.DynamicListener?) {
        itemView.findViewById<TextView>(R.id.txt_like).text = item.getLikeCnt()

        // The full bind uses the UnAnimation variants of the like state, whereas onBinderPosition
        // calls setLike and setUnLike.
        if (item.is_like == 1) {
            itemView.findViewById<LikeView>(R.id.likeview).setLikeUnAnimation()
        } else {
            itemView.findViewById<LikeView>(R.id.likeview).setUnLikeUnAnimation()
        }

        // Re-registered on every bind so the lambda holds this row's position and item rather than
        // those of a previously bound entry.
        itemView.findViewById<LikeView>(R.id.likeview).setOnOneClick {
            mCallbackListener?.onLikeClick(position, item)
        }
        // hide the follow button on the user's own posts and on already followed authors
        if (item.author?._id == mUserBean.vip_id) {
            itemView.findViewById<SubscribeView>(R.id.sub_attention).visibility = View.GONE
        } else if (item.is_follow == "0") {
            itemView.findViewById<SubscribeView>(R.id.sub_attention).visibility = View.VISIBLE
        } else {
            itemView.findViewById<SubscribeView>(R.id.sub_attention).visibility = View.GONE
        }
        itemView.findViewById<SubscribeView>(R.id.sub_attention).setSubscribeViewClickListener(object : SubscribeView.SubscribeViewClickListener {


            override fun attentionClick() {
                mCallbackListener?.onSubScribe(position, item)
            }


            override fun attentionEdClick() {
            }
        })

        itemView.findViewById<TextView>(R.id.txt_content).text = item.title
        // The relative time is computed once at bind and stays unchanged until the row is bound
        // again.
        itemView.findViewById<TextView>(R.id.txt_time).text = TimeUtils.getFriendlyTimeSpanByNow(item.create_datetime)

        itemView.findViewById<TextView>(R.id.txt_nickname).text = item.author?.nickname
        item.author?.let { itemView.findViewById<HeaderView>(R.id.header).setMessageUrl(it) }

        item.author?.let { itemView.findViewById<HeaderView>(R.id.header).setMessageUrl(it) }

        // Both branches set visibility, so a row that hid the description for an earlier entry
        // shows it again when the new entry has one.
        if (item.description.isNullOrEmpty()) {
            itemView.findViewById<TextView>(R.id.text_desc).visibility = View.GONE
        } else {
            itemView.findViewById<TextView>(R.id.text_desc).visibility = View.VISIBLE
            itemView.findViewById<TextView>(R.id.text_desc).text = item.description
        }

        // Each stored image name is prefixed with ConstantUtils.IMAGE_PATH. For example, with five
        // images the first three load here and the label below reads "+2".
        if (!item.images.isNullOrEmpty()) {

            ImageLoader.displayImage(
                itemView.context,
                ConstantUtils.IMAGE_PATH + item.images?.first(),
                itemView.findViewById<RCImageView>(R.id.img_content_one)
            )
            ImageLoader.displayImage(
                itemView.context,
                ConstantUtils.IMAGE_PATH + item.images?.get(1),
                itemView.findViewById<RCImageView>(R.id.img_content_two)
            )
            ImageLoader.displayImage(
                itemView.context,
                ConstantUtils.IMAGE_PATH + item.images?.get(2),
                itemView.findViewById<ImageView>(R.id.img_content_three)
            )

        }
        // count of images beyond the three shown
        itemView.findViewById<TextView>(R.id.txt_img_size).text = "+${item.images?.size?.minus(3)}"
        itemView.findViewById<TextView>(R.id.txt_comment).text = item.getCommentCnt()

        // The name and icon are shown only when a channel is present; a null server_icon is passed
        // to loadIcon as an empty string.
        if (item.publish_channel != null) {
            itemView.findViewById<TextView>(R.id.txt_community_name).text = item.publish_channel?.server_name
            ImageLoader.loadIcon(
                itemView.context,
                item.publish_channel?.server_icon
                    ?: "", itemView.findViewById<RCImageView>(R.id.img_community_icon_replay)
            )
            itemView.findViewById<TextView>(R.id.txt_community_name).visibility = View.VISIBLE
            itemView.findViewById<RCImageView>(R.id.img_community_icon_replay).visibility = View.VISIBLE
        } else {
            itemView.findViewById<TextView>(R.id.txt_community_name).visibility = View.GONE
            itemView.findViewById<RCImageView>(R.id.img_community_icon_replay).visibility = View.GONE
        }

        // Header taps go to onHeaderClick, apart from the HeaderView content set from the author
        // above.
        itemView.findViewById<HeaderView>(R.id.header).setOnOneClick {
            mCallbackListener?.onHeaderClick(position, item)
        }
    }


    /**
     * Partial refresh for a row that is already bound: it updates only the like count, like state
     * and follow button, and does nothing when bean is null. Its parameter order differs from
     * onBinder.
     */
    fun onBinderPosition(
        bean: DynamicEntity?,
        mCallbackListener: DynamicListAdapter.DynamicListener?,
        position: Int
    ) {
        if (bean != null) {
            itemView.findViewById<TextView>(R.id.txt_like).text = bean.getLikeCnt()

            if (bean.is_like == 1) {
                itemView.findViewById<LikeView>(R.id.likeview).setLike();
            } else {
                itemView.findViewById<LikeView>(R.id.likeview).setUnLike();
            }

            itemView.findViewById<LikeView>(R.id.likeview).setOnOneClick {
                mCallbackListener?.onLikeClick(
                    position, bean
                )
            }

            // Same follow rule as onBinder: hidden on the viewer's own entry and on any author
            // whose is_follow is not "0".
            if (bean.author?._id == mUserBean.vip_id) {
                itemView.findViewById<SubscribeView>(R.id.sub_attention).visibility = View.GONE
            } else if (bean.is_follow == "0") {
                itemView.findViewById<SubscribeView>(R.id.sub_attention).visibility = View.VISIBLE
            } else {
                itemView.findViewById<SubscribeView>(R.id.sub_attention).visibility = View.GONE
            }
            itemView.findViewById<SubscribeView>(R.id.sub_attention).setSubscribeViewClickListener(object : SubscribeView.SubscribeViewClickListener {


                // Re-registered with the current position and bean, so follow taps report this
                // refresh's data.
                override fun attentionClick() {
                    mCallbackListener?.onSubScribe(position, bean)
                }


                override fun attentionEdClick() {
                }
            })

        }


    }
}
