/*
 * Shows one user's dynamic feed, chosen by mVipId, in a paged pull-to-refresh list whose video
 * rows play inline. Refresh and load-more both go through getDataList into DynamicHomeViewModel.
 * The dynamicListResult observer fills the adapter, advances mPage and then asks for the like
 * state of the ids just loaded. Play URLs are fetched per video_id and cached in mVideoUrlMap, and
 * mJob holds the one pending fetch so it can be cancelled. Follow and like results name a row
 * position; the observers patch a copy of the adapter list and diff it back in through
 * setAdapterData.
 */
package com.ralrora.module_dynamic.ui

import com.alibaba.android.arouter.facade.annotation.Route
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.ToastUtils
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.ralrora.lib_app.base.BaseAdapter
import com.ralrora.lib_app.base.BaseAppVMActivity
import com.ralrora.lib_app.base.BaseHolder
import com.ralrora.lib_app.view.EmptyView
import com.ralrora.lib_app.view.dynamic.WeFunVideoListPlayer
import com.ralrora.lib_base.ext.dip2px
import com.ralrora.lib_http.result.Result
import com.ralrora.lib_im.dialog.FriendInfoNewDialog
import com.ralrora.lib_model.dynamic.model.bean.DynamicEntity
import com.ralrora.lib_model.dynamic.model.bean.DynamicHomeResult
import com.ralrora.lib_model.dynamic.model.bean.VideoDetailEntity
import com.ralrora.module_dynamic.R
import com.ralrora.module_dynamic.ui.adapter.DynamicListAdapter
import com.ralrora.module_dynamic.ui.adapter.holder.HomeVideoHolder
import com.ralrora.module_dynamic.util.DynamicDiffUtils
import com.ralrora.module_dynamic.util.SwitchUtil
import com.ralrora.module_dynamic.viewmodel.DynamicHandleViewModel
import com.ralrora.module_dynamic.viewmodel.DynamicHomeViewModel
import com.yanzhenjie.recyclerview.SwipeRecyclerView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.androidx.viewmodel.ext.android.getViewModel

@Route(path = "/dynamic/DynamicOtherActivity")
class DynamicOtherActivity : BaseAppVMActivity() {
    @JvmField
    var mVipId: String? = null
    private var mType: Int? = 0


    /**
     * Set by pull-to-refresh and cleared when a success or error result arrives; while it is true
     * the idle-scroll autoplay scan is skipped.
     */
    private var isRefresh = false
    /**
     * The page to request next. Refresh sets it to 1 and every successful result adds one.
     * Example: a refresh loads page 1 and leaves 2; load-more then requests 2, appends it and
     * leaves 3.
     */
    private var mPage = 0
    val mViewModel:DynamicHomeViewModel by lazy { getViewModel() }
    private val mHandelViewModel by lazy { getViewModel<DynamicHandleViewModel>() }
    /**
     * The coroutine of the current play-URL fetch. It is cancelled before each new fetch and
     * whenever all videos are released, so a late response cannot start a video after playback was
     * stopped.
     */
    var mJob:Job? = null

    /**
     * Caches VideoDetailEntity by video_id. An entry is added after a successful fetch and removed
     * on a fetch or player error, so the next attempt fetches it again.
     */
    private val mVideoUrlMap by lazy { hashMapOf<String,VideoDetailEntity>() }
    private val recyclerView by lazy { findViewById<SwipeRecyclerView>(R.id.recyclerview) }
    private val mAdapter by lazy { DynamicListAdapter() }
    /**
     * 8dp converted to pixels once; the decoration uses it as the gap below each item.
     */
    private val mDividerHeight by lazy {dip2px(8f, this)}
    override fun getLayoutResId(): Int {
        return R.layout.dynamic_activity_mine
    }

    override fun initView(savedInstanceState: Bundle?) {
        recyclerView.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        recyclerView.adapter = mAdapter
        // The decoration adds mDividerHeight below every item and paints the whole canvas behind
        // the items in one translucent color, so the gaps show that color.
        recyclerView.addItemDecoration(object :
            RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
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
        // The network-error callback on the empty view only shows a toast.
        findViewById<EmptyView>(R.id.empty_view).setNetErrorClickCallback {
            ToastUtils.showShort("点击了")
        }
        // Refresh starts again from page 1 and stops all video, because the list is about to be
        // replaced.
        findViewById<SmartRefreshLayout>(R.id.smart_refresh).setOnRefreshListener {
            isRefresh = true
            mPage = 1
            getDataList()
            GSYVideoManager.releaseAllVideos()
        }
        // Load-more stops playback and cancels any URL fetch, then redraws every row so no holder
        // still shows a playing state, before requesting page mPage.
        findViewById<SmartRefreshLayout>(R.id.smart_refresh).setOnLoadMoreListener {
            isRefresh = false
            mViewModel.getHotDynamicList(mPage)
            GSYVideoManager.releaseAllVideos()
            mJob?.cancel()
            mAdapter.notifyDataSetChanged()
            getDataList()
        }
        // Attaches any cached video detail to the entity. Type "1" opens the text/image detail and
        // pauses playback; any other type opens the video detail with this row's player.
        mAdapter.setOnItemClickCallBack(object :BaseAdapter.OnItemClickCallBack{
            override fun onItemClick(view: View?, i: Int, holder: BaseHolder?) {
                val item = mAdapter.getItem(i) as DynamicEntity
                item.video_data = mVideoUrlMap[item.video_id]
                LogUtils.e("${item.video_data}")
                if(item.type == "1"){
                    DynamicTextImgDetailActivity.startTActivity(this@DynamicOtherActivity,item)
                    GSYVideoManager.onPause()
                }else{
                    // A row that is already playing first saves its play state through SwitchUtil
                    // and is set as the manager's last listener. A row that is not playing skips
                    // those two steps.
                    if(holder!!.itemView.findViewById<WeFunVideoListPlayer>(R.id.gsyVideoPlayer).isInPlayingState){
                        SwitchUtil.savePlayState(holder.itemView.findViewById<WeFunVideoListPlayer>(R.id.gsyVideoPlayer))
                        holder.itemView.findViewById<WeFunVideoListPlayer>(R.id.gsyVideoPlayer).getGSYVideoManager()
                            .setLastListener(holder.itemView.findViewById<WeFunVideoListPlayer>(R.id.gsyVideoPlayer))
                        VideoDetailActivity.startTActivity(
                            this@DynamicOtherActivity,
                            holder.itemView.findViewById<WeFunVideoListPlayer>(R.id.gsyVideoPlayer),
                            item
                        )
                    }else{
                        VideoDetailActivity.startTActivity(
                            this@DynamicOtherActivity,
                            holder.itemView.findViewById<WeFunVideoListPlayer>(R.id.gsyVideoPlayer),
                            item
                        )
                    }
                }
            }

        })

        mAdapter.setCallback(object : DynamicListAdapter.DynamicListener {
            // Opens the author's info dialog; nothing happens when author is null.
            override fun onHeaderClick(position: Int, bean: DynamicEntity) {
                bean.author?.let { FriendInfoNewDialog.getInstance(it, null).show(supportFragmentManager,"FriendInfoNewDialog") }
            }

            // Every video is stopped and any URL fetch cancelled first, so only this item can
            // start. A null holder plays nothing.
            override fun videoThumbClickListener(
                position: Int,
                data: DynamicEntity,
                videoHolder: HomeVideoHolder?
            ) {
                GSYVideoManager.releaseAllVideos()
                mJob?.cancel()
                mAdapter.notifyDataSetChanged()
                videoHolder?.let { getVideoDetailUrl(data, it, position) }
            }

            // Dropping the cached detail makes the next play of this item fetch its URL again.
            override fun onPlayerError(position: Int, bean: DynamicEntity) {
                lifecycleScope.launch (Dispatchers.Main){
                    mVideoUrlMap.remove(bean.video_id)
                    ToastUtils.showShort("播放失败")
                }
            }

            // The position travels with the request so followResult can patch the same row;
            // nothing is sent when vip_id is null.
            override fun onSubScribe(position: Int, bean: DynamicEntity) {
                bean.vip_id?.let { mViewModel.postFollow(it, position) }
            }

            override fun onLikeClick(position: Int, bean: DynamicEntity) {

            }
        })
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
            }
            // If a video with this list's tag is playing and its position is outside the visible
            // range, all playback is released, unless it is full screen. If nothing is playing and
            // the list settles outside a refresh, the first visible video row starts, but only on
            // Wi-Fi. Example: rows 3..6 are visible and row 8 is playing, so it is released. With
            // rows 3..6 visible, nothing playing, row 3 text and row 4 video, row 4 starts.
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                val layoutManager = recyclerView.layoutManager
                if (layoutManager is LinearLayoutManager) {
                    val last = layoutManager.findLastVisibleItemPosition()
                    val firstVisibleItem = layoutManager.findFirstVisibleItemPosition()
                    // A separate counter that the scan below advances.
                    var firstVisibleItem2 = layoutManager.findFirstVisibleItemPosition()
                    //大于0说明有播放
                    if (GSYVideoManager.instance().playPosition >= 0) {
                        //当前播放的位置
                        val position = GSYVideoManager.instance().playPosition
                        //对应的播放列表TAG
                        if (GSYVideoManager.instance().getPlayTag() == (HomeVideoHolder.TAG)
                            && (position < firstVisibleItem || position > last)) {
                            // A full-screen player keeps playing even though its row has left the
                            // list.
                            if (GSYVideoManager.isFullState(this@DynamicOtherActivity)) return
                            GSYVideoManager.releaseAllVideos()
                            mJob?.cancel()
                            mAdapter.notifyDataSetChanged()
                        }
                    }else if (newState==RecyclerView.SCROLL_STATE_IDLE&&!isRefresh){
                        if (firstVisibleItem2<=last){
                            // The scan stops at the first HomeVideoHolder, whether or not Wi-Fi
                            // lets it start, or at the last visible row. With an empty list both
                            // positions are -1, the lookup returns null and the loop ends on its
                            // first pass.
                            while (firstVisibleItem2 <= last) {
                                val viewHolder = recyclerView.findViewHolderForPosition(firstVisibleItem2);
                                if (viewHolder is HomeVideoHolder) {
                                    if (NetworkUtils.isWifiConnected()){
                                        LogUtils.e(firstVisibleItem2)
                                        getVideoDetailUrl(viewHolder.getBean(), viewHolder, firstVisibleItem2)
                                    }
                                    break
                                }else{
                                    if (firstVisibleItem2==last){
                                        break
                                    }
                                }
                                firstVisibleItem2++;
                            }
                        }

                    }
                }
            }
        })
    }

    /**
     * Results arrive through the dynamicListResult observer, not as a return value.
     */
    fun getDataList(){
        mVipId?.let { mViewModel.getUserDynamic(it,mPage) }
    }
    /**
     * 获取播放地址
     */
     internal fun getVideoDetailUrl(bean: DynamicEntity?, holder: HomeVideoHolder, position: Int) {
         // Cancelling first means only the latest tap or autoplay can start a video.
         mJob?.cancel()
        // A cached detail plays at once with no network call; a null video_id plays nothing.
        if(mVideoUrlMap.containsKey(bean?.video_id) && !bean?.video_id.isNullOrEmpty()){
            val playInfoList = mVideoUrlMap[bean?.video_id]?.playInfoList?.playInfo
            holder.startVideo(playInfoList)
        }else{
            bean?.video_id?.let {
                 // The request runs on IO and its result is handled on Main. Success caches the
                 // detail and starts the holder with its play info list; an error removes the
                 // entry and shows a toast. If mJob is cancelled before await returns, neither
                 // happens.
                 mJob = lifecycleScope.launch (Dispatchers.Main){
                    val job = async(Dispatchers.IO) {
                        mViewModel.getVideoUrl(it, bean._id)
                    }
                    val result = job.await()
                    withContext(Dispatchers.Main){
                        if(result is Result.Success){
                            LogUtils.e("开始请求视频地址")
                            mVideoUrlMap.put(bean.video_id,result.data)
                            val playInfoList = result.data.playInfoList?.playInfo
                            holder.startVideo(playInfoList)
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
        // autoRefresh fires the refresh listener, which loads page 1.
        findViewById<SmartRefreshLayout>(R.id.smart_refresh).autoRefresh()
    }

    override fun startObserve() {
        // Success ends load-more here, and setRecyclerViewData also ends refresh. An error ends
        // both and clears isRefresh.
        mViewModel.dynamicListResult.observe(this, Observer {
            it.showSuccess?.let {
                findViewById<SmartRefreshLayout>(R.id.smart_refresh).finishLoadMore()
                setRecyclerViewData(it)
            }
            it.showError?.let {
                findViewById<SmartRefreshLayout>(R.id.smart_refresh).finishLoadMore()
                findViewById<SmartRefreshLayout>(R.id.smart_refresh).finishRefresh()
                isRefresh = false
                ToastUtils.showShort(it)
            }
        })
        // The result's position indexes mAdapter.mData. Status "follow_success" sets is_follow to
        // "1"; any other success status sets "0".
        mViewModel.followResult.observe(this, Observer {
            showProgressDialog()
            it.showError?.let {
                dismissProgressDialog()
                ToastUtils.showShort("订阅失败，请重试")
            }
            it.showSuccess?.let {
                dismissProgressDialog()
                val list = mAdapter.mData.toMutableList()
                if(it.status == "follow_success"){
                    list[it.position] = list[it.position].copy(is_follow = "1")
                }else{
                    list[it.position] = list[it.position].copy(is_follow = "0")
                }
                setAdapterData(list)
            }
        })
        // "like_success" adds one to like_cnt and sets is_like to 1; any other status subtracts
        // one and sets 0. A null like_cnt stays null.
        mHandelViewModel.likeListHandleResult.observe(this, Observer {
            showProgressDialog()
            it.showSuccess?.let {
                dismissProgressDialog()
                val list = mAdapter.mData.toMutableList()
                if(it.status == "like_success"){
                    list[it.position] = list[it.position].copy(like_cnt = list[it.position].like_cnt?.plus(1),is_like = 1)
                }else{
                    list[it.position] = list[it.position].copy(like_cnt = list[it.position].like_cnt?.minus(1),is_like = 0)
                }
                setAdapterData(list)
            }
            it.showError?.let {
                dismissProgressDialog()
                ToastUtils.showShort(it)
            }
        })
        // Merged into mHashmap by entity _id, then every row's is_like is set from the map, or 0
        // when its id is absent. The map keeps entries across pages, so rows from earlier pages
        // keep their values.
        mHandelViewModel.likeListResult.observe(this, Observer {
            it.showSuccess?.let {
                mHashmap.putAll(it)
                val list = mAdapter.mData.toMutableList()
                for (index in 0 until list.size){
                    val likeCount =
                        mHashmap[list[index]._id] ?: 0
                    list[index] = list[index].copy(is_like = likeCount)
                }
                setAdapterData(list)
            }
            it.showError?.let {
                ToastUtils.showShort(it)
            }
        })
    }

    /**
     * DiffUtil compares the current and new lists with move detection, and the updates are sent
     * before the adapter stores the new list.
     */
    private fun setAdapterData(data:MutableList<DynamicEntity>){
        val diffResult = DiffUtil.calculateDiff(DynamicDiffUtils(mAdapter.mData, data), true)
        diffResult.dispatchUpdatesTo(mAdapter)
        mAdapter.setDatas(data)
    }
    /**
     * Page 1 replaces the list and later pages are appended. Like state is then requested only for
     * this page's ids, or for an empty list when data is null. The empty view shows when the
     * adapter has no items.
     */
    private fun setRecyclerViewData(it: DynamicHomeResult) {
        isRefresh = false
        findViewById<SmartRefreshLayout>(R.id.smart_refresh).finishRefresh()
        findViewById<SmartRefreshLayout>(R.id.smart_refresh).finishLoadMore()
        if(mPage != 1){
            mAdapter.addData(it.data)
        }else{
            mAdapter.setData(arrayListOf())
            mAdapter.setData(it.data)
        }
        mHandelViewModel.getLikeList(ArrayList<String>().apply {
            it.data?.forEach {
                this.add(it._id)
            }
        })
        mPage++
        val noData = mAdapter.itemCount == 0
        findViewById<EmptyView>(R.id.empty_view).visibility = if(noData) View.VISIBLE else View.GONE
    }

    /**
     * Holds is_like by dynamic _id for every page loaded so far.
     */
    private val mHashmap = hashMapOf<String,Int>()
    override fun handleOtherEvent(event: Any) {
    }

    /**
     * Releases playback in the shared GSYVideoManager, so no video keeps playing after this screen
     * is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        GSYVideoManager.releaseAllVideos()
    }

}
