/*
 * Shows a paged list of community search results for a keyword that comes from an intent extra or
 * is typed into the title bar. Keywords pass through an RxJava emitter throttled to 500 ms. Its
 * subscriber resets paging to page 1 and asks CommunityHomeViewModel for 20 results, while
 * load-more reuses the stored key and the current page. The observer in startObserve replaces or
 * appends adapter data, advances mPage and toggles the empty view. The subscription is disposed in
 * onDestroy.
 */
package com.ralrora.module_community.ui

import com.alibaba.android.arouter.facade.annotation.Route
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ToastUtils
import com.ralrora.lib_app.base.BaseAppVMActivity
import com.ralrora.module_community.R
import com.ralrora.module_community.ui.adapter.CommunitySearchAdapter
import com.ralrora.module_community.viewmodel.CommunityHomeViewModel
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit
import kotlinx.android.synthetic.main.community_activity_search.*
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * 全部社区搜索
 * */
@Route(path = "/community/AllCommunitySearchActivity")
class AllCommunitySearchActivity : BaseAppVMActivity() {

    /**
     * Next page to request: 0 until a keyword is processed, then 1, and raised after each
     * successful response so it already points at the following page when load-more fires.
     */
    private var mPage = 0

    @Autowired(name = "searchKeyValue")
    @JvmField
    var mSearchKeyValue: String? = null

    private val mAdapter: CommunitySearchAdapter by lazy {
        CommunitySearchAdapter()
    }

    private val mViewModel: CommunityHomeViewModel by viewModel()

    /**
     * The last keyword that passed the throttle; load-more and the adapter use it rather than the
     * raw title bar text.
     */
    private var mSearchKey = ""
    /**
     * Set while mSearchKeyObserver subscribes during construction, because create runs its lambda
     * on subscription, so it is ready before initView.
     */
    var emitter: ObservableEmitter<String>? = null

    companion object {
        /**
         * Uses the same "searchKeyValue" key that initView and the injector read.
         */
        fun startActivity(context: Context, content: String) {
            val intent = Intent(context, AllCommunitySearchActivity::class.java)
            intent.putExtra("searchKeyValue", content)
            context.startActivity(intent)
        }
    }

    // Throttles typed keywords so only the latest one within 500 ms triggers a search
    private val mSearchKeyObserver: Disposable = Observable.create<String> { emitter = it }
        .throttleLast(500, TimeUnit.MILLISECONDS)
        .subscribe { it ->
            if (it.isNotEmpty()) {
                // A new keyword restarts at page 1, so the result observer replaces the list
                // instead of appending to it.
                mPage = 1
                mSearchKey = it
                mViewModel.searchAllCommunity(mPage, 20, it)
            }
        }

    override fun initView(savedInstanceState: Bundle?) {
        // Also reads the extra directly; if the extra is missing, any injected value is kept.
        intent.getStringExtra("searchKeyValue")?.let {
            mSearchKeyValue = it
        }

        mSearchKeyValue?.let {
            // The initial keyword takes the same throttled path, so its search starts only at the
            // end of the 500 ms window.
            emitter?.onNext(it)
            titlebar.setSearchText(it)
        }

        recyclerview.adapter = mAdapter
        recyclerview.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
    }

    override fun getLayoutResId(): Int {
        return R.layout.community_activity_search
    }

    override fun initData() {
    }

    override fun startObserve() {

        mViewModel.searchAllCommunityResult.observe(this, Observer { data ->

            data.showSuccess?.let {
                smart_refresh.finishLoadMore()

                // Page 1 replaces the list and enables load-more only if it returned items; later
                // pages append.
                if (mPage == 1) {

                    if (it.data.isNullOrEmpty()) {
                        smart_refresh.setEnableLoadMore(false)
                    } else {
                        smart_refresh.setEnableLoadMore(true)
                    }

                    mAdapter.data = it.data
                } else {
                    mAdapter.addData(it.data)
                }

                // An empty later page only shows the toast and leaves load-more enabled.
                if (mPage != 1) {

                    if (it.data.isNullOrEmpty()) {
                        ToastUtils.showShort("没有更多了")
                    }
                }

                mAdapter.setSearchContent(mSearchKey)
                // Example: after page 1 succeeds, mPage becomes 2, so the next load-more requests
                // page 2 with mSearchKey.
                mPage++

                if (mAdapter.itemCount == 0){
                    empty.visibility = View.VISIBLE
                    smart_refresh.visibility = View.GONE
                }else{
                    empty.visibility = View.GONE
                    smart_refresh.visibility = View.VISIBLE
                }
            }

            // On error only the spinner closes and mPage stays unchanged, so the next load-more
            // retries the same page.
            data.showError?.let {
                smart_refresh.finishLoadMore()
            }
        })

    }

    override fun initListener() {

        titlebar.setOnBackClickListener {
            finish()
        }

        // Every text change is emitted; empty strings are dropped by the subscriber, so clearing
        // the box keeps the old results.
        titlebar.setOnChangeCallBack {
            emitter?.onNext(it)
        }

        smart_refresh.setOnLoadMoreListener {
            mViewModel.searchAllCommunity(mPage, 20, mSearchKey)
        }

        // getItem can return null, in which case server_id is passed as null.
        mAdapter.setOnItemClickCallBack { v, position, holder ->
            ARouter.getInstance()
                .build("/community/activityDetail")
                .withString("server_id", mAdapter.getItem(position)?._id)
                .navigation()
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        // Disposing stops the throttled subscriber, so no search is started after destruction.
        mSearchKeyObserver.dispose()
    }


    override fun handleOtherEvent(event: Any) {

    }

}
