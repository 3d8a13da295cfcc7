/*
 * Runs the message module's combined search screen. Before any query it shows stored search
 * history, the last chat and channel, recommended communities and recommended dynamics. Once the
 * title bar text changes, it asks MessageHomeViewModel for results and fills four result lists:
 * channels, communities, group chats and friends. Each list first shows at most four entries and
 * keeps the full list in a field, so a "more" tap can swap the whole list in. Taps on results save
 * the current query to SpSearchUtils history and route with ARouter to a detail screen. A numeric
 * query can also offer a quick jump, which ImViewModel resolves. The listeners and observers write
 * into adapters that initView attaches to their RecyclerViews, so that wiring has to be in place
 * before any data or query arrives.
 */
package com.ralrora.module_message.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.ToastUtils
import com.ralrora.lib_app.base.BaseAppVMActivity
import com.ralrora.lib_app.ext.setOnOneClick
import com.ralrora.lib_app.ext.throttleLast
import com.ralrora.lib_app.utils.SpSearchUtils
import com.ralrora.lib_app.view.TitleSearchCancelBar
import com.ralrora.lib_im.dialog.FriendInfoDialog
import com.ralrora.lib_im.viewmodel.ImViewModel
import com.ralrora.lib_model.common.bean.ChannelEntity
import com.ralrora.lib_model.common.bean.user.Author
import com.ralrora.lib_model.community.model.entity.RecommendEntity
import com.ralrora.lib_model.dynamic.model.bean.DynamicEntity
import com.ralrora.lib_model.message.model.bean.Channel
import com.ralrora.lib_model.message.model.bean.ChatDataEntity
import com.ralrora.lib_model.message.model.bean.Crowd
import com.ralrora.lib_model.message.model.bean.Server
import com.ralrora.module_message.R
import com.ralrora.module_message.ui.adapter.SearchChannelAdapter
import com.ralrora.module_message.ui.adapter.SearchChannelResultAdapter
import com.ralrora.module_message.ui.adapter.SearchChatAdapter
import com.ralrora.module_message.ui.adapter.SearchCommunityAdapter
import com.ralrora.module_message.ui.adapter.SearchFriendsAdapter
import com.ralrora.module_message.ui.adapter.SearchGroupChatAdapter
import com.ralrora.module_message.ui.adapter.SearchHistoryAdapter
import com.ralrora.module_message.ui.adapter.SearchRecommendCommunityAdapter
import com.ralrora.module_message.ui.adapter.SearchRecommendVideoAdapter
import com.ralrora.module_message.viewmodel.MessageHomeViewModel

import org.koin.androidx.viewmodel.ext.android.viewModel

import java.util.regex.Pattern

/**
 * Registers the screen with ARouter under "/message/homeSearch", so other modules can open it by
 * path as well as through startActivity below.
 */
@Route(path = "/message/homeSearch")
class MessageHomeSearchActivity : BaseAppVMActivity() {
    /**
     * Full group-chat list from the latest successful search. The adapter shows only its first
     * four entries until the group chat "more" tap hands it this whole list. setupView compares
     * this list's size against 5.
     */
    private var mCrowdResultList: List<Crowd>? = null
    /**
     * Full community (server_list) result list, used the same way as mCrowdResultList but for
     * mCommunityAdapter.
     */
    private var mServerResultList: List<Server>? = null
    /**
     * Full friend result list, used the same way as mCrowdResultList but for mFriendsAdapter.
     */
    private var mFriendsResultList: List<Author>? = null

    /**
     * Full channel result list, filled and used like the other three result fields but for
     * mChannelResultAdapter.
     */
    private var mChannelList: List<Channel>? = null
    /**
     * Adapters are created lazily on first access. This one holds at most three history strings,
     * newest first, and its close button deletes entries from storage.
     */
    private val mHistoryAdapter by lazy {
        SearchHistoryAdapter()
    }

    /**
     * Holds only the single last channel restored from SpSearchUtils, if one was stored.
     */
    private val mCurrentChannelAdapter by lazy {
        SearchChannelAdapter()
    }

    private val mChannelResultAdapter by lazy {
        SearchChannelResultAdapter()
    }

    private val mGroupChatAdapter by lazy {
        SearchGroupChatAdapter()
    }

    private val mFriendsAdapter by lazy {
        SearchFriendsAdapter()
    }

    /**
     * Filled with recommended communities from getRecommendList through the getRecommendResult
     * observer.
     */
    private val mReCommendCommunityAdapter by lazy {
        SearchRecommendCommunityAdapter()
    }

    /**
     * Filled with recommended dynamics from getSystemRec; its items are read back as DynamicEntity
     * on tap.
     */
    private val mSearchRecommendVideoAdapter by lazy {
        SearchRecommendVideoAdapter()
    }

    private val mCommunityAdapter by lazy {
        SearchCommunityAdapter()
    }

    /**
     * Holds only the single last chat restored from SpSearchUtils, if one was stored.
     */
    private val mCurrentChatAdapter by lazy {
        SearchChatAdapter()
    }

    /**
     * The query currently in effect. It is set by the throttled text callback and by taps on
     * history entries. setHistory reads it, and the friend, community and dynamic search routes
     * receive it. It stays null until the first query, and while null, setHistory stores nothing.
     */
    var mSearchContent:String? = null
    /**
     * Koin-provided view model that runs the search, recommendation and dynamic requests observed
     * in startObserve.
     */
    private val mViewModel by viewModel<MessageHomeViewModel>()

    /**
     * Koin-provided view model used only for the numeric quick-entry lookup, whose answer arrives
     * on sortIdResult.
     */
    private val mImViewModel by viewModel<ImViewModel>()

    companion object {
        // Opens the screen with a plain explicit Intent, without going through the ARouter path.
        fun startActivity(context: Context) {
            context.startActivity(Intent(context, MessageHomeSearchActivity::class.java))
        }
    }


    override fun getLayoutResId() = R.layout.message_activity_search
    override fun initView(savedInstanceState: Bundle?) {
        // Gives each RecyclerView its adapter and a vertical LinearLayoutManager. Only history,
        // last channel and last chat are filled here, from local storage; the other lists wait for
        // view model data or a query.
        initHistory()
        //默认当前频道
        initCurrentChannelDefault()
        //推荐
        initRecommendCommunity()
        //当前聊天
        initCurrentChat()
        //推荐视频
        initRecommendVideo()
        //社区结果
        initCommunityResult()
        //好友结果
        initFriendResult()
        //频道结果
        initChannelResult()
        initGroupResult()
    }

    /**
     * Recommended dynamics list; its data comes later from the getSystemRecDynamicResult observer.
     */
    private fun initRecommendVideo() {
        findViewById<RecyclerView>(R.id.message_search_recycler_view_recommend_video).adapter = mSearchRecommendVideoAdapter
        findViewById<RecyclerView>(R.id.message_search_recycler_view_recommend_video).layoutManager = LinearLayoutManager(this,RecyclerView.VERTICAL,false)
    }

    /**
     * Group chat results; the search observer fills this list with up to four Crowd items.
     */
    private fun initGroupResult() {
        findViewById<RecyclerView>(R.id.message_search_recycler_view_group_chat_result).adapter = mGroupChatAdapter
        findViewById<RecyclerView>(R.id.message_search_recycler_view_group_chat_result).layoutManager = LinearLayoutManager(this,RecyclerView.VERTICAL,false)
    }

    /**
     * Channel results; the search observer fills this list with up to four Channel items.
     */
    private fun initChannelResult() {
        findViewById<RecyclerView>(R.id.message_search_recycler_view_channel_result).adapter = mChannelResultAdapter
        findViewById<RecyclerView>(R.id.message_search_recycler_view_channel_result).layoutManager = LinearLayoutManager(this,RecyclerView.VERTICAL,false)
    }

    /**
     * Friend results; the search observer fills this list with up to four Author items.
     */
    private fun initFriendResult() {
        findViewById<RecyclerView>(R.id.message_search_recycler_view_friend_result).adapter = mFriendsAdapter
        findViewById<RecyclerView>(R.id.message_search_recycler_view_friend_result).layoutManager = LinearLayoutManager(this,RecyclerView.VERTICAL,false)
    }

    private fun initCurrentChat() {
        findViewById<RecyclerView>(R.id.message_search_recycler_view_finish_chat).adapter = mCurrentChatAdapter
        findViewById<RecyclerView>(R.id.message_search_recycler_view_finish_chat).layoutManager = LinearLayoutManager(this,RecyclerView.VERTICAL,false)
        //有记录
        val bean = SpSearchUtils.getLastChatMessage()
        // The last-chat section, its title and the divider are made visible only when a chat was
        // stored; with no stored chat, nothing is changed here.
        if(null != bean) {
            findViewById<View>(R.id.message_search_recycler_view_finish_chat_divider).visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.message_search_recycler_view_finish_chat).visibility = View.VISIBLE
            findViewById<TextView>(R.id.message_search_recycler_view_finish_chat_title).visibility = View.VISIBLE
            mCurrentChatAdapter.setData(arrayListOf(bean))
        }
    }

    private fun initCommunityResult() {
        findViewById<RecyclerView>(R.id.message_search_recycler_view_community_result).adapter = mCommunityAdapter
        findViewById<RecyclerView>(R.id.message_search_recycler_view_community_result).layoutManager = LinearLayoutManager(this,RecyclerView.VERTICAL,false)
    }

    private fun initRecommendCommunity() {
        findViewById<RecyclerView>(R.id.message_search_recycler_view_recommend_community).adapter = mReCommendCommunityAdapter
        findViewById<RecyclerView>(R.id.message_search_recycler_view_recommend_community).layoutManager = LinearLayoutManager(this,RecyclerView.VERTICAL,false)
    }

    private fun initCurrentChannelDefault() {
        findViewById<RecyclerView>(R.id.message_search_recycler_view_finish_channel).adapter = mCurrentChannelAdapter
        findViewById<RecyclerView>(R.id.message_search_recycler_view_finish_channel).layoutManager = LinearLayoutManager(this,RecyclerView.VERTICAL,false)
        //有记录
        val bean = SpSearchUtils.getLastChannel()
        if(null != bean) {
            findViewById<RecyclerView>(R.id.message_search_recycler_view_finish_channel).visibility = View.VISIBLE
            findViewById<TextView>(R.id.message_search_recycler_view_finish_channel_title).visibility = View.VISIBLE
            // Uses the chat section's divider id, so that one divider shows when either a last
            // chat or a last channel exists.
            findViewById<View>(R.id.message_search_recycler_view_finish_chat_divider).visibility = View.VISIBLE
            mCurrentChannelAdapter.setData(arrayListOf(bean))
        }
    }

    private fun initHistory() {
        findViewById<RecyclerView>(R.id.message_search_recycler_view_history).adapter = mHistoryAdapter
        findViewById<RecyclerView>(R.id.message_search_recycler_view_history).layoutManager = LinearLayoutManager(this,RecyclerView.VERTICAL,false)
        // Produces the newest three entries. If storage returns [a, b, c, d], asReversed gives the
        // view [d, c, b, a], toList copies it, and take(3) yields [d, c, b]. A null store yields
        // null, and the section is left untouched.
        val data = SpSearchUtils.getSearcheHistory()?.asReversed()?.toList()?.take(3)
        if(!data.isNullOrEmpty()) {
            findViewById<RecyclerView>(R.id.message_search_recycler_view_history).visibility = View.VISIBLE
            findViewById<View>(R.id.message_search_recycler_view_history_divider).visibility = View.VISIBLE
            mHistoryAdapter.setData(data)
        }
    }

    override fun initListener() {
        // A type of "1" opens the text-image detail screen. Any other value, null included, opens
        // the video detail screen. The entity travels as the Parcelable extra "data".
        mSearchRecommendVideoAdapter.setOnItemClickCallBack { _, i, _ ->
            val bean = mSearchRecommendVideoAdapter.getItem(i) as DynamicEntity
            if(bean.type == "1"){
                ARouter.getInstance().build("/dynamic/DynamicTextImgDetailActivity").withParcelable("data",bean).navigation()
            }else{
                ARouter.getInstance().build("/dynamic/VideoDetailActivity").withParcelable("data",bean).navigation()
            }
        }
        findViewById<TitleSearchCancelBar>(R.id.titlebar).setOnBackClickListener {
            finish()
        }
        // Opens the dynamic search with mSearchContent, which is still null if no query has been
        // made yet.
        findViewById<TextView>(R.id.message_search_txt_new_dynamic).setOnOneClick {
            ARouter.getInstance().build("/dynamic/DynamicSearchActivity").withString("search_data",mSearchContent).navigation()
        }
        //切换结果
        findViewById<TitleSearchCancelBar>(R.id.titlebar).setOnChangeCallBack { text ->
            if(text.isEmpty()) {
                // Empty text only switches back to the default panel. Result adapters, stored
                // lists and mSearchContent keep the previous query.
                findViewById<LinearLayout>(R.id.message_search_default).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.message_search_result).visibility = View.GONE
            }else{
                // Non-empty text is handed to throttleLast, and everything below runs in its
                // callback with the text that callback delivers, not directly on each change.
                throttleLast(text, { text ->
                    mSearchContent = text
                    // Starts the search. Results return through getSearchResult in startObserve,
                    // and that observer is what switches to the result panel.
                    mViewModel.getSearch(text)
                    // The result adapters receive the query now, so they already hold it when the
                    // new results are added.
                    mChannelResultAdapter.setSearchContent(text)
                    mFriendsAdapter.setSearchContent(text)
                    mGroupChatAdapter.setSearchContent(text)
                    mCommunityAdapter.setSearchContent(text)
                    // The three "search more" labels embed the query in brackets, e.g. typing abc
                    // gives 搜索名称含有【abc】的新用户.
                    findViewById<TextView>(R.id.message_search_txt_new_friends).text = "搜索名称含有【${text}】的新用户"
                    findViewById<TextView>(R.id.message_search_txt_new_community).text = "搜索名称含有【${text}】的新社区"
                    findViewById<TextView>(R.id.message_search_txt_new_dynamic).text = "搜索名称含有【${text}】的动态"
                    //简单判断 首先6~11位数字
                    if (text.length in 6..11 && Pattern.compile("^-?[0-9]{6,11}\\d*$").matcher(text).find()) {
                        // Reached only when the text is 6 to 11 characters long and matches the
                        // digit pattern. For example, "123456" shows the quick entry, while
                        // "12345" (too short) and "12a456" (not digits) hide it. "-123456" (7
                        // characters, 6 digits) also shows it.
                        findViewById<TextView>(R.id.message_search_txt_new_channel).text = "快速进入社区频道【${text}】"
                        findViewById<TextView>(R.id.message_search_txt_new_channel).visibility = View.VISIBLE
                    }else{
                        // Any other text hides the quick entry. Its tap sends the title bar's
                        // searchContent to ImViewModel.getSortCommunityDetail, so it can only be
                        // reached with numeric text.
                        findViewById<TextView>(R.id.message_search_txt_new_channel).visibility = View.GONE
                    }
                })
            }
        }
        //频道
        findViewById<TextView>(R.id.message_search_txt_new_channel).setOnOneClick {
            //需要判断频道是否存在 如果存在则进入
            mImViewModel.getSortCommunityDetail(findViewById<TitleSearchCancelBar>(R.id.titlebar).searchContent)
        }
        //搜索新朋友
        findViewById<TextView>(R.id.message_search_txt_new_friends).setOnOneClick {
            // The query is saved before navigating, so the history section is already refreshed
            // when the user comes back.
            setHistory()
            // Opens the add-friend screen with the current query as "search_content".
            ARouter.getInstance().build("/friends/add").withString("search_content",mSearchContent).navigation()
        }
        //搜索新社区
        findViewById<TextView>(R.id.message_search_txt_new_community).setOnOneClick {
            setHistory()
            // Opens the all-community search with the current query as "searchKeyValue".
            ARouter.getInstance().build("/community/AllCommunitySearchActivity").withString("searchKeyValue",mSearchContent).navigation()
        }
        // Wires the four "more" taps that swap the previews for the full result lists.
        setListener()
        //聊天
        mCurrentChatAdapter.setOnItemClickCallBack { _, i, _ ->
            setHistory()
            // "type" is channel_type as a string. The title is the friend's nickname when
            // channel_type is 4 and channel_name otherwise. The friend's id and Author object are
            // passed as is and may be null.
            var bean = mCurrentChatAdapter.getItem(i) as ChatDataEntity
            ARouter.getInstance().build("/message/detail")
                .withString("server_id", bean._id)
                .withString("type", bean.channel_type.toString())
                .withString("vip_id", bean.friend?._id)
                .withString("is_owner", bean.is_owner)
                .withString("title", if (bean.channel_type == 4) bean.friend?.nickname else bean.channel_name)
                .withString("member_size", bean?.member_cnt)
                .withString("is_owner", bean.is_owner)
                .withParcelable("author", bean.friend)
                .withString("icon", bean?.icon)
                .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .navigation()
        }
        //当前频道
        mCurrentChannelAdapter.setOnItemClickCallBack { _, i, _ ->
            setHistory()
            // The last channel opens community detail with its own server_id and its _id as
            // channel_id.
            val bean = mCurrentChannelAdapter.getItem(i) as ChannelEntity
            ARouter.getInstance().build("/community/activityDetail")
                .withString("server_id", bean.server_id)
                .withString("channel_id", bean._id)
                .navigation()
        }
        //推荐
        mReCommendCommunityAdapter.setOnItemClickCallBack { _, i, _ ->
            setHistory()
            // Recommended communities open the same community detail route, keyed by the entity's
            // _id.
            val bean = mReCommendCommunityAdapter.getItem(i) as RecommendEntity
            ARouter.getInstance().build("/community/activityDetail")
                .withString("server_id", bean._id)
                .withString("channel_id", bean._id)
                .navigation()
        }
        //社区
        mCommunityAdapter.setOnItemClickCallBack { _, i, _ ->
            setHistory()
            // Community search results open community detail, keyed by the Server's _id.
            val bean = mCommunityAdapter.getItem(i) as Server
            ARouter.getInstance().build("/community/activityDetail")
                .withString("server_id", bean._id)
                .withString("channel_id", bean._id)
                .navigation()
        }
        //频道
        mChannelResultAdapter.setOnItemClickCallBack { _, i, _ ->
            setHistory()
            // Channel results carry both their server_id and their own _id into community detail.
            val bean = mChannelResultAdapter.getItem(i) as Channel
            ARouter.getInstance().build("/community/activityDetail")
                .withString("server_id", bean.server_id)
                .withString("channel_id", bean._id)
                .navigation()
        }
        //好友
        mFriendsAdapter.setOnItemClickCallBack { _, i, viewHolder ->
            setHistory()
            // Friend taps open FriendInfoDialog, with null as its second argument and the fragment
            // tag "FriendInfoDialog", rather than navigating away.
            val bean = mFriendsAdapter.getItem(i) as Author
            FriendInfoDialog.getInstance(bean, null).show(
                supportFragmentManager,
                "FriendInfoDialog"
            )
        }
        //群聊
        mGroupChatAdapter.setOnItemClickCallBack { _, i, viewHolder ->
            setHistory()
            // Group chats open the message detail with a fixed type of "5". The Crowd's server_id
            // fills both id extras, and its channel_info travels as a Parcelable.
            val bean = mGroupChatAdapter.getItem(i) as Crowd
            ARouter.getInstance().build("/message/detail")
                .withString("channel_id", bean.server_id)
                .withString("server_id", bean.server_id)
                .withString("type", "5")
                .withParcelable("channel_info", bean.channel_info)
                .withString("title", bean.channel_name)
                .withString("member_size", bean?.member_cnt)
                .navigation()
        }

        //记录
        mHistoryAdapter.setOnItemClickCallBack { _, i, viewHolder ->
            val bean = mHistoryAdapter.getItem(i) as String
            // A history tap reruns the search like typing does: it sets mSearchContent, requests
            // results, passes the query to the adapters, and updates the friend and community
            // labels. It leaves the dynamic label, the numeric quick entry and the title bar text
            // as they were, and it does not call setHistory.
            mSearchContent = bean
            mViewModel.getSearch(bean)
            mChannelResultAdapter.setSearchContent(bean)
            mFriendsAdapter.setSearchContent(bean)
            mGroupChatAdapter.setSearchContent(bean)
            mCommunityAdapter.setSearchContent(bean)
            findViewById<TextView>(R.id.message_search_txt_new_friends).text = "搜索名称含有【${bean}】的新用户"
            findViewById<TextView>(R.id.message_search_txt_new_community).text = "搜索名称含有【${bean}】的新社区"
        }
        // A close tap removes entry i from the adapter's data and deletes that string from
        // storage. It then reloads the newest three, so an older fourth entry can move up. For
        // example, with storage newest-first [d, c, b, a], closing c shows [d, b, a]. The section
        // hides only once nothing remains.
        mHistoryAdapter.setCloseListener { i ->
            SpSearchUtils.clearSearchHistory(mHistoryAdapter.mData.removeAt(i) as String)
            val d = SpSearchUtils.getSearcheHistory()?.reversed()?.toList()?.take(3)
            mHistoryAdapter.setData(d)
            if (mHistoryAdapter.mData.isEmpty()) {
                findViewById<RecyclerView>(R.id.message_search_recycler_view_history).visibility = View.GONE
                findViewById<View>(R.id.message_search_recycler_view_history_divider).visibility = View.GONE
            }
        }
    }

    /**
     * Stores the current query, if there is one, then reloads the newest three entries the same
     * way initHistory does. It only ever shows the history section; it never hides it.
     */
    private fun setHistory() {
        mSearchContent?.let { SpSearchUtils.setSearchHistory(it) }
        val data = SpSearchUtils.getSearcheHistory()?.reversed()?.toList()?.take(3)
        if(!data.isNullOrEmpty()) {
            findViewById<RecyclerView>(R.id.message_search_recycler_view_history).visibility = View.VISIBLE
            findViewById<View>(R.id.message_search_recycler_view_history_divider).visibility = View.VISIBLE
            mHistoryAdapter.setData(data)
        }
    }

    /**
     * Requests the recommended communities and recommended dynamics once at startup; their answers
     * arrive through the observers in startObserve.
     */
    override fun initData() {
        mViewModel.getRecommendList()
        mViewModel.getSystemRec()
    }

    override fun startObserve() {
        // On success, recommended dynamics are set into mSearchRecommendVideoAdapter.
        mViewModel.getSystemRecDynamicResult().observe(this, Observer { it ->
            it.showSuccess?.let { data ->
                if(data.size > 4){
                    mSearchRecommendVideoAdapter.setData(data.subList(0,3))
                }else mSearchRecommendVideoAdapter.setData(data)
            }
            it.showError
        })
        // On success, the recommended community list replaces the adapter's data.
        mViewModel.getRecommendResult().observe(this, Observer {
            it.showSuccess?.let { showSuccess->
                showSuccess?.let { mReCommendCommunityAdapter.setData(it) }
            }
            it.showError
        })
        // Only a successful search result switches from the default panel to the result panel.
        mViewModel.getSearchResult().observe(this, Observer { it ->
            it.showSuccess?.let {
                findViewById<LinearLayout>(R.id.message_search_default).visibility = View.GONE
                findViewById<LinearLayout>(R.id.message_search_result).visibility = View.VISIBLE
                //数据提取
                mFriendsAdapter.mData.clear()
                // All four adapters are cleared first because addData below appends. Without
                // clearing, entries from the previous query would stay mixed in.
                mFriendsAdapter.notifyDataSetChanged()
                mCommunityAdapter.mData.clear()
                mCommunityAdapter.notifyDataSetChanged()
                mGroupChatAdapter.mData.clear()
                mGroupChatAdapter.notifyDataSetChanged()
                mChannelResultAdapter.mData.clear()
                mChannelResultAdapter.notifyDataSetChanged()
                // Each list is kept whole in its field, and only indices 0 to 3 are added. For
                // example, 7 channels puts 4 in the adapter and all 7 in mChannelList.
                it.data?.channel_list?.let{ channelList->
                    mChannelList = channelList
                    for (index in channelList.indices) {
                        if (index < 4) mChannelResultAdapter.addData(channelList[index])
                    }
                }
                it.data?.server_list?.let{ serverList->
                    mServerResultList = serverList
                    for (index in serverList.indices) {
                        if (index < 4) mCommunityAdapter.addData(serverList[index])
                    }
                }
                it.data?.crowd_list?.let{ crowdList->
                    mCrowdResultList = crowdList
                    for (index in crowdList.indices) {
                        if (index < 4) mGroupChatAdapter.addData(crowdList[index])
                    }
                }
                it.data?.friend_list?.let{ friendList->
                    mFriendsResultList = friendList
                    for (index in friendList.indices) {
                        if (index < 4) mFriendsAdapter.addData(friendList[index])
                    }
                }
                // Called after all four adapters are filled, because setupView reads their
                // itemCount and the stored list sizes.
                setupView()
            }
        })
        // Answers the quick-entry lookup. If both channel and server are null, a toast reports
        // that the community does not exist. If only the server is present, community detail opens
        // with its id. If a channel is present, both ids are sent. An error shows the same toast.
        mImViewModel.sortIdResult.observe(this, Observer {
            handleLoading(it.showLoading)
            it.showSuccess?.apply {
                if(this.channel == null && this.server == null){
                    ToastUtils.showShort("暂无该社区")
                }else if(this.channel == null){
                    server?.let { it1 ->
                        ARouter.getInstance()
                            .build("/community/activityDetail")
                            .withString("server_id", it1._id)
                            .navigation()
                    }
                }else{
                    ARouter.getInstance()
                        .build("/community/activityDetail")
                        .withString("server_id", server?._id)
                        .withString("channel_id", channel?._id)
                        .navigation()
                }
            }
            it.showError?.let { ToastUtils.showShort("暂无该社区") }
        })
    }
    override fun handleOtherEvent(event: Any) {
        TODO("Not yet implemented")
    }
    /**
     * Handles each of the four result sections the same way. The section container hides when its
     * adapter is empty. The "more" row, its divider and its text show only when the full stored
     * list has 5 or more entries, that is, more than the four previewed. For example, 4 friends
     * show no "more", while 5 do.
     */
    private fun setupView() {
        //好友
        if(mFriendsAdapter.itemCount == 0){
            findViewById<LinearLayout>(R.id.message_search_recycler_view_friend_result_container).visibility = View.GONE
        }else findViewById<LinearLayout>(R.id.message_search_recycler_view_friend_result_container).visibility = View.VISIBLE
        // The elvis operator binds tighter than the comparison, so a null list counts as size 0
        // and hides the "more" row.
        if(mFriendsResultList?.size?:0 < 5) {
            findViewById<RelativeLayout>(R.id.message_search_txt_friend_result_more_container).visibility = View.GONE
            findViewById<View>(R.id.message_search_recycler_view_friend_result_divider).visibility = View.GONE
            findViewById<TextView>(R.id.message_search_txt_friend_result_more).visibility = View.GONE
        }else {
            findViewById<RelativeLayout>(R.id.message_search_txt_friend_result_more_container).visibility = View.VISIBLE
            findViewById<View>(R.id.message_search_recycler_view_friend_result_divider).visibility = View.VISIBLE
            findViewById<TextView>(R.id.message_search_txt_friend_result_more).visibility = View.VISIBLE
        }
        //群聊
        if(mGroupChatAdapter.itemCount == 0){
            findViewById<LinearLayout>(R.id.message_search_recycler_view_group_chat_result_container).visibility = View.GONE
        }else findViewById<LinearLayout>(R.id.message_search_recycler_view_group_chat_result_container).visibility = View.VISIBLE
        if(mCrowdResultList?.size?:0 < 5) {
            findViewById<View>(R.id.message_search_recycler_view_group_chat_result_divider_line).visibility = View.GONE
            findViewById<TextView>(R.id.message_search_txt_group_chat_result_more).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.message_search_txt_group_chat_result_more_container).visibility = View.GONE
        }else {
            findViewById<View>(R.id.message_search_recycler_view_group_chat_result_divider_line).visibility = View.VISIBLE
            findViewById<TextView>(R.id.message_search_txt_group_chat_result_more).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.message_search_txt_group_chat_result_more_container).visibility = View.VISIBLE
        }

        //社区
        if(mCommunityAdapter.itemCount == 0){
            findViewById<LinearLayout>(R.id.message_search_recycler_view_community_result_container).visibility = View.GONE
        }else findViewById<LinearLayout>(R.id.message_search_recycler_view_community_result_container).visibility = View.VISIBLE
        if(mServerResultList?.size?:0 < 5) {
            findViewById<View>(R.id.message_search_recycler_view_community_result_divider).visibility = View.GONE
            findViewById<TextView>(R.id.message_search_txt_community_result_more).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.message_search_txt_community_result_more_container).visibility = View.GONE
        }else {
            findViewById<View>(R.id.message_search_recycler_view_community_result_divider).visibility = View.VISIBLE
            findViewById<TextView>(R.id.message_search_txt_community_result_more).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.message_search_txt_community_result_more_container).visibility = View.VISIBLE
        }
        //频道
        if(mChannelResultAdapter.itemCount == 0){
            findViewById<LinearLayout>(R.id.message_search_recycler_view_channel_result_container).visibility = View.GONE
        }else findViewById<LinearLayout>(R.id.message_search_recycler_view_channel_result_container).visibility = View.VISIBLE
        if(mChannelList?.size?:0 < 5) {
            findViewById<View>(R.id.message_search_recycler_view_channel_result_divider).visibility = View.GONE
            findViewById<TextView>(R.id.message_search_txt_channel_result_more).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.message_search_txt_channel_result_more_container).visibility = View.GONE
        }else {
            findViewById<View>(R.id.message_search_recycler_view_channel_result_divider).visibility = View.VISIBLE
            findViewById<TextView>(R.id.message_search_txt_channel_result_more).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.message_search_txt_channel_result_more_container).visibility = View.VISIBLE
        }
    }


    /**
     * Each "more" tap replaces the four-item preview with the full stored list and hides that
     * section's "more" container. The next search result clears the list and shows a fresh preview
     * again.
     */
    private fun setListener() {
        findViewById<TextView>(R.id.message_search_txt_friend_result_more).setOnOneClick {
            mFriendsAdapter.setData(mFriendsResultList)
            findViewById<RelativeLayout>(R.id.message_search_txt_friend_result_more_container).visibility = View.GONE
        }
        findViewById<TextView>(R.id.message_search_txt_group_chat_result_more).setOnOneClick {
            mGroupChatAdapter.setData(mCrowdResultList)
            findViewById<RelativeLayout>(R.id.message_search_txt_group_chat_result_more_container).visibility = View.GONE
        }
        findViewById<TextView>(R.id.message_search_txt_community_result_more).setOnOneClick {
            mCommunityAdapter.setData(mServerResultList)
            findViewById<RelativeLayout>(R.id.message_search_txt_community_result_more_container).visibility = View.GONE
        }
        findViewById<TextView>(R.id.message_search_txt_channel_result_more).setOnOneClick {
            mChannelResultAdapter.setData(mChannelList)
            findViewById<RelativeLayout>(R.id.message_search_txt_channel_result_more_container).visibility = View.GONE
        }
    }
    // 页面不可见时收起软键盘
    override fun onStop() {
        super.onStop()
        KeyboardUtils.hideSoftInput(this)
    }
}
