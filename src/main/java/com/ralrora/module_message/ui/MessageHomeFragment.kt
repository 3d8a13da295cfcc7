/*
 * Hosts a two-tab screen, messages and friends, in a view pager linked to the tab layout, and
 * shows an overflow popup from the top-right button. The popup is built on the first click and
 * reused, and each of its items closes it after acting.
 */
package com.ralrora.module_message.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.NetworkUtils
import com.ralrora.lib_app.base.BaseAppVMFragment
import com.ralrora.lib_app.base.BaseAppViewModel
import com.ralrora.lib_app.base.FmPagerAdapter
import com.ralrora.lib_app.ext.setOnOneClick
import com.ralrora.lib_app.view.FixedPopupWindow
import com.ralrora.lib_im.InviteShareActivity
import com.ralrora.module_message.R
import kotlinx.android.synthetic.main.message_fragment_home_fragment.*
import kotlinx.android.synthetic.main.message_pop_more_menu.view.*

@Route(path = "/message/main")
class MessageHomeFragment : BaseAppVMFragment<BaseAppViewModel>() {

    // Titles map by index to fragments: 0 is the message list and 1 is the friends page added in
    // initView.
    private val titles = arrayOf("消息", "好友")

    private val fragments = ArrayList<Fragment>()

    private lateinit var pagerAdapter: FmPagerAdapter

    // Resolved through the router on first access. The cast throws if the route returns null or
    // something that is not a Fragment.
    private val mFriendsFragment by lazy { ARouter.getInstance().build("/friends/main").navigation() as Fragment }

    // Stays null until the first menu click, then holds the same popup for reuse.
    private var mMenuPopupWindow: FixedPopupWindow? = null

    override fun getLayoutResId(): Int = R.layout.message_fragment_home_fragment

    // Other events, network loss and reconnection are ignored on this screen.
    override fun handleOtherEvent(event: Any) {
    }

    override fun initView() {
        fragments.add(MessageFragment())
        fragments.add(mFriendsFragment)
        // The child fragment manager keeps the tab fragments tied to this fragment's lifecycle.
        pagerAdapter = FmPagerAdapter(titles, fragments, childFragmentManager)
        viewpager.adapter = pagerAdapter
        // Tab labels come from the adapter's titles once the pager is linked.
        tab_layout.setupWithViewPager(viewpager)
    }

    override fun startObserve() {
    }

    override fun initData() {
    }

    override fun initListener() {
        iv_message_top_more.setOnOneClick {
            showCommunityMenuPopuWindows()
        }
    }

    private fun showCommunityMenuPopuWindows() {
        // Views and listeners are set up only once, and later clicks just show the stored popup
        // again.
        if (mMenuPopupWindow == null) {
            val popupView =
                LayoutInflater.from(requireContext())
                    .inflate(R.layout.message_pop_more_menu, null, false)
            mMenuPopupWindow = FixedPopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true).apply {
                popupView.send_group_chat.setOnOneClick {
                    // Starts the invite-share screen with every optional argument null.
                    InviteShareActivity.startActivity(this@MessageHomeFragment.requireContext(), null, null, null, null)
                    mMenuPopupWindow?.dismiss()
                }
                popupView.add_friends.setOnOneClick {
                    AddFriendsClickAction.invoke()
                    mMenuPopupWindow?.dismiss()
                }
                // Tapping the divider or the popup's background only closes the menu.
                popupView.divider.setOnOneClick {
                    mMenuPopupWindow?.dismiss()
                }
                popupView.setOnOneClick {
                    mMenuPopupWindow?.dismiss()
                }
            }
        }
        mMenuPopupWindow?.showAsDropDown(iv_message_top_more)
    }

    override fun onHandleDisconnected() {
    }

    override fun onHandleConnected(networkType: NetworkUtils.NetworkType?) {
    }

}
