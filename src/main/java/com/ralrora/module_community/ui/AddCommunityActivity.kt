/*
 * Lets the user type text to join a community and shows a recommended list to browse. The text
 * field turns the title bar's right button and a clear icon on or off. Tapping that button sends
 * the typed text to the view model's invite call. On success the screen opens the detail route
 * with the server and channel ids and then closes itself. The recommended list loads once at
 * start, and tapping a row opens the same route with only that item's id.
 */
package com.ralrora.module_community.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ToastUtils
import com.ralrora.lib_app.base.BaseAdapter
import com.ralrora.lib_app.base.BaseAppVMActivity
import com.ralrora.lib_app.base.BaseHolder
import com.ralrora.module_community.R
import com.ralrora.module_community.ui.adapter.RecommendListAdapter
import com.ralrora.module_community.viewmodel.CommunityHomeViewModel

import kotlinx.android.synthetic.main.community_activity_add.*

import org.koin.androidx.viewmodel.ext.android.viewModel

class AddCommunityActivity : BaseAppVMActivity() {

    companion object {
        fun startActivity(context: Context) {
            context.startActivity(Intent(context, AddCommunityActivity::class.java))
        }
    }

    /**
     * Supplied by Koin; both results watched in startObserve come from this view model.
     */
    private val mViewModel: CommunityHomeViewModel by viewModel()

    /**
     * Private and never changed in this class, so it stays 1 and the first-page loading check in
     * startObserve always passes.
     */
    private var mPage = 1

    private val mAdapter: RecommendListAdapter by lazy {
        RecommendListAdapter()
    }

    override fun getLayoutResId(): Int = R.layout.community_activity_add

    override fun initView(savedInstanceState: Bundle?) {
        community_add_recycler_view.adapter = mAdapter
        community_add_recycler_view.layoutManager = LinearLayoutManager(this)
    }

    override fun initListener() {
        titlebar.setOnBackClickListener {
            finish()
        }

        titlebar.setOnRightClickListener {
            mViewModel.inviteJoinCommunity(community_add_edit.text.toString())
        }

        mAdapter.setOnItemClickCallBack(object : BaseAdapter.OnItemClickCallBack {
            override fun onItemClick(view: View, position: Int, holder: BaseHolder) {
                ARouter.getInstance().build("/community/activityDetail")
                    .withString("server_id", mAdapter.getItem(position)._id)
                    .navigation()
            }
        })

        community_add_edit.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // A null s gives null != 0, which is true, so the button is enabled; only empty
                // text, such as "" with length 0, disables it and hides the clear icon.
                titlebar.rightTextEnable = s?.length != 0
                community_add_img_clear_input.visibility = if (s?.length == 0) View.GONE else View.VISIBLE
            }
        })

        community_add_img_clear_input.setOnClickListener {
            // Setting empty text fires onTextChanged, which hides this icon and disables the right
            // button.
            community_add_edit.setText("")
        }
    }

    override fun initData() {
        // Asks for 20 items of page mPage, which is 1 here.
        mViewModel.getRecommendPageList(20, mPage)
    }

    override fun startObserve() {
        mViewModel.recommend.observe(this, Observer {
            // Loading state is only shown for the first page
            if (mPage == 1) {
                handleLoading(it.showLoading)
            }

            it.showSuccess?.let { data ->
                mAdapter.setData(data)
            }
        })

        mViewModel.inviteJoinCommunityResult.observe(this, Observer {
            handleLoading(it.showLoading)

            it.showSuccess?.let { result ->
                ARouter.getInstance().build("/community/activityDetail")
                    .withString("server_id", result.server_id)
                    .withString("channel_id", result.channel_id)
                    .navigation()
                // Closing after navigating means back from the detail screen skips this one.
                finish()
            }

            // Loading state is updated first on every result, so the error toast shows after the
            // indicator has been handled.
            it.showError?.let { error ->
                ToastUtils.showShort(error)
            }
        })
    }

    override fun handleOtherEvent(event: Any) {
    }

}
