/*
 * Shows a paged list of blacklisted friends, with a swipe action to unblock each one and a side
 * bar of index letters. initData resets mPage to 1 and requests that page. The load-more listener
 * requests the current mPage. The list observer appends each page of results and advances mPage,
 * and a page-1 result replaces the adapter contents. A successful unblock through the view model
 * reloads from page 1 and posts a BlackEvent on EventBus.
 */
package com.ralrora.module_friends.ui

import com.alibaba.android.arouter.facade.annotation.Route
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.ToastUtils
import com.ralrora.lib_app.base.BaseAppVMActivity
import com.ralrora.lib_base.ext.dip2px
import com.ralrora.lib_im.dialog.FriendInfoNewDialog
import com.ralrora.lib_model.common.bean.user.Author
import com.ralrora.lib_model.friend.model.bean.FriendBlackBean
import com.ralrora.module_friends.R
import com.ralrora.module_friends.event.BlackEvent
import com.ralrora.module_friends.ui.adapter.FriendBlackContactAdapter
import com.ralrora.module_friends.viewmodel.FriendViewModel
import com.yanzhenjie.recyclerview.SwipeMenu
import com.yanzhenjie.recyclerview.SwipeMenuCreator
import com.yanzhenjie.recyclerview.SwipeMenuItem
import kotlinx.android.synthetic.main.friend_activity_black_list.*
import org.greenrobot.eventbus.EventBus
import org.koin.androidx.viewmodel.ext.android.viewModel
import java.util.TreeSet

@Route(path = "/friends/FriendBlackListActivity")
class FriendBlackListActivity : BaseAppVMActivity() {
    override fun getLayoutResId() = R.layout.friend_activity_black_list

    /**
     * Adds one right-side swipe item to every row, 80dp wide and 65dp tall, converted to pixels by
     * dip2px.
     */
    private val mSwipeMenuCreator: SwipeMenuCreator = object : SwipeMenuCreator {
        override fun onCreateMenu(swipeLeftMenu: SwipeMenu, swipeRightMenu: SwipeMenu, viewType: Int) {
            SwipeMenuItem(this@FriendBlackListActivity).run {
                text = "解除拉黑"
                setBackgroundColorResource(R.color.cancel_black_bg)
                setTextColorResource(R.color.white)
                height = dip2px(65f, this@FriendBlackListActivity)
                width = dip2px(80f, this@FriendBlackListActivity)
                textSize = 14
                swipeRightMenu.addMenuItem(this)
            }
        }
    }

    private val mAdapter by lazy { FriendBlackContactAdapter() }

    private val mViewModel by viewModel<FriendViewModel>()

    /**
     * Next page to request. initData resets it to 1, and it is incremented only after a result
     * whose data is non-null.
     */
    private var mPage = 1

    override fun initView(savedInstanceState: Bundle?) {
        friend_recycler_view.setSwipeMenuCreator(mSwipeMenuCreator)
        // An item with a null _id is sent to the view model as an empty string, together with the
        // flag "0".
        friend_recycler_view.setOnItemMenuClickListener { _, adapterPosition ->
            mAdapter.getItem(adapterPosition)?.let {
                mViewModel.setFriendBlack(it._id ?: "", "0")
            }
        }
        friend_recycler_view.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        friend_recycler_view.adapter = mAdapter
    }

    override fun initListener() {
        titlebar.setOnBackClickListener { finish() }
        smart_refresh.setOnRefreshListener { initData() }
        // Requests mPage, which already points one past the last page that was loaded.
        smart_refresh.setOnLoadMoreListener { mViewModel.getFriendBlackList(mPage) }
        mAdapter.setOnItemClickCallBack { view, position, holder ->
            mAdapter.getItem(position)?.let {
                // The dialog's black callback reloads the list from page 1.
                FriendInfoNewDialog.getInstance(Author(it._id ?: "", it.avatar, it.nickname, it.mark), null).setBlackCallback {
                    initData()
                }.show(supportFragmentManager, "FriendInfoNewDialog")
            }
        }
    }

    override fun initData() {
        mPage = 1
        mViewModel.getFriendBlackList(mPage)
    }

    override fun startObserve() {
        mViewModel.friendBlackListDbResult.observe(this, Observer {
            handleLoading(it.showLoading)
            it.showError?.let {
                ToastUtils.showShort(it)
                // On an error, the empty view replaces the list only if nothing has been loaded
                // yet. Rows that are already shown stay visible.
                if (mAdapter.itemCount == 0) {
                    friend_recycler_view.visibility = View.GONE
                    empty_view.visibility = View.VISIBLE
                } else {
                    empty_view.visibility = View.GONE
                    friend_recycler_view.visibility = View.VISIBLE
                }
            }
            it.showSuccess?.let {
                it.data?.let {
                    // Page 1 clears the adapter first, so a refresh replaces rows instead of
                    // duplicating them. For example, a page-1 result of 20 items gives 20 rows and
                    // sets mPage to 2.
                    if (mPage == 1) {
                        mAdapter.setData(arrayListOf())
                        mAdapter.addData(it)
                        mPage++
                    } else {
                        mAdapter.addData(it)
                        mPage++
                    }
                }
                if (mAdapter.itemCount == 0) {
                    friend_recycler_view.visibility = View.GONE
                    empty_view.visibility = View.VISIBLE
                } else {
                    empty_view.visibility = View.GONE
                    friend_recycler_view.visibility = View.VISIBLE
                }
                // The side bar is rebuilt from all adapter data, not just the newest page.
                handleSide(mAdapter.mData)
            }
            val showEnd = it.showEnd
            // Both finish calls run on every emission, loading ones included, so whichever of
            // refresh or load-more is active stops.
            smart_refresh.finishLoadMore()
            smart_refresh.finishRefresh()
        })
        mViewModel.friendBlackResult.observe(this, Observer {
            handleLoading(it.showLoading)
            it.showError?.let {
                ToastUtils.showShort(it)
            }
            it.showSuccess?.let {
                // Reloading from page 1 removes the unblocked friend from the list, and the posted
                // event lets other subscribers react.
                initData()
                EventBus.getDefault().post(BlackEvent())
            }
        })
    }

    private fun handleSide(it: List<FriendBlackBean>) {
        // The TreeSet drops duplicates and sorts in natural String order. For example, "B", "A",
        // "B" becomes "A", "B". A null first_short becomes "", which sorts first.
        val head = TreeSet<String>()
        it.forEach {
            head.add(it.first_short ?: "")
        }
        friend_sid_bar.setData(head.toList())
    }


    override fun handleOtherEvent(event: Any) {
    }


    private var isTouchSideBar = false
}
