/*
 * Shows a community search screen with two panels: a default panel with a recommended grid and a
 * paged hot grid, and an input panel with the user's own matching communities plus shortcut rows.
 * Text changes in the title bar switch between the panels and send throttled search requests to
 * CommunityHomeViewModel. LiveData observers on the two view models then fill the adapters.
 * mSearchKey carries the last requested key to the result observer, and mHotPage carries the hot
 * page number between load-more requests and the hot result observer. Taps on items in every list
 * open the same detail route with a server id.
 */
package com.ralrora.module_community.ui

import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ToastUtils
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.ralrora.lib_app.base.BaseAdapter
import com.ralrora.lib_app.base.BaseAppVMActivity
import com.ralrora.lib_app.base.BaseHolder
import com.ralrora.lib_app.ext.setOnOneClick
import com.ralrora.lib_app.ext.throttleLast
import com.ralrora.lib_app.view.TitleSearchCancelBar
import com.ralrora.lib_base.ext.dip2px
import com.ralrora.lib_im.viewmodel.ImViewModel
import com.ralrora.module_community.R
import com.ralrora.module_community.ui.adapter.CommunitySearchAdapter
import com.ralrora.module_community.ui.adapter.MineAdapter
import com.ralrora.module_community.ui.adapter.RecommendAdapter
import com.ralrora.module_community.viewmodel.CommunityHomeViewModel

import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit
import java.util.regex.Pattern

import org.koin.androidx.viewmodel.ext.android.viewModel

class CommunitySearchDefaultActivity : BaseAppVMActivity() {
    companion object {
        /**
         * Starts this screen with no extras, so every panel begins from the data loaded in
         * initData.
         */
        fun startActivity(context: Context) {
            context.startActivity(Intent(context, CommunitySearchDefaultActivity::class.java))
        }
    }

    /**
     * Assigned when the init block subscribes, and holds the emitter that feeds the throttled key
     * stream.
     */
    var emitter: ObservableEmitter<String>? = null

    /**
     * Both view models come from Koin, and their LiveData are observed in startObserve with this
     * activity as owner.
     */
    private val mViewModel: CommunityHomeViewModel by viewModel()
    private val mImViewModel: ImViewModel by viewModel()
    private val mRecommendAdapter: RecommendAdapter by lazy {
        RecommendAdapter()
    }
    private val mHotAdapter: MineAdapter by lazy {
        MineAdapter()
    }
    private val mAttentionAdapter: CommunitySearchAdapter by lazy {
        CommunitySearchAdapter()
    }

    /**
     * Page number for the hot list, starting at 1. Only the hot result observer advances it, after
     * each successful response.
     */
    private var mHotPage = 1
    /**
     * The key of the latest search request. The result observer reads it to pass the matching text
     * to the attention adapter.
     */
    private var mSearchKey: String = ""

    /**
     * The subscription made in init, kept so onDestroy can dispose it.
     */
    private val mSearchKeyObserver: Disposable

    init {
        // keys pushed through the emitter trigger at most one search per 500 ms
        mSearchKeyObserver = Observable.create<String> { emitter = it }.throttleLast(500, TimeUnit.MILLISECONDS).subscribe{
            mViewModel.searchMineCommunity(1,it)
            mSearchKey = it
        }
    }

    override fun getLayoutResId() = R.layout.community_activity_default_search

    /**
     * Both grids use two columns with the shared decoration, while the attention list is a plain
     * vertical list.
     */
    override fun initView(savedInstanceState: Bundle?) {
        findViewById<RecyclerView>(R.id.search_default_recyclerview_recommend).adapter = mRecommendAdapter
        findViewById<RecyclerView>(R.id.search_default_recyclerview_recommend).layoutManager = GridLayoutManager(this, 2, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(R.id.search_default_recyclerview_recommend).addItemDecoration(createDecoration())

        findViewById<RecyclerView>(R.id.search_default_recyclerview_hot).adapter = mHotAdapter
        findViewById<RecyclerView>(R.id.search_default_recyclerview_hot).layoutManager = GridLayoutManager(this, 2, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(R.id.search_default_recyclerview_hot).addItemDecoration(createDecoration())

        findViewById<RecyclerView>(R.id.search_default_recyclerview_attention).adapter = mAttentionAdapter
        findViewById<RecyclerView>(R.id.search_default_recyclerview_attention).layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
    }

    override fun initListener() {
        findViewById<TitleSearchCancelBar>(R.id.titlebar).setOnBackClickListener { finish() }
        findViewById<TitleSearchCancelBar>(R.id.titlebar).setOnChangeCallBack {
            if (it.isEmpty()) {
                findViewById<LinearLayout>(R.id.search_default_scroll_view).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.search_default_scroll_view_input).visibility = View.GONE
                // Load-more is on only in the default panel, because it appends hot pages that
                // show only there.
                findViewById<SmartRefreshLayout>(R.id.smart_refresh).setEnableLoadMore(true)
            } else {
                findViewById<TextView>(R.id.search_default_net_content).text = "搜索名称含有【$it】的新社区"
                findViewById<LinearLayout>(R.id.search_default_scroll_view).visibility = View.GONE
                findViewById<LinearLayout>(R.id.search_default_scroll_view_input).visibility = View.VISIBLE
                findViewById<SmartRefreshLayout>(R.id.smart_refresh).setEnableLoadMore(false)
                // a numeric key of 6 to 11 digits offers a direct jump to the channel
                if (it.length in 6..11) {
                    if (Pattern.compile("^-?[0-9]{6,11}\\d*$").matcher(it).find()) {
                        findViewById<TextView>(R.id.message_search_txt_new_channel).text = "快速进入社区频道【$it】"
                        findViewById<TextView>(R.id.message_search_txt_new_channel).visibility = View.VISIBLE
                    } else {
                        findViewById<TextView>(R.id.message_search_txt_new_channel).visibility = View.GONE
                    }
                } else {
                    findViewById<TextView>(R.id.message_search_txt_new_channel).visibility = View.GONE
                }
                throttleLast(it) {
                    // Clears the previous key's results before the new request, so old matches are
                    // not shown under the new key.
                    mAttentionAdapter.data = mutableListOf()
                    mAttentionAdapter.setSearchContent("")
                    mViewModel.searchMineCommunity(1, it)
                    // Stored after the request is sent, so the observer pairs incoming results
                    // with this key.
                    mSearchKey = it
                }
            }
        }
        findViewById<TextView>(R.id.message_search_txt_new_channel).setOnOneClick {
            // Reads the title bar's current text at click time, not the key captured when the row
            // was shown. The answer arrives through sortIdResult.
            mImViewModel.getSortCommunityDetail(findViewById<TitleSearchCancelBar>(R.id.titlebar).searchContent)
        }
        // Opens the full search for the current text.
        findViewById<TextView>(R.id.search_default_net_content).setOnClickListener {
            AllCommunitySearchActivity.startActivity(this, findViewById<TitleSearchCancelBar>(R.id.titlebar).searchContent)
        }
        findViewById<TextView>(R.id.search_default_txt_change_recommend).setOnClickListener {
            // Asks for another batch of 4 recommendations. The recommend observer replaces the
            // grid contents.
            mViewModel.getRecommendList(4)
        }
        mAttentionAdapter.setOnItemClickCallBack(object : BaseAdapter.OnItemClickCallBack{
            override fun onItemClick(view: View, position: Int, holder: BaseHolder) {
                // The attention items supply server_id, while the recommend and hot items below
                // supply _id to the same route parameter.
                ARouter.getInstance().build("/community/activityDetail").withString("server_id", mAttentionAdapter.getItem(position).server_id).navigation()
            }
        })
        mRecommendAdapter.setOnItemClickCallBack(object : BaseAdapter.OnItemClickCallBack{
            override fun onItemClick(view: View, position: Int, holder: BaseHolder) {
                ARouter.getInstance().build("/community/activityDetail").withString("server_id", mRecommendAdapter.getItem(position)._id).navigation()
            }
        })
        mHotAdapter.setOnItemClickCallBack(object : BaseAdapter.OnItemClickCallBack{
            override fun onItemClick(view: View, position: Int, holder: BaseHolder) {
                ARouter.getInstance().build("/community/activityDetail").withString("server_id", mHotAdapter.getItem(position)._id).navigation()
            }
        })

        // Ends the loading indicator at once, then requests 20 hot items for page mHotPage. The
        // observer also calls finishLoadMore when the page arrives.
        findViewById<SmartRefreshLayout>(R.id.smart_refresh).setOnLoadMoreListener {
            it.finishLoadMore()
            mViewModel.getHotCommunity(20, mHotPage)
        }
    }

    /**
     * Loads 4 recommendations and the first hot page of 20, since mHotPage is still 1 here.
     */
    override fun initData() {
        mViewModel.getRecommendList(4)
        mViewModel.getHotCommunity(20, mHotPage)
    }

    override fun startObserve() {
        mViewModel.recommend.observe(this, Observer {
            handleLoading(it.showLoading)
            // Recommendations replace the grid data, whereas hot pages are appended by addData.
            it.showSuccess?.apply {
                mRecommendAdapter.data = this
            }
        })
        // Each result replaces the attention list and sets the highlight text to mSearchKey. An
        // empty result hides the list and shows the empty-state text instead.
        mViewModel.searchMineCommunityResult.observe(this, Observer {
            it?.apply {
                mAttentionAdapter.data = this
                mAttentionAdapter.setSearchContent(mSearchKey)
                if(mAttentionAdapter.itemCount == 0){
                    findViewById<RecyclerView>(R.id.search_default_recyclerview_attention).visibility = View.GONE
                    findViewById<TextView>(R.id.search_default_txt_attention_empty).visibility = View.VISIBLE
                } else {
                    findViewById<RecyclerView>(R.id.search_default_recyclerview_attention).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.search_default_txt_attention_empty).visibility = View.GONE
                }
            }
        })
        mViewModel.hotCommunityResult.observe(this, Observer {
            it.showSuccess?.apply {
                // An empty first page shows nothing, and an empty later page shows a short toast.
                // For example, with mHotPage at 3 and no data, the toast appears and the page
                // still advances to 4.
                if (data.isNullOrEmpty()) {
                    if (mHotPage != 1) {
                        ToastUtils.showShort("没有更多了")
                    }
                } else {
                    mHotAdapter.addData(data!!)
                }
                findViewById<SmartRefreshLayout>(R.id.smart_refresh).finishLoadMore()
                // Runs after every successful response, empty or not, so the next load-more asks
                // for the following page.
                mHotPage++
            }
        })
        mImViewModel.sortIdResult.observe(this, Observer {
            handleLoading(it.showLoading)
            it.showSuccess?.apply {
                // Neither id found: a toast. Only a server: open it by server id. A channel: open
                // with both ids, where the server id may be null. A showError result shows the
                // same toast as the first case.
                if (channel == null && server == null) {
                    ToastUtils.showShort("暂无该社区")
                } else {
                    if (channel == null) {
                        server?.let{ server ->
                            ARouter.getInstance().build("/community/activityDetail").withString("server_id", server._id).navigation()
                        }
                    } else {
                        ARouter.getInstance().build("/community/activityDetail").withString("server_id", server?._id).withString("channel_id", channel?._id).navigation()
                    }
                }
            }
            it.showError?.apply {
                ToastUtils.showShort("暂无该社区")
            }
        })
    }

    /**
     * Creates a new decoration for each grid. An item at an even position gets 4dp on its right
     * and one at an odd position gets 4dp on its left, so the two columns of a two-span grid are
     * 8dp apart. For example, position 0 gets right = 4dp and position 1 gets left = 4dp.
     */
    private fun createDecoration() = object : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            super.getItemOffsets(outRect, view, parent, state)
            // Skipped when the grid has no layout manager, since getPosition then cannot be
            // called.
            parent.layoutManager?.getPosition(view)?.apply {
                if (this % 2 == 0) {
                    outRect.right = 4f.dip2px(this@CommunitySearchDefaultActivity)
                } else {
                    outRect.left = 4f.dip2px(this@CommunitySearchDefaultActivity)
                }
            }
        }
    }

    /**
     * Disposes the key subscription from init, so the emitter stops driving searches after the
     * screen is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        mSearchKeyObserver.dispose()
    }

    override fun handleOtherEvent(event: Any) {
    }

}
