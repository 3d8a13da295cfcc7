/*
 * Shows one channel's community posts as a paged, refreshable list in which text-and-image posts
 * and videos open their own detail screens. Refresh and load-more requests go through
 * DynamicHomeViewModel. Each page is merged into the adapter in setRecyclerViewData, which also
 * asks DynamicHandleViewModel for that page's like states and advances mPage. Follow, like and
 * delete results come back through LiveData observers, which copy the adapter list, change entries
 * and push the copy through setAdapterData. mPage, isRefresh and mDeleting carry state from the
 * triggering call to the observer that handles its result.
 */
package com.ralrora.module_dynamic.ui

import com.alibaba.android.arouter.facade.annotation.Route
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.ToastUtils
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.ralrora.lib_app.base.BaseAppVMFragment
import com.ralrora.lib_app.base.BaseHolder
import com.ralrora.lib_app.view.dynamic.WeFunVideoListPlayer
import com.ralrora.lib_base.ext.dip2px
import com.ralrora.lib_model.common.bean.ChannelEntity
import com.ralrora.lib_model.dynamic.model.bean.DynamicCommunityEntity
import com.ralrora.lib_model.dynamic.model.bean.DynamicCommunityResult
import com.ralrora.lib_model.dynamic.model.bean.DynamicEntity
import com.ralrora.lib_model.dynamic.model.bean.VideoDetailEntity
import com.ralrora.module_dynamic.R
import com.ralrora.module_dynamic.ui.adapter.DynamicCommunityListAdapter
import com.ralrora.module_dynamic.ui.adapter.DynamicListAdapter
import com.ralrora.module_dynamic.ui.adapter.holder.HomeVideoHolder
import com.ralrora.module_dynamic.util.DynamicCommunityDiffUtils
import com.ralrora.module_dynamic.util.SwitchUtil
import com.ralrora.module_dynamic.viewmodel.DynamicHandleViewModel
import com.ralrora.module_dynamic.viewmodel.DynamicHomeViewModel
import kotlinx.android.synthetic.main.dynamic_fragment_list.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.androidx.viewmodel.ext.android.viewModel

@Route(path = "/dynamic/DynamicCommunityListFragment")
class DynamicCommunityListFragment : BaseAppVMFragment<DynamicHomeViewModel>() {
    override fun getLayoutResId() = R.layout.dynamic_fragment_list

    private val mViewModel: DynamicHomeViewModel by viewModel()
    private val mHandelViewModel: DynamicHandleViewModel by viewModel()
    /**
     * Page the next request will ask for: a refresh resets it to 1, and each delivered page adds
     * 1, so after a refresh the next load-more asks for page 2.
     */
    private var mPage = 0
    private var mDraftsCount = 0
    private var isReleaseVideo = false

    //刷新标志
    private var isRefresh = false

    //协程(延迟让刷新头消失)
    private var mJob: Job? = null

    //存放该页动态和视频id
    private val mVideoUrlMap: HashMap<String, VideoDetailEntity> by lazy { HashMap<String, VideoDetailEntity>() }

    /**
     * Lazy so the adapter exists before initView attaches it and before the listeners and
     * observers use it.
     */
    private val mAdapter: DynamicCommunityListAdapter by lazy { DynamicCommunityListAdapter() }

    @JvmField
    @Autowired(name = "channel")
    var mChannel: ChannelEntity? = null

    @JvmField
    @Autowired(name = "is_owner")
    var isOwner: String? = "0"

    /**
     * Lazy because requireContext() fails until the fragment is attached; 8dp becomes a pixel
     * count for the current screen density.
     */
    private val mDividerHeight: Int by lazy {
        8f.dip2px(requireContext())
    }

    override fun initView() {
        recyclerview.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        recyclerview.adapter = mAdapter

        recyclerview.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                super.getItemOffsets(outRect, view, parent, state)
                // Leaves an mDividerHeight gap under every row, including the last.
                outRect.bottom = mDividerHeight
            }

            override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
                super.onDraw(c, parent, state)

                // onDraw runs before the item views are drawn, so this fill covers the whole list
                // background and shows only through the gaps left by getItemOffsets.
                c.drawColor(Color.parseColor("#cc0F1013"))
            }
        })
    }

    override fun initListener() {
        //空页面点击事件
        empty_view.setNetErrorClickCallback {
            ToastUtils.showShort("点击了")
        }

        // Pull-to-refresh: isRefresh makes the next delivered page show the "found N posts" banner
        // and replace the list instead of appending to it.
        smart_refresh.setOnRefreshListener {
            //下拉后显示刷新结果
            isRefresh = true
            //刷新
            mPage = 1
            getDataList()
            // Stops any inline video before the list is rebuilt.
            GSYVideoManager.releaseAllVideos()
        }
        // Load-more leaves mPage as set by the last delivered page, so getDataList asks for the
        // following page.
        smart_refresh.setOnLoadMoreListener {
            //上拉加载更多
            isRefresh = false
            mViewModel.getHotDynamicList(mPage)
            GSYVideoManager.releaseAllVideos()
            mJob?.cancel()
            mAdapter.notifyDataSetChanged()
            getDataList()
        }

        //条目点击事件
        mAdapter.apply {
            setOnItemClickCallBack { _, position, holder ->
                clickItem(position, holder)
            }

            setThumbCallback { position, holder ->
                clickItem(position, holder)
            }

            setCallback(object : DynamicListAdapter.DynamicListener {
                override fun videoThumbClickListener(position: Int, data: DynamicEntity, videoHolder: HomeVideoHolder?) {

                }

                // Drops the cached video entry for this post so a later click does not pass on the
                // data that failed.
                override fun onPlayerError(position: Int, bean: DynamicEntity) {
                    lifecycleScope.launch(Dispatchers.Main) {
                        mVideoUrlMap.remove(bean.video_id)
                        ToastUtils.showShort("播放失败")
                    }
                }

                override fun onSubScribe(position: Int, bean: DynamicEntity) {
                    // Nothing is sent when the post has no vip_id; position travels with the
                    // request so followResult can update the same row.
                    bean.vip_id?.let {
                        mViewModel.postFollow(it, position)
                    }
                }

                override fun onLikeClick(position: Int, bean: DynamicEntity) {

                }

                override fun onHeaderClick(position: Int, bean: DynamicEntity) {
                }
            })
        }
    }

    //点击图文或视频
    private fun clickItem(position: Int, holder: BaseHolder) {
        // Both non-null assertions throw if the row is gone or has no circle.
        val item = mAdapter.getItem(position)!!
        val circle = item.circle!!
        // Attaches any cached video data for this post before it is handed to a detail screen.
        circle.video_data = mVideoUrlMap[circle.video_id]
        LogUtils.e(circle.video_data.toString())
        // Type "1" opens the text/image detail and pauses inline playback; every other type goes
        // to the video detail.
        if (circle.type == "1") {
            DynamicTextImgDetailActivity.startActivity(requireActivity(), circle, item, isOwner ?: "0")
            GSYVideoManager.onPause()
        } else {
            // When the row's player is already playing, its state is saved and its listener handed
            // over so the video detail can carry on from the same player.
            if (holder.itemView.findViewById<WeFunVideoListPlayer>(R.id.gsyVideoPlayer).isInPlayingState) {
                SwitchUtil.savePlayState(holder.itemView.findViewById<WeFunVideoListPlayer>(R.id.gsyVideoPlayer))
                holder.itemView.findViewById<WeFunVideoListPlayer>(R.id.gsyVideoPlayer).gsyVideoManager.setLastListener(holder.itemView.findViewById<WeFunVideoListPlayer>(R.id.gsyVideoPlayer))//继承上一个listener
                VideoDetailActivity.startActivity(this.requireActivity(), holder.itemView.findViewById<WeFunVideoListPlayer>(R.id.gsyVideoPlayer), circle, item, isOwner ?: "0")
            } else {
                VideoDetailActivity.startActivity(this.requireActivity(), holder.itemView.findViewById<WeFunVideoListPlayer>(R.id.gsyVideoPlayer), circle, item, isOwner ?: "0")
            }
        }
    }

    fun getDataList() {
        // No request is made while the channel or its _id is missing.
        mChannel?._id?.let { mViewModel.getDynamicCommunityList(it, mPage) }
    }

    override fun initData() {
        // Starts the refresh animation, which runs the refresh listener above and loads page 1.
        smart_refresh.autoRefresh()
        mViewModel.getDraftsCount()
    }

    override fun startObserve() {
        // The loading image shows only while the list is still empty.
        mViewModel.dynamicCommunityListResult.observe(this, Observer { result ->
            if (mAdapter.itemCount == 0) img_loading.visibility = View.VISIBLE
            result.showSuccess?.run {
                // Refresh is finished later in setRecyclerViewData, after the banner; only the
                // error path finishes it here.
                smart_refresh.finishLoadMore()
                setRecyclerViewData(this)
                img_loading.visibility = View.GONE
            }
            result.showError?.run {
                smart_refresh.finishLoadMore()
                smart_refresh.finishRefresh()
                ToastUtils.showShort(this)
                img_loading.visibility = View.GONE
            }
        })

        mViewModel.followResult.observe(this, Observer { result ->
            showProgressDialog()

            result.showError?.run {
                dismissProgressDialog()
                ToastUtils.showShort("订阅失败，请重试")
            }

            result.showSuccess?.run {
                dismissProgressDialog()
                val data = ArrayList(mAdapter.mData)
                // Drops results whose position no longer exists in the current list.
                if (position !in data.indices) return@run
                if (status == "follow_success") {
                    // A position outside the current list, for example after a refresh shortened
                    // it, is ignored by the check above.
                    data[position].circle = data[position].circle.copy(is_follow = "1")
                } else {
                    data[position].circle = data[position].circle.copy(is_follow = "0")
                }
                setAdapterData(data)
                mAdapter.notifyItemChanged(position)
            }
        })

        mHandelViewModel.likeListHandleResult.observe(this, Observer { result ->
            showProgressDialog()

            // status decides the direction: "like_success" adds 1 to like_cnt and sets is_like to
            // 1, anything else subtracts 1 and clears it; a null like_cnt stays null.
            result.showSuccess?.apply {
                dismissProgressDialog()
                val data = ArrayList(mAdapter.mData)
                if (status == "like_success") {
                    data[position].circle = data[position].circle.copy(like_cnt = data[position].circle.like_cnt?.plus(1), is_like = 1)
                } else {
                    data[position].circle = data[position].circle.copy(like_cnt = data[position].circle.like_cnt?.minus(1), is_like = 0)
                }
                setAdapterData(data)
                mAdapter.notifyItemChanged(position)
            }

            result.showError?.apply {
                dismissProgressDialog()
                ToastUtils.showShort(this)
            }
        })


        mHandelViewModel.dynamicDeleteResult.observe(this, Observer { result ->
            result.showSuccess?.run { mDeleting?.let { setAdapterData(ArrayList(mAdapter.mData - it)) } }
            result.showError?.run { ToastUtils.showShort(this) }
        })

        mHandelViewModel.likeListResult.observe(this, Observer { result ->
            result.showSuccess?.apply {
                // mHashmap collects like states across all pages, so entries loaded earlier keep
                // their value.
                mHashmap.putAll(this)
                val data = ArrayList(mAdapter.mData)

                data.indices.forEach {
                    // Posts with no entry in the map are shown as not liked (0).
                    data[it].circle = data[it].circle.copy(is_like = mHashmap[data[it]._id] ?: 0)
                }

                setAdapterData(data)
            }

            result.showError?.apply {
                ToastUtils.showShort(this)
            }
        })
    }

    override fun onHandleConnected(networkType: NetworkUtils.NetworkType?) {
    }

    override fun onHandleDisconnected() {
    }

    /**
     * Computes the differences between the adapter's current list and the new one, dispatches
     * them, then stores the new list as the adapter's data.
     */
    private fun setAdapterData(data: ArrayList<DynamicCommunityEntity>) {
        val result = DiffUtil.calculateDiff(DynamicCommunityDiffUtils(mAdapter.mData, data), true)
        result.dispatchUpdatesTo(mAdapter)
        mAdapter.setDatas(data)
    }

    /**
     * Maps a post _id to its like state, filled from likeListResult.
     */
    private val mHashmap = HashMap<String, Int>()
    private fun setRecyclerViewData(it: DynamicCommunityResult) {
        // After a refresh: shows the count banner, ends the refresh animation after 900ms, then
        // hides the banner after about 1s; isRefresh is cleared so later load-more pages skip
        // this.
        if (isRefresh) {
            isRefresh = false
            lifecycleScope.launch {
                withContext(Dispatchers.Main) {
                    txt_refresh_result.text = "为您找到${it.count}条新的动态"
                    txt_refresh_result.visibility = View.VISIBLE
                    smart_refresh.finishRefresh(900)
                }
                delay(1000)
                withContext(Dispatchers.Main) {
                    txt_refresh_result.visibility = View.GONE
                }
            }
        }

        // Page 1 replaces the list and any later page is appended; mPage has not been advanced yet
        // at this point.
        if (mPage != 1) {
            mAdapter.addData(it.data)
        } else {
            mAdapter.setData(ArrayList())
            mAdapter.setData(it.data)
        }

        val circleIds = ArrayList<String>()
        it.data?.forEach {
            circleIds.add(it._id)
        }
        // Requests like states only for the posts on this page; the result is merged in by the
        // likeListResult observer.
        mHandelViewModel.getLikeList(circleIds)
        // Incremented only when a page arrives, so an error leaves the next request on the same
        // page.
        mPage++

        //空页面
        empty_view.setVisibility(if (mAdapter.itemCount != 0) View.GONE else View.VISIBLE)
    }

    //频道里图文详情的删除（DynamicTextImgDetailActivity 发出的事件）：服务端删除成功后这一条移出列表
    private var mDeleting: DynamicCommunityEntity? = null

    override fun handleOtherEvent(event: Any) {
        if (event is DynamicPublishEvent && event.type == DynamicPublishEvent.TYPE_DELETE_DYNAMIC) {
            // Matches the list entry by circle_id against the deleted post's _id, and does nothing
            // when none matches; the delete request is sent with the entry's own _id.
            val post = mAdapter.mData.firstOrNull { it.circle_id == event.dynamic?._id } ?: return
            mDeleting = post
            mHandelViewModel.setDynamicDelete(post._id)
        }
    }
}
