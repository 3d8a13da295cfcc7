/*
 * Binds a video row. `onBinder` sets up the `WeFunVideoListPlayer` in the item with a fixed URL
 * and title and tags it with `TAG` and the adapter position. It then chooses which controls to
 * show by checking whether the shared `GSYVideoManager` instance's current `playTag` and
 * `playPosition` match this row. `startVideo` begins playback on the player that `onBinder`
 * prepared.
 */
package com.ralrora.module_community.ui.holder.dynamic

import android.view.View

import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.ralrora.lib_app.base.BaseHolder
import com.ralrora.lib_app.view.dynamic.WeFunVideoListPlayer
import com.ralrora.module_community.R

class HomeVideoHolder(view: View) : BaseHolder(view) {
    companion object {
        /**
         * `TAG` is stored as the player's `playTag` and compared with the manager's `playTag`, so
         * only a tag set by this holder class counts as a match.
         */
        val TAG = "HomeVideoHolder"
    }

    private val url5 = "http://clips.vorwaerts-gmbh.de/big_buck_bunny.mp4"
    fun onBinder(position: Int) {
        val i = position % 2
        val url =
            "http://7xjmzj.com1.z0.glb.clouddn.com/20171026175005_JObCxCE2.mp4";
        itemView.findViewById<WeFunVideoListPlayer>(R.id.gsyVideoPlayer).setUpLazy(url, true, null, null, "这是title")
        //增加全屏点击事件
        itemView.findViewById<WeFunVideoListPlayer>(R.id.gsyVideoPlayer).fullscreenButton.
        setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                itemView.findViewById<WeFunVideoListPlayer>(R.id.gsyVideoPlayer).startWindowFullscreen(itemView.context,false,true);
            }

        })

        itemView.findViewById<WeFunVideoListPlayer>(R.id.gsyVideoPlayer).playTag = TAG
        itemView.findViewById<WeFunVideoListPlayer>(R.id.gsyVideoPlayer).isLockLand = true
        itemView.findViewById<WeFunVideoListPlayer>(R.id.gsyVideoPlayer).playPosition = position
        itemView.findViewById<WeFunVideoListPlayer>(R.id.gsyVideoPlayer).setAutoFullWithSize(false)
        itemView.findViewById<WeFunVideoListPlayer>(R.id.gsyVideoPlayer).setReleaseWhenLossAudio(false)
        //全屏动画
        itemView.findViewById<WeFunVideoListPlayer>(R.id.gsyVideoPlayer).setShowFullAnimation(true)

        //是否可以滑动调整
        itemView.findViewById<WeFunVideoListPlayer>(R.id.gsyVideoPlayer).setIsTouchWiget(false)

        itemView.findViewById<WeFunVideoListPlayer>(R.id.gsyVideoPlayer).setNeedShowWifiTip(true)
        itemView.findViewById<WeFunVideoListPlayer>(R.id.gsyVideoPlayer).fullscreenButton.visibility = View.GONE
        itemView.findViewById<WeFunVideoListPlayer>(R.id.gsyVideoPlayer).hideWifiVisibility()

        // Holders are recycled, so the controls are reset on every bind. If the manager reports
        // this tag and position 3 while position 3 is being bound, the bottom bar shows and the
        // thumbnail and start button hide. When position 4 is bound instead, the thumbnail and
        // start button are restored.
        if (GSYVideoManager.instance().playTag == TAG && position == GSYVideoManager.instance().playPosition) {
            itemView.findViewById<WeFunVideoListPlayer>(R.id.gsyVideoPlayer).setBottomVisibility(View.VISIBLE)
            itemView.findViewById<WeFunVideoListPlayer>(R.id.gsyVideoPlayer).thumbImageViewLayout.visibility = View.GONE
            itemView.findViewById<WeFunVideoListPlayer>(R.id.gsyVideoPlayer).startButton.visibility = View.GONE
        } else {
            itemView.findViewById<WeFunVideoListPlayer>(R.id.gsyVideoPlayer).setBottomVisibility(View.GONE)
            itemView.findViewById<WeFunVideoListPlayer>(R.id.gsyVideoPlayer).thumbImageViewLayout.visibility = View.VISIBLE
            itemView.findViewById<WeFunVideoListPlayer>(R.id.gsyVideoPlayer).startButton.visibility = View.VISIBLE
        }

    }

    /**
     * Plays the URL set by `setUpLazy` in `onBinder`, so `onBinder` must have run for this holder
     * first.
     */
    public fun startVideo(){
        itemView.findViewById<WeFunVideoListPlayer>(R.id.gsyVideoPlayer).startPlayLogic()
    }

}
