/*
 * Hosts one "热门" tab holding a CommunityAllItemFragment in a ViewPager linked to a tab layout.
 * initView fills the fragment list, wraps it with the titles in FmPagerAdapter on the child
 * fragment manager, and selects page 0. A Handler callback moves the pager forward one page for
 * each message it gets. Most lifecycle, pager-listener and data hooks are empty overrides.
 * Reconnecting to the network calls initData, which has no body.
 */
package com.ralrora.module_community.ui

import android.os.Handler
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.blankj.utilcode.util.NetworkUtils
import com.ralrora.lib_app.base.BaseAppVMFragment
import com.ralrora.lib_app.base.FmPagerAdapter
import com.ralrora.lib_model.community.model.entity.RecommendEntity
import com.ralrora.lib_model.im.model.bean.Ack
import com.ralrora.module_community.R
import com.ralrora.module_community.viewmodel.CommunityHomeViewModel
import kotlinx.android.synthetic.main.community_fragment_all.*

class CommunityAllFragment : BaseAppVMFragment<CommunityHomeViewModel>(), ViewPager.OnPageChangeListener {
    override fun getLayoutResId(): Int {
        return R.layout.community_fragment_all
    }

    // Holds one title, matching the single fragment that initView adds.
    private val titles = arrayOf("热门")
    private val fragments = ArrayList<Fragment>()

    private var pagerAdapter: FmPagerAdapter? = null
    // Advances the pager by one page per message
    private val mViewpagerHandler =
        Handler(Handler.Callback {
            // The view can be null once the fragment's view is gone, hence the null-safe access;
            // returning true marks the message handled.
            viewpager?.let { pager ->
                pager.currentItem = pager.currentItem + 1
            }
            true
        })

    override fun initView() {
        // fragments is not cleared first, so each call to initView appends another page.
        fragments.add(CommunityAllItemFragment())
        // childFragmentManager is used because the pages are nested inside this fragment.
        pagerAdapter = FmPagerAdapter(titles, fragments, childFragmentManager)
        viewpager.adapter = pagerAdapter
        tab_layout.setupWithViewPager(viewpager)
        viewpager.currentItem = 0
    }



    override fun onStop() {
        super.onStop()
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
    }

    override fun startObserve() {


    }


    override fun initListener() {

    }

    override fun initData() {

    }

    private fun initBanner(data: List<RecommendEntity>?) {

    }


    private fun setupMineCommunity(mineCommunityData: HashMap<String, Ack>) {

    }

    override fun onPageScrollStateChanged(state: Int) {

    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    override fun onPageSelected(position: Int) {

    }

    override fun handleOtherEvent(event: Any) {

    }

    override fun onHandleDisconnected() {
    }

    override fun onHandleConnected(networkType: NetworkUtils.NetworkType?) {
        // initData has no body here, so reconnecting reloads nothing.
        initData()
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
