/*
 * Lets the user browse every video in the device's external media store, preview one inline and
 * continue with it to the next screen. Storage permission is requested first; only after it is
 * granted does setupView fill a four-column grid from getList and configure the preview player.
 * Tapping a grid item marks it as playing, clears the previously marked item and starts playback
 * in img_prew. mCurrentPlayPosition links the item-click handler to the title bar's right action,
 * which forwards the selected video's path, duration and file name to the next route.
 */
package com.ralrora.module_dynamic.ui

import com.alibaba.android.arouter.facade.annotation.Route
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.constant.PermissionConstants
import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.ToastUtils
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import com.ralrora.lib_app.base.BaseAdapter
import com.ralrora.lib_app.base.BaseAppVMVideoActivity
import com.ralrora.lib_app.base.BaseHolder
import com.ralrora.lib_base.ext.createGridLayoutManager
import com.ralrora.module_dynamic.R
import com.ralrora.module_dynamic.model.VideoInfoBean
import com.ralrora.module_dynamic.ui.adapter.VideoPreAdapter
import com.ralrora.module_dynamic.ui.adapter.holder.HomeVideoHolder
import kotlinx.android.synthetic.main.dynamic_activity_release_selected_video.*

@Route(path = "/dynamic/ReleaseSelectedVideoActivity")
class ReleaseSelectedVideoActivity : BaseAppVMVideoActivity() {

    // Created on first access, so it exists before both initListener and setupView use it.
    private val mAdapter:VideoPreAdapter by lazy {  VideoPreAdapter() }

    companion object{
        /**
         * Projection for the per-video thumbnail query in getList; every column read from that
         * cursor must be listed here.
         */
        val sLocalVideoThumbnailColumns = arrayOf(
            MediaStore.Video.Thumbnails.DATA,
            MediaStore.Video.Thumbnails.VIDEO_ID,
            MediaStore.Video.Thumbnails.KIND,
            MediaStore.Video.Thumbnails.WIDTH,
            MediaStore.Video.Thumbnails.HEIGHT
        )
    }

    override fun getLayoutResId() = R.layout.dynamic_activity_release_selected_video

    // setupView runs only from the granted callback, so the grid and player are never configured
    // without storage access.
    override fun initView(savedInstanceState: Bundle?) {
        // The rationale handler always asks again, and the theme makes the permission activity
        // full screen.
        PermissionUtils.permission(PermissionConstants.STORAGE)
            .rationale { _, shouldRequest -> shouldRequest.again(true) }
            .callback(object : PermissionUtils.FullCallback {
                override fun onGranted(permissionsGranted: MutableList<String>) {
                    setupView()
                }

                // Any denial shows a toast and closes the activity, because the list cannot be
                // loaded without storage access.
                override fun onDenied(
                    permissionsDeniedForever: MutableList<String>,
                    permissionsDenied: MutableList<String>,
                ) {
                    ToastUtils.showShort("请打开存储权限")
                    finish()
                }
            })
            .theme { activity -> ScreenUtils.setFullScreen(activity) }
            .request()

    }

    // getList runs synchronously here, so every media query, including one thumbnail query per
    // video, runs on the main thread before the grid is shown. If the media query returns no
    // cursor, setData receives null.
    private fun setupView() {
        recyclerview.layoutManager = createGridLayoutManager(4)
        recyclerview.adapter = mAdapter
        mAdapter.setData(getList())

        // The listener is attached before the button is hidden below, so it only fires if the
        // button is shown again.
        img_prew.fullscreenButton.setOnClickListener {
            gsyVideoPlayer.startWindowFullscreen(
                this@ReleaseSelectedVideoActivity,
                false,
                true
            )
        }

        // The play tag is shared with HomeVideoHolder.TAG.
        img_prew.setPlayTag(HomeVideoHolder.TAG)
        img_prew.setLockLand(true)
        img_prew.setAutoFullWithSize(false)
        img_prew.setReleaseWhenLossAudio(false)
        img_prew.setShowFullAnimation(true)
        img_prew.setIsTouchWiget(true)
        img_prew.setNeedShowWifiTip(true)
        img_prew.fullscreenButton.visibility = View.GONE
        img_prew.thumbImageViewLayout.visibility = View.GONE
        img_prew.startButton.visibility = View.GONE
        img_prew.backButton.visibility = View.GONE
    }


    override fun startObserve() {

    }

    override fun handleOtherEvent(event: Any) {

    }

    override fun initData() {

    }

    // Marks at most one grid item as playing at a time. For example, tapping item 2 and then item
    // 5 sets item 5 playing, resets item 2 and stores 5.
    override fun initListener() {
        titlebar.setOnBackClickListener { finish() }
        titlebar.rightTextEnable = true
       mAdapter. setOnItemClickCallBack(object :BaseAdapter.OnItemClickCallBack{
            override fun onItemClick(view: View?, position: Int, holder: BaseHolder?) {
                titlebar.rightTextEnable = true
                val item = mAdapter.getItem(position)
                item.isPlaying = true
                mAdapter.notifyItemChanged(position)
                // 取消上一个选中项的播放状态
                if(mCurrentPlayPosition != -1 && mCurrentPlayPosition != position){
                    mAdapter.getItem(mCurrentPlayPosition).isPlaying = false
                    mAdapter.notifyItemChanged(mCurrentPlayPosition)
                }

                mCurrentPlayPosition = position
                // Loads the new source lazily, then starts it, replacing whatever the preview was
                // playing.
                img_prew.setUpLazy(item.url, true, null, null, "这是title")
                img_prew.startPlayLogic()

            }
        })

        // Needs a prior item tap; with none selected it shows a toast and stops.
        titlebar.setOnRightClickListener {
            if(mCurrentPlayPosition ==-1){
                ToastUtils.showShort("请选择视频")
                return@setOnRightClickListener
            }
            val item = mAdapter.getItem(mCurrentPlayPosition)
            // The file name is the text after the last "/", so "/storage/DCIM/a.mp4" gives
            // "a.mp4". A path with no "/" is passed whole.
            val split = item.url.split("/")
            val fileName = split.last()
            ARouter.getInstance().build("/dynamic/SelectVideoImgActivity")
                .withString("url", item.url)
                .withLong("time", item.duration)
                .withString("fileName",fileName)
                .navigation()
        }
    }

    // Index of the selected grid item, or -1 while nothing has been tapped.
    private var mCurrentPlayPosition = -1
    override fun getGSYVideoPlayer(): StandardGSYVideoPlayer {
        return img_prew
    }

    // Options include caching while playing, a cover while paused, landscape lock in full screen
    // and a seek ratio of 1.
    override fun getGSYVideoOptionBuilder(): GSYVideoOptionBuilder {
        return GSYVideoOptionBuilder()
            .setCacheWithPlay(true)
            .setShowPauseCover(true)
            .setVideoTitle(" ")
            .setIsTouchWiget(true)
            .setRotateViewAuto(false)
            .setLockLand(false)
            .setShowFullAnimation(false)
            .setNeedLockFull(true)
            .setSeekRatio(1f)
    }

    override fun getDetailOrientationRotateAuto(): Boolean {
        return true
    }

    public override fun clickForFullScreen() {

    }

    // Returns null only when the media query yields no cursor. If there are no videos, it returns
    // an empty list. Each row becomes one VideoInfoBean, and each bean gets its thumbnail fields
    // from a separate query keyed by the video's _ID.
    fun getList(): MutableList<VideoInfoBean>? {
        var mutableList: MutableList<VideoInfoBean>? = null
        //检索设备上的所有外部视频文件。
        val cursor = contentResolver.query(
            MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
            null,
            null,
            null,
            null
        )
        cursor?.let {
            mutableList = mutableListOf()
            while (cursor.moveToNext()) {
                val id = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID))
                val name = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.TITLE))
                val url = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA))
                // Duration is read as an Int and then widened to Long for the bean.
                val duration = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION)).toLong()
                val size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE))
                val bean = VideoInfoBean()
                val cursorThumb = contentResolver.query(
                    MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI,
                    sLocalVideoThumbnailColumns,
                    MediaStore.Video.Thumbnails.VIDEO_ID + "=" + id,
                    null,
                    null
                )
                // moveToFirst is false for an empty result, so videos without a thumbnail keep the
                // bean's default thumbnail fields.
                if (cursorThumb != null && cursorThumb.moveToFirst()) {
                    // Each row overwrites the same bean fields, so when a video has several
                    // thumbnails, the last row returned wins.
                    do {
                        val data = cursorThumb.getString (cursorThumb.getColumnIndex(MediaStore.Video.Thumbnails.DATA))
                        val kind = cursorThumb.getInt(cursorThumb.getColumnIndex(MediaStore.Video.Thumbnails.KIND))
                        val width = cursorThumb.getLong(cursorThumb.getColumnIndex(MediaStore.Video.Thumbnails.WIDTH))
                        val height = cursorThumb.getLong(cursorThumb.getColumnIndex(MediaStore.Video.Thumbnails.HEIGHT))
                        bean.thumbnailData = data
                        bean.kind = kind
                        bean.width = width
                        bean.height = height
                    }

                    while (cursorThumb.moveToNext())
                }
                // The thumbnail cursor is closed for every video, including those where it had no
                // rows.
                cursorThumb?.close()


                bean.name = name
                bean.size = size
                bean.url = url
                bean.duration = duration
                // Safe here because the list was assigned just before this loop.
                mutableList!!.add(bean)
            }
            cursor.close()
        }
        return mutableList
    }

}
