/*
 * Binds a feed card for a post with two images from a DynamicEntity and forwards like, follow and
 * avatar taps to the adapter's DynamicListener, passing the row position and the item. onBinder
 * fills the whole card. onBinderPosition refreshes only the like count, like state and follow
 * button, using setLike/setUnLike instead of the UnAnimation setters. Every view is looked up
 * again with itemView.findViewById on each call, and no reference is cached. If the listener is
 * null, the taps do nothing.
 */
package com.ralrora.module_dynamic.ui.adapter.holder

import android.view.View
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
 * 描述：首页两张图样式
 */
class HomeTwoImgHolder(view: View) : BaseHolder(view) {
    /**
     * Each visibility is set in both branches, so a recycled row never keeps the state left by the
     * item bound before.
     */
    fun onBinder(
        position: Int,
        item: DynamicEntity,
        mCallbackListener: DynamicListAdapter.DynamicListener?
    ) {
        itemView.findViewById<TextView>(R.id.txt_like).text = item.getLikeCnt()
        // Only is_like == 1 counts as liked, and any other value shows the unliked state.
        if (item.is_like == 1) {
            itemView.findViewById<LikeView>(R.id.likeview).setLikeUnAnimation()
        } else {
            itemView.findViewById<LikeView>(R.id.likeview).setUnLikeUnAnimation()
        }
        // The lambda keeps the position and item from bind time, so a tap reports those values
        // until the row is bound again.
        itemView.findViewById<LikeView>(R.id.likeview).setOnOneClick { mCallbackListener?.onLikeClick(position, item) }

        // The follow button is hidden when the author's _id equals mUserBean.vip_id. With a null
        // author, the left side is null, so it matches only when vip_id is also null.
        if (item.author?._id == mUserBean.vip_id) {
            itemView.findViewById<SubscribeView>(R.id.sub_attention).visibility = View.GONE
        } else {
            // is_follow is compared as the string "0". Any other value, including null, hides the
            // button.
            if (item.is_follow == "0") {
                itemView.findViewById<SubscribeView>(R.id.sub_attention).visibility = View.VISIBLE
            } else {
                itemView.findViewById<SubscribeView>(R.id.sub_attention).visibility = View.GONE
            }
        }
        itemView.findViewById<SubscribeView>(R.id.sub_attention).setSubscribeViewClickListener(object :
            SubscribeView.SubscribeViewClickListener {

            // Only attentionClick forwards to the listener; this callback is left empty.
            override fun attentionEdClick() {}

            override fun attentionClick() {
                mCallbackListener?.onSubScribe(position, item)
            }
        })
        itemView.findViewById<TextView>(R.id.txt_content).text = item.title
        // create_datetime is shown as a span relative to the current time, not as an absolute
        // date.
        itemView.findViewById<TextView>(R.id.txt_time).text = TimeUtils.getFriendlyTimeSpanByNow(item.create_datetime)
        itemView.findViewById<TextView>(R.id.txt_nickname).text = item.author?.nickname
        item.author?.let {
            itemView.findViewById<HeaderView>(R.id.header).setMessageUrl(it)
        }
        // A null or empty description hides text_desc entirely instead of showing blank text.
        if (!item.description.isNullOrEmpty()) {
            itemView.findViewById<TextView>(R.id.text_desc).visibility = View.VISIBLE
            itemView.findViewById<TextView>(R.id.text_desc).text = item.description
        } else {
            itemView.findViewById<TextView>(R.id.text_desc).visibility = View.GONE
        }
        if (!item.images.isNullOrEmpty()) {
            // Each image path is ConstantUtils.IMAGE_PATH plus the list entry; for example, an
            // entry "a.jpg" loads IMAGE_PATH + "a.jpg". The first and second entries fill the two
            // image views.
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
        }
        itemView.findViewById<TextView>(R.id.txt_comment).text = item.getCommentCnt()
        if (item.publish_channel != null) {
            itemView.findViewById<TextView>(R.id.txt_community_name).text = item.publish_channel?.server_name
            // A null server_icon is passed to loadIcon as an empty string.
            ImageLoader.loadIcon(
                itemView.context,
                item.publish_channel?.server_icon ?: "",
                itemView.findViewById<RCImageView>(R.id.img_community_icon_replay)
            )
            itemView.findViewById<TextView>(R.id.txt_community_name).visibility = View.VISIBLE
            itemView.findViewById<RCImageView>(R.id.img_community_icon_replay).visibility = View.VISIBLE
        } else {
            itemView.findViewById<TextView>(R.id.txt_community_name).visibility = View.GONE
            itemView.findViewById<RCImageView>(R.id.img_community_icon_replay).visibility = View.GONE
        }

        // The avatar tap reports the position and item captured at bind time, the same way as the
        // like tap.
        itemView.findViewById<HeaderView>(R.id.header).setOnOneClick {
            //跳转用户
            mCallbackListener?.onHeaderClick(position, item)
        }
    }

    /**
     * Partial rebind for a row whose like or follow state changed. A null bean leaves the row
     * untouched.
     */
    fun onBinderPosition(
        bean: DynamicEntity?,
        mCallbackListener: DynamicListAdapter.DynamicListener?,
        position: Int
    ) {

        bean?.let { item ->
            itemView.findViewById<TextView>(R.id.txt_like).text = item.getLikeCnt()
            // Here the like state is set through setLike/setUnLike, unlike onBinder, which uses
            // the UnAnimation setters.
            if (item.is_like == 1) {
                itemView.findViewById<LikeView>(R.id.likeview).setLike()
            } else {
                itemView.findViewById<LikeView>(R.id.likeview).setUnLike()
            }
            // The listener receives bean, which is the same object as item inside this let block.
            itemView.findViewById<LikeView>(R.id.likeview).setOnOneClick { mCallbackListener?.onLikeClick(position, bean) }


            if (item.author?._id == mUserBean.vip_id) {
                itemView.findViewById<SubscribeView>(R.id.sub_attention).visibility = View.GONE
            } else {
                if (item.is_follow == "0") {
                    itemView.findViewById<SubscribeView>(R.id.sub_attention).visibility = View.VISIBLE
                } else {
                    itemView.findViewById<SubscribeView>(R.id.sub_attention).visibility = View.GONE
                }
            }
            itemView.findViewById<SubscribeView>(R.id.sub_attention).setSubscribeViewClickListener(object :
                SubscribeView.SubscribeViewClickListener {

                override fun attentionEdClick() {}

                override fun attentionClick() {
                    mCallbackListener?.onSubScribe(position, item)
                }
            })
        }
    }
}
