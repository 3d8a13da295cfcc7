/*
 * Binds a text-only feed post (a DynamicEntity) into a list row and forwards the row's taps to the
 * adapter's DynamicListener, tagged with the row position. onBinder fills every view.
 * onBinderPosition refreshes only the like count, like state, follow button and their click
 * handlers. Views are looked up by id on each call rather than cached. Both methods decide whether
 * to show the follow button by comparing the author id with mUserBean's vip_id.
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
import com.ralrora.lib_base.util.TimeUtils
import com.ralrora.lib_base.widget.RCImageView
import com.ralrora.lib_model.dynamic.model.bean.DynamicEntity
import com.ralrora.module_dynamic.R
import com.ralrora.module_dynamic.ui.adapter.DynamicListAdapter

class HomeTextHolder(view: View) : BaseHolder(view){

    /**
     * Full bind. position and bean are captured by the click lambdas, so each tap reports the
     * values from the latest bind; with a null listener, taps do nothing.
     */
    fun onBinder(position: Int, bean: DynamicEntity, mCallbackListener:DynamicListAdapter.DynamicListener?) {

        var contentStr = bean?.content;
        if(contentStr != null) {
            itemView.findViewById<TextView>(R.id.text_content).apply {
                text = contentStr
            }
        }

        var logoUrl = bean.author?.avatar
        var userId = bean.author?._id
        // This avatar overload runs only when both the avatar and the id are present; the later
        // setMessageUrl(author) call covers any non-null author.
        if(logoUrl != null && userId != null)
            itemView.findViewById<HeaderView>(R.id.header).setMessageUrl(logoUrl,userId)

        itemView.findViewById<TextView>(R.id.txt_title).apply {
            setText(bean.title)
        }

        itemView.findViewById<TextView>(R.id.txt_comment).apply {
            setText(bean.getCommentCnt())
        }

        itemView.findViewById<TextView>(R.id.txt_like).apply {
            setText(bean.getLikeCnt())
        }

        itemView.findViewById<TextView>(R.id.txt_nickname).apply {
            setText(bean.author?.nickname)
        }

        // Only is_like == 1 counts as liked; any other value shows the unliked state, using
        // LikeView's UnAnimation setters.
        if (bean.is_like == 1) {
            itemView.findViewById<LikeView>(R.id.likeview).setLikeUnAnimation()
        } else {
            itemView.findViewById<LikeView>(R.id.likeview).setUnLikeUnAnimation()
        }

        itemView.findViewById<LikeView>(com.ralrora.module_dynamic.R.id.likeview).setOnOneClick {
            mCallbackListener?.onLikeClick(position, bean)
        }

        // Hides the follow button on the user's own posts. Kotlin == treats two nulls as equal, so
        // a post with no author id is also hidden when mUserBean or its vip_id is null.
        if(bean?.author?._id == mUserBean?.vip_id){
            itemView.findViewById<SubscribeView>(com.ralrora.module_dynamic.R.id.sub_attention).visibility = View.GONE
        } else {
            // Only the string "0" shows the button; any other value, null included, hides it.
            if(bean?.is_follow == "0"){
                itemView.findViewById<SubscribeView>(com.ralrora.module_dynamic.R.id.sub_attention).visibility = View.VISIBLE
            } else {
                itemView.findViewById<SubscribeView>(com.ralrora.module_dynamic.R.id.sub_attention).visibility = View.GONE
            }
        }

        // Only attentionClick is forwarded to the listener; attentionEdClick is left empty, so
        // that tap does nothing.
        itemView.findViewById<SubscribeView>(com.ralrora.module_dynamic.R.id.sub_attention).setSubscribeViewClickListener(object : SubscribeView.SubscribeViewClickListener{
            override fun attentionEdClick() {

            }

            override fun attentionClick() {
                mCallbackListener?.onSubScribe(position, bean)
            }

        })

        itemView.findViewById<TextView>(R.id.txt_title).apply {
            setText(bean.title)
        }

        itemView.findViewById<TextView>(R.id.text_content).apply {
            setText(bean.content)
        }

        itemView.findViewById<TextView>(R.id.txt_time).apply {
            // Shows create_datetime as a span relative to now, computed by TimeUtils.
            setText(TimeUtils.getFriendlyTimeSpanByNow(bean.create_datetime))
        }

        itemView.findViewById<TextView>(R.id.txt_nickname).apply {
            setText(bean.author?.nickname)
        }

        bean?.author?.let {
            itemView.findViewById<HeaderView>(R.id.header).setMessageUrl(it)
        }

        itemView.findViewById<TextView>(R.id.txt_comment).apply {
            setText(bean.getCommentCnt())
        }

       // The community name and icon are shown or hidden together, depending on whether the post
       // has a publish_channel.
       if (bean?.publish_channel != null) {
            itemView.findViewById<TextView>(R.id.txt_community_name).apply {
                setText(bean?.publish_channel?.server_name)
                itemView.context?.let {
                    // A null server_icon is passed as an empty string; the load is skipped if the
                    // row has no context.
                    ImageLoader.loadIcon(it, bean?.publish_channel?.server_icon ?: "", itemView.findViewById<RCImageView>(R.id.img_community_icon_replay))
                }
                visibility = View.VISIBLE
                itemView.findViewById<RCImageView>(R.id.img_community_icon_replay).visibility = View.VISIBLE

            }
        } else {
            itemView.findViewById<TextView>(R.id.txt_community_name).apply {
                visibility = View.GONE
                itemView.findViewById<RCImageView>(R.id.img_community_icon_replay).visibility = View.GONE
            }
        }

        itemView.findViewById<HeaderView>(R.id.header).setOnOneClick {
            mCallbackListener?.onHeaderClick(position, bean)
        }
    }

    /**
     * Partial refresh for a row that is already bound. A null bean changes nothing, and the text,
     * header and community views keep their earlier values. It uses setLike/setUnLike rather than
     * the UnAnimation variants that onBinder uses.
     */
    fun onBinderPosition(bean:DynamicEntity?, mCallbackListener:DynamicListAdapter.DynamicListener?, position: Int) {
        bean?.let {
            itemView.findViewById<TextView>(R.id.txt_like).apply {
                setText(it?.getLikeCnt())
            }

            if (it.is_like == 1) {
                itemView.findViewById<LikeView>(R.id.likeview).setLike()
            } else {
                itemView.findViewById<LikeView>(com.ralrora.module_dynamic.R.id.likeview).setUnLike()
            }

            // Rebinding the click handlers here lets taps report this call's position and bean
            // rather than the values captured in onBinder.
            itemView.findViewById<LikeView>(com.ralrora.module_dynamic.R.id.likeview).setOnOneClick { _ ->
                mCallbackListener?.onLikeClick(position, it)
            }

            // Same own-post rule as in onBinder, but mUserBean is read here without a safe call.
            if(bean?.author?._id == mUserBean.vip_id){
                itemView.findViewById<SubscribeView>(com.ralrora.module_dynamic.R.id.sub_attention).visibility = View.GONE
            } else {
                if(bean?.is_follow == "0"){
                    itemView.findViewById<SubscribeView>(com.ralrora.module_dynamic.R.id.sub_attention).visibility = View.VISIBLE
                } else {
                    itemView.findViewById<SubscribeView>(com.ralrora.module_dynamic.R.id.sub_attention).visibility = View.GONE
                }
            }

            itemView.findViewById<SubscribeView>(com.ralrora.module_dynamic.R.id.sub_attention).setSubscribeViewClickListener(object : SubscribeView.SubscribeViewClickListener{
                override fun attentionEdClick() {

                }

                override fun attentionClick() {
                    mCallbackListener?.onSubScribe(position, it)
                }

            })
        }
    }
}
