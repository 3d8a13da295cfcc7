/*
 * Loads a paged community list into a three-column grid, with pull-to-refresh and load-more wired
 * to one page counter. Every request goes through the view model, and a single observer on its
 * result handles all replies. The reply either replaces the list (page 1) or appends to it (later
 * pages), and it advances the counter only when items arrive. Refresh resets the counter before
 * reloading, and regaining the network repeats the request for the current page. An empty view
 * shows whenever a successful reply leaves the adapter with no items.
 */
package com.ralrora.module_community.ui

import android.graphics.Rect
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.ToastUtils
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.ralrora.lib_app.base.BaseAdapter
import com.ralrora.lib_app.base.BaseAppVMFragment
import com.ralrora.lib_app.base.BaseAppViewModel
import com.ralrora.lib_app.base.BaseHolder
import com.ralrora.lib_base.ext.dip2px
import com.ralrora.lib_model.community.model.entity.HotCommunitResultEntity
import com.ralrora.module_community.R
import com.ralrora.module_community.ui.adapter.AllItemAdapter
import com.ralrora.module_community.viewmodel.CommunityHomeViewModel
import kotlinx.android.synthetic.main.community_fragment_all_fragment.*
import org.koin.androidx.viewmodel.ext.android.viewModel

class CommunityAllItemFragment: BaseAppVMFragment<CommunityHomeViewModel>(){
    private val mViewModel: CommunityHomeViewModel by viewModel()
    /**
     * Next page to request, starting at 1. Only a successful, non-empty reply moves it forward, so
     * a failed or empty load-more asks for the same page again.
     */
    private var mPage = 1
    private val mAdapter:AllItemAdapter by lazy {
         AllItemAdapter()
    }

    override fun getLayoutResId(): Int {
        return R.layout.community_fragment_all_fragment
    }

    override fun initData() {

            // This uses the current mPage, not always page 1, so a call after paging (for example,
            // on reconnect) fetches the next page and appends it.
            mViewModel.getHotCommunity(21,mPage)

    }

    override fun initView() {
        recyclerview.adapter = mAdapter
        recyclerview.layoutManager = GridLayoutManager(requireContext(),3)
        recyclerview.addItemDecoration(createDecoration())
    }

    // Adds 16dp spacing below every laid-out item
    private fun createDecoration(): RecyclerView.ItemDecoration {
        return object :RecyclerView.ItemDecoration(){
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView, state: RecyclerView.State
            ) {
                super.getItemOffsets(outRect, view, parent, state)
                // getPosition returns a plain Int, so the offset is skipped only when the
                // RecyclerView has no layout manager yet.
                val position = parent.layoutManager?.getPosition(view)
                position?.let {
                    outRect.bottom = dip2px(16f,requireContext())
                }
            }
        }
    }

    override fun initListener() {
        mAdapter.setOnItemClickCallBack(object : BaseAdapter.OnItemClickCallBack{
            override fun onItemClick(
                view: View?,
                pos: Int,
                holder: BaseHolder?
            ) {
                // The route receives the tapped item's _id under the key "server_id"; pos indexes
                // straight into the adapter's current data.
                ARouter.getInstance().build("/community/activityDetail").withString("server_id",mAdapter.getItem(pos)._id).navigation()
            }

        })

        smart_refresh.setOnRefreshListener(object : OnRefreshListener{
            override fun onRefresh(it: RefreshLayout) {
                // The reset must come before initData so the reply is treated as a first page and
                // replaces the list instead of appending to it.
                mPage = 1
                initData()
            }

        })

        smart_refresh.setOnLoadMoreListener(object : OnLoadMoreListener{
            override fun onLoadMore(it: RefreshLayout) {

                    // This needs no increment here: the observer has already advanced mPage after
                    // the previous successful page. For example, after page 1 loads, mPage is 2.
                    mViewModel.getHotCommunity(21,mPage)

            }

        })
    }

    override fun startObserve() {
        mViewModel.hotCommunityResult.observe(this,object : Observer<BaseAppViewModel.BaseUiModel<HotCommunitResultEntity>>{
            override fun onChanged(it: BaseAppViewModel.BaseUiModel<HotCommunitResultEntity>) {
                it.showEnd
                // On error, the adapter and mPage are left unchanged, and both indicators are
                // stopped so the spinner does not hang.
                it.showError?.let {msg->
                    ToastUtils.showShort(msg)
                    smart_refresh.finishRefresh()
                    smart_refresh.finishLoadMore()
                }
                it.showSuccess?.let {data->
                    data.data?.let { bean->
                        if (mPage == 1){
                            mAdapter.setData(bean)
                        }else{
                            mAdapter.addData(bean)
                        }
                        // Only advance the page when this page returned items
                        if (!bean.isNullOrEmpty()){
                            mPage++
                        }
                    }
                    // This is checked after the data is applied, so a refresh that returns nothing
                    // shows the empty view.
                    if (mAdapter.itemCount == 0){
                        empty_view.visibility = View.VISIBLE
                    }else{
                        empty_view.visibility = View.GONE
                    }
                    smart_refresh.finishRefresh()
                    smart_refresh.finishLoadMore()
                }
            }

        })
    }

    override fun handleOtherEvent(event: Any) {

    }

    override fun onHandleConnected(networkType: NetworkUtils.NetworkType?) {
        initData()
    }

    override fun onHandleDisconnected() {
    }
}
