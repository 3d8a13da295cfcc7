/*
 * Shows the user's groups as a paged list with pull-to-refresh and load-more, and a second paged
 * list of search results that takes its place while the search box has text. Tapping a group
 * either opens the message detail route or, when the page was started with isDynamic set, forwards
 * the passed DynamicEntity to that group and closes the page. The main list is first filled from
 * the FriendSpUtils cache in initData, fetched again on each onResume and on VoiceEndEvent, and
 * saved back to the cache in onStop. The listeners set mPage and mSearchPage, and the LiveData
 * observers read them to choose between replacing and appending results.
 */
package com.ralrora.module_friends.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ToastUtils
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.ralrora.lib_app.base.BaseAdapter
import com.ralrora.lib_app.base.BaseAppVMActivity
import com.ralrora.lib_app.base.BaseHolder
import com.ralrora.lib_app.ext.setOnOneClick
import com.ralrora.lib_app.ext.throttleLast
import com.ralrora.lib_app.utils.EmptyUtils
import com.ralrora.lib_app.view.EmptyView
import com.ralrora.lib_app.view.TitleBar
import com.ralrora.lib_base.ext.createLinearLayoutManager
import com.ralrora.lib_im.InviteShareActivity
import com.ralrora.lib_model.common.bean.user.Author
import com.ralrora.lib_model.dynamic.model.bean.DynamicEntity
import com.ralrora.lib_model.friend.model.bean.GroupListEntity
import com.ralrora.lib_model.im.event.VoiceEndEvent
import com.ralrora.module_friends.R
import com.ralrora.module_friends.ui.adapter.FriendGroupContactAdapter
import com.ralrora.module_friends.util.FriendSpUtils
import com.ralrora.module_friends.viewmodel.FriendViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * 群组列表页
 */
class GroupListActivity : BaseAppVMActivity() {

    companion object {

        /**
         * Opens the page in plain mode: isDynamic stays false, so a tap on a main-list group opens
         * its chat detail.
         */
        fun startActivity(context: Context) {
            context.startActivity(
                Intent(context, GroupListActivity::class.java)
            )
        }

        /**
         * The extra keys "isDynamic" and "dynamic_data" must match the keys read in initView. A
         * null mDynamicBean is passed on unchanged as the forwarded "dynamic_data".
         */
        fun startActivity(context: Context, isDynamic: Boolean, mDynamicBean: DynamicEntity?) {
            val intent = Intent(context, GroupListActivity::class.java)
            intent.putExtra("isDynamic", isDynamic)
            intent.putExtra("dynamic_data", mDynamicBean)
            context.startActivity(intent)
        }

    }

    /**
     * Chooses the route a tap on the main list takes. It is read only from the launching intent.
     */
    private var isDynamic = false
    private var mDynamicBean: DynamicEntity? = null

    override fun getLayoutResId(): Int = R.layout.friend_activity_group_list

    /**
     * Both groupListResult and groupSearchListResult come from this ViewModel. Their results
     * arrive only through the observers registered in startObserve.
     */
    private val mViewModel by viewModel<FriendViewModel>()
    /**
     * The main list and the search results use separate adapters, so a search never overwrites the
     * main data. Only mAdapter is written to the cache in onStop and counted for the main empty
     * view.
     */
    private val mAdapter by lazy { FriendGroupContactAdapter() }
    private val mAdapterSeach by lazy { FriendGroupContactAdapter() }


    /**
     * The page number of the main list. The value 1 makes the next result replace the list; any
     * higher value appends to it.
     */
    private var mPage = 1
    private var mSearchPage = 1
    /**
     * Holds the last non-empty query. Search refresh and load-more reuse it rather than reading
     * the box, so they page through the query that produced the current results.
     */
    private var mSearchContent = ""

    /**
     * Reads the launch extras before any listener can use them. Each RecyclerView gets its adapter
     * and a linear layout manager.
     */
    override fun initView(savedInstanceState: Bundle?) {
        isDynamic = intent.getBooleanExtra("isDynamic", false)
        mDynamicBean = intent.getParcelableExtra("dynamic_data")
        findViewById<RecyclerView>(R.id.recyclerview).adapter = mAdapter
        findViewById<RecyclerView>(R.id.recyclerview).layoutManager = createLinearLayoutManager()

        findViewById<RecyclerView>(R.id.recyclerview_search).adapter = mAdapterSeach
        findViewById<RecyclerView>(R.id.recyclerview_search).layoutManager =
            createLinearLayoutManager()
    }

    override fun initListener() {

        findViewById<TitleBar>(R.id.titlebar).setOnBackClickListener {
            finish()
        }


        findViewById<SmartRefreshLayout>(R.id.smart_refresh).setOnRefreshListener {
            // A pull-to-refresh resets paging. Load-more advances mPage before the request, and a
            // failed page is stepped back so the next pull asks for it again.
            mPage = 1
            mViewModel.getGroupList(mPage)
        }
        // Advances the page before the request is sent, so the observer sees mPage > 1 and appends
        // the result.
        findViewById<SmartRefreshLayout>(R.id.smart_refresh).setOnLoadMoreListener {
            mPage++
            mViewModel.getGroupList(mPage)
        }


        // Search paging mirrors the main list but keeps its own counter and always sends
        // mSearchContent.
        findViewById<SmartRefreshLayout>(R.id.smart_refresh_search).setOnLoadMoreListener {
            mSearchPage++
            mViewModel.getSearchGroup(mSearchPage, mSearchContent)
        }
        findViewById<SmartRefreshLayout>(R.id.smart_refresh_search).setOnRefreshListener {
            mSearchPage = 1
            mViewModel.getSearchGroup(mSearchPage, mSearchContent)
        }

        // A search result opens the same detail route as the main list but does not pass is_mute
        // or is_top. The Author uses an empty string when friend_id is null.
        mAdapterSeach.setOnItemClickCallBack(object : BaseAdapter.OnItemClickCallBack {
            override fun onItemClick(view: View, pos: Int, holder: BaseHolder) {


                (mAdapterSeach.getItem(pos) as? GroupListEntity)?.let {
                    ARouter.getInstance().build("/message/detail")
                        .withString("server_id", it._id)
                        .withString("type", it.channel_type)
                        .withString("is_owner", it.is_owner)
                        .withString("title", it.channel_name)
                        .withString("icon", it.icon)
                        .withString("member_size", it.member_cnt)
                        .withParcelable(
                            "author",
                            Author(
                                it.friend_id ?: "",
                                it.icon,
                                it.nickname,
                                ""
                            )
                        )
                        .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .navigation()
                }


            }
        })

        mAdapter.setOnItemClickCallBack(object : BaseAdapter.OnItemClickCallBack {
            override fun onItemClick(view: View, pos: Int, holder: BaseHolder) {


                (mAdapter.getItem(pos) as? GroupListEntity)?.let {
                    // is_mute and is_top are string flags. Only "1" gives true, and any other
                    // value, null included, gives false.
                    if (!isDynamic) {
                        ARouter.getInstance().build("/message/detail")
                            .withString("server_id", it._id)
                            .withString("type", it.channel_type)
                            .withString("is_owner", it.is_owner)
                            .withString("title", it.channel_name)
                            .withString("icon", it.icon)
                            .withString("member_size", it.member_cnt)
                            .withBoolean("is_mute", it.is_mute == "1")
                            .withBoolean("is_top", it.top == "1")
                            .withParcelable(
                                "author",
                                Author(
                                    it.friend_id ?: "",
                                    it.icon,
                                    it.nickname,
                                    ""
                                )
                            )
                            .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                            .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            .navigation()
                    } else {
                        // Forward mode sends the dynamic and the chosen group to the forwarding
                        // screen with isType "2". The page then finishes, so it does not stay on
                        // the back stack.
                        ARouter.getInstance().build(
                            "/dynamic/ForwordCommunityActivity"
                        ).withString("isType", "2")
                            .withParcelable("dynamic_data", mDynamicBean)
                            .withParcelable("group_data", it)
                            .navigation()
                        finish()
                    }

                }


            }
        })

        // Opens the invite screen with both optional arguments null.
        findViewById<ImageView>(R.id.invite_send_group).setOnOneClick {
            InviteShareActivity.startActivity(this,null,null)
        }
        findViewById<EditText>(R.id.edit_search_group).addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // throttleLast is keyed by the current text and runs its block with that text as it. A
            // non-empty query stores the query, sets the highlight key, clears the old results,
            // resets to page 1 and sends a search. The search list becomes visible only when the
            // search observer handles the reply.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                //防抖
                throttleLast("$s") {
                    if ("$s".isNotEmpty()) {
                        mSearchContent = it
                        mAdapterSeach.setSearchKey(it)
                        mAdapterSeach.setData(arrayListOf())
                        mSearchPage = 1
                        mViewModel.getSearchGroup(mSearchPage, it)
                    } else {
                        // A cleared box returns straight to the main list. The empty view is then
                        // measured against the main adapter's count.
                        findViewById<SmartRefreshLayout>(R.id.smart_refresh_search).visibility =
                            View.GONE
                        findViewById<SmartRefreshLayout>(R.id.smart_refresh).visibility =
                            View.VISIBLE
                        EmptyUtils.showEmpty(
                            findViewById<EmptyView>(R.id.empty_view),
                            mAdapter.itemCount,
                            findViewById<SmartRefreshLayout>(R.id.smart_refresh)
                        )
                    }
                }

            }

            override fun afterTextChanged(s: Editable?) {

            }

        })
    }

    /**
     * The cached list is shown first, so the page is not blank while page 1 loads. Setting mPage
     * to 1 makes the reply replace that cached data.
     */
    override fun initData() {
        FriendSpUtils.getGroupList()?.let {
            mAdapter.setData(it)
        }

        mPage = 1
        mViewModel.getGroupList(mPage)

    }

    override fun onStop() {
        super.onStop()
        // Saves whatever the main list holds at that moment, appended pages included, for the next
        // initData to show at once.
        FriendSpUtils.setGroupList(mAdapter.mData as ArrayList<GroupListEntity>)
    }

    override fun startObserve() {
        mViewModel.groupListResult.observe(this) {
            it.showSuccess?.let { groupListResult ->

                findViewById<SmartRefreshLayout>(R.id.smart_refresh).finishRefresh()
                findViewById<SmartRefreshLayout>(R.id.smart_refresh).finishLoadMore()
                val data = groupListResult.data
                // After pages 1 to 3 are loaded, a refresh sets mPage to 1, so this reply replaces
                // all three pages with one.
                if (mPage == 1) {
                    mAdapter.setData(data)
                } else {
                    // An empty later page shows the "no more" toast. addData is still called, but
                    // with nothing to add.
                    if (data.isEmpty()) ToastUtils.showShort("没有更多了")
                    mAdapter.addData(data)
                }

                // Any main-list reply hides the search list. The empty view then uses the main
                // adapter's count and its refresh layout.
                findViewById<SmartRefreshLayout>(R.id.smart_refresh_search).visibility = View.GONE
                EmptyUtils.showEmpty(
                    findViewById<EmptyView>(R.id.empty_view),
                    mAdapter.itemCount,
                    findViewById<SmartRefreshLayout>(R.id.smart_refresh)
                )
            }
            it.showError?.let {
                if (mPage > 1) mPage--

                findViewById<SmartRefreshLayout>(R.id.smart_refresh).finishRefresh()
                findViewById<SmartRefreshLayout>(R.id.smart_refresh).finishLoadMore()
                // On failure the list keeps its current items. The empty view is re-evaluated in
                // case nothing has loaded yet.
                findViewById<SmartRefreshLayout>(R.id.smart_refresh_search).visibility = View.GONE
                EmptyUtils.showEmpty(
                    findViewById<EmptyView>(R.id.empty_view),
                    mAdapter.itemCount,
                    findViewById<SmartRefreshLayout>(R.id.smart_refresh)
                )
            }
        }

        mViewModel.groupSearchListResult.observe(this) {
            it.showSuccess?.let { groupListResult ->
                findViewById<SmartRefreshLayout>(R.id.smart_refresh_search).finishRefresh()
                findViewById<SmartRefreshLayout>(R.id.smart_refresh_search).finishLoadMore()
                // Page 1 replaces the search results. Later pages append only when groups is
                // neither null nor empty.
                if (mSearchPage == 1) {
                    mAdapterSeach.setData(groupListResult.groups)
                } else {
                    if (groupListResult.groups.isNullOrEmpty()) {
                        ToastUtils.showShort("沒有更多了")
                    } else {
                        mAdapterSeach.addData(groupListResult.groups)
                    }

                }

                // The box may have been cleared while the request was in flight, so the current
                // text decides which list to show. An empty box keeps the main list showing even
                // though the search adapter was just updated.
                if (findViewById<EditText>(R.id.edit_search_group).text.toString().isEmpty()) {
                    findViewById<SmartRefreshLayout>(R.id.smart_refresh_search).visibility =
                        View.GONE
                    findViewById<SmartRefreshLayout>(R.id.smart_refresh).visibility = View.VISIBLE
                    EmptyUtils.showEmpty(
                        findViewById<EmptyView>(R.id.empty_view),
                        mAdapter.itemCount,
                        findViewById<SmartRefreshLayout>(R.id.smart_refresh)
                    )
                } else {
                    // The search list is shown in place of the main one, and the empty view
                    // follows the search adapter's count.
                    findViewById<SmartRefreshLayout>(R.id.smart_refresh).visibility = View.GONE
                    findViewById<SmartRefreshLayout>(R.id.smart_refresh_search).visibility =
                        View.VISIBLE
                    EmptyUtils.showEmpty(
                        findViewById<EmptyView>(R.id.empty_view),
                        mAdapterSeach.itemCount,
                        findViewById<SmartRefreshLayout>(R.id.smart_refresh_search)
                    )
                }


            }
            // A failed search keeps the existing search items. It applies the same visibility
            // choice as a successful search, based on the current text.
            it.showError?.let {
                findViewById<SmartRefreshLayout>(R.id.smart_refresh_search).finishRefresh()
                findViewById<SmartRefreshLayout>(R.id.smart_refresh_search).finishLoadMore()
                if (findViewById<EditText>(R.id.edit_search_group).text.toString().isEmpty()) {
                    findViewById<SmartRefreshLayout>(R.id.smart_refresh_search).visibility =
                        View.GONE
                    findViewById<SmartRefreshLayout>(R.id.smart_refresh).visibility = View.VISIBLE
                    EmptyUtils.showEmpty(
                        findViewById<EmptyView>(R.id.empty_view),
                        mAdapter.itemCount,
                        findViewById<SmartRefreshLayout>(R.id.smart_refresh)
                    )
                } else {
                    findViewById<SmartRefreshLayout>(R.id.smart_refresh).visibility = View.GONE
                    findViewById<SmartRefreshLayout>(R.id.smart_refresh_search).visibility =
                        View.VISIBLE
                    EmptyUtils.showEmpty(
                        findViewById<EmptyView>(R.id.empty_view),
                        mAdapterSeach.itemCount,
                        findViewById<SmartRefreshLayout>(R.id.smart_refresh_search)
                    )
                }
            }

        }


    }


    /**
     * Each return to the foreground re-applies the cache and fetches page 1 again. This drops any
     * extra pages loaded earlier and resets mPage to 1.
     */
    override fun onResume() {
        super.onResume()
        initData()
    }


    override fun onDestroy() {
        super.onDestroy()
    }


    /**
     * A VoiceEndEvent reloads page 1 of the main list. Every other event type is ignored here.
     */
    override fun handleOtherEvent(event: Any) {
        when (event) {
            is VoiceEndEvent -> {
                mPage = 1
                mViewModel.getGroupList(mPage)
            }
        }
    }


}
