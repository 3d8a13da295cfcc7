/*
 * Binds one video post in a dynamic-feed list row: author, text, counts, like and follow controls,
 * community tag, and a list video player. A full bind goes through onBinder to setData, which
 * resets the row's cached video URL and configures the player. A partial bind goes through
 * onBinderPosition to setDataPosition, which only refreshes like and follow state. A cover tap
 * either replays the cached URL or asks DynamicListAdapter.DynamicListener for one, and the
 * listener gets this holder so startVideo can be called on it. Mute state is shared across rows
 * through DynamicFragment.isMute, which the player's mute listener writes and the prepare
 * callbacks apply to the global GSYVideoManager.
 */
package com.ralrora.module_dynamic.ui.adapter.holder

import android.view.View
import android.widget.TextView
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.NetworkUtils
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack
import com.ralrora.lib_app.base.BaseHolder
import com.ralrora.lib_app.ext.setOnOneClick
import com.ralrora.lib_app.utils.ImageLoader
import com.ralrora.lib_app.view.HeaderView
import com.ralrora.lib_app.view.dynamic.LikeView
import com.ralrora.lib_app.view.dynamic.SubscribeView
import com.ralrora.lib_app.view.dynamic.WeFunVideoListPlayer
import com.ralrora.lib_base.widget.RCImageView
import com.ralrora.lib_model.dynamic.model.bean.DynamicEntity
import com.ralrora.lib_model.dynamic.model.bean.PlayInfo
import com.ralrora.module_dynamic.R
import com.ralrora.module_dynamic.ui.DynamicFragment
import com.ralrora.module_dynamic.ui.adapter.DynamicListAdapter

// 条目布局中的控件，每次访问时查找
private val View.sub_attention: SubscribeView
    get() = findViewById(R.id.sub_attention)
private val View.gsyVideoPlayer: WeFunVideoListPlayer
    get() = findViewById(R.id.gsyVideoPlayer)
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

//视频的holder
class HomeVideoHolder(view: View) : BaseHolder(view) {
    // Last bean given to setData, returned by getBean; setDataPosition does not change it.
    private var mBean: DynamicEntity? = null
    // Null until startVideo stores a URL, and cleared on every full bind, so a cover tap only
    // replays a URL loaded for this binding.
    var mVideoUrl: String? = null

    // Full bind entry point; delegates to setData unchanged.
    fun onBinder(
        bean: DynamicEntity,
        mute: Boolean,
        mCallbackListener: DynamicListAdapter.DynamicListener?,
        position: Int
    ) {
        setData(bean, mute, mCallbackListener, position)

    }

    // Only the first PlayInfo is used; an empty list is ignored like null. Setting
    // mVideoUrl here makes the next cover tap on Wi-Fi restart playback directly instead of asking
    // the listener again.
    fun startVideo(playInfo: MutableList<PlayInfo>?) {
        if (!playInfo.isNullOrEmpty()) {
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

    // Partial bind entry point; bean may be null, in which case nothing is updated.
    fun onBinderPosition(
        bean: DynamicEntity?,
        mute: Boolean,
        mCallbackListener: DynamicListAdapter.DynamicListener?,
        position: Int
    ) {
        setDataPosition(bean, mute, mCallbackListener, position)
    }


    fun setData(
        bean: DynamicEntity,
        mute: Boolean,
        mCallbackListener: DynamicListAdapter.DynamicListener?,
        position: Int
    ) {
        // Follow button visibility: hidden on the user's own post; otherwise shown only when
        // is_follow is exactly "0", so null or any other value hides it.
        if (bean.author?._id == mUserBean.vip_id) {  //区分是自己 还是未关注
            itemView.sub_attention.visibility = View.GONE
        } else {
            if (bean.is_follow == "0") { //未关注
                itemView.sub_attention.visibility = View.VISIBLE
            } else {
                itemView.sub_attention.visibility = View.GONE
            }
        }
        // The click listener captures this bind's position and bean, so it is replaced on every
        // bind instead of keeping a recycled row's old values.
        itemView.sub_attention.setSubscribeViewClickListener(object :
            SubscribeView.SubscribeViewClickListener {
            override fun attentionClick() {
                mCallbackListener?.onSubScribe(position, bean)
            }

            override fun attentionEdClick() {
            }

        })
        mBean = bean
        // Reset because holders are recycled; otherwise a cover tap could replay the URL from the
        // row this holder showed before.
        mVideoUrl = null
        itemView.gsyVideoPlayer.fullscreenButton.setOnClickListener {
            itemView.gsyVideoPlayer.startWindowFullscreen(itemView.context, false, true)
        }
        // Starts from the shared mute flag, so a row bound after the user toggled mute elsewhere
        // shows the same state.
        itemView.gsyVideoPlayer.setMute(DynamicFragment.isMute)
        // The listener writes the player's new mute state into DynamicFragment.isMute; a later
        // onPrepared in any row then reads that value.
        itemView.gsyVideoPlayer.addMuteListener {
            DynamicFragment.isMute = it
            LogUtils.e(DynamicFragment.isMute)
        }
        var images = bean?.images
        // The thumbnail is set only when the bean has at least one image; the first image is used
        // as the cover, along with view count and video duration.
        if (images != null && images.isNotEmpty()) {
            itemView.gsyVideoPlayer.setThumbImgView(
                bean?.view_cnt.toString(),
                bean?.video_time ?: 0L,
                bean.images?.first() ?: ""
            )
        }

        // All rows of this holder share TAG as their play tag, and the row's position is set as
        // play position; the manager's tag and position check below relies on both.
        itemView.gsyVideoPlayer.setPlayTag(TAG)
        itemView.gsyVideoPlayer.setLockLand(true)
        itemView.gsyVideoPlayer.setPlayPosition(position)
        itemView.gsyVideoPlayer.isAutoFullWithSize = false
        itemView.gsyVideoPlayer.isReleaseWhenLossAudio = false
        itemView.gsyVideoPlayer.isShowFullAnimation = true
        itemView.gsyVideoPlayer.setIsTouchWiget(false)
        itemView.gsyVideoPlayer.isNeedShowWifiTip = true
        itemView.gsyVideoPlayer.fullscreenButton.visibility = View.GONE
        itemView.gsyVideoPlayer.hideWifiVisibility()
        // When the global manager is currently playing this tag at this position, the re-bound row
        // shows the playing state (bottom bar visible, cover and start button hidden); any other
        // row shows its cover and start button.
        if (GSYVideoManager.instance().playTag == TAG
            && position == GSYVideoManager.instance().playPosition
        ) {
            itemView.gsyVideoPlayer.setBottomVisibility(View.VISIBLE)
            itemView.gsyVideoPlayer.thumbImageViewLayout.visibility = View.GONE
            itemView.gsyVideoPlayer.startButton.visibility = View.GONE
        } else {
            //设置常规状态
            itemView.gsyVideoPlayer.setBottomVisibility(View.GONE)
            itemView.gsyVideoPlayer.thumbImageViewLayout.visibility = View.VISIBLE
            itemView.gsyVideoPlayer.startButton.visibility = View.VISIBLE
        }

        itemView.gsyVideoPlayer.setVideoAllCallBack(object : GSYSampleCallBack() {
            // Reapplies the shared mute flag to the global manager when preparation starts and
            // again when it finishes, so a new video follows the latest setting.
            override fun onPrepared(url: String?, vararg objects: Any?) {
                LogUtils.e(DynamicFragment.isMute)
                GSYVideoManager.instance().setNeedMute(DynamicFragment.isMute)
                super.onPrepared(url, *objects)

            }

            override fun onStartPrepared(url: String?, vararg objects: Any?) {
                super.onStartPrepared(url, *objects)
                LogUtils.e(DynamicFragment.isMute)
                GSYVideoManager.instance().setNeedMute(DynamicFragment.isMute)
            }

            // Errors are forwarded to the listener with the position and bean from this bind.
            override fun onPlayError(url: String?, vararg objects: Any?) {
                super.onPlayError(url, *objects)
                mCallbackListener?.onPlayerError(position, bean)
            }
        })

        //帖子内容
        itemView.txt_content.text = bean.title
        //头像
        bean.author?.avatar?.let {
            // The header is set only when both avatar URL and author id are non-null; otherwise it
            // keeps whatever it showed before.
            bean.author?._id?.let { it1 ->
                itemView.header.setMessageUrl(
                    it,
                    it1
                )
            }
        }

        //评论
        itemView.txt_comment.text = bean.getCommentCnt()
        //点赞
        itemView.txt_like.text = bean.getLikeCnt()
        itemView.txt_nickname.text = bean.author?.nickname
        // Only is_like == 1 counts as liked; full binds use the UnAnimation setters, while
        // setDataPosition uses setLike and setUnLike.
        if (bean.is_like == 1) {
            itemView.likeview.setLikeUnAnimation()
        } else {
            itemView.likeview.setUnLikeUnAnimation()
        }

        //点赞
        itemView.likeview.setOnOneClick {
            mCallbackListener?.onLikeClick(position, bean)
        }

        // 点击封面处理
        itemView.gsyVideoPlayer.thumbImageViewLayout.setOnOneClick {
            // On Wi-Fi: with no cached URL the listener is asked to supply one, passing this
            // holder; with a cached URL playback restarts directly.
            if (NetworkUtils.isWifiConnected()) {
                if (mVideoUrl.isNullOrEmpty()) {
                    mCallbackListener?.videoThumbClickListener(position, bean, this@HomeVideoHolder)
                } else {
                    mVideoUrl?.let {
                        itemView.gsyVideoPlayer.startPlayLogic()
                    }
                }
            } else {
                // 点击布局时展示流量网络确认界面
                itemView.gsyVideoPlayer.showWifiVisibility()
                // Off Wi-Fi nothing plays on the first tap; the Wi-Fi tip is shown and the
                // listener is called only from its start callback.
                itemView.gsyVideoPlayer.setWifiStart {
                    mCallbackListener?.videoThumbClickListener(position, bean, this@HomeVideoHolder)
                }
            }
        }
        /**
         * 来自[社区名]
         */
        if (bean.publish_channel != null) {
            itemView.txt_community_name.text = bean.publish_channel?.server_name
            ImageLoader.loadIcon(
                itemView.context,
                bean.publish_channel?.server_icon ?: "",
                itemView.img_community_icon_replay
            )
            itemView.txt_community_name.visibility = View.VISIBLE
            itemView.img_community_icon_replay.visibility = View.VISIBLE
        } else {
            itemView.txt_community_name.visibility = View.GONE
            itemView.img_community_icon_replay.visibility = View.GONE
        }
        itemView.header.setOnOneClick {
            mCallbackListener?.onHeaderClick(position, bean)
        }

    }

    // Refreshes only like count, like state, follow visibility and their click listeners; the
    // player, text, header and mBean are left as they are.
    fun setDataPosition(
        bean: DynamicEntity?,
        mute: Boolean,
        mCallbackListener: DynamicListAdapter.DynamicListener?,
        position: Int
    ) {
        if (bean != null) {
            itemView.txt_like.text = bean.getLikeCnt()
            if (bean.is_like == 1) {
                itemView.likeview.setLike()
            } else {
                itemView.likeview.setUnLike()
            }
            //点赞
            itemView.likeview.setOnOneClick {
                mCallbackListener?.onLikeClick(position, bean)
            }
            // Same follow visibility rule as in setData.
            if (bean.author?._id == mUserBean.vip_id) {  //区分是自己 还是未关注
                itemView.sub_attention.visibility = View.GONE
            } else {
                if (bean.is_follow == "0") { //未关注
                    itemView.sub_attention.visibility = View.VISIBLE
                } else {
                    itemView.sub_attention.visibility = View.GONE
                }
            }
            itemView.sub_attention.setSubscribeViewClickListener(object :
                SubscribeView.SubscribeViewClickListener {
                override fun attentionClick() {
                    mCallbackListener?.onSubScribe(position, bean)
                }

                override fun attentionEdClick() {
                }

            })
        }
    }

    fun getBean(): DynamicEntity? {
        return mBean
    }

    companion object {
        /**
         * Shared play tag for every HomeVideoHolder, compared against GSYVideoManager's playTag in
         * setData.
         */
        val TAG = "HomeVideoHolder"
    }
}
