/*
 * Search screen opened through its ARouter path, holding three DynamicSearchFragment tabs. Each
 * tab gets the starting query from mSearchData, and later title bar edits are sent to each
 * attached tab. mSearchData is read only once, in initView, so it has to be set before that runs.
 */
package com.ralrora.module_dynamic.ui

import com.alibaba.android.arouter.facade.annotation.Route
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.ralrora.lib_app.base.BaseAppVMActivity
import com.ralrora.lib_app.base.FmPagerAdapter
import com.ralrora.lib_app.ext.throttleLast
import com.ralrora.module_dynamic.R
import kotlinx.android.synthetic.main.dynamic_activity_search.*

@Route(path = "/dynamic/DynamicSearchActivity")
class DynamicSearchActivity : BaseAppVMActivity() {

    // @JvmField makes this a public Java field, so the Autowired injector can assign it directly
    // from the Intent.
    @JvmField
    var mSearchData: String? = null
    private lateinit var pagerAdapter: FmPagerAdapter
    private lateinit var mAllFragment: DynamicSearchFragment
    private lateinit var mVideoFragment: DynamicSearchFragment
    private lateinit var mImageFragment: DynamicSearchFragment
    private val titles = arrayOf("综合", "视频", "图文")
    private val fragments = ArrayList<Fragment>()
    override fun getLayoutResId() = R.layout.dynamic_activity_search

    override fun initView(savedInstanceState: Bundle?) {
        // The tabs get a null type and then types 2 and 1, in the same order as titles.
        mAllFragment = DynamicSearchFragment.getInstance(mSearchData, null)
        mVideoFragment = DynamicSearchFragment.getInstance(mSearchData, 2)
        mImageFragment = DynamicSearchFragment.getInstance(mSearchData, 1)
        fragments.add(mAllFragment)
        fragments.add(mVideoFragment)
        fragments.add(mImageFragment)
        pagerAdapter = FmPagerAdapter(titles, fragments, supportFragmentManager)
        viewpager.adapter = pagerAdapter
        // A limit of 3 keeps all three fragments attached, so supportFragmentManager.fragments can
        // reach every tab when the query changes.
        viewpager.offscreenPageLimit = 3
        tab_layout.setupWithViewPager(viewpager)
        // The title bar text is filled in only when a query came in. With null, it keeps its
        // layout default.
        mSearchData?.let {
            titlebar.setContent(it)
        }
    }

    override fun initListener() {
        titlebar.setOnBackClickListener {
            finish()
        }
        titlebar.setOnChangeCallBack {
            // Each change goes to throttleLast with a block that sends the text to every attached
            // DynamicSearchFragment, not only the visible tab.
            throttleLast(it) {
                supportFragmentManager.fragments.filterIsInstance<DynamicSearchFragment>()
                    .forEach { fragment -> fragment.setSearchContent(it) }
            }
        }

    }

    override fun initData() {
    }

    override fun startObserve() {
    }

    override fun handleOtherEvent(event: Any) {
    }
}
