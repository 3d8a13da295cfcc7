/*
 * Shows the list of incoming friend applications, with paging, swipe-to-delete and accept actions.
 * The list is first filled from the locally cached copy, then replaced by page 1 from
 * FriendViewModel. Refresh, load-more, events and successful delete or accept calls all request
 * pages through getNewFriendList, and the observers in startObserve update the adapter. mPage is
 * shared by all of these: it names the next page to fetch and is set to 1 before every full
 * reload. On stop the adapter's current items are written back to the cache.
 */
package com.ralrora.module_friends.ui

import com.alibaba.android.arouter.facade.annotation.Route
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.ToastUtils
import com.ralrora.lib_app.base.BaseAppVMActivity
import com.ralrora.lib_app.utils.EmptyUtils
import com.ralrora.lib_app.utils.SpFriendUtils
import com.ralrora.lib_base.ext.dip2px
import com.ralrora.lib_im.dialog.FriendInfoDialog
import com.ralrora.lib_im.event.DoFriendApplyEvent
import com.ralrora.lib_im.event.FriendApplyEvent
import com.ralrora.lib_im.event.FriendApplySuccessEvent
import com.ralrora.lib_model.friend.model.bean.FriendNewEntity
import com.ralrora.module_friends.R
import com.ralrora.module_friends.ui.adapter.FriendNewListAdapter
import com.ralrora.module_friends.util.FriendSpUtils
import com.ralrora.module_friends.viewmodel.FriendViewModel
import com.yanzhenjie.recyclerview.OnItemMenuClickListener
import com.yanzhenjie.recyclerview.SwipeMenuBridge
import com.yanzhenjie.recyclerview.SwipeMenuCreator
import com.yanzhenjie.recyclerview.SwipeMenuItem
import kotlinx.android.synthetic.main.friend_activity_new_list.*
import org.greenrobot.eventbus.EventBus
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 *    desc   : 新的朋友页面(二级页面)
 *
 */
@Route(path = "/friends/FriendsNewActivity")
class FriendsNewActivity : BaseAppVMActivity(), OnItemMenuClickListener {
    private val mViewModel: FriendViewModel by viewModel()

    /**
     * Next page to request, not the last one loaded; the list observer increments it after each
     * successful page that has data.
     */
    private var mPage = 1

    private val mAdapter by lazy {
        FriendNewListAdapter()
    }

    /**
     * Builds one right-side "delete" swipe item for every row; clicks on it reach onItemClick
     * through the listener set in initView.
     */
    private val mSwipeMenuCreator =
        SwipeMenuCreator { _, rightMenu, _ ->
            val deleteItem = SwipeMenuItem(this@FriendsNewActivity)
            deleteItem.setText("删除")
            deleteItem.setBackgroundColorResource(R.color.red)
            deleteItem.setTextColorResource(R.color.white)
        deleteItem.height = dip2px(60f, this@FriendsNewActivity)
        deleteItem.width = dip2px(80f, this@FriendsNewActivity)
            deleteItem.textSize = 14
            rightMenu.addMenuItem(deleteItem) // 在Item右侧添加一个菜单。
        }

    override fun getLayoutResId() = R.layout.friend_activity_new_list

    override fun initView(savedInstanceState: Bundle?) {
        recyclerview.layoutManager = LinearLayoutManager(this)
        recyclerview.setSwipeMenuCreator(mSwipeMenuCreator)
        recyclerview.setOnItemMenuClickListener(this)
        recyclerview.adapter = mAdapter
        recyclerview.itemAnimator = null

        // Shows the cached list at once so the screen is not empty while page 1 loads; when
        // nothing is cached, the adapter keeps its initial data.
        FriendSpUtils.getFriendNew()?.let {
            mAdapter.setData(it)
        }

        // Opening this screen counts as handling the pending applications, so the unhandled
        // counter is cleared and the change is announced on EventBus.
        SpFriendUtils.clearUnHandleNewFriend()
        EventBus.getDefault().post(FriendApplyHandleEvent())
    }

    /**
     * Closes the swipe menu before deleting; the row stays visible until the delete succeeds and
     * the deleteFriendApplyResult observer reloads page 1.
     */
    override fun onItemClick(menuBridge: SwipeMenuBridge?, adapterPosition: Int) {
        menuBridge?.closeMenu()
        mAdapter.getItem(adapterPosition)?.let {
            mViewModel.deleteFriendApply(it._id)
        }
    }

    override fun initListener() {
        titlebarNewFriend.setOnBackClickListener {
            finish()
        }
        // Tapping a row opens the applicant's info dialog, but only when the entity carries
        // friend_info.
        mAdapter.setOnItemClickCallBack { _, position, _ ->
            mAdapter.getItem(position)?.let { bean ->
                bean.friend_info?.let { friend ->
                    FriendInfoDialog
                        .getInstance(friend, null)
                        .show(supportFragmentManager, "FriendInfoDialog")
                }
            }
        }

        // Accepts an application by passing the applicant's friend_info id as a one-element array;
        // rows without that id do nothing.
        mAdapter.setOnApplyClickListener { position ->
            mAdapter.getItem(position)?.let {
                it.friend_info?._id?.let { id ->
                    mViewModel.doFriendApply(arrayOf(id), "2")
                }
            }
        }

        smart_refresh.setOnRefreshListener {
            mPage = 1
            mViewModel.getNewFriendList(mPage)
        }

        // Load-more does not reset mPage, so it fetches whatever page the last success advanced it
        // to.
        smart_refresh.setOnLoadMoreListener {
            mViewModel.getNewFriendList(mPage)
        }
    }

    override fun initData() {
        mPage = 1
        mViewModel.getNewFriendList(mPage)
    }

    override fun startObserve() {
        mViewModel.newFriendListResult.observe(this, Observer {
            it.showSuccess?.let { newListData ->
                smart_refresh.finishRefresh()
                smart_refresh.finishLoadMore()
                newListData.data?.let {
                    // Page 1 replaces the adapter contents and later pages are appended. For
                    // example, mPage starts at 1; the first result is set and mPage becomes 2, and
                    // a load-more then appends page 2 and sets it to 3.
                    if (mPage == 1) {
                        mAdapter.setData(handleList(it))
                    } else {
                        // An empty later page means the end was reached: load-more is turned off,
                        // and the empty list is still appended and mPage still increments.
                        if (it.isEmpty()) {
                            ToastUtils.showShort("没有更多了")
                            smart_refresh.setEnableLoadMore(false)
                        }
                        mAdapter.addData(handleList(it))
                    }
                    mPage++
                    EmptyUtils.showEmpty(empty_view, mAdapter.itemCount, smart_refresh)
                }
            }
            it.showError?.let {
                ToastUtils.showShort(it)
                smart_refresh.finishRefresh()
                smart_refresh.finishLoadMore()
                EmptyUtils.showEmpty(empty_view, mAdapter.itemCount, smart_refresh)
            }
        })

        // After a successful delete the whole list is reloaded from page 1 instead of removing the
        // single row.
        mViewModel.deleteFriendApplyResult.observe(this, Observer {
            handleLoading(it.showLoading)
            it.showSuccess?.let {
                mPage = 1
                mViewModel.getNewFriendList(mPage)
            }
        })

        mViewModel.doFriendApplyResult.observe(this, Observer {
            handleLoading(it.showLoading)
            it.showSuccess?.let {
                mPage = 1
                mViewModel.getNewFriendList(mPage)
                // After an accept, page 1 is reloaded and a DoFriendApplyEvent is posted for other
                // subscribers.
                EventBus.getDefault().post(DoFriendApplyEvent())
            }
            it.showError?.let {
                ToastUtils.showShort(it)
            }
        })
    }

    /**
     * Both a new application and an accepted one trigger a full reload from page 1.
     */
    override fun handleOtherEvent(event: Any) {
        mPage = 1
        when (event) {
            is FriendApplyEvent -> {
                //新的朋友申请事件
                mViewModel.getNewFriendList(mPage)
            }
            is FriendApplySuccessEvent -> {
                // 通过好友申请或者对方通过好友申请事件
                mViewModel.getNewFriendList(mPage)
            }
        }
    }

    /**
     * 列表预处理,目前原样返回
     */
    private fun handleList(it: List<FriendNewEntity>): List<FriendNewEntity> {

        return it
    }

    /**
     * Saves whatever the adapter holds, including appended pages, so the next launch starts from
     * this cached copy.
     */
    override fun onStop() {
        super.onStop()
        FriendSpUtils.setFriendNewList(mAdapter.mData)
    }

    /**
     * A repeated launch that reaches this activity through onNewIntent reloads from page 1.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        initData()
    }

    /**
     * Empty marker event posted from initView once the unhandled new-friend count has been
     * cleared.
     */
    class FriendApplyHandleEvent

    companion object {
        fun startActivity(context: Context) {
            context.startActivity(Intent(context, FriendsNewActivity::class.java))
        }
    }
}
