/*
 * Binds one single-image feed entry into a list row: like count and state, follow button, cover
 * image, title, description, time, author header, comment count and channel badge. onBinder does
 * the full bind. onBinderPosition redoes only the like and follow parts, using the animated like
 * calls, for when just those fields change. Both attach click handlers that pass the row position
 * and entry to the adapter's DynamicListener; when the listener is null, clicks do nothing.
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

class HomeOneImgHolder(view: View) : BaseHolder(view) {

    /**
     * Each bind replaces the click handlers, so a recycled row always reports the position and
     * entry it was last bound to. The like state is set without animation because this is a fresh
     * bind.
     */
    fun onBinder(position: Int,item: DynamicEntity,mCallbackListener:DynamicListAdapter.DynamicListener?){
        itemView.run {
            findViewById<TextView>(R.id.txt_like).text = item.getLikeCnt()
            if (item.is_like==1) {
                findViewById<LikeView>(R.id.likeview).setLikeUnAnimation()
            } else {
                findViewById<LikeView>(R.id.likeview).setUnLikeUnAnimation()
            }
            findViewById<LikeView>(R.id.likeview).setOnOneClick {
                mCallbackListener?.onLikeClick(position,item)
            }
            //关注状态
            when {
                // The follow button is hidden on the current user's own posts, matched by
                // comparing the author id with mUserBean.vip_id. Otherwise it shows only when
                // is_follow is the string "0"; any other value, including null, hides it.
                item.author?._id== mUserBean.vip_id ->{
                    findViewById<SubscribeView>(R.id.sub_attention).visibility = View.GONE
                }
                item.is_follow == "0" -> {
                    findViewById<SubscribeView>(R.id.sub_attention).visibility = View.VISIBLE
                }
                else -> {
                    findViewById<SubscribeView>(R.id.sub_attention).visibility = View.GONE
                }
            }
            findViewById<SubscribeView>(R.id.sub_attention).setSubscribeViewClickListener(object : SubscribeView.SubscribeViewClickListener{
                override fun attentionClick() {
                    mCallbackListener?.onSubScribe(position,item)
                }
                // Tapping a button that is already in the followed state does nothing here.
                override fun attentionEdClick() {}
            })

            // If images is null or empty, no load is made and the image view keeps whatever it
            // showed before.
            if (!item.images.isNullOrEmpty()) {
                ImageLoader.displayImage(
                    context,
                    ConstantUtils.IMAGE_PATH + item.images?.first() ?: "",
                    findViewById<RCImageView>(R.id.img_content)
                )
            }
            findViewById<TextView>(R.id.txt_content).text = item.title
            // The description view is collapsed when the text is null or empty, so no blank line
            // is left in the row.
            if (item.description.isNullOrEmpty()) {
                findViewById<TextView>(R.id.text_desc).visibility = View.GONE
            } else {
                findViewById<TextView>(R.id.text_desc).visibility = View.VISIBLE
                findViewById<TextView>(R.id.text_desc).text = item.description
            }
            // Shows the creation time as a span relative to now, not as an absolute timestamp.
            findViewById<TextView>(R.id.txt_time).text = TimeUtils.getFriendlyTimeSpanByNow(item.create_datetime)
            findViewById<TextView>(R.id.txt_nickname).text = item.author?.nickname
            // The header is updated only when an author is present, while the nickname above is
            // set even when it is null.
            item.author?.let {
                findViewById<HeaderView>(R.id.header).setMessageUrl(it)
            }
            findViewById<TextView>(R.id.txt_comment).text = item.getCommentCnt()
            //有发布频道时显示社区名称和图标，否则隐藏
            if (item.publish_channel != null) {
                findViewById<TextView>(R.id.txt_community_name).text = item.publish_channel?.server_name

                // A missing channel icon is passed as an empty string rather than null.
                ImageLoader.loadIcon(context, item.publish_channel?.server_icon ?: "", findViewById<RCImageView>(R.id.img_community_icon_replay))
                findViewById<TextView>(R.id.txt_community_name).visibility = View.VISIBLE
                findViewById<RCImageView>(R.id.img_community_icon_replay).visibility = View.VISIBLE
            } else {
                findViewById<TextView>(R.id.txt_community_name).visibility = View.GONE
                findViewById<RCImageView>(R.id.img_community_icon_replay).visibility = View.GONE
            }
            findViewById<HeaderView>(R.id.header).setOnOneClick {
                mCallbackListener?.onHeaderClick(position,item)
            }
        }
    }

    /**
     * Partial rebind that refreshes only the like count, the like state and the follow button. Its
     * parameter order differs from onBinder.
     */
    fun onBinderPosition(bean: DynamicEntity?,mCallbackListener:DynamicListAdapter.DynamicListener?,position: Int){
        itemView.run {
            // A null entry leaves the row unchanged.
            if (bean!=null) {
                findViewById<TextView>(R.id.txt_like).text = bean.getLikeCnt()
                if (bean.is_like==1) {
                    // Uses the animated like calls, unlike the full bind, so a change in like
                    // state is visible to the user.
                    findViewById<LikeView>(R.id.likeview).setLike()
                } else {
                    findViewById<LikeView>(R.id.likeview).setUnLike()
                }
                findViewById<LikeView>(R.id.likeview).setOnOneClick {
                    mCallbackListener?.onLikeClick(position,bean)
                }
                //关注状态
                when {
                    bean.author?._id== mUserBean.vip_id ->{
                        findViewById<SubscribeView>(R.id.sub_attention).visibility = View.GONE
                    }
                    bean.is_follow == "0" -> {
                        findViewById<SubscribeView>(R.id.sub_attention).visibility = View.VISIBLE
                    }
                    else -> {
                        findViewById<SubscribeView>(R.id.sub_attention).visibility = View.GONE
                    }
                }
                findViewById<SubscribeView>(R.id.sub_attention).setSubscribeViewClickListener(object : SubscribeView.SubscribeViewClickListener{
                    override fun attentionClick() {
                        mCallbackListener?.onSubScribe(position,bean)
                    }
                    override fun attentionEdClick() {}
                })

            }
        }
    }
}
