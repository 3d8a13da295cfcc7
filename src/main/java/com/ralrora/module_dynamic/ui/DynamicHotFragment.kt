/*
 * Shows one feed of posts in a RecyclerView, loading pages through DynamicHomeViewModel and
 * autoplaying list videos. Pull-to-refresh and load-more set the page and the isRefresh/isLoadMore
 * flags, then call getDataList; the dynamicListResult observer passes each page to
 * setRecyclerViewData, which fills the adapter and asks DynamicHandleViewModel for like states.
 * Follow and like clicks record the clicked row's id by position, and their result observers use
 * that id to find and copy the matching rows before diffing them into the adapter. Video play URLs
 * are fetched one at a time in mJob and cached by video_id in mVideoUrlMap, so replaying a clip
 * needs no second request.
 */
package com.ralrora.module_dynamic.ui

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
import com.ralrora.lib_app.base.BaseAppVMFragment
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
import kotlinx.android.synthetic.main.dynamic_fragment_list.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Feed kind comes from the "type" argument set by getInstance; mPage holds the page to ask for
 * next and goes up by one after each page that loads.
 */
class DynamicHotFragment : BaseAppVMFragment<DynamicHomeViewModel>() {
    private var mPage = 0
    private var mType: Int? = 0

    val mViewModel: DynamicHomeViewModel by viewModel()
    val mHandelViewModel: DynamicHandleViewModel by viewModel()

    /**
     * Divider height in pixels: 8dp converted with the fragment's context, so it can be read only
     * once the fragment is attached.
     */
    private val mDividerHeight by lazy { 8f.dip2px(requireContext()) }
    /**
     * Like state per post _id (1 liked, 0 not); merged from the like-list response and updated
     * after each like click, so later lists keep the user's latest choice.
     */
    private val mHashmap = HashMap<String, Int>()
    /**
     * Maps adapter position at click time to the vip_id sent in the follow request; followResult
     * removes the entry by the position the response carries.
     */
    private val mFollowIds = HashMap<Int, String>()
    /**
     * Maps adapter position at click time to the post _id sent in the like request;
     * likeListHandleResult removes it again.
     */
    private val mLikeIds = HashMap<Int, String>()

    /**
     * isRefresh suppresses autoplay while a pull-to-refresh is running; isLoadMore starts false
     * and becomes true after the first page is shown, and autoplay on scroll needs it to be true.
     */
    private var isRefresh: Boolean = false
    private var isLoadMore: Boolean = false

    /**
     * Cache of fetched video details keyed by video_id; getVideoDetailUrl reads and fills it, and
     * a playback error or failed fetch removes the entry.
     */
    val mVideoUrlMap: HashMap<String, VideoDetailEntity> by lazy { hashMapOf() }

    val mAdapter: DynamicListAdapter by lazy { DynamicListAdapter() }
    /**
     * Coroutine for the one video URL fetch in flight; it is cancelled before every new fetch and
     * whenever playback is released, so a late reply cannot start a clip in a row that was reused.
     */
    var mJob: Job? = null

    companion object {
        /**
         * Only entry point that sets the "type" argument read in initView: 1 gives the recommended
         * feed, 2 the followed feed, any other value the hot feed.
         */
        fun getInstance(type: Int): DynamicHotFragment {
            val fragment = DynamicHotFragment()
            val bundle = Bundle()
            bundle.putInt("type", type)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.dynamic_fragment_list
    }

    override fun initView() {
        // Null only when the fragment has no arguments; getDataList then treats it like any
        // unlisted type and loads the hot feed.
        mType = arguments?.getInt("type")

        recyclerview.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        recyclerview.adapter = mAdapter

        recyclerview.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                super.getItemOffsets(outRect, view, parent, state)
                // Each row gets an 8dp gap below it; onDraw fills the canvas with the color before
                // the rows are drawn, so only the gaps show that color.
                outRect.bottom = mDividerHeight
            }

            override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
                super.onDraw(c, parent, state)
                c.drawColor(Color.parseColor("#cc0F1013"))
            }
        })
    }


    override fun initListener() {

        empty_view.setNetErrorClickCallback {
            ToastUtils.showShort("点击了")
        }

        smart_refresh.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(it: RefreshLayout) {
                //下拉刷新
                isRefresh = true
                // A refresh always restarts at page 1, which setRecyclerViewData treats as
                // "replace the list" instead of "append".
                mPage = 1
                getDataList()
                // Stops playback started from rows that the refreshed list will replace.
                GSYVideoManager.releaseAllVideos()
            }
        })
        smart_refresh.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(it: RefreshLayout) {
                // 上拉加载
                isRefresh = false
                isLoadMore = true
                GSYVideoManager.releaseAllVideos()
                // Cancels a pending URL fetch and rebinds every row so no player keeps a stale
                // state before the next page is appended.
                mJob?.cancel()
                mAdapter.notifyDataSetChanged()
                getDataList()
            }
        })

        mAdapter.setOnItemClickCallBack(object : BaseAdapter.OnItemClickCallBack {
            override fun onItemClick(
                view: View,
                i: Int,
                holder: BaseHolder
            ) {
                val item = mAdapter.getItem(i) as DynamicEntity
                // Copies the cached play info, if any, into the item so the detail screen receives
                // it; it stays null when the clip was never fetched.
                item.video_data = mVideoUrlMap[item.video_id]
                LogUtils.e(item.video_data.toString())
                // Type "1" posts open the text/image detail screen and pause the shared video
                // manager; every other type opens the video detail screen.
                if (item.type == "1") {
                    DynamicTextImgDetailActivity.startTActivity(requireActivity(), item)
                    GSYVideoManager.onPause()
                } else {
                    // When this row's player is already playing, its state is saved and it is set
                    // as the manager's last listener before the detail screen opens, so that
                    // screen can take over the running playback.
                    if (holder.itemView.findViewById<WeFunVideoListPlayer>(R.id.gsyVideoPlayer).isInPlayingState()) {
                        SwitchUtil.savePlayState(holder.itemView.findViewById(R.id.gsyVideoPlayer))
                        holder.itemView.findViewById<WeFunVideoListPlayer>(R.id.gsyVideoPlayer)
                            .gsyVideoManager.setLastListener(holder.itemView.findViewById(R.id.gsyVideoPlayer))
                        VideoDetailActivity.startTActivity(
                            requireActivity(),
                            holder.itemView.findViewById<WeFunVideoListPlayer>(R.id.gsyVideoPlayer),
                            item
                        )
                    } else {
                        VideoDetailActivity.startTActivity(
                            requireActivity(),
                            holder.itemView.findViewById<WeFunVideoListPlayer>(R.id.gsyVideoPlayer),
                            item
                        )
                    }

                }
            }
        })

        mAdapter.setCallback(object : DynamicListAdapter.DynamicListener {
            override fun videoThumbClickListener(position: Int, data: DynamicEntity, playerView: HomeVideoHolder?) {
                // Releases whatever is playing, cancels any pending fetch and rebinds rows, so
                // only the tapped row ends up playing.
                GSYVideoManager.releaseAllVideos()
                mJob?.cancel()
                mAdapter.notifyDataSetChanged()
                //点击view,获取播放地址
                playerView?.apply {
                    getVideoDetailUrl(data, playerView, position)
                }
            }

            override fun onPlayerError(position: Int, bean: DynamicEntity) {
                //播放失败,并且清空map
                this@DynamicHotFragment.lifecycleScope.launch(Dispatchers.Main) {
                    // Dropping the cached entry makes the next tap on this video fetch a fresh URL
                    // instead of reusing the one that failed.
                    mVideoUrlMap.remove(bean.video_id)
                    ToastUtils.showShort("播放失败")
                }
            }

            override fun onSubScribe(position: Int, bean: DynamicEntity) {
                //点击订阅
                bean.vip_id?.let {
                    mFollowIds[position] = it
                    mViewModel.postFollow(it, position)
                }
            }

            override fun onLikeClick(position: Int, bean: DynamicEntity) {
                // The id is recorded only when present, but setLikePosition is called in either
                // case.
                bean._id?.let { mLikeIds[position] = it }
                mHandelViewModel.setLikePosition(bean._id, position)
            }

            // 点击头像
            override fun onHeaderClick(position: Int, bean: DynamicEntity) {
                // The profile dialog opens only when the post has an author.
                bean.author?.let {
                    FriendInfoNewDialog.getInstance(it, null).show(childFragmentManager, "FriendInfoNewDialog")
                }
            }
        })


        recyclerview.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // 找到屏幕中的itemView
                val manager = recyclerView.layoutManager
                if (manager is LinearLayoutManager) {
                    val lastItemPosition = manager.findLastVisibleItemPosition()
                    val firstVisibleItemPosition = manager.findFirstVisibleItemPosition()

                    var temp = manager.findFirstVisibleItemPosition()
                    // A negative playPosition means the shared manager is not playing any list
                    // item.
                    if (GSYVideoManager.instance().playPosition >= 0) {
                        // 当前播放的位置
                        val position = GSYVideoManager.instance().playPosition
                        // 对应的播放列表tag
                        if (GSYVideoManager.instance().playTag == HomeVideoHolder.TAG) {
                            // In full-screen mode scrolling the list must not release the player.
                            if (GSYVideoManager.isFullState(requireActivity())) {
                                return
                            }
                            // Example: rows 3 to 6 visible and playPosition 8, so 8 > 6 and the
                            // clip is released and the rows rebound.
                            if (position < temp || position > lastItemPosition) {
                                GSYVideoManager.releaseAllVideos()
                                mJob?.cancel()
                                mAdapter.notifyDataSetChanged()
                            }
                        }
                    } else {

                        // 第一个plauyerView超过屏幕的时候  不能启动第一条
                        if (newState == RecyclerView.SCROLL_STATE_IDLE && !isRefresh) {
                            // Scans from the first to the last visible row and stops at the first
                            // video row whether or not it plays; e.g. rows 3 to 6 visible with the
                            // first video holder at 5, rows 3 and 4 are skipped and row 5 is
                            // tried.
                            if (temp <= lastItemPosition) {
                                do {
                                    val viewHolder = recyclerView.findViewHolderForPosition(temp)
                                    if (viewHolder is HomeVideoHolder) {
                                        //开始播放 要根据网络状况来处理

                                        if (NetworkUtils.isWifiConnected() && isLoadMore) {
                                            LogUtils.e(temp)
                                            getVideoDetailUrl(viewHolder.getBean(), viewHolder, temp)
                                        }
                                        return
                                    } else {
                                        // No video row among the visible ones, so nothing starts.
                                        if (temp == lastItemPosition) {
                                            return
                                        }
                                        temp++
                                    }
                                } while (temp <= lastItemPosition)
                            }
                        }
                    }
                }
            }
        })
    }

    fun getDataList() {
        // Chooses the endpoint by feed type; each one is asked for mPage, and its answer arrives
        // through dynamicListResult.
        when (mType) {
            1 -> mViewModel.getRecDynamicList(mPage)
            2 -> mViewModel.getFollowDynamicList(mPage)
            else -> {
                mViewModel.getHotDynamicList(mPage)
            }
        }
    }

    internal fun getVideoDetailUrl(bean: DynamicEntity?, holder: HomeVideoHolder, position: Int) {
        // Cancelling first means only the newest request can start playback in a holder.
        mJob?.cancel()
        //如果有缓存,直接播放
        if (mVideoUrlMap.containsKey(bean?.video_id) && !bean?.video_id.isNullOrEmpty()) {
            holder.startVideo(mVideoUrlMap[bean?.video_id]?.playInfoList?.playInfo)
            return
        }


        //启动协程获取新的url
        bean?.video_id?.let { videoId ->
            mJob = lifecycleScope.launch(Dispatchers.Main) {

                // The request runs on the IO dispatcher while the launched coroutine waits on the
                // main thread, so the cache and the holder are only touched on the main thread.
                suspend fun deferredSuspend(): Result<VideoDetailEntity> {
                    val async =
                        async(Dispatchers.IO) {
                            mViewModel.getVideoUrl(videoId, bean._id)
                        }
                    return async.await()
                }

                val result = deferredSuspend()

                withContext(Dispatchers.Main) {
                    if (result is Result.Success) {
                        LogUtils.e("开始请求视频地址")
                        // Success caches the details under the video_id before playing, so a later
                        // tap on the same clip skips the request.
                        mVideoUrlMap[videoId] = result.data
                        holder.startVideo(result.data.playInfoList?.playInfo)
                    }
                }

                withContext(Dispatchers.Main) {
                    // On an error the cache entry is removed and a toast shown; the holder is not
                    // started.
                    if (result is Result.Error) {
                        //播放失败,清空map
                        mVideoUrlMap.remove(bean.video_id)
                        ToastUtils.showShort("视频异常")
                    }
                }

            }
        }
    }

    override fun initData() {
        // Starts the refresh animation, which calls the refresh listener, so the first page loads
        // through the same path as a pull-to-refresh.
        smart_refresh.autoRefresh()
    }

    override fun startObserve() {
        mViewModel.dynamicListResult.observe(this, object : Observer<BaseAppViewModel.BaseUiModel<DynamicHomeResult>> {
            override fun onChanged(model: BaseAppViewModel.BaseUiModel<DynamicHomeResult>) {
                // The loading image shows only while the list is still empty; success and error
                // both hide it again.
                if (mAdapter.itemCount == 0) {
                    img_loading.visibility = View.VISIBLE
                }

                model.showSuccess?.apply {
                    smart_refresh.finishLoadMore()
                    setRecyclerViewData(this)
                    img_loading.visibility = View.GONE
                }
                model.showError?.apply {
                    // Both the refresh and load-more states are ended on error, since the request
                    // may have come from either.
                    smart_refresh.finishLoadMore()
                    smart_refresh.finishRefresh()
                    ToastUtils.showShort(this)
                    img_loading.visibility = View.GONE
                }
            }
        })

        mViewModel.followResult.observe(this, object : Observer<BaseAppViewModel.BaseUiModel<FollowResult>> {
            override fun onChanged(model: BaseAppViewModel.BaseUiModel<FollowResult>) {
                // The dialog is dismissed inside each branch, so a model that carries neither
                // success nor error leaves it showing.
                showProgressDialog()
                model.showError?.apply {
                    dismissProgressDialog()
                    ToastUtils.showShort("订阅失败，请重试")
                }
                model.showSuccess?.apply {
                    dismissProgressDialog()
                    // The list is edited as a copy so setAdapterData can diff the old rows against
                    // the new ones.
                    val arrayList = ArrayList<DynamicEntity>(mAdapter.mData)
                    // position is the index passed to postFollow at click time; the author id
                    // recorded for it selects the rows, since the list may have changed since.
                    val vipId = mFollowIds.remove(this.position)
                    //订阅成功
                    when (this.status == "follow_success") {
                        // Every row by the same author is updated, not only the clicked one; e.g.
                        // that author's posts at rows 2 and 7 both get is_follow "1". If no id was
                        // recorded for the position, no row changes.
                        true -> {
                            for (i in arrayList.indices) {
                                if (vipId != null && arrayList[i].vip_id == vipId) {
                                    arrayList[i] = arrayList[i].copy(is_follow = "1")
                                }
                            }
                        }
                        // Any status other than "follow_success" marks those rows as not followed.
                        false -> {
                            for (i in arrayList.indices) {
                                if (vipId != null && arrayList[i].vip_id == vipId) {
                                    arrayList[i] = arrayList[i].copy(is_follow = "0")
                                }
                            }
                        }
                    }
                    setAdapterData(arrayList)
                }
            }
        })

        mHandelViewModel.likeListHandleResult.observe(
            this,
            object : Observer<BaseAppViewModel.BaseUiModel<DynamicLikeCollectResult>> {
                override fun onChanged(model: BaseAppViewModel.BaseUiModel<DynamicLikeCollectResult>) {
                    showProgressDialog()
                    model.showSuccess?.apply {
                        dismissProgressDialog()
                        val arrayList = ArrayList<DynamicEntity>(mAdapter.mData)
                        val isSuc = this.status == "like_success"
                        // The position in the response finds the post id recorded at click time,
                        // and that id finds the row in the current list, since rows may have
                        // shifted since the click.
                        val likeId = mLikeIds.remove(this.position)
                        val index = if (likeId == null) -1 else arrayList.indexOfFirst { it._id == likeId }
                        if (likeId != null) {
                            // Recording the result in mHashmap keeps this like state when
                            // likeListResult later rewrites is_like for all rows.
                            mHashmap[likeId] = if (isSuc) 1 else 0
                        }
                        if (index >= 0) {
                            when (isSuc) {
                                true -> {
                                    // Example: like_cnt 5 becomes 6 with is_like 1; a null
                                    // like_cnt stays null.
                                    arrayList[index] = arrayList[index].copy(
                                        like_cnt = arrayList[index].like_cnt?.plus(1), is_like = 1
                                    )
                                }
                                false -> {
                                    // Any status other than "like_success" is handled as an
                                    // unlike: the count drops by one and is_like becomes 0.
                                    arrayList[index] = arrayList[index].copy(
                                        like_cnt = arrayList[index].like_cnt?.minus(1), is_like = 0
                                    )
                                }
                            }
                        }
                        setAdapterData(arrayList)
                    }

                    model.showError?.apply {
                        dismissProgressDialog()
                        ToastUtils.showShort(this)
                    }
                }
            })


        mHandelViewModel.likeListResult.observe(
            this,
            object : Observer<BaseAppViewModel.BaseUiModel<HashMap<String, Int>>> {
                override fun onChanged(model: BaseAppViewModel.BaseUiModel<HashMap<String, Int>>) {
                    model.showSuccess?.apply {
                        // New states are merged in, so ids from earlier pages and from recent
                        // clicks keep their values.
                        mHashmap.putAll(this)
                        val arrayList = ArrayList<DynamicEntity>(mAdapter.mData)
                        for (i in arrayList.indices) {
                            // Every row is rewritten from mHashmap, and a post with no known state
                            // becomes not liked (0).
                            arrayList[i] = arrayList[i].copy(is_like = mHashmap[arrayList[i]._id] ?: 0)
                        }
                        setAdapterData(arrayList)
                    }

                    model.showError?.apply {
                        ToastUtils.showShort(this)
                    }
                }
            })


    }

    private fun setAdapterData(data: MutableList<DynamicEntity>) {
        // The diff compares the rows still held by the adapter with the new list, with move
        // detection on, so it has to run before setDatas replaces those rows.
        val diffResult =
            DiffUtil.calculateDiff(
                DynamicDiffUtils(mAdapter.mData, data),
                true
            )
        diffResult.dispatchUpdatesTo(mAdapter)
        mAdapter.setDatas(data)

    }

    private fun setRecyclerViewData(result: DynamicHomeResult) {

        // Only a pull-to-refresh shows the banner with the count of loaded posts; it is hidden
        // again about one second later.
        if (isRefresh) {
            isRefresh = false
            lifecycleScope.launch {
                withContext(Dispatchers.Main) {
                    txt_refresh_result.text = "为您找到" + result.data?.size + "条新的动态"
                    txt_refresh_result.visibility = View.VISIBLE
                    smart_refresh.finishRefresh(900)
                }
                delay(1000)
                withContext(Dispatchers.Main) {
                    txt_refresh_result.visibility = View.GONE
                }
            }

        }
        // From here on, scrolling may autoplay videos (see the scroll listener).
        isLoadMore = true
        // Page 1 replaces the list and later pages are appended; e.g. refresh loads page 1 and
        // sets mPage to 2, then load-more asks for page 2, appends it and sets mPage to 3.
        when (mPage != 1) {
            true -> {
                mAdapter.addData(result.data)
            }
            false -> {
                mAdapter.setData(ArrayList())
                mAdapter.setData(result.data)
            }
        }
        val arrayList = ArrayList<String>()

        // Posts without an _id are left out of the like-state request.
        result.data?.forEach {
            it._id?.let { id ->
                arrayList.add(id)
            }
        }
        mHandelViewModel.getLikeList(arrayList)
        mPage += 1
        // The empty view follows the adapter's full row count, so an empty later page does not
        // hide rows already shown.
        empty_view.visibility = if (mAdapter.itemCount == 0) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    override fun handleOtherEvent(event: Any) {

    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the shared player so no clip keeps playing after the fragment is gone.
        GSYVideoManager.releaseAllVideos()
    }

    override fun onHandleConnected(networkType: NetworkUtils.NetworkType?) {

    }

    override fun onHandleDisconnected() {

    }

}
