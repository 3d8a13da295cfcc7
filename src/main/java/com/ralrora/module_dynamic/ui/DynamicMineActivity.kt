/*
 * Shows a paged list of dynamic entries in a RecyclerView and keeps at most one inline video
 * playing in it. initData starts an auto refresh, onRefresh resets mPage to 1 and calls
 * getDataList, and the result arrives through dynamicListResult, where setRecyclerViewData
 * replaces or appends rows, asks for like states and advances mPage. Follow and like results are
 * applied by copying the adapter list, changing one or all rows and diffing the copy in through
 * setAdapterData. Video play info is fetched per video_id into mVideoUrlMap by one coroutine held
 * in mJob, which each new request cancels first. A scroll listener releases the player when its
 * row leaves the screen and, once scrolling stops, starts the first visible video row on Wi-Fi.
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
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.ralrora.lib_app.base.BaseAdapter
import com.ralrora.lib_app.base.BaseAppVMActivity
import com.ralrora.lib_app.base.BaseAppViewModel
import com.ralrora.lib_app.base.BaseHolder
import com.ralrora.lib_app.view.dynamic.WeFunVideoListPlayer
import com.ralrora.lib_base.ext.dip2px
import com.ralrora.lib_http.result.Result
import com.ralrora.lib_im.dialog.FriendInfoNewDialog
import com.ralrora.lib_model.dynamic.model.bean.DynamicEntity
import com.ralrora.lib_model.dynamic.model.bean.DynamicHomeResult
import com.ralrora.lib_model.dynamic.model.bean.DynamicLikeCollectResult
import com.ralrora.lib_model.dynamic.model.bean.FollowResult
import com.ralrora.lib_model.dynamic.model.bean.VideoDetailEntity
import com.ralrora.module_dynamic.R
import com.ralrora.module_dynamic.ui.adapter.DynamicListAdapter
import com.ralrora.module_dynamic.ui.adapter.holder.HomeVideoHolder
import com.ralrora.module_dynamic.util.DynamicDiffUtils
import com.ralrora.module_dynamic.util.SwitchUtil
import com.ralrora.module_dynamic.viewmodel.DynamicHandleViewModel
import com.ralrora.module_dynamic.viewmodel.DynamicHomeViewModel
import kotlinx.android.synthetic.main.dynamic_activity_mine.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Registered with ARouter under this path, so other modules can open the screen by the path string
 * alone.
 */
@Route(path = "/dynamic/DynamicMineActivity")
class DynamicMineActivity : BaseAppVMActivity() {

    /**
     * The layout supplies titlebar, recyclerview, smart_refresh and empty_view, which the
     * synthetic import exposes as properties.
     */
    override fun getLayoutResId(): Int {
        return R.layout.dynamic_activity_mine
    }

    companion object {
        /**
         * Builds a new DynamicHotFragment whose arguments bundle carries the given type under the
         * key "type".
         */
        fun getInstance(type: Int): DynamicHotFragment {
            val dynamicFragment = DynamicHotFragment()
            val bundle = Bundle()
            bundle.putInt("type", type)
            dynamicFragment.arguments = bundle
            return dynamicFragment
        }
    }

    private var mType: Int? = 0
    /**
     * Page number sent with the next list request; refresh sets it to 1 and each successful result
     * adds one, so after the first page it is 2.
     */
    private var mPage = 0
    private val mViewModel: DynamicHomeViewModel by viewModel()
    private val mHandelViewModel: DynamicHandleViewModel by viewModel()
    /**
     * The video URL request in flight; it is cancelled before every new request, on thumbnail
     * click, on load more and when the playing row scrolls away.
     */
    private var mJob: Job? = null
    /**
     * Play info cached by video_id; entries are added on a successful fetch and removed on fetch
     * or player error, so the next attempt asks the server again.
     */
    private val mVideoUrlMap: HashMap<String, VideoDetailEntity> by lazy {
        hashMapOf()
    }
    private var isRefresh: Boolean = false;
    private val mAdapter: DynamicListAdapter by lazy {
        DynamicListAdapter()
    }

    /**
     * Pixel value that dip2px gives for 8 with this context, used as the gap under every row.
     */
    private val mDividerHeight: Int by lazy {
        dip2px(8f, this)
    }

    override fun initView(savedInstanceState: Bundle?) {
        titlebar.setTitleText("动态列表")
        recyclerview.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        recyclerview.adapter = mAdapter
        recyclerview.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                super.getItemOffsets(outRect, view, parent, state)
                // Only the bottom edge gets an offset, so each row is followed by a gap of
                // mDividerHeight pixels.
                outRect.bottom = mDividerHeight
            }

            override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
                super.onDraw(c, parent, state)
                // Fills the whole canvas before the rows are drawn over it, so the gaps show this
                // colour; in this ARGB string the leading cc is the alpha byte.
                c.drawColor(Color.parseColor("#cc0F1013"))
            }
        })
    }

    override fun initListener() {
        titlebar.setOnBackClickListener { finish() }
        // The retry callback only shows a toast and does not reload the list.
        empty_view.setNetErrorClickCallback {
            ToastUtils.showShort("点击了")
        }

        // 刷新
        smart_refresh.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(it: RefreshLayout) {
                // While this flag is true, the idle autoplay scan is skipped. It is cleared when
                // the load finishes or by load-more.
                isRefresh=true;
                // Page 1 makes setRecyclerViewData replace the list instead of appending to it.
                mPage = 1
                getDataList()
                // Stops any row's player so an item from the old list does not keep playing.
                GSYVideoManager.releaseAllVideos()
            }

        })
        // 加载更多
        smart_refresh.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(it: RefreshLayout) {
                // Clearing the flag lets the idle autoplay scan run again after scrolling.
                isRefresh=false;
                mViewModel.getHotDynamicList(mPage)
                GSYVideoManager.releaseAllVideos()
                mJob?.cancel()
                // After releasing the players and the fetch job, every bound row is rebound so no
                // holder keeps showing a playing state.
                mAdapter.notifyDataSetChanged()
                getDataList()
            }
        })
        // item点击跳转视频
        mAdapter.setOnItemClickCallBack(object : BaseAdapter.OnItemClickCallBack {
            override fun onItemClick(view: View?, position: Int, holder: BaseHolder?) {
                // The cast requires every adapter item to be a DynamicEntity; video_data stays
                // null when the row's play info was never fetched.
                val data = mAdapter.getItem(position) as DynamicEntity
                data.video_data = mVideoUrlMap[data.video_id]
                LogUtils.e(data.video_data.toString())
                // Type "1" opens the text and image detail and pauses the shared player; every
                // other type opens the video detail screen.
                if (data.type == "1") {
                    DynamicTextImgDetailActivity.startTActivity(this@DynamicMineActivity, data)
                    GSYVideoManager.onPause()
                } else {
                    // holder must be non-null here. A playing row has its state saved with
                    // SwitchUtil and is set as the manager's last listener before the detail
                    // screen gets the same player view; a row not playing goes straight to the
                    // detail screen.
                    if (holder!!.itemView.findViewById<WeFunVideoListPlayer>(R.id.gsyVideoPlayer).isInPlayingState) {
                        SwitchUtil.savePlayState(holder.itemView.findViewById<WeFunVideoListPlayer>(R.id.gsyVideoPlayer))
                        holder.itemView.findViewById<WeFunVideoListPlayer>(R.id.gsyVideoPlayer).gsyVideoManager
                            .setLastListener(holder.itemView.findViewById<WeFunVideoListPlayer>(R.id.gsyVideoPlayer))
                        VideoDetailActivity.startTActivity(
                            this@DynamicMineActivity,
                            holder.itemView.findViewById<WeFunVideoListPlayer>(R.id.gsyVideoPlayer),
                            data
                        )

                    } else {
                        VideoDetailActivity.startTActivity(
                            this@DynamicMineActivity,
                            holder.itemView.findViewById<WeFunVideoListPlayer>(R.id.gsyVideoPlayer),
                            data
                        )
                    }
                }
            }
        })
        // 首页自定义回调
        mAdapter.setCallback(object : DynamicListAdapter.DynamicListener {
            override fun onHeaderClick(position: Int, bean: DynamicEntity) {
                // Nothing opens when the entry has no author.
                bean.author?.let {
                    FriendInfoNewDialog.getInstance(it,null).show(supportFragmentManager, "FriendInfoNewDialog")
                }
            }

            // Stops every player and pending fetch and rebinds the rows, then fetches or plays
            // this row only when a video holder was passed.
            override fun videoThumbClickListener(
                position: Int,
                data: DynamicEntity,
                videoHolder: HomeVideoHolder?
            ) {
                // 停止所有播放
                GSYVideoManager.releaseAllVideos()
                mJob?.cancel()
                mAdapter.notifyDataSetChanged()
                if (videoHolder != null) {
                    getVideoDetailUrl(data, videoHolder, position)
                }
            }

            override fun onLikeClick(position: Int, bean: DynamicEntity) {
            }

            // Dropping the cached entry makes the next attempt request fresh play info instead of
            // reusing the failed one.
            override fun onPlayerError(position: Int, bean: DynamicEntity) {
                lifecycleScope.launch(Dispatchers.Main) {
                    mVideoUrlMap.remove(bean.video_id)
                    ToastUtils.showShort("播放失败")
                }
            }

            override fun onSubScribe(position: Int, bean: DynamicEntity) {
                // The row position travels with the follow request and comes back in FollowResult,
                // where it picks the row to update.
                bean.vip_id?.let { mViewModel.postFollow(it, position) }
            }
        })
        // 监听滑动停止
        recyclerview.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

            }

            // Two cases: while something plays, only check whether it left the screen; when
            // nothing plays, look for a row to autoplay.
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)

                // 获取第一个可见 和最后一个可见
                val mLayoutManager: RecyclerView.LayoutManager? = recyclerView.layoutManager
                if (mLayoutManager is LinearLayoutManager) {
                    val lastPosition =
                        (mLayoutManager as LinearLayoutManager).findLastVisibleItemPosition()
                    val firstVisibleItemPosition =
                        (mLayoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
                    var firstPosition =
                        (mLayoutManager as LinearLayoutManager).findFirstVisibleItemPosition()

                    // 判断哪个item对应 如果停留在上次播放的view 不用做处理
                    if (GSYVideoManager.instance().playPosition >= 0) {
                        val currentPosition: Int = GSYVideoManager.instance().playPosition
                        if (GSYVideoManager.instance().playTag == HomeVideoHolder.TAG
                            && (currentPosition < firstPosition || currentPosition > lastPosition)
                        ) {
                            //如果滑出去了上面和下面就等于是播放完了
                            // 如果处于全屏状态 不用销毁掉播放器
                            if (GSYVideoManager.isFullState(this@DynamicMineActivity)) {
                                return
                            }
                            GSYVideoManager.releaseAllVideos()
                            mJob?.cancel()
                            mAdapter.notifyDataSetChanged()
                        }
                    } else {
                        // Autoplay runs only when scrolling has stopped, no refresh is pending and
                        // the visible range is in order.
                        if (newState == RecyclerView.SCROLL_STATE_IDLE && !isRefresh && firstPosition <= lastPosition) {
                            // 停留的状态下 去遍历可见item  拿tag 是 HomeVideoHolder 的prepare播放
                            var isEnd: Boolean = false
                            do {

                                // A position with no bound holder yields null, which is not a
                                // HomeVideoHolder, so the scan moves on to the next position.
                                val holder = recyclerView.findViewHolderForPosition(firstPosition)
                                if (holder is HomeVideoHolder) {
                                    if (NetworkUtils.isWifiConnected()) {
                                        LogUtils.e(firstPosition)
                                        getVideoDetailUrl(holder.getBean(), holder, firstPosition)
                                    }
                                    // The scan stops at the first video row even without Wi-Fi, so
                                    // later video rows are never tried. Example: rows 2 to 4
                                    // visible, row 2 text and row 3 video, so row 3 is fetched or
                                    // played.
                                    isEnd = true
                                    return
                                } else {
                                    if (firstPosition == lastPosition) {
                                        isEnd = true;
                                    } else {
                                        firstPosition++
                                    }
                                }
                            } while (!isEnd)
                        }
                    }
                }
            }
        })
    }

    fun getDataList() {
        // Refresh and load more both go through this call with the current mPage.
        mViewModel.getMineCollectList(mPage)
    }

    /**
     * Plays from the cache when possible, otherwise fetches play info in lifecycleScope, so the
     * job ends with the activity. A null bean or video_id does nothing after the cancel.
     */
    fun getVideoDetailUrl(bean: DynamicEntity?, holder: HomeVideoHolder, position: Int) {
        // 先给停了
        mJob?.cancel()

        // The isNullOrEmpty check keeps a null or empty id from ever being served from the cache.
        if (mVideoUrlMap.containsKey(bean?.video_id) && !bean?.video_id.isNullOrEmpty()) {
            val videoDetailEntity = mVideoUrlMap[bean?.video_id]
            holder.startVideo(videoDetailEntity?.playInfoList?.playInfo)
        } else {
            bean?.video_id?.let { vid ->
                mJob = lifecycleScope.launch(Dispatchers.Main) {
                    val rr = async(Dispatchers.IO) {
                        // The request runs on the IO dispatcher and the coroutine waits for its
                        // Result before touching the views.
                        mViewModel.getVideoUrl(vid, bean._id)
                    }.await()

                    withContext(Dispatchers.Main) {
                        // On success the data is cached before playing, so a later tap on the same
                        // id skips the request.
                        if (rr is Result.Success) {
                            LogUtils.e("开始请求视频地址")
                            mVideoUrlMap[vid] = rr.data
                            holder.startVideo(rr.data.playInfoList?.playInfo)
                        }
                    }
                    withContext(Dispatchers.Main) {
                        // On error the id is removed from the cache and a toast is shown; other
                        // Result values do neither.
                        if (rr is Result.Error) {
                            mVideoUrlMap.remove(vid)
                            ToastUtils.showShort("视频异常")
                        }
                    }
                }
            }
        }
    }

    override fun initData() {
        // autoRefresh fires onRefresh, which loads page 1.
        smart_refresh.autoRefresh()
    }

    override fun startObserve() {
        // 首页数据
        mViewModel.dynamicListResult.observe(
            this,
            Observer<BaseAppViewModel.BaseUiModel<DynamicHomeResult>> {
                // The success path leaves finishing the refresh and clearing isRefresh to
                // setRecyclerViewData; the error path does both here so autoplay is not blocked.
                it.showSuccess?.let { result ->
                    smart_refresh.finishLoadMore()
                    setRecyclerViewData(result)
                }
                it.showError?.let { msg ->
                    smart_refresh.finishLoadMore()
                    smart_refresh.finishRefresh()
                    isRefresh = false
                    ToastUtils.showShort(msg)
                }
            })
        // 订阅
        mViewModel.followResult.observe(
            this,
            Observer<BaseAppViewModel.BaseUiModel<FollowResult>> {
                // The dialog is shown on every emission and dismissed only inside the error or
                // success branch.
                showProgressDialog()
                if (it.showError != null) {
                    dismissProgressDialog()
                    ToastUtils.showShort("订阅失败，请重试")
                }
                it.showSuccess?.let {
                    dismissProgressDialog()
                    val tempList = ArrayList(mAdapter.mData)
                    // The row at the returned position is replaced by a copy with is_follow "1" on
                    // follow_success and "0" otherwise.
                    if (it.status == "follow_success") {
                        tempList[it.position] =
                            tempList[it.position].copy(is_follow = "1")
                    } else {
                        tempList[it.position] =
                            tempList[it.position].copy(is_follow = "0")
                    }
                    setAdapterData(tempList)
                }
            })
        // 点赞
        mHandelViewModel.likeListHandleResult.observe(
            this,
            Observer<BaseAppViewModel.BaseUiModel<DynamicLikeCollectResult>> {
                showProgressDialog()
                it.showSuccess?.let {
                    dismissProgressDialog()
                    val tempList = ArrayList(mAdapter.mData)
                    // Count changes are null-safe: 10 likes become 11 on like_success and 9
                    // otherwise, and a null count stays null.
                    if (it.status == "like_success") {
                        tempList[it.position] = tempList[it.position].copy(
                            like_cnt = tempList[it.position].like_cnt?.plus(1),
                            is_like = 1
                        )
                    } else {
                        tempList[it.position] = tempList[it.position].copy(
                            like_cnt = tempList[it.position].like_cnt?.minus(1),
                            is_like = 0
                        )
                    }
                    setAdapterData(tempList)
                }
                it.showError?.let {
                    dismissProgressDialog()
                    ToastUtils.showShort(it)
                }
            })
        // 点赞列表
        mHandelViewModel.likeListResult.observe(
            this,
            Observer<BaseAppViewModel.BaseUiModel<HashMap<String, Int>>> {
                it.showSuccess?.let {
                    // New states are merged into mHashmap, then every row, not only this page,
                    // takes is_like from the map by _id, with 0 for ids it lacks.
                    mHashmap.putAll(it)
                    val tempList = ArrayList(mAdapter.mData)
                    for (i: Int in 0 until tempList.size) {
                        tempList[i] = tempList[i].copy(is_like = mHashmap[tempList[i]._id] ?: 0)
                    }
                    // 直接刷新吧
                    setAdapterData(tempList)
                }
                it.showError?.let {
                    ToastUtils.showShort(it)
                }
            })
    }

    /**
     * calculateDiff runs synchronously over both lists, so mData must still hold the old list
     * while diffing; detectMoves is on, and the new list is stored after the updates are
     * dispatched.
     */
    private fun setAdapterData(data: List<DynamicEntity>) {
        val diffResult = DiffUtil.calculateDiff(
            DynamicDiffUtils(
                mAdapter.mData,
                data
            ), true
        )
        diffResult.dispatchUpdatesTo(mAdapter)
        mAdapter.setDatas(data)
    }

    /**
     * Like state by entry _id, merged in from each page's response and never cleared.
     */
    private val mHashmap = HashMap<String, Int>()

    /**
     * Example: refresh sets mPage to 1, the page replaces the list and mPage becomes 2; load more
     * then sends 2, appends and moves to 3.
     */
    private fun setRecyclerViewData(it: DynamicHomeResult) {
        smart_refresh.finishRefresh()
        isRefresh = false
        smart_refresh.finishLoadMore()
        if (mPage != 1) {
            mAdapter.addData(it.data)
        } else {
            // The list is emptied first, then set to the new page.
            mAdapter.setData(ArrayList())
            mAdapter.setData(it.data)
        }
        val tmp = ArrayList<String>()
        it.data?.forEach {
            tmp.add(it._id)
        }
        // Only ids from this page are sent; a null page sends an empty list.
        mHandelViewModel.getLikeList(tmp)
        mPage++
        empty_view.visibility = if (mAdapter.itemCount == 0) View.VISIBLE else View.GONE
    }

    override fun handleOtherEvent(event: Any) {
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases every player when the screen is destroyed, so no video keeps playing without
        // this activity.
        GSYVideoManager.releaseAllVideos()
    }
}
