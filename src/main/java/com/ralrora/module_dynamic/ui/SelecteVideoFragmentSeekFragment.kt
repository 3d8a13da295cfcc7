/*
 * Pulls 21 evenly spaced frames from a video file, shows them in a horizontal list, and reports
 * the scroll position as a point in the video's length. getInstance puts the path and length into
 * the arguments, and initView reads them back. initView decodes the frames on the IO dispatcher
 * through createVideoThumbnail, then hands the finished list to the adapter on the main thread.
 * Each scroll turns the list's horizontal offset into a fraction, and setImage scales that
 * fraction by the length. The result goes to the callback from setOnScrollPercentage; nothing is
 * reported until that callback is set.
 */
package com.ralrora.module_dynamic.ui

import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.os.Bundle
import android.util.LruCache
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.ScreenUtils
import com.ralrora.lib_app.base.BaseAppVMFragment
import com.ralrora.lib_app.base.BaseAppViewModel
import com.ralrora.lib_base.ext.createLinearLayoutManagerH
import com.ralrora.module_dynamic.R
import com.ralrora.module_dynamic.ui.adapter.SelectVideoImgAdapter
import kotlinx.android.synthetic.main.dynamic_fragment_selecte_video_seek.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SelecteVideoFragmentSeekFragment : BaseAppVMFragment<BaseAppViewModel>() {

    companion object {
        /**
         * The keys "url" and "time" must match the ones initView reads back; a null uri becomes an
         * empty path there.
         */
        fun getInstance(uri: String?, time: Long): SelecteVideoFragmentSeekFragment {
            return SelecteVideoFragmentSeekFragment().apply {
                arguments = Bundle().apply {
                    putString("url", uri)
                    putLong("time", time)
                }
            }
        }

    }

    /**
     * Length of the video; the frame times in initView treat it as seconds.
     */
    private var mVideoTime = 0L
    private var onScrollPercentage: ((Long) -> Unit)? = null

    private var mVideoPath: String = ""

    /**
     * Divisor for frame spacing: with the loop running 0..20, the frames fall at 0/20 through
     * 20/20 of the length.
     */
    private val mFrameX = 20// 分成20帧

    private var mVideoArrayList = ArrayList<Bitmap>()
    private val mAdapter: SelectVideoImgAdapter by lazy {
        SelectVideoImgAdapter()
    }

    // 获取当前进程的可用内存（单位KB）
    val maxMemory: Long = Runtime.getRuntime().maxMemory().toLong() / 1024
    //缓存大小为当前进程可用容量的1/8
    val mCacheSize = maxMemory / 8

    //LruCache通过构造函数传入缓存值，以KB为单位。
    var mMemoryCache: LruCache<Long, Bitmap> = object : LruCache<Long, Bitmap>(mCacheSize.toInt()) {
        //测量缓存对象，必须要重写的方法
        override fun sizeOf(key: Long, value: Bitmap): Int {
            //重写此方法来衡量每张图片的大小，默认返回图片数量
            // rowBytes为单行占用的内存byte数量 * bitmap高度/1024 返回的单位就是kb
            return value.rowBytes * value.height / 1024
        }
    }

    override fun getLayoutResId(): Int = R.layout.dynamic_fragment_selecte_video_seek

    override fun handleOtherEvent(event: Any) {
    }

    override fun initData() {

    }

    override fun startObserve() {
    }

    override fun onHandleConnected(networkType: NetworkUtils.NetworkType?) {
    }

    override fun onHandleDisconnected() {
    }

    override fun initView() {
        initRecyclerView()
        // Empty or missing arguments fall back to an empty path and zero length.
        mVideoPath = arguments?.getString("url") ?: ""
        mVideoTime = arguments?.getLong("time") ?: 0L
        LogUtils.e(mVideoTime, mVideoPath)
        // lifecycleScope ties the decoding to the fragment's lifecycle. Frames are gathered on IO
        // and only handed to the adapter after the loop ends.
        lifecycleScope.launch {
            withContext(Dispatchers.IO) {
                //以21帧的截取为例
                for (i in 0..20) {
                    LogUtils.e(i)
                    var time = 0L
                    if (i != 0) {
                        // getFrameAtTime takes microseconds, hence the factor of one million.
                        // Example: mVideoTime 10 and i 5 give 10*5*1000000/20 = 2500000, which is
                        // 2.5 s.
                        time = mVideoTime * i * 1000 * 1000 / mFrameX
                    }
                    //在这里，不断的调用mmr的getFrameAtTime()方法进行截图并返回给Bitmap，
                    // 接着将得到的Bitmap加入到传入视频帧的数组mVideoArrayList中
                    val bitmap = createVideoThumbnail(mVideoPath, time) ?: continue
                    LogUtils.e(bitmap)
                    mVideoArrayList.add(bitmap)
                }

            }
            withContext(Dispatchers.Main) {
                LogUtils.e("开始加载啦")
                mAdapter.setData(mVideoArrayList)
                LogUtils.e("${recyclerview.computeVerticalScrollExtent()}" +
                        "---${recyclerview.computeVerticalScrollOffset()}" +
                        "----${recyclerview.computeVerticalScrollRange()}")
            }
        }
    }

    /**
     * Returns null if setDataSource or getFrameAtTime throws a RuntimeException. With no option
     * given, getFrameAtTime returns the sync frame closest to the time.
     */
    private fun createVideoThumbnail(
        filePath: String,
        time: Long
    ): Bitmap? {
        var bitmap: Bitmap? = null
        //视频文件对象 mmr
        val retriever = MediaMetadataRetriever()
        try {
            //通过setDataSource()接口加载视频文件源
            retriever.setDataSource(filePath)

            //再调用getFrameAtTime()方法传入一个时间参数即可以将该时间点的帧给截取出来，并输出为Bitmap对象
            bitmap = retriever.getFrameAtTime(time)

        } catch (e: RuntimeException) {

        } finally {
            try {
                // Release is attempted whether or not the frame was read, and errors from it are
                // ignored.
                retriever.release()
            } catch (e: RuntimeException) {

            }
        }
        return bitmap
    }

    private fun initRecyclerView() {
        recyclerview.layoutManager = createLinearLayoutManagerH(this@SelecteVideoFragmentSeekFragment)
        recyclerview.adapter = mAdapter
        val headView = LayoutInflater.from(requireContext())
            .inflate(R.layout.dynamic_layout_video_complete_normal, null, false)
        // The header and footer are each half the screen wide, so the first and last frames can
        // scroll to the middle of the screen.
        headView.layoutParams = LinearLayout.LayoutParams(ScreenUtils.getScreenWidth() / 2, -1)
        recyclerview.adapter = mAdapter
        recyclerview.addHeaderView(headView)
        val footView = LayoutInflater.from(requireContext())
            .inflate(R.layout.dynamic_layout_video_complete_normal, null, false)
        footView.layoutParams = LinearLayout.LayoutParams(ScreenUtils.getScreenWidth() / 2, -1)
        recyclerview.addFooterView(footView)
    }


    override fun initListener() {
        recyclerview.addOnScrollListener(
            object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    val mExtend = recyclerView.computeHorizontalScrollExtent()
                    val mRange = recyclerView.computeHorizontalScrollRange()
                    //计算滑动百分比
                    val ratio =
                        recyclerView.computeHorizontalScrollOffset() / (mRange.toFloat() - mExtend)
                    setImage(ratio)
                }
            }
        )
    }

    /**
     * 设置预览图片
     */
    private fun setImage(f: Float) {
        val percent = onScrollPercentage
        if (percent != null) {
            // Example: mVideoTime 10 and ratio 0.35 give 3.5, which toLong truncates to 3.
            LogUtils.e((mVideoTime * f).toLong())
            percent.invoke((mVideoTime * f).toLong())
        }
    }

    /**
     * Replaces any earlier callback; it is called on every scroll step.
     */
    fun setOnScrollPercentage(callback: (Long) -> Unit) {
        this.onScrollPercentage = callback
    }
}
