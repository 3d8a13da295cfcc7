/*
 * Shows the user's friends as an alphabetically grouped list with pinned letter headers, a side
 * index bar for jumping to a letter, and a badge counting new friend requests. initData asks the
 * view model for a local database copy and then a network copy. Both observers rewrite first_short
 * from remarks, sort the rows, hand them to the adapter and rebuild the side bar letters, then
 * switch between the list and the empty view. Event-bus events either refresh the badge or
 * re-request the network list, while VipStatusEvent patches one row in place. Every view is found
 * through requireView, so these callbacks only work while the fragment's view exists.
 */
package com.ralrora.module_friends.ui

import com.alibaba.android.arouter.facade.annotation.Route
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.core.app.NotificationCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.android.material.appbar.AppBarLayout
import com.ralrora.lib_app.base.BaseAdapter
import com.ralrora.lib_app.base.BaseAppVMFragment
import com.ralrora.lib_app.base.BaseAppViewModel
import com.ralrora.lib_app.base.BaseHolder
import com.ralrora.lib_app.ext.setOnOneClick
import com.ralrora.lib_app.utils.DecorationCallback
import com.ralrora.lib_app.utils.PinnedSectionDecoration
import com.ralrora.lib_app.utils.SpFriendUtils
import com.ralrora.lib_app.utils.TopSmoothScroller
import com.ralrora.lib_app.view.ContactItemView
import com.ralrora.lib_app.view.EmptyView
import com.ralrora.lib_app.view.SideBar
import com.ralrora.lib_im.dialog.FriendInfoNewDialog
import com.ralrora.lib_im.event.ChangeRemarkEvent
import com.ralrora.lib_im.event.DoFriendApplyEvent
import com.ralrora.lib_im.event.FriendApplyEvent
import com.ralrora.lib_im.event.FriendApplySuccessEvent
import com.ralrora.lib_im.event.ImServiceConnected
import com.ralrora.lib_model.common.bean.FriendUnReadCountEvent
import com.ralrora.lib_model.common.bean.user.Author
import com.ralrora.lib_model.event.DeleteFriendEvent
import com.ralrora.lib_model.friend.model.bean.FriendInfoEntity
import com.ralrora.lib_model.im.event.VipStatusEvent
import com.ralrora.lib_model.im.model.bean.RemarkEntity
import com.ralrora.module_friends.R
import com.ralrora.module_friends.event.BlackEvent
import com.ralrora.module_friends.ui.adapter.FriendContactAdapter
import com.ralrora.module_friends.viewmodel.FriendViewModel
import org.greenrobot.eventbus.EventBus
import org.koin.androidx.viewmodel.ext.android.viewModel
import java.util.TreeSet

/**
 * ARouter registers the fragment under this path, so other modules can create it by path string.
 */
@Route(path = "/friends/main")
class FriendsFragment : BaseAppVMFragment<BaseAppViewModel>() {
    /**
     * Supplied by Koin; its two LiveData results drive everything in startObserve.
     */
    internal val mViewModel: FriendViewModel by viewModel()
    /**
     * Created on first access and kept for the fragment's life; its mData is read by the header
     * decoration, the side bar search and VipStatusEvent.
     */
    internal val mAdapter by lazy {
        FriendContactAdapter()
    }

    override fun getLayoutResId() = R.layout.friends_fragment_home
    override fun initView() {
        // A stored count of zero hides the badge; any other value is shown as text, e.g. 3 becomes
        // "3". updateFriendNews and FriendUnReadCountEvent apply the same rule.
        val newFriendCount = SpFriendUtils.getNewFriendCount()
        if (newFriendCount == 0) {
            requireView().findViewById<ContactItemView>(R.id.ci_new_friend).setRightContentGone()
        } else {
            requireView().findViewById<ContactItemView>(R.id.ci_new_friend).setRightContent(
                newFriendCount.toString()
            )
        }
        requireView().findViewById<RecyclerView>(R.id.friend_recycler_view).layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.friend_recycler_view).adapter = mAdapter
        requireView().findViewById<RecyclerView>(R.id.friend_recycler_view).addItemDecoration(
            PinnedSectionDecoration(
                requireContext(),
                object : DecorationCallback {
                    // The group id is the position of the row's letter in the side bar's current
                    // list, so rows sharing a letter share an id and get one pinned header. With
                    // letters [A, B, D], a row with "D" gets 2. A null side bar list gives -1.
                    override fun getGroupId(position: Int) =
                        requireView().findViewById<SideBar>(R.id.friend_sid_bar).list?.indexOf(mAdapter.mData[position].first_short)?.toLong() ?: -1L

                    // Header text is the row's letter itself; a null first_short gives an empty
                    // header.
                    override fun getGroupFirstLine(position: Int) = mAdapter.mData[position].first_short.orEmpty()
                }
            )
        )
        requireView().findViewById<RecyclerView>(R.id.friend_recycler_view).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Returns early while a finger is on the side bar, so that scrolling driven by the
                // side bar is ignored here.
                if (isTouchSideBar) return
                (recyclerView.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
            }
        })
    }

    override fun initData() {
        // The database list is requested first and the network list second; both feed the same
        // pipeline, so whichever arrives last is what the adapter shows.
        mViewModel.getFriendListDB()
        mViewModel.getFriendList()
    }

    override fun initListener() {
        requireView().findViewById<SideBar>(R.id.friend_sid_bar).setOnSideBarTouchListener(object : SideBar.OnSideBarTouchListener {
            override fun onSideBarTouch(v: View, event: MotionEvent, touchPosition: Int) {
                // The flag stays true for down and move actions and turns false on up; the scroll
                // listener reads it.
                isTouchSideBar = event.action != MotionEvent.ACTION_UP
                // Collapses the app bar at once, without animation, before jumping to a section.
                requireView().findViewById<AppBarLayout>(R.id.app_bar_layout).setExpanded(false, false)
                requireView().findViewById<SideBar>(R.id.friend_sid_bar).getIndexValue(touchPosition)
                // Because rows are sorted by first_short, the first row matching the touched
                // letter starts that section. The break scrolls only to that row. If no row has
                // the letter, nothing scrolls.
                for (i in 0 until mAdapter.itemCount) {
                    val item: FriendInfoEntity = mAdapter.getItem(i)!!
                    if (item.first_short == requireView().findViewById<SideBar>(R.id.friend_sid_bar).getIndexValue(touchPosition)) {
                        val scroller = TopSmoothScroller(activity)
                        scroller.targetPosition = i
                        requireView().findViewById<RecyclerView>(R.id.friend_recycler_view).layoutManager!!.startSmoothScroll(scroller)
                        break
                    }
                }
            }
        })
        requireView().findViewById<TextView>(R.id.et_home_search).setOnOneClick {
            ARouter.getInstance()
                .build("/message/homeSearch")
                .navigation()
        }
        requireView().findViewById<ContactItemView>(R.id.ci_new_friend).setOnOneClick {
            FriendsNewActivity.startActivity(requireContext())
        }
        requireView().findViewById<ContactItemView>(R.id.ci_friend_group).setOnOneClick {
            GroupListActivity.startActivity(requireContext())
        }
        // A row tap opens the friend info dialog, built from the row's id, avatar, nickname and
        // mark. The black callback reloads the network list.
        mAdapter.setOnItemClickCallBack(object : BaseAdapter.OnItemClickCallBack{
            override fun onItemClick(view: View, position: Int, holder: BaseHolder) {
                val item = mAdapter.getItem(position)
                // A null item for the tapped position does nothing.
                item?.let {
                    FriendInfoNewDialog.getInstance(Author(item._id,item.avatar,item.nickname, item.mark), null, true)
                        .setBlackCallback{
                            mViewModel.getFriendList()
                        }
                        .show(childFragmentManager, "FriendInfoDialog")
                }
            }
        })
        // The empty view's button leads to the add-friend screen.
        requireView().findViewById<EmptyView>(R.id.empty_view).setBtnEmptyClickCallback {
            FriendsAddActivity.startActivity(requireContext())
        }
    }

    override fun startObserve() {
        mViewModel.friendListResult.observe(this, androidx.lifecycle.Observer {
            it.showSuccess?.let {
                it.data?.let {
                    // Clears the adapter before the new sorted rows are set.
                    mAdapter.setData(ArrayList())
                    var sortList= handleRemarkList(it)
                    mAdapter.setData(sortList)

                    handleSide(sortList)
                    val view = requireView().findViewById<AppBarLayout>(R.id.app_bar_layout).getChildAt(0)
                    val layoutParams: AppBarLayout.LayoutParams = view.layoutParams as AppBarLayout.LayoutParams
                    // With no rows, scroll flags are set to 0, so the app bar no longer scrolls
                    // away. Otherwise SCROLL lets it collapse with the list.
                    if (mAdapter.itemCount == 0) {
                        layoutParams.scrollFlags = 0
                        requireView().findViewById<RecyclerView>(R.id.friend_recycler_view).visibility = View.GONE
                    } else {
                        layoutParams.scrollFlags = AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL
                        view.layoutParams = layoutParams
                        requireView().findViewById<RecyclerView>(R.id.friend_recycler_view).visibility = View.VISIBLE
                    }
                }
                // Runs even when the data is null, deciding visibility from whatever the adapter
                // already holds, such as rows from the database result.
                if (mAdapter.itemCount==0){
                    requireView().findViewById<RecyclerView>(R.id.friend_recycler_view).visibility = View.GONE
                    requireView().findViewById<EmptyView>(R.id.empty_view).visibility = View.VISIBLE
                }else{
                    requireView().findViewById<EmptyView>(R.id.empty_view).visibility = View.GONE
                    requireView().findViewById<RecyclerView>(R.id.friend_recycler_view).visibility = View.VISIBLE
                }
            }
            // On error the message is toasted. Rows already loaded from the database stay visible,
            // and the empty view appears only if none exist.
            it.showError?.let {
                ToastUtils.showShort(it)

                if (mAdapter.itemCount==0){
                    requireView().findViewById<RecyclerView>(R.id.friend_recycler_view).visibility = View.GONE
                    requireView().findViewById<EmptyView>(R.id.empty_view).visibility = View.VISIBLE
                }else{
                    requireView().findViewById<EmptyView>(R.id.empty_view).visibility = View.GONE
                    requireView().findViewById<RecyclerView>(R.id.friend_recycler_view).visibility = View.VISIBLE
                }
            }
        })
        // The database result goes through the same remark, sort and side bar steps but leaves the
        // app bar's scroll flags untouched.
        mViewModel.friendListDbResult.observe(this, androidx.lifecycle.Observer {
            val data = handleRemarkList(it)
            mAdapter.setData(data)
            handleSide(data)
            if (mAdapter.itemCount == 0) {
                requireView().findViewById<RecyclerView>(R.id.friend_recycler_view).visibility = View.GONE
            } else {
                requireView().findViewById<RecyclerView>(R.id.friend_recycler_view).visibility = View.VISIBLE
            }
            if (mAdapter.itemCount==0){
                requireView().findViewById<RecyclerView>(R.id.friend_recycler_view).visibility = View.GONE
                requireView().findViewById<EmptyView>(R.id.empty_view).visibility = View.VISIBLE
            }else{
                requireView().findViewById<EmptyView>(R.id.empty_view).visibility = View.GONE
                requireView().findViewById<RecyclerView>(R.id.friend_recycler_view).visibility = View.VISIBLE
            }
        })
    }
    /**
     * Changes the entities in place: when mRemarkListHelper has an entry for a friend with a
     * non-empty first_short, that value replaces the friend's own. The friend is then grouped
     * under that letter.
     */
    private fun handleRemarkList(list: List<FriendInfoEntity>):List<FriendInfoEntity> {
        list.forEach {
            if (mRemarkListHelper.getRemarkEntity(it._id)!=null){
                if (mRemarkListHelper.getRemarkEntity(it._id)?.first_short.orEmpty().isNotEmpty()) {
                    it.first_short = mRemarkListHelper.getRemarkEntity(it._id)?.first_short
                }
            }
        }
        // Sorting compares uppercase letters, so "b" and "A" come out as "A", "b". A null
        // first_short sorts before every letter. sortedBy is stable, so rows with the same letter
        // keep their incoming order.
        val  mList = list.sortedBy{it.first_short?.toUpperCase()}
        return mList
    }
    /**
     * The TreeSet drops duplicate letters and orders them by natural String order; null becomes
     * "", which sorts first. getGroupId looks up indexes in this list, so it must be built from
     * the same list given to the adapter.
     */
    private fun handleSide(list: List<FriendInfoEntity>) {
        val sortData = TreeSet<String>()
        list.forEach {
            sortData.add(it.first_short.orEmpty())
        }
        requireView().findViewById<SideBar>(R.id.friend_sid_bar).setData(sortData.toList())
    }

    override fun handleOtherEvent(event: Any) {
        // Events related to friend applications only refresh the badge here, through
        // updateFriendNews. Events matching neither when block are ignored.
        when (event) {
            is FriendApplyEvent -> {
                updateFriendNews()
            }
            is FriendApplySuccessEvent -> {//加好友成功
                updateFriendNews()
            }
            is FriendsNewActivity.FriendApplyHandleEvent -> {
                updateFriendNews()
            }
        }
        when (event) {
            is FriendUnReadCountEvent -> {
                if (event.count == 0) {
                    requireView().findViewById<ContactItemView>(R.id.ci_new_friend).setRightContentGone()
                } else {
                    requireView().findViewById<ContactItemView>(R.id.ci_new_friend).setRightContent(event.count.toString())
                }
            }
            is VipStatusEvent -> {
                // Only the first row whose _id equals vip_id is updated. Its online and play
                // fields are overwritten, and the whole list is redrawn. If no row matches,
                // nothing happens.
                val notifyItem = mAdapter.mData.firstOrNull { it._id == event.data.vip_id }
                notifyItem?.let {
                    notifyItem.online_status = event.data.online_status.toString()
                    notifyItem.play_status = event.data.play_status
                    notifyItem.playing = event.data.playing
                    mAdapter.notifyDataSetChanged()
                }
            }
            is DeleteFriendEvent -> {
                mViewModel.getFriendList()
            }
            is RemarkEntity -> {
                // A remark change only redraws the rows; it does not re-sort or regroup them.
                mAdapter.notifyDataSetChanged()
            }
            is ChangeRemarkEvent -> {
                mViewModel.getFriendList()
            }
            is DoFriendApplyEvent -> {
                mViewModel.getFriendList()
            }
            is ImServiceConnected -> {
                mViewModel.getFriendList()
            }
            is BlackEvent -> {
                mViewModel.getFriendList()
            }
        }
    }

    /**
     * Reads the count again from SpFriendUtils, updates the badge and posts FriendUnReadCountEvent
     * so other subscribers can show the same number. It then reloads the network list.
     */
    private fun updateFriendNews() {
        val count = SpFriendUtils.getNewFriendCount()
        if (count == 0) {
            requireView().findViewById<ContactItemView>(R.id.ci_new_friend).setRightContentGone()
        } else {
            requireView().findViewById<ContactItemView>(R.id.ci_new_friend).setRightContent(count.toString())
        }
        EventBus.getDefault().post(FriendUnReadCountEvent(count))
        mViewModel.getFriendList()

    }

    /**
     * When i is "0", the text reports an incoming friend request and tapping opens
     * FriendsNewActivity. For any other value, the text reports an accepted request and the
     * notification has no tap action.
     */
    private fun createNotify(data: Author?, i: String) {
        val notificationManager = context?.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val title = "系统消息"
        val content = if (i == "0") "${data?.nickname}申请加你为好友" else "${data?.nickname}通过了您的好友申请"
        val intent = Intent(context, FriendsNewActivity::class.java)
        // FLAG_CANCEL_CURRENT cancels any earlier PendingIntent with the same request code and
        // intent before creating this one.
        val pendingIntent = if (i == "0") PendingIntent.getActivity(requireContext(), 110, intent, PendingIntent.FLAG_CANCEL_CURRENT) else null
        // The notification is posted on the "chat" channel with default sound, vibration and
        // lights, and it dismisses itself when tapped.
        val builder: NotificationCompat.Builder = NotificationCompat.Builder(requireContext(), "chat")
            .setContentTitle(title).setContentText(content).setWhen(System.currentTimeMillis())
            .setDefaults(NotificationCompat.DEFAULT_ALL).setSmallIcon(R.mipmap.icon_logo).setAutoCancel(true).let {
                if (null != pendingIntent) it.setContentIntent(pendingIntent) else it
            }
        // A fixed notification id means each new notification replaces the previous one instead of
        // stacking.
        notificationManager.notify(100001, builder.build())
    }
    /**
     * Regaining the network reloads both the database and the network lists.
     */
    override fun onHandleConnected(networkType: NetworkUtils.NetworkType?) {
        initData()
    }
    override fun onHandleDisconnected() {
    }
    override fun onResume() {
        super.onResume()
        // Each resume redraws every row from the current data without fetching anything new.
        mAdapter.notifyDataSetChanged()
    }
    /**
     * Shared between the side bar touch listener, which writes it, and the scroll listener, which
     * reads it.
     */
    private var isTouchSideBar = false
}
