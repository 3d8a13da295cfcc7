/*
 * Shows a paged history list in a RecyclerView with pull-to-refresh and load-more, and starts
 * playback of a video row when scrolling stops on Wi-Fi. Refresh and load-more call getDataList,
 * which asks DynamicHomeViewModel for page mPage. The list observer hands each page to
 * setRecyclerViewData, which replaces or appends rows, requests like states for the new ids and
 * advances mPage. Follow, like and like-state results each rebuild a copy of the adapter data and
 * apply it through setAdapterData's diff. Video addresses come from getVideoDetailUrl and are
 * cached by video_id in mVideoUrlMap, and mJob holds the one fetch in flight, which is cancelled
 * whenever playback is released.
 */
package com.ralrora.module_dynamic.ui

import com.alibaba.android.arouter.facade.annotation.Route
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.ToastUtils
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.ralrora.lib_app.base.BaseAdapter
import com.ralrora.lib_app.base.BaseAppVMActivity
import com.ralrora.lib_app.base.BaseHolder
import com.ralrora.lib_app.view.dynamic.WeFunVideoListPlayer
import com.ralrora.lib_base.ext.dip2px
import com.ralrora.lib_http.result.Result
import com.ralrora.lib_model.dynamic.model.bean.DynamicEntity
import com.ralrora.lib_model.dynamic.model.bean.DynamicHistoryEntity
import com.ralrora.lib_model.dynamic.model.bean.DynamicHistoryResult
import com.ralrora.lib_model.dynamic.model.bean.VideoDetailEntity
import com.ralrora.module_dynamic.R
import com.ralrora.module_dynamic.ui.adapter.DynamicHisotryListAdapter
import com.ralrora.module_dynamic.ui.adapter.DynamicListAdapter
import com.ralrora.module_dynamic.ui.adapter.holder.HomeVideoHolder
import com.ralrora.module_dynamic.util.DynamicHisotryDiffUtils
import com.ralrora.module_dynamic.util.SwitchUtil
import com.ralrora.module_dynamic.viewmodel.DynamicHandleViewModel
import com.ralrora.module_dynamic.viewmodel.DynamicHomeViewModel
import kotlinx.android.synthetic.main.dynamic_activity_mine.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.androidx.viewmodel.ext.android.getViewModel

@Route(path = "/dynamic/DynamicHistoryActivity")
class DynamicHistoryActivity : BaseAppVMActivity() {
    /**
     * Both view models are resolved through Koin on first use, so they are only created once
     * initView or a listener touches them.
     */
    private val mViewModel by lazy { getViewModel<DynamicHomeViewModel>() }
    private val mHandelViewModel by lazy { getViewModel<DynamicHandleViewModel>() }
    /**
     * Cache from video_id to its fetched detail, filled by getVideoDetailUrl and emptied per id on
     * a fetch error or a player error, so the next attempt requests the address again.
     */
    private val mVideoUrlMap by lazy { HashMap<String, VideoDetailEntity>() }

    private var mType: Int? = 0
    /**
     * Next page to request: refresh sets it to 1, and each loaded page raises it, so after the
     * first page a load-more asks for page 2.
     */
    private var mPage: Int =0
    private val mAdapter by lazy { DynamicHisotryListAdapter() }
    /**
     * Pixel height of the 8dp gap left under every row by the item decoration.
     */
    private val mDividerHeight by lazy { dip2px(8f, this) }
    private  var isRefresh = false

    /**
     * The single pending video-address request; it is cancelled before a new one starts so a late
     * answer does not start playback in a row that was already released.
     */
    var mJob:Job?=null
    override fun getLayoutResId(): Int {
        return R.layout.dynamic_activity_mine
    }

    override fun initView(savedInstanceState: Bundle?) {
        recyclerview.layoutManager = LinearLayoutManager(this,RecyclerView.VERTICAL,false)
        recyclerview.adapter = mAdapter
        // The gap comes from getItemOffsets, and onDraw fills the whole canvas with one dark color
        // before rows are drawn, so each 8dp gap shows that color.
        recyclerview.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                super.getItemOffsets(outRect, view, parent, state)
                outRect.bottom = mDividerHeight
            }

            override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
                super.onDraw(c, parent, state)
                c.drawColor(Color.parseColor("#cc0F1013"))
            }
        })
    }

    override fun initListener() {
       titlebar.setOnBackClickListener {
           finish()
       }

        empty_view.setNetErrorClickCallback {
            ToastUtils.showShort("点击了")
        }
        smart_refresh.setOnRefreshListener {
            // isRefresh blocks scroll autoplay while page 1 is reloading. A loaded result or load-more clears it.
            isRefresh = true
            mPage = 1
            getDataList()
            // Any playing video is stopped because the rows it lives in are about to be replaced.
            GSYVideoManager.releaseAllVideos()
        }
        smart_refresh.setOnLoadMoreListener {
            isRefresh = false
            mViewModel.getHotDynamicList(mPage)
            GSYVideoManager.releaseAllVideos()
            mJob?.cancel()
            // Every row is rebound after the release, and getDataList then requests the current
            // mPage.
            mAdapter.notifyDataSetChanged()
            getDataList()
        }
        mAdapter.setOnItemClickCallBack(object : BaseAdapter.OnItemClickCallBack{

            override fun onItemClick(view: View, position: Int, holder: BaseHolder) {
                // The cached detail for this row's video_id, if any, is attached before a detail
                // screen opens, so that screen gets an address that was already fetched.
                val bean = mAdapter.getItem(position) as DynamicHistoryEntity?
                bean?.circle?.video_data = mVideoUrlMap[bean?.circle?.video_id]
                LogUtils.e(bean?.circle?.video_data.toString())
                // The elvis binds tighter than ==, so this compares circle.type with "1"; type "1"
                // opens the text and image detail, and any other type opens the video detail.
                if (bean?.circle?.type ?: null == "1") {
                    DynamicTextImgDetailActivity.startTActivity(this@DynamicHistoryActivity,bean?.circle!!)
                    GSYVideoManager.onPause()
                } else {
                    // A playing player has its state saved and is set as the manager's last
                    // listener before the video detail opens; both branches pass the row's player
                    // view to the detail activity.
                    if (holder.itemView.findViewById<WeFunVideoListPlayer>(R.id.gsyVideoPlayer).isInPlayingState ) {
                        SwitchUtil.savePlayState(holder.itemView.findViewById<WeFunVideoListPlayer>(R.id.gsyVideoPlayer))
                        holder.itemView.findViewById<WeFunVideoListPlayer>(R.id.gsyVideoPlayer).getGSYVideoManager().setLastListener(holder.itemView.findViewById<WeFunVideoListPlayer>(R.id.gsyVideoPlayer))
                        bean?.circle?.apply {
                            VideoDetailActivity.startTActivity(
                                this@DynamicHistoryActivity,
                                holder.itemView.findViewById<WeFunVideoListPlayer>(R.id.gsyVideoPlayer) as View,
                                this
                            )
                        }
                    } else {
                        bean?.circle?.apply {
                            VideoDetailActivity.startTActivity(
                                this@DynamicHistoryActivity,
                                holder.itemView.findViewById<WeFunVideoListPlayer>(R.id.gsyVideoPlayer) as View,
                                this
                            )
                        }
                    }
                }

            }
        })

        mAdapter.setCallback(object : DynamicListAdapter.DynamicListener {
            override fun videoThumbClickListener(
                position: Int,
                data: DynamicEntity,
                videoHolder: HomeVideoHolder?
            ) {
                // A thumbnail tap stops all playback, cancels any pending fetch and rebinds rows
                // before this row's address is fetched or read from the cache.
                GSYVideoManager.releaseAllVideos()
                mJob?.cancel()
                mAdapter.notifyDataSetChanged()
                videoHolder?.let {
                    getVideoDetailUrl(data, it,position)
                }
            }

            //播放错误的时候移除缓存
            override fun onPlayerError(position: Int, bean: DynamicEntity) {
                // The map is changed on the main dispatcher, the same thread that
                // getVideoDetailUrl reads and writes it on.
                lifecycleScope.launch(Dispatchers.Main){
                    mVideoUrlMap.remove(bean.video_id)
                    ToastUtils.showShort("播放失败")
                }
            }

            override fun onSubScribe(position: Int, bean: DynamicEntity) {
                // The follow request runs only when the tapped bean has a vip_id, but it sends the
                // vip_id of the adapter row at the same position.
                if(bean.vip_id !=null){
                    mViewModel.postFollow((mAdapter.mData[position] as DynamicHistoryEntity).vip_id,position)
                }
            }

            override fun onHeaderClick(position: Int, bean: DynamicEntity) {

            }

            override fun onLikeClick(position: Int, bean: DynamicEntity) {


            }
        })
        recyclerview.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                val layoutManager: RecyclerView.LayoutManager? = recyclerView.layoutManager
                // Two cases: if a HomeVideoHolder video is playing and has scrolled outside the
                // visible range, it is released unless it is full screen; if nothing plays, an
                // idle stop outside a refresh looks for a video row to start.
                if (layoutManager is LinearLayoutManager) {
                    (layoutManager as LinearLayoutManager?)?.run {
                        val lastItemPosition =
                            findLastVisibleItemPosition()
                        findFirstVisibleItemPosition()
                        var firstItemPosition =
                            findFirstVisibleItemPosition()

                        //大于0说明有播放
                        if (GSYVideoManager.instance().playPosition >= 0) {
                            //当前播放的位置
                            val position = GSYVideoManager.instance().playPosition
                            //对应的播放列表TAG
                            if (GSYVideoManager.instance().playTag == HomeVideoHolder.TAG && (position < firstItemPosition || position > lastItemPosition)) {
                                if (GSYVideoManager.isFullState(this@DynamicHistoryActivity)) {
                                    // Full-screen playback is kept even when its row is off
                                    // screen.
                                    return
                                }
                                GSYVideoManager.releaseAllVideos()
                                mJob?.cancel()
                                mAdapter.notifyDataSetChanged()
                            }
                        } else {
                            if (newState == RecyclerView.SCROLL_STATE_IDLE&&(!isRefresh)) {
                                // Only the first video holder in view is considered: with rows 3
                                // to 6 visible, row 3 text and row 4 video, row 4 is started on
                                // Wi-Fi, and off Wi-Fi the scan still stops at row 4 and nothing
                                // plays.
                                while (firstItemPosition <= lastItemPosition) {
                                    var holder =
                                        recyclerView.findViewHolderForPosition(firstItemPosition)
                                    if (holder is HomeVideoHolder) {
                                        if(NetworkUtils.isWifiConnected()){
                                            LogUtils.e(firstItemPosition)
                                            getVideoDetailUrl(holder.getBean(),holder,firstItemPosition)
                                        }
                                        break
                                    } else {
                                        firstItemPosition++
                                    }
                                }
                            }
                        }
                    }
                }
            }
        })
    }
    fun getDataList(){
          mViewModel.getHistoryList(mPage)
    }
    fun getVideoDetailUrl(bean: DynamicEntity?, holder: HomeVideoHolder, position: Int) {

        mJob?.cancel()
        //根据id从map中找到当前需要播放的视原地址，如果没有就发起请求
        if (mVideoUrlMap.containsKey(bean?.video_id)&&!TextUtils.isEmpty(bean?.video_id)) {
            holder.startVideo(mVideoUrlMap[bean?.video_id]?.playInfoList?.playInfo)
        } else {
            bean?.video_id?.let { videoId ->
                mJob = lifecycleScope.launch(Dispatchers.Main) {
                    // The request runs on the IO dispatcher and is awaited, and the result is then
                    // handled on the main thread.
                    val result = async(Dispatchers.IO) {
                        mViewModel.getVideoUrl(videoId,bean._id)
                    }.await()
                    withContext(Dispatchers.Main){
                        // Success caches the detail and starts the holder; an error removes the id
                        // and shows a toast; any other result leaves the row idle.
                        if(result is Result.Success){
                            LogUtils.e("开始请求视频地址")
                            mVideoUrlMap[bean.video_id] = result.data
                            holder.startVideo((result.data as VideoDetailEntity).playInfoList?.playInfo)
                        }
                    }
                    withContext(Dispatchers.Main){
                        if(result is Result.Error){
                            mVideoUrlMap.remove(bean.video_id)
                            ToastUtils.showShort("视频异常")
                        }
                    }
                }
            }
        }
    }

    override fun initData() {
        // Triggers the refresh listener, which loads page 1 as the first load.
        smart_refresh.autoRefresh()

    }

    override fun startObserve() {
        // A loaded page ends the load-more state and goes to setRecyclerViewData, which also ends
        // the refresh; an error ends both states and shows the message.
        mViewModel.dynamicHistoryListResult.observe(this, Observer {
            it.showSuccess?.run {
                smart_refresh.finishLoadMore()
                setRecyclerViewData(this)
            }
            it.showError?.run {
                smart_refresh.finishLoadMore()
                smart_refresh.finishRefresh()
                ToastUtils.showShort(this)
            }
        })
        mViewModel.followResult.observe(this,Observer{
            // The progress dialog is shown on every result and dismissed in both the error and the
            // success branch.
            showProgressDialog()
            it.showError?.apply {
                dismissProgressDialog()
                ToastUtils.showShort("订阅失败，请重试")
            }

            it.showSuccess?.apply {
                dismissProgressDialog()
                // The adapter data is copied so setAdapterData can diff the old list against the
                // changed one.
                var list: ArrayList<DynamicHistoryEntity> = ArrayList(mAdapter.mData)
                if (this.status == "follow_success") {
                    // A follow success sets circle.is_follow to "1", and anything else sets it to "0".
                    // The row at the reported position is replaced through copy.
                    list[this.position]=list[this.position].copy(circle = list[this.position].circle?.copy(is_follow = "1"))
                } else {
                    list[this.position]=list[this.position].copy(circle = list[this.position].circle?.copy(is_follow = "0"))
                }
                setAdapterData(list)
            }
        })

        mHandelViewModel.likeListHandleResult.observe(this,Observer{
            showProgressDialog()
            it.showSuccess?.run {
                dismissProgressDialog()
                var list: ArrayList<DynamicHistoryEntity> = ArrayList(mAdapter.mData)
                if (this.status == "like_success") {
                    // A like adds 1 to like_cnt and sets is_like to 1, any other status subtracts
                    // 1 and sets 0; the row is removed and put back at the same index with the new
                    // circle.
                    val circle=list[this.position].circle?.copy(like_cnt = (list[this.position].circle?.like_cnt)?.plus(1), is_like = 1)
                    var model=list.removeAt(this.position)
                    model.circle=circle
                    list.add(this.position,model)
                } else {
                    val circle=list[this.position].circle?.copy(like_cnt = (list[this.position].circle?.like_cnt)?.minus(1), is_like = 0)
                    var model=list.removeAt(this.position)
                    model.circle=circle
                    list.add(this.position,model)
                }
                setAdapterData(list)

            }
            it.showError?.run { dismissProgressDialog()
                ToastUtils.showShort(this)
            }
        })

        mHandelViewModel.likeListResult.observe(this,Observer{
            it.showSuccess?.run {
                // Like states are merged into mHashmap by row _id, then every row takes its state
                // from the map, defaulting to 0: with the map holding a→1, row a gets 1 and row b
                // gets 0.
                mHashmap.putAll(this)
                var list: ArrayList<DynamicHistoryEntity> = ArrayList(mAdapter.mData)
                for (index in 0 until list.size){
                    list[index].circle=list[index].circle?.copy(is_like = mHashmap[list[index]._id]?:0)
                }
                setAdapterData(list)
            }
            it.showError?.run {ToastUtils.showShort(this)  }
        })
    }

    /**
     * The diff compares the current adapter data with the new list, detecting moves, and the
     * updates are dispatched before the adapter takes the new list.
     */
    private fun setAdapterData(data: ArrayList<DynamicHistoryEntity>) {
        val mDiffResult: DiffUtil.DiffResult =
            DiffUtil.calculateDiff(DynamicHisotryDiffUtils(mAdapter.mData, data), true)
        mDiffResult.dispatchUpdatesTo(mAdapter)
        mAdapter.setDatas(data)
    }

    private fun setRecyclerViewData(it: DynamicHistoryResult) {
        //更新列表
        smart_refresh.finishRefresh()
        isRefresh = false
        smart_refresh.finishLoadMore()
        // Page 1 clears and replaces the rows, and a later page is appended to them.
        if (mPage != 1) {
            mAdapter.addData(it.data)
        } else {
            mAdapter.setData(arrayListOf())
            mAdapter.setData(it.data)
        }
        // Like states are requested only for the ids of the page just loaded.
        mHandelViewModel.getLikeList(ArrayList<String>().apply {
            it.data?.forEach {
                this.add(it._id)
            }
        })
        mPage++
        empty_view.visibility = if (mAdapter.itemCount == 0) View.VISIBLE else View.GONE
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops any player still running when the screen is destroyed.
        GSYVideoManager.releaseAllVideos()
    }

    override fun handleOtherEvent(event: Any) {

    }

    /**
     * Like states by row _id; it only gains entries, so states from earlier pages and earlier
     * refreshes remain.
     */
    private val mHashmap=hashMapOf<String,Int>()
    companion object{
        //    初始化加载信息流页面
        fun getInstance(mType: Int): DynamicHotFragment {
            val fragment = DynamicHotFragment()
            val bundle = Bundle()
            bundle.putInt("type", mType)
            fragment.arguments = bundle
            return fragment
        }
    }

}
