/*
 * Shows paged search results for the text and optional type passed in through arguments, fetching
 * pages through DynamicHandleViewModel and listing them in SearchAdapter. The pull-to-refresh and
 * load-more listeners call getDataList with the current page. The searchResult observer then
 * replaces or appends items, advances the page and stops both indicators. It also toggles between
 * the empty view and the list. Reading the arguments into mSearchContent must happen before any
 * fetch, because getDataList sends nothing while the search text is null.
 */
package com.ralrora.module_dynamic.ui

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.NetworkUtils
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.ralrora.lib_app.base.BaseAdapter
import com.ralrora.lib_app.base.BaseAppVMFragment
import com.ralrora.lib_app.base.BaseAppViewModel
import com.ralrora.lib_app.base.BaseHolder
import com.ralrora.lib_app.utils.SpSearchUtils
import com.ralrora.lib_app.view.EmptyView
import com.ralrora.lib_base.ext.createLinearLayoutManager
import com.ralrora.lib_model.dynamic.model.bean.DynamicEntity
import com.ralrora.module_dynamic.R
import com.ralrora.module_dynamic.ui.adapter.SearchAdapter
import com.ralrora.module_dynamic.viewmodel.DynamicHandleViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

class DynamicSearchFragment : BaseAppVMFragment<BaseAppViewModel>() {

    private var mSearchContent: String? = null
    private var mType: String? = null
    private val mAdapter by lazy { SearchAdapter() }
    private val mViewModel by viewModel<DynamicHandleViewModel>()
    /**
     * Next page to request. It is reset to 1 by refresh or a new search and advanced only by the
     * observer. For example, page 1 returning items makes it 2, and an empty page 2 leaves it at
     * 2.
     */
    private var mPage = 1

    companion object {
        /**
         * The type is stored as a string and omitted when null, so getDataList then sends an empty
         * string. For example, 3 is stored as "3".
         */
        fun getInstance(searchContent: String?, type: Int?): DynamicSearchFragment {
            val fragment = DynamicSearchFragment()
            val bundle = Bundle().apply {
                putString("content", searchContent)
                if (type != null) {
                    putString("type", "$type")
                }
            }
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.dynamic_fragment_search
    }

    override fun initListener() {
        // The initial autoRefresh in initData also lands here, so the first load always starts
        // from page 1.
        requireView().findViewById<SmartRefreshLayout>(R.id.smart_refresh).setOnRefreshListener {
            mPage = 1
            getDataList()
        }
        // Load-more reuses mPage as it stands, since only the observer advances it.
        requireView().findViewById<SmartRefreshLayout>(R.id.smart_refresh).setOnLoadMoreListener {
            getDataList()
        }
        mAdapter.setOnItemClickCallBack(object : BaseAdapter.OnItemClickCallBack {
            override fun onItemClick(view: View?, i: Int, holder: BaseHolder?) {
                // The cast assumes every adapter item is a DynamicEntity.
                val item = mAdapter.getItem(i) as DynamicEntity
                // The search text is saved to history only when a result is opened, not when the
                // search runs.
                mSearchContent?.let {
                    SpSearchUtils.setSearchHistory(it)
                }
                // A type of "1" opens the text/image detail screen. Any other value, null
                // included, opens the video detail screen.
                if (item.type == "1") {
                    ARouter.getInstance().build("/dynamic/DynamicTextImgDetailActivity")
                        .withParcelable("data", item)
                        .navigation()
                } else {
                    ARouter.getInstance().build("/dynamic/VideoDetailActivity")
                        .withParcelable("data", item)
                        .navigation()
                }
            }
        })
    }

    private fun getDataList() {
        mSearchContent?.let {
            mViewModel.getSearchDynamicList(it, mType.orEmpty(), mPage)
        }
    }

    override fun initData() {

        // autoRefresh fires the refresh listener, which resets the page and fetches.
        requireView().findViewById<SmartRefreshLayout>(R.id.smart_refresh).autoRefresh()
    }

    override fun startObserve() {
        mViewModel.searchResult.observe(this, Observer {
            // Both indicators are finished because the observer cannot tell whether refresh or
            // load-more issued the request.
            it.showSuccess?.let { success ->
                requireView().findViewById<SmartRefreshLayout>(R.id.smart_refresh).finishLoadMore()
                requireView().findViewById<SmartRefreshLayout>(R.id.smart_refresh)
                    .finishRefresh()
                // A page-1 response replaces the list and later pages are appended, so a new
                // search clears old results.
                if (mPage == 1) {
                    mAdapter.setData(success.data)
                } else {
                    mAdapter.addData(success.data)
                }
                // The page advances only on non-empty data, so load-more after an empty page asks
                // for the same page again.
                if (!success.data.isNullOrEmpty()) {
                    mPage++
                }
                if (mAdapter.itemCount == 0) {
                    requireView().findViewById<EmptyView>(R.id.empty_view).visibility =
                        View.VISIBLE
                    requireView().findViewById<RecyclerView>(R.id.recyclerview).visibility =
                        View.GONE
                } else {
                    requireView().findViewById<EmptyView>(R.id.empty_view).visibility =
                        View.GONE
                    requireView().findViewById<RecyclerView>(R.id.recyclerview).visibility =
                        View.VISIBLE
                }
            }
            // On error the items and mPage stay unchanged. The handler only stops the indicators
            // and re-applies visibility.
            it.showError?.let {
                requireView().findViewById<SmartRefreshLayout>(R.id.smart_refresh).finishLoadMore()
                requireView().findViewById<SmartRefreshLayout>(R.id.smart_refresh)
                    .finishRefresh()
                if (mAdapter.itemCount == 0) {
                    requireView().findViewById<EmptyView>(R.id.empty_view).visibility =
                        View.VISIBLE
                    requireView().findViewById<RecyclerView>(R.id.recyclerview).visibility =
                        View.GONE
                } else {
                    requireView().findViewById<EmptyView>(R.id.empty_view).visibility =
                        View.GONE
                    requireView().findViewById<RecyclerView>(R.id.recyclerview).visibility =
                        View.VISIBLE
                }
            }
        })
    }

    override fun initView() {

        mSearchContent = arguments?.getString("content")
        mType = arguments?.getString("type")

        requireView().findViewById<RecyclerView>(R.id.recyclerview).let {
            it.layoutManager = createLinearLayoutManager()
            it.adapter = mAdapter
        }
    }

    override fun onHandleConnected(networkType: NetworkUtils.NetworkType?) {

    }

    override fun onHandleDisconnected() {

    }

    override fun handleOtherEvent(event: Any) {

    }

    /**
     * A new search text restarts at page 1 and fetches at once. The response then replaces the
     * list because mPage is 1.
     */
    fun setSearchContent(it: String) {
        mSearchContent = it
        mPage = 1
        getDataList()
    }
}
