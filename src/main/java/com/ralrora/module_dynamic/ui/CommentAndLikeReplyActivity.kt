/*
 * Shows a back button over a two-tab ViewPager whose pages are both CommentAndLikeReplyFragment,
 * created with type 1 and type 2. initView builds the fragment list, hands it with the titles to
 * FmPagerAdapter, then links the tab layout to the pager.
 */
package com.ralrora.module_dynamic.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.ralrora.lib_app.base.BaseAppVMActivity
import com.ralrora.lib_app.base.FmPagerAdapter
import com.ralrora.lib_app.ext.setOnOneClick
import com.ralrora.module_dynamic.R
import kotlinx.android.synthetic.main.dynamic_activity_comment_like_list.*

class CommentAndLikeReplyActivity : BaseAppVMActivity() {
    companion object {
        /**
         * Starts the screen with a plain Intent and no extras, so each page's type comes only from
         * initView.
         */
        fun startActivity(context: Context) {
            context.startActivity(Intent(context, CommentAndLikeReplyActivity::class.java))
        }
    }

    private lateinit var pagerAdapter: FmPagerAdapter
    // Titles are paired with fragments by index, so both must keep the same length and order.
    private val titles = arrayOf("评论", "赞")
    private val fragments = ArrayList<Fragment>()
    override fun getLayoutResId() = R.layout.dynamic_activity_comment_like_list

    override fun initView(savedInstanceState: Bundle?) {
        fragments.add(CommentAndLikeReplyFragment.getInstance(1))
        fragments.add(CommentAndLikeReplyFragment.getInstance(2))
        pagerAdapter = FmPagerAdapter(titles, fragments, this.supportFragmentManager)
        viewpager.adapter = pagerAdapter
        // With a limit of 2, both pages stay attached while switching tabs instead of being
        // rebuilt.
        viewpager.offscreenPageLimit = 2
        tab_layout.setupWithViewPager(viewpager)
    }

    override fun initListener() {
        img_back.setOnOneClick { finish() }
    }

    override fun initData() {
    }

    override fun startObserve() {
    }

    override fun handleOtherEvent(event: Any) {
    }

}
