/*
 * Shows the communities the user has joined, filled from two ViewModel LiveData streams: a cached
 * list that only fills an empty screen, and server pages that replace or extend the rows. mPage
 * carries the paging between the refresh, load-more, event and reconnect handlers and the page
 * observer: the handlers either reset it to 1 or reuse it, and the observer moves it forward only
 * after a non-empty page. Every server reply, success or error, stops both the refresh and the
 * load-more spinners. showEmpty sets the empty view from the adapter's item count after each
 * change.
 */
package com.ralrora.module_community.ui

import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.ToastUtils
import com.ralrora.lib_app.base.BaseAdapter
import com.ralrora.lib_app.base.BaseAppVMFragment
import com.ralrora.lib_app.base.BaseHolder
import com.ralrora.lib_app.ext.setOnOneClick
import com.ralrora.lib_app.view.EmptyView
import com.ralrora.lib_im.event.ServerDeleteEvent
import com.ralrora.module_community.R
import com.ralrora.module_community.event.CommunityHomeMineUpdateEvent
import com.ralrora.module_community.ui.adapter.MineAdapter
import com.ralrora.module_community.viewmodel.CommunityHomeViewModel
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * 关注: the communities the user has joined, the cached list first and then the server's pages;
 * a tap opens the community, the order entry opens CommunityOrderNewActivity, and a
 * CommunityHomeMineUpdateEvent (join, quit, create, pin ...) or a ServerDeleteEvent (the owner deleted one) reloads
 * from page 1.
 */
class CommunityAttentionFragment : BaseAppVMFragment<CommunityHomeViewModel>() {
    /**
     * Resolved through Koin's viewModel delegate, so it is scoped to this fragment and outlives
     * configuration changes.
     */
    private val mViewModel: CommunityHomeViewModel by viewModel()

    /** The page to ask for: a page-1 reply replaces the list, later pages append; after a non-empty page, the next one. */
    private var mPage = 1

    private val mAdapter: MineAdapter by lazy { MineAdapter() }

    override fun getLayoutResId(): Int {
        return R.layout.community_fragment_attention
    }

    override fun initView() {
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.attention_recycler_view)
        recyclerView.adapter = mAdapter
        recyclerView.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
    }

    override fun initListener() {
        mAdapter.setOnItemClickCallBack(object : BaseAdapter.OnItemClickCallBack {
            override fun onItemClick(view: View?, position: Int, holder: BaseHolder?) {
                // Reads the row's server_id at tap time, so the position must still be inside the
                // adapter's data.
                ARouter.getInstance().build("/community/activityDetail")
                    .withString("server_id", mAdapter.getItem(position).server_id).navigation()
            }
        })
        requireView().findViewById<TextView>(R.id.attention_txt_order).setOnOneClick {
            CommunityOrderNewActivity.startActivity(requireContext())
        }
        val refresh = requireView().findViewById<SmartRefreshLayout>(R.id.attention_smart_refresh)
        refresh.setOnRefreshListener {
            // Pull-to-refresh starts again at page 1, so the reply replaces the rows.
            mPage = 1
            mViewModel.getMineCommunityList(mPage)
        }
        refresh.setOnLoadMoreListener {
            // Asks for mPage as it stands; after an empty page it was not moved forward, so the
            // same page is asked for again.
            mViewModel.getMineCommunityList(mPage)
        }
    }

    override fun initData() {
        mViewModel.getMineCommunityList(mPage)
    }

    override fun startObserve() {
        mViewModel.mineDbCommunityData.observe(viewLifecycleOwner, Observer {
            // The cached list only fills an empty screen; a server page already shown wins.
            if (mAdapter.itemCount == 0 && !it.isNullOrEmpty()) {
                mAdapter.setData(it)
            }
            // Runs even when the cached list is not used, so an empty cache on an empty screen
            // shows the empty view.
            showEmpty()
        })
        mViewModel.mineCommunityData.observe(viewLifecycleOwner, Observer {
            val refresh = requireView().findViewById<SmartRefreshLayout>(R.id.attention_smart_refresh)
            // An error keeps the current rows and the page number; only the spinners stop.
            it.showError?.let { msg ->
                ToastUtils.showShort(msg)
                refresh.finishRefresh()
                refresh.finishLoadMore()
            }
            it.showSuccess?.let { bean ->
                val data = bean.data ?: listOf()
                // A null data list counts as empty here.
                if (bean.page == 1) {
                    mAdapter.setData(data)
                } else {
                    mAdapter.addData(data)
                }
                // Example: a page-2 reply with 10 rows appends them and sets mPage to 3, while an
                // empty page 2 appends nothing and leaves mPage at 2.
                if (data.isNotEmpty()) {
                    mPage = bean.page + 1
                }
                showEmpty()
                refresh.finishRefresh()
                refresh.finishLoadMore()
            }
        })
    }

    private fun showEmpty() {
        requireView().findViewById<EmptyView>(R.id.attention_empty_view).visibility =
            if (mAdapter.itemCount == 0) View.VISIBLE else View.GONE
    }

    override fun handleOtherEvent(event: Any) {
        // Both events restart at page 1 so that joins, quits and deletions show.
        if (event is CommunityHomeMineUpdateEvent || event is ServerDeleteEvent) {
            mPage = 1
            mViewModel.getMineCommunityList(mPage)
        }
    }

    override fun onHandleConnected(networkType: NetworkUtils.NetworkType?) {
        // A reconnect reloads page 1 through initData, which reads mPage.
        mPage = 1
        initData()
    }

    override fun onHandleDisconnected() {
    }
}
