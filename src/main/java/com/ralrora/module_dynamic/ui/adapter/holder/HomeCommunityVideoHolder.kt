/*
 * Binds one video post in a feed list to its item views. setData fills in the player, the author,
 * the counters, the like and follow controls and the community badge. setDataPosition refreshes
 * only the like and follow parts. startVideo is a separate call that loads the first play URL and
 * starts playback. The mute setting is shared through DynamicFragment.isMute: the mute listener
 * writes it and the player callbacks read it. Comparing the player's playTag and playPosition with
 * GSYVideoManager tells whether this row is the one currently playing.
 */
package com.ralrora.module_dynamic.ui.adapter.holder

import android.view.View
import android.widget.TextView
import com.blankj.utilcode.util.LogUtils
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack
import com.ralrora.lib_app.base.BaseHolder
import com.ralrora.lib_app.ext.setOnOneClick
import com.ralrora.lib_app.utils.ImageLoader
import com.ralrora.lib_app.view.HeaderView
import com.ralrora.lib_app.view.dynamic.LikeView
import com.ralrora.lib_app.view.dynamic.SubscribeView
import com.ralrora.lib_app.view.dynamic.WeFunVideoListPlayer
import com.ralrora.lib_base.util.ConstantUtils
import com.ralrora.lib_base.widget.RCImageView
import com.ralrora.lib_model.dynamic.model.bean.DynamicEntity
import com.ralrora.lib_model.dynamic.model.bean.PlayInfo
import com.ralrora.module_dynamic.R
import com.ralrora.module_dynamic.ui.DynamicFragment
import com.ralrora.module_dynamic.ui.adapter.DynamicListAdapter.DynamicListener

// Views of the item layout
private val View.gsyVideoPlayer: WeFunVideoListPlayer
    get() = findViewById(R.id.gsyVideoPlayer)
/**
 * Each accessor calls findViewById every time it is read, so each repeated use in setData searches
 * the view tree again.
 */
private val View.sub_attention: SubscribeView
    get() = findViewById(R.id.sub_attention)
private val View.txt_content: TextView
    get() = findViewById(R.id.txt_content)
private val View.header: HeaderView
    get() = findViewById(R.id.header)
private val View.txt_comment: TextView
    get() = findViewById(R.id.txt_comment)
private val View.txt_like: TextView
    get() = findViewById(R.id.txt_like)
private val View.txt_nickname: TextView
    get() = findViewById(R.id.txt_nickname)
private val View.likeview: LikeView
    get() = findViewById(R.id.likeview)
private val View.txt_community_name: TextView
    get() = findViewById(R.id.txt_community_name)
private val View.img_community_icon_replay: RCImageView
    get() = findViewById(R.id.img_community_icon_replay)

class HomeCommunityVideoHolder(view: View) : BaseHolder(view) {
    // Set only by setData, so getBean returns the entity from the last full bind; setDataPosition
    // leaves it unchanged.
    private var mBean : DynamicEntity? = null
    // Records the URL most recently given to the player by startVideo.
    private var mVideoUrl: String? = null
    companion object {
        /**
         * Assigned as the player's playTag; GSYVideoManager's current playTag is compared with it
         * to recognise a video started by this holder type.
         */
        val TAG = "HomeVideoHolder"
    }
    fun getBean():DynamicEntity?{
        return mBean
    }

    // Forwards every argument unchanged to setData; the player's mute state comes from
    // DynamicFragment.isMute, not from the mute argument.
    fun onBinder(bean: DynamicEntity ,mute :Boolean , mCallbackListener: DynamicListener?, position: Int ,mThumbCallbackListener: ((position: Int ,HomeCommunityVideoHolder) -> Unit)?) {
        setData(bean,mute,mCallbackListener,position,mThumbCallbackListener)
    }

    fun startVideo(playInfo: MutableList<PlayInfo>?) {
        if (!playInfo.isNullOrEmpty()){
            // Only the first entry of playInfo is played; an empty or null list leaves the player
            // untouched.
            mVideoUrl = playInfo.first().playURL
            itemView.gsyVideoPlayer.setUpLazy(
                playInfo.first().playURL,
                true,
                null,
                null,
                "这是title"
            )
            itemView.gsyVideoPlayer.startPlayLogic()
        }

    }
    // Forwards to setDataPosition; a null bean makes the call do nothing.
    fun onBinderPosition(bean: DynamicEntity?, mute: Boolean, mCallbackListener: DynamicListener?, position: Int,mThumbCallbackListener:((position: Int ,HomeCommunityVideoHolder) -> Unit)?) {
        setDataPosition(bean,mute,mCallbackListener,position,mThumbCallbackListener)
    }

    fun setData(bean: DynamicEntity, mute: Boolean, mCallbackListener: DynamicListener?, position: Int,mThumbCallbackListener: ((position: Int ,HomeCommunityVideoHolder) -> Unit)?) {
        // is_follow is compared as a string: only exactly "0" shows the follow button, and any
        // other value, including null, hides it.
        if (bean.is_follow == "0"){
            itemView.sub_attention.setVisibility(View.VISIBLE)
        }else{
            itemView.sub_attention.setVisibility(View.GONE)
        }

        // The listener captures this bind's position and bean, so it is set again on each bind and
        // reports the item now shown in the row.
        itemView.sub_attention.setSubscribeViewClickListener(object : SubscribeView.SubscribeViewClickListener {
            override fun attentionClick() {
                mCallbackListener?.onSubScribe(position,bean)
            }
            override fun attentionEdClick() {
            }
        })
        mBean = bean
        itemView.gsyVideoPlayer.fullscreenButton.setOnClickListener {
            itemView.gsyVideoPlayer.startWindowFullscreen(itemView.context, false, true)
        }
        itemView.gsyVideoPlayer.setMute(DynamicFragment.isMute)
        // The listener stores the player's new mute state, so every toggle updates the setting
        // kept in DynamicFragment.
        itemView.gsyVideoPlayer.addMuteListener {
            DynamicFragment.isMute = it
            LogUtils.e(DynamicFragment.isMute)
        }
        // Cover data is the view count as text, video_time with 0 when null, and the first image
        // prefixed with IMAGE_PATH. For example, images ["a.jpg"] gives IMAGE_PATH + "a.jpg", and
        // null or empty images give "".
        itemView.gsyVideoPlayer.setThumbImgView(
            "${bean.view_cnt}",
            bean.video_time?:0,
            bean.images?.firstOrNull()?.let { "${ConstantUtils.IMAGE_PATH}$it" } ?: ""
        )
        itemView.gsyVideoPlayer.playTag = TAG
        itemView.gsyVideoPlayer.setLockLand(true)
        // Stores the row position so the manager's playPosition comparison below can identify the
        // active row.
        itemView.gsyVideoPlayer.setPlayPosition(position)
        itemView.gsyVideoPlayer.setAutoFullWithSize(false)
        itemView.gsyVideoPlayer.setReleaseWhenLossAudio(false)
        itemView.gsyVideoPlayer.setShowFullAnimation(true)
        itemView.gsyVideoPlayer.setIsTouchWiget(false)
        itemView.gsyVideoPlayer.setNeedShowWifiTip(true)
        itemView.gsyVideoPlayer.fullscreenButton.visibility = View.GONE
        itemView.gsyVideoPlayer.hideWifiVisibility()

        //加载封面
        if (GSYVideoManager.instance().playTag == TAG
            && position == GSYVideoManager.instance().playPosition
        ) {
            // Tag and position both match, so this row's video is the one playing: the bottom bar
            // shows and the cover and start button hide. For example, if the manager holds TAG at
            // position 3, binding position 3 takes this branch and binding position 4 takes the
            // other.
            itemView.gsyVideoPlayer.setBottomVisibility(View.VISIBLE)
            itemView.gsyVideoPlayer.thumbImageViewLayout.visibility = View.GONE
            itemView.gsyVideoPlayer.startButton.visibility = View.GONE

        } else {
            itemView.gsyVideoPlayer.setBottomVisibility(View.GONE)
            itemView.gsyVideoPlayer.thumbImageViewLayout.visibility = View.VISIBLE
            itemView.gsyVideoPlayer.startButton.visibility = View.VISIBLE
        }
        // onStartPrepared and onPrepared both copy DynamicFragment.isMute into the manager's
        // isNeedMute, so a toggle made in any row applies when the next video prepares; onPrepared
        // does this before the default handling, onStartPrepared after it.
        itemView.gsyVideoPlayer.setVideoAllCallBack(object : GSYSampleCallBack() {
            override fun onPrepared(url: String?, vararg objects: Any?) {
                LogUtils.e(DynamicFragment.isMute)
                GSYVideoManager.instance().isNeedMute = DynamicFragment.isMute
                super.onPrepared(url, *objects)
            }
            override fun onStartPrepared(url: String?, vararg objects: Any?) {
                super.onStartPrepared(url, *objects)
                LogUtils.e(DynamicFragment.isMute)
                GSYVideoManager.instance().isNeedMute = DynamicFragment.isMute
            }

            // After the default error handling, the bound position and bean are reported to the
            // listener.
            override fun onPlayError(url: String?, vararg objects: Any?) {
                super.onPlayError(url, *objects)
                mCallbackListener?.onPlayerError(position,bean)
            }
        })
        itemView.txt_content.text = bean.title
        // The avatar is set only when author, avatar and author _id are all non-null; otherwise
        // the header is left unchanged.
        if (bean.author != null && bean.author?.avatar != null){
            bean.author?._id?.let { itemView.header.setMessageUrl(bean.author?.avatar ?:"", it) }
        }

        itemView.txt_comment.text = "${bean.comment_cnt}"
        itemView.txt_like.text = "${bean.like_cnt}"
        itemView.txt_nickname.text = bean.author?.nickname
        // is_like equal to 1 shows the liked state and any other value shows not liked; this full
        // bind uses the UnAnimation setters, while setDataPosition calls setLike and setUnLike.
        if (bean.is_like == 1){
            itemView.likeview.setLikeUnAnimation()
        }else{
            itemView.likeview.setUnLikeUnAnimation()
        }
        itemView.likeview.setOnOneClick {
            mCallbackListener?.onLikeClick(position,bean)
        }

        // Tapping the cover passes the position and this holder to mThumbCallbackListener; when
        // that callback is null the tap does nothing.
        itemView.gsyVideoPlayer.thumbImageViewLayout.setOnOneClick {
            mThumbCallbackListener?.invoke(position,this)
        }
        // The community name and icon appear only when publish_channel is non-null; a null
        // server_icon is loaded as an empty string.
        if (bean.publish_channel != null){
            itemView.txt_community_name.text = bean.publish_channel?.server_name
            ImageLoader.loadIcon(
                itemView.context,
                bean.publish_channel?.server_icon ?: "",
                itemView.img_community_icon_replay
            )
            itemView.txt_community_name.visibility = View.VISIBLE
            itemView.img_community_icon_replay.visibility = View.VISIBLE
        }else{
            itemView.txt_community_name.visibility = View.GONE
            itemView.img_community_icon_replay.visibility = View.GONE
        }

    }


    // Updates only the like count, the like view, the follow button visibility and their
    // listeners. The player, texts, avatar and mBean keep what the last setData gave them.
    fun setDataPosition(bean: DynamicEntity?, mute: Boolean, mCallbackListener: DynamicListener?, position: Int,mThumbCallbackListener:((position: Int ,HomeCommunityVideoHolder) -> Unit)?) {
        if (bean!= null){
            itemView.txt_like.text = "${bean.like_cnt}"

            if (bean.is_like == 1){
                itemView.likeview.setLike()
            }else{
                itemView.likeview.setUnLike()
            }
            // The click listener is rebound with this call's position and bean, so later like
            // clicks report the refreshed item.
            itemView.likeview.setOnOneClick {
                mCallbackListener?.onLikeClick(position,bean)
            }

            // This uses the same string rule as setData: only "0" shows the follow button.
            if (bean.is_follow == "0"){
                itemView.sub_attention.setVisibility(View.VISIBLE)
            }else{
                itemView.sub_attention.setVisibility(View.GONE)
            }

            itemView.sub_attention.setSubscribeViewClickListener(object : SubscribeView.SubscribeViewClickListener {
                override fun attentionClick() {
                    mCallbackListener?.onSubScribe(position,bean)
                }
                override fun attentionEdClick() {
                }
            });
        }

    }

}
