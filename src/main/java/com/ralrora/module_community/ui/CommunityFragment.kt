/*
 * Builds a two-tab community home screen and offers shortcuts to a create/join dialog and to
 * search. When the view is set up, initView pairs each title with a child fragment by index and
 * hands both to a pager adapter. That adapter is attached to the ViewPager, and the tab layout is
 * then linked to the pager. The class registers as a page-change listener, but its callbacks, data
 * loading and observers have empty bodies.
 */
package com.ralrora.module_community.ui

import com.alibaba.android.arouter.facade.annotation.Route
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.NetworkUtils
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.ralrora.lib_app.base.BaseAppVMFragment
import com.ralrora.lib_app.base.FmPagerAdapter
import com.ralrora.lib_app.ext.setOnOneClick
import com.ralrora.lib_model.im.model.bean.Ack
import com.ralrora.module_community.R
import com.ralrora.module_community.ui.dialog.AddAndCreateCommunityDialog
import com.ralrora.module_community.viewmodel.CommunityHomeViewModel
import kotlinx.android.synthetic.main.community_fragment.*

@Route(path = "/community/main")
class CommunityFragment : BaseAppVMFragment<CommunityHomeViewModel>(),
    androidx.viewpager.widget.ViewPager.OnPageChangeListener {

    // The titles line up by index with the fragments added in initView: the first title goes with
    // the attention list and the second with the all-communities list.
    private val titles = arrayOf("关注", "全部")
    private val fragments = arrayListOf<Fragment>()
    private var pagerAdapter: FmPagerAdapter? = null

    override fun onStop() {
        super.onStop()
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun getLayoutResId(): Int {
        return R.layout.community_fragment
    }

    override fun initData() {
    }

    override fun initView() {
        fragments.add(CommunityAttentionFragment())
        fragments.add(CommunityAllFragment())
        // childFragmentManager keeps the page fragments nested under this fragment rather than
        // under the activity.
        pagerAdapter = FmPagerAdapter(titles, fragments, childFragmentManager)
        viewpager.adapter = pagerAdapter
        // The pager must already have its adapter before this call, because setupWithViewPager
        // builds the tabs from that adapter.
        tab_layout.setupWithViewPager(viewpager)
        viewpager.currentItem = 0
    }

    override fun initListener() {
        img_more.setOnOneClick {
            // If the fragment is detached, activity is null and the dialog is simply not shown.
            // Otherwise the dialog is attached to the activity's manager with the tag
            // "create_and_add".
            activity?.supportFragmentManager?.let {
                AddAndCreateCommunityDialog().show(it,"create_and_add")
            }
        }

        img_search.setOnClickListener {view->
            ARouter.getInstance().build("/community/AllCommunitySearchActivity").navigation()
            // The click is reported to the analytics helper after navigation starts, so every tap
            // on the search icon is tracked.
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
    }

    override fun startObserve() {
    }

    private fun setupMineCommunity(data: HashMap<String, Ack>) {

    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onPageScrolled(
        position: Int,
        positionOffset: Float,
        positionOffsetPixels: Int
    ) {
    }

    override fun onPageSelected(position: Int) {
    }


    override fun handleOtherEvent(event: Any) {

    }

    override fun onHandleConnected(networkType: NetworkUtils.NetworkType?) {

    }

    override fun onHandleDisconnected() {

    }

}
