/*
 * Shows a paged, pull-to-refresh list of collected dynamic posts that can play videos inline and
 * update follow and like state in place. A refresh sets the page to 1 and asks the home view model
 * for the collect list. Its LiveData result reaches setRecyclerViewData, which replaces or appends
 * rows, requests like states for the new ids and advances the page. Play URLs are fetched per row
 * by getVideoDetailUrl and cached in mVideoUrlMap by video id. mJob holds the one pending fetch,
 * so any new play, scroll release or thumb click cancels it first. Follow, like-toggle and
 * like-list results each copy the adapter's list, change the circle fields and hand the copy to
 * setAdapterData.
 */
package com.ralrora.module_dynamic.ui

import com.alibaba.android.arouter.facade.annotation.Route
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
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
import com.ralrora.lib_app.base.BaseAppViewModel.BaseUiModel
import com.ralrora.lib_app.base.BaseHolder
import com.ralrora.lib_app.view.dynamic.WeFunVideoListPlayer
import com.ralrora.lib_base.ext.dip2px
import com.ralrora.lib_http.result.Result
import com.ralrora.lib_model.dynamic.model.bean.DynamicEntity
import com.ralrora.lib_model.dynamic.model.bean.DynamicHistoryEntity
import com.ralrora.lib_model.dynamic.model.bean.DynamicHistoryResult
import com.ralrora.lib_model.dynamic.model.bean.DynamicLikeCollectResult
import com.ralrora.lib_model.dynamic.model.bean.FollowResult
import com.ralrora.lib_model.dynamic.model.bean.VideoDetailEntity
import com.ralrora.module_dynamic.R
import com.ralrora.module_dynamic.ui.adapter.DynamicHisotryListAdapter
import com.ralrora.module_dynamic.ui.adapter.DynamicListAdapter
import com.ralrora.module_dynamic.ui.adapter.holder.HomeVideoHolder
import com.ralrora.module_dynamic.util.DynamicHisotryDiffUtils
import com.ralrora.module_dynamic.util.SwitchUtil
import com.ralrora.module_dynamic.viewmodel.DynamicHandleViewModel
import com.ralrora.module_dynamic.viewmodel.DynamicHomeViewModel
import kotlinx.android.synthetic.main.dynamic_activity_collect.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * Registered with ARouter under this path, so other modules can open it by route string without a
 * compile-time reference.
 */
@Route(path = "/dynamic/DynamicCollectActivity")
class DynamicCollectActivity : BaseAppVMActivity() {

    private var mType: Int? = 0

    /**
     * Next page to request. Refresh sets it to 1, and each successful result adds 1 after
     * setRecyclerViewData has used it to choose between replacing and appending rows.
     */
    private var mPage = 0

    /**
     * Both view models come from Koin on first access; this one supplies the collect list, follow
     * results and video URLs.
     */
    private val mViewModel by lazy {
        getViewModel<DynamicHomeViewModel>()
    }


    /**
     * Supplies the like-list and like-toggle results observed in startObserve.
     */
    private val mHandelViewModel by lazy {
        getViewModel<DynamicHandleViewModel>()
    }

    /**
     * True from a pull-refresh until its result or error arrives; while set, the scroll listener
     * does not auto-play a video.
     */
    private var isRefresh = false

    /**
     * Video details keyed by video id. An entry is added after a successful fetch and removed when
     * the fetch or playback fails, so the next attempt fetches again; item clicks also read it to
     * attach video_data.
     */
    private val mVideoUrlMap by lazy {
        HashMap<String, VideoDetailEntity>()
    }

    private val mAdapter by lazy {
        DynamicHisotryListAdapter()
    }

    /**
     * Eight dp converted to pixels, used as the gap under every row.
     */
    private val mDividerHeight by lazy {
        dip2px(8f, this)
    }

    /**
     * Like flags keyed by post _id, merged from every page's like-list result; ids not present
     * count as 0.
     */
    private val mHashmap = HashMap<String, Int>()

    companion object {
        // Builds a DynamicHotFragment whose arguments hold the given int under the key "type".
        fun getInstance(type: Int): DynamicHotFragment {
            return DynamicHotFragment().apply {
                val bundle = Bundle()
                bundle.putInt("type", type)
                arguments = bundle
            }
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.dynamic_activity_collect
    }

    /**
     * Sets up a vertical list with a fixed bottom gap per row and a background fill drawn behind
     * the rows.
     */
    override fun initView(savedInstanceState: Bundle?) {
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
                // Every row, including the last, reserves mDividerHeight pixels below itself.
                outRect.bottom = mDividerHeight
            }

            override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
                super.onDraw(c, parent, state)
                // onDraw runs before the rows are drawn, so this colour fills the whole canvas and
                // shows only in the gaps between rows.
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
        // Page 1 makes setRecyclerViewData replace the list instead of appending, and all videos
        // are released because every row is about to be rebound.
        smart_refresh.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                isRefresh = true
                mPage = 1
                getDataList()
                GSYVideoManager.releaseAllVideos()
            }
        })
        smart_refresh.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                isRefresh = false
                mViewModel.getHotDynamicList(mPage)
                GSYVideoManager.releaseAllVideos()
                // Cancelling the pending URL fetch stops its callback from starting a video in a
                // row that notifyDataSetChanged is about to rebind.
                mJob?.cancel()
                mAdapter.notifyDataSetChanged()
                getDataList()
            }
        })
        mAdapter.setOnItemClickCallBack(object : BaseAdapter.OnItemClickCallBack {
            override fun onItemClick(view: View, position: Int, holder: BaseHolder) {
                // A null item skips the video branch entirely, since both launches sit inside
                // item?.let.
                val item: DynamicHistoryEntity? = mAdapter.getItem(position) as DynamicHistoryEntity?
                item?.circle?.video_data = mVideoUrlMap[item?.circle?.video_id]
                LogUtils.e(item?.circle?.video_data.toString())
                // Posts of type "1" open the text/image detail screen and pause playback; every
                // other type goes to the video detail screen.
                if (item?.circle?.type ?: null == "1") {
                    DynamicTextImgDetailActivity.startTActivity(
                        this@DynamicCollectActivity,
                        item?.circle!!
                    )
                    GSYVideoManager.onPause()

                } else {
                    //处理点击
                    val isPlaying =
                        holder.itemView.findViewById<WeFunVideoListPlayer>(R.id.gsyVideoPlayer).isInPlayingState
                    // When the row is playing, its state is saved and the player is set as the
                    // manager's last listener before the detail screen opens with the same player;
                    // otherwise the detail screen opens directly.
                    if (isPlaying) {
                        SwitchUtil.savePlayState(holder.itemView.findViewById<WeFunVideoListPlayer>(R.id.gsyVideoPlayer))
                        holder.itemView.findViewById<WeFunVideoListPlayer>(R.id.gsyVideoPlayer).gsyVideoManager.setLastListener(
                            holder.itemView.findViewById<WeFunVideoListPlayer>(R.id.gsyVideoPlayer)
                        )
                        item?.let {
                            it.circle?.let { it1 ->
                                VideoDetailActivity.startTActivity(
                                    this@DynamicCollectActivity,
                                    holder.itemView.findViewById<WeFunVideoListPlayer>(R.id.gsyVideoPlayer),
                                    it1
                                )
                            }
                        }

                    } else {
                        item?.let {
                            it.circle?.let { it1 ->
                                VideoDetailActivity.startTActivity(
                                    this@DynamicCollectActivity,
                                    holder.itemView.findViewById<WeFunVideoListPlayer>(R.id.gsyVideoPlayer),
                                    it1
                                )
                            }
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
                // A thumb tap first stops every video, cancels any pending fetch and rebinds rows,
                // so at most one row plays at a time.
                GSYVideoManager.releaseAllVideos()
                mJob?.cancel()
                mAdapter.notifyDataSetChanged()
                // Without a holder there is nowhere to play, so only the stop-all above takes
                // effect.
                if (videoHolder == null) {
                    return
                }
                getVideoDetailUrl(data, videoHolder, position)
            }

            override fun onPlayerError(position: Int, bean: DynamicEntity) {
                lifecycleScope.launch(Dispatchers.Main) {
                    // Dropping the cached entry forces the next play of this video to fetch its
                    // URL again.
                    mVideoUrlMap.remove(bean.video_id)
                    ToastUtils.showShort("播放失败")
                }
            }

            override fun onHeaderClick(position: Int, bean: DynamicEntity) {

            }

            override fun onLikeClick(position: Int, bean: DynamicEntity) {
            }

            override fun onSubScribe(position: Int, bean: DynamicEntity) {
                // Nothing is sent when vip_id is null; the position travels with the request so
                // the follow result can find its row.
                bean.vip_id?.let {
                    mViewModel.postFollow(it, position)
                }
            }
        })
        recyclerview.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)


            }


            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                val layoutManager =
                    recyclerView.layoutManager as? LinearLayoutManager ?: return
                val lastVisibleItem = layoutManager.findLastVisibleItemPosition()
                val firstVisibleItem = layoutManager.findFirstVisibleItemPosition()
                var firstVisibleItem1 = layoutManager.findFirstVisibleItemPosition()
                // A playPosition of 0 or more means a video is registered as playing. If it
                // belongs to HomeVideoHolder.TAG and lies outside the visible range, it is
                // released unless in fullscreen: with rows 3 to 7 visible, a video at 9 is
                // released and one at 5 keeps playing.
                if (GSYVideoManager.instance().playPosition >= 0) {
                    //当前播放的位置
                    val position = GSYVideoManager.instance().playPosition
                    //对应的播放列表TAG
                    if (GSYVideoManager.instance().playTag == HomeVideoHolder.TAG
                        && (position < firstVisibleItem1 || position > lastVisibleItem)
                    ) {
                        //播放项已滑出可见范围时释放，全屏时不释放
                        if (GSYVideoManager.isFullState(this@DynamicCollectActivity)) {
                            return
                        }
                        GSYVideoManager.releaseAllVideos()
                        mJob?.cancel()
                        mAdapter.notifyDataSetChanged()
                    }
                } else {
                    // With nothing playing, auto-play is tried only once scrolling has stopped and
                    // no refresh is pending.
                    if (newState != RecyclerView.SCROLL_STATE_IDLE || isRefresh) {
                        return
                    }
                    //从第一个可见项开始，找到第一个视频项并播放
                    if (firstVisibleItem1 <= lastVisibleItem) {
                        // Scans from the first visible row to the last and stops at the first
                        // video row: with rows 2 to 5 visible and rows 2 and 3 not video, row 4 is
                        // played and row 5 is never checked. Playback starts only on Wi-Fi, but
                        // the scan ends at the first video row either way.
                        while (true) {
                            val holder =
                                recyclerView.findViewHolderForPosition(firstVisibleItem1)
                            if (holder is HomeVideoHolder) {
                                if (NetworkUtils.isWifiConnected()) {
                                    LogUtils.e(firstVisibleItem1)
                                    getVideoDetailUrl(holder.getBean(), holder, firstVisibleItem1)
                                }
                                return
                            }
                            if (firstVisibleItem1 == lastVisibleItem) {
                                return
                            }
                            firstVisibleItem1++
                        }
                    }
                }
            }

        })
    }

    /**
     * Requests the collect list for the current mPage; the result arrives through
     * dynamicHistoryListResult.
     */
    fun getDataList() {
        mViewModel.getCollectList(mPage)
    }

    /**
     * The single pending URL fetch; each new play request cancels it before starting its own.
     */
    internal var mJob: Job? = null

    override fun handleOtherEvent(event: Any) {
    }

    /**
     * 有缓存的视频地址时直接播放，否则请求视频地址后播放
     */
    internal fun getVideoDetailUrl(bean: DynamicEntity?, holder: HomeVideoHolder, position: Int) {
        // Cancelling first means only the most recent request can start a video in a holder.
        mJob?.cancel()
        // The cached path is taken only for a non-empty id that is already a key in the map.
        if (mVideoUrlMap.containsKey(bean?.video_id) && !bean?.video_id.isNullOrEmpty()) {
            holder.startVideo(mVideoUrlMap[bean?.video_id]?.playInfoList?.playInfo)
        } else {
            (bean?.video_id)?.let {
                // Launched in lifecycleScope, so the fetch is cancelled along with the activity;
                // the request itself runs on the IO dispatcher and is awaited.
                mJob = lifecycleScope.launch(Dispatchers.Main) {
                    val result = async(Dispatchers.IO) {
                        mViewModel.getVideoUrl(it, bean._id)
                    }.await()
                    withContext(Dispatchers.Main) {
                        if (result is Result.Success) {
                            LogUtils.e("开始请求视频地址")
                            // Cached before playback starts, so later taps on this video skip the
                            // network.
                            mVideoUrlMap[bean.video_id] = result.data
                            holder.startVideo(result.data.playInfoList?.playInfo)
                        }
                    }
                    withContext(Dispatchers.Main) {
                        // On an error the cache entry is cleared and a toast is shown; no video is
                        // started.
                        if (result is Result.Error) {
                            mVideoUrlMap.remove(bean.video_id)
                            ToastUtils.showShort("视频异常")
                        }
                    }
                }

            }
        }
    }

    override fun initData() {
        // autoRefresh fires the refresh listener, so the first load takes the page-1 path and
        // replaces the list.
        smart_refresh.autoRefresh()
    }

    override fun startObserve() {
        mViewModel.dynamicHistoryListResult.observe(this, object : Observer<BaseUiModel<DynamicHistoryResult>> {
            override fun onChanged(model: BaseUiModel<DynamicHistoryResult>) {
                // Success finishes load-more here; setRecyclerViewData also finishes the refresh
                // and clears isRefresh.
                model.showSuccess?.let {
                    smart_refresh.finishLoadMore()
                    setRecyclerViewData(it)
                }
                // Error ends both the refresh and load-more spinners and clears isRefresh so
                // auto-play can resume.
                model.showError?.let {
                    smart_refresh.finishLoadMore()
                    smart_refresh.finishRefresh()
                    isRefresh = false
                    ToastUtils.showShort(it)
                    // 显示错误
                }
            }
        })


        mViewModel.followResult.observe(this, object : Observer<BaseUiModel<FollowResult>> {
            override fun onChanged(model: BaseUiModel<FollowResult>) {
                // The dialog is shown on every emission and dismissed in each of the two branches
                // below.
                showProgressDialog()

                model.showError?.let {
                    dismissProgressDialog()
                    ToastUtils.showShort("订阅失败，请重试")
                    // 显示错误
                }
                model.showSuccess?.let {
                    dismissProgressDialog()
                    //关注操作成功后
                    val arraylist = ArrayList<DynamicHistoryEntity>(mAdapter.mData)
                    // Only the status "follow_success" sets is_follow to "1"; any other success
                    // status sets it to "0" on the row at the returned position.
                    if (it.status == "follow_success") {
                        // 关注成功
                        arraylist[it.position].circle =
                            arraylist[it.position].circle?.copy(is_follow = "1")
                    } else {

                        // 取消关注成功
                        arraylist[it.position].circle =
                            arraylist[it.position].circle?.copy(is_follow = "0")
                    }
                    setAdapterData(arraylist)
                }
            }
        })


        //点赞以及取消之后
        mHandelViewModel.likeListHandleResult.observe(this, object : Observer<BaseUiModel<DynamicLikeCollectResult>> {
            override fun onChanged(model: BaseUiModel<DynamicLikeCollectResult>) {
                showProgressDialog()

                model.showSuccess?.let {
                    dismissProgressDialog()
                    //点赞成功后
                    val arraylist = ArrayList<DynamicHistoryEntity>(mAdapter.mData)
                    // "like_success" adds 1 to like_cnt and sets is_like to 1; any other status
                    // subtracts 1 and sets it to 0. A null like_cnt stays null.
                    if (it.status == "like_success") {
                        // 点赞成功 点赞数量 加1
                        arraylist[it.position].circle =
                            arraylist[it.position].circle?.copy(
                                like_cnt = arraylist[it.position].circle?.like_cnt?.plus(
                                    1
                                ), is_like = 1
                            )
                    } else {
                        // 点赞取消 点赞数量减1
                        arraylist[it.position].circle =
                            arraylist[it.position].circle?.copy(
                                like_cnt = arraylist[it.position].circle?.like_cnt?.minus(
                                    1
                                ), is_like = 0
                            )
                    }
                    setAdapterData(arraylist)
                }
                model.showError?.let {
                    dismissProgressDialog()
                    ToastUtils.showShort(it) // 显示错误
                }
            }
        })
        //点赞列表
        mHandelViewModel.likeListResult.observe(this, Observer {
            // New flags are merged into mHashmap, then every row's is_like is rewritten from it,
            // defaulting to 0 for ids with no entry.
            it.showSuccess?.let { map ->
                mHashmap.putAll(map)
                val arraylist = ArrayList<DynamicHistoryEntity>(mAdapter.mData)
                for (index in arraylist.indices) {
                    arraylist[index].circle = arraylist[index].circle?.copy(
                        is_like = mHashmap[arraylist[index]._id] ?: 0
                    )
                }
                setAdapterData(arraylist)
            }
            it.showError?.let { error ->
                ToastUtils.showShort(error)
            }
        })


    }


    /**
     * The diff is computed against the adapter's current list before setDatas replaces it;
     * reversing the order would compare the new list with itself. The true argument enables move
     * detection.
     */
    private fun setAdapterData(data: ArrayList<DynamicHistoryEntity>) {
        val diffCallback =
            DynamicHisotryDiffUtils(this.mAdapter.mData, data)
        val diffResult = DiffUtil.calculateDiff(diffCallback, true)
        diffResult.dispatchUpdatesTo(this.mAdapter)
        this.mAdapter.setDatas(data)
    }

    private fun setRecyclerViewData(historyResult: DynamicHistoryResult) {
        smart_refresh.finishRefresh()
        smart_refresh.finishLoadMore()
        isRefresh = false
        // Pages after the first are appended; page 1 clears the adapter and then sets the new
        // data.
        if (mPage != 1) {
            mAdapter.addData(historyResult.data)
        } else {
            mAdapter.setData(ArrayList())
            mAdapter.setData(historyResult.data)
        }
        // Like states are requested only for the ids on this page; earlier pages keep their flags
        // through mHashmap.
        mHandelViewModel.getLikeList(arrayListOf<String>().also {
            historyResult.data?.let { data ->
                for (index in data) {
                    it.add(index._id)
                }
            }
        })
        // Advancing the page here means the next load-more asks for the following page. The empty
        // view is shown only when the adapter ends up with no rows.
        mPage++
        empty_view.visibility =
            if (mAdapter.itemCount != 0) GONE else VISIBLE
    }


}
