/*
 * Shows the friend list, grouped and indexed by each friend's initial, from which the user picks a
 * friend or group to receive a forwarded dynamic. initData asks the view model for friends.
 * startObserve then takes the result, swaps in remark initials, sorts it, fills the adapter and
 * builds the side-bar letters. The pinned section headers and the side-bar scrolling both key on
 * first_short. They rely on handleSide having given the side bar the same initials that the
 * adapter holds. The isTouchSideBar flag is shared between the side-bar touch listener and the
 * scroll listener.
 */
package com.ralrora.module_friends.ui

import com.alibaba.android.arouter.facade.annotation.Route
import android.os.Bundle
import android.os.Parcelable
import android.view.MotionEvent
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ToastUtils
import com.ralrora.lib_app.base.BaseAdapter
import com.ralrora.lib_app.base.BaseAppVMActivity
import com.ralrora.lib_app.base.BaseHolder
import com.ralrora.lib_app.ext.setOnOneClick
import com.ralrora.lib_app.utils.DecorationCallback
import com.ralrora.lib_app.utils.PinnedSectionDecoration
import com.ralrora.lib_app.utils.TopSmoothScroller
import com.ralrora.lib_app.view.SideBar
import com.ralrora.lib_model.dynamic.model.bean.DynamicEntity
import com.ralrora.lib_model.friend.model.bean.FriendInfoEntity
import com.ralrora.module_friends.R
import com.ralrora.module_friends.ui.adapter.FriendContactAdapter
import com.ralrora.module_friends.viewmodel.FriendViewModel
import kotlinx.android.synthetic.main.friend_activity_forword.*
import org.koin.androidx.viewmodel.ext.android.getViewModel

@Route(path = "/friends/FriendsForwordActivity")
class FriendsForwordActivity : BaseAppVMActivity() {
    /**
     * The injector class below reads this from the intent's "dynamic_data" extra, so it can be
     * null. It is passed on to both forwarding destinations.
     */
    @JvmField
    var mDynamicBean: DynamicEntity? = null
    private val mAdapter: FriendContactAdapter by lazy { FriendContactAdapter() }
    private val mViewModel: FriendViewModel by lazy { getViewModel<FriendViewModel>() }

    override fun getLayoutResId(): Int {
        return R.layout.friend_activity_forword
    }

    override fun initView(savedInstanceState: Bundle?) {
        val context = this
        recyclerview.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        recyclerview.adapter = mAdapter
        // The header group id is the index of the row's initial in the side-bar list, so rows with
        // the same first_short share a header. An initial missing from the side bar, or a side bar
        // with no list yet, gives -1.
        recyclerview.addItemDecoration(PinnedSectionDecoration(context, object : DecorationCallback {
            override fun getGroupId(position: Int): Long {
                return friend_sid_bar.list?.indexOf((mAdapter.mData[position] as FriendInfoEntity).first_short)?.toLong() ?: -1
            }

            override fun getGroupFirstLine(position: Int): String {
                // The header text is the initial itself, or an empty string for friends without
                // one.
                return (mAdapter.mData[position] as FriendInfoEntity).first_short ?: ""
            }
        }))
        recyclerview.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)

            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Scroll events are ignored while the side bar is held.
                if (isTouchSideBar) {
                    return
                }
                (recyclerView.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
            }
        })


    }

    override fun initListener() {
        titlebar.setOnBackClickListener {
            finish()
        }
        item_group.setOnOneClick {
            GroupListActivity.startActivity(this,true,mDynamicBean)
        }
        mAdapter.setOnItemClickCallBack(object : BaseAdapter.OnItemClickCallBack {
            override fun onItemClick(view: View, position: Int, holder: BaseHolder) {
                // Tapping a friend opens the community forward screen with isType "1" and two
                // Parcelable extras: the tapped friend and the dynamic. The casts assume the
                // adapter items are Parcelable and that mDynamicBean is Parcelable or null.
                ARouter.getInstance().build("/dynamic/ForwordCommunityActivity")
                        .withString("isType", "1")
                        .withParcelable("friend_data", mAdapter.getItem(position) as Parcelable)
                        .withParcelable("dynamic_data", mDynamicBean as Parcelable?)
                        .navigation()
            }
        })

        friend_sid_bar.setOnSideBarTouchListener(object : SideBar.OnSideBarTouchListener {
            override fun onSideBarTouch(v: View, event: MotionEvent, touchPosition: Int) {
                // Only ACTION_UP clears the flag, so down and move events keep onScrolled
                // suppressed.
                isTouchSideBar = event.action != MotionEvent.ACTION_UP
                friend_sid_bar.getIndexValue(touchPosition)

                // Scroll to the first friend whose initial matches the touched letter
                mAdapter.itemCount.apply {
                    // This is a linear search from the top. The list is sorted by initial, so the
                    // first match is the start of that letter's section. For example, touching "C"
                    // with rows A, A, B, C, C scrolls to index 3. If nothing matches, nothing
                    // scrolls.
                    for (i in 0 until this) {
                        if ((mAdapter.getItem(i) as FriendInfoEntity).first_short != friend_sid_bar.getIndexValue(touchPosition)) {
                            continue
                        }
                        val seller: TopSmoothScroller = TopSmoothScroller(this@FriendsForwordActivity)
                        seller.targetPosition = i
                        // The !! relies on the LinearLayoutManager set in initView.
                        recyclerview.layoutManager!!.startSmoothScroll(seller)
                        break
                    }
                }
            }
        })
    }

    private var isTouchSideBar = false

    override fun initData() {
        // Results come back through friendListResult, which is observed in startObserve.
        mViewModel.getFriendList()
    }

    override fun startObserve() {
        // Non-null success data replaces both the adapter rows and the side-bar letters. Error
        // text is shown as a short toast. Both are checked, so a result carrying both does both.
        mViewModel.friendListResult.observe(this, Observer {
            it.showSuccess?.data?.let {
                mAdapter.setData(mutableListOf())

                val handleRemarkList = handleRemarkList(it)
                mAdapter.setData(handleRemarkList)

                handleSide(handleRemarkList)
            }
            it.showError?.let {
                ToastUtils.showShort(it)
            }
        })
    }

    // Use the remark's initial where one is set, then sort by initial
    private fun handleRemarkList(it: List<FriendInfoEntity>): List<FriendInfoEntity> {

        // This changes the passed entities in place. A remark with a non-empty first_short
        // replaces the friend's initial. A missing remark, or an empty remark initial, keeps the
        // friend's own initial.
        for (it1 in it) {
            if (mRemarkListHelper.getRemarkEntity(it1._id) != null) {
                if (mRemarkListHelper.getRemarkEntity(it1._id)?.first_short.isNullOrEmpty()) {
                    continue
                } else {
                    it1.first_short = mRemarkListHelper.getRemarkEntity(it1._id)?.first_short
                }
            }
        }
        // Sorting ignores case by comparing upper-cased initials, and it returns a new list.
        // Friends with a null initial sort first, because sortedBy puts null keys before non-null
        // ones.
        return it.sortedBy { it.first_short?.toUpperCase() }
    }

    private fun handleSide(it: List<FriendInfoEntity>) {
        // The sorted set drops duplicates and uses natural string order, so initials B, a, A, B
        // give ["A", "B", "a"]. Null initials become "" and sort first.
        val set = sortedSetOf<String>()
        it.forEach {
            set.add(it.first_short ?: "")
        }
        friend_sid_bar.setData(set.toList())
    }

    override fun handleOtherEvent(event: Any) {
    }
}
