/*
 * Shows a friend's communities in two lists, switched by a radio group: the communities the friend
 * follows, and the communities shared with the viewer. The owner flag and friend id arrive as
 * intent extras written by the companion's startActivity. initData passes the id to
 * FriendViewModel, and its two LiveData results each fill one adapter and relabel one tab. Tapping
 * a row in either list routes to the community detail screen.
 */
package com.ralrora.lib_im

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import com.alibaba.android.arouter.launcher.ARouter
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.ralrora.lib_app.base.BaseAppVMActivity
import com.ralrora.lib_base.ext.createLinearLayoutManager
import com.ralrora.lib_im.adapter.AttentionCommunityAdapter
import com.ralrora.lib_im.viewmodel.FriendViewModel
import com.ralrora.lib_model.im.model.bean.ImCommunityServerDetailBean
import kotlinx.android.synthetic.main.im_activity_community.*
import org.koin.androidx.viewmodel.ext.android.viewModel

class MyMineCommunityActivity : BaseAppVMActivity() {

    /**
     * Backs other_attention_recycler_view and is filled from friendCommunityListResult.
     */
    private val mOtherAdapter by lazy {
        AttentionCommunityAdapter()
    }

    /**
     * Backs attention_recycler_view and is filled from friendAllCommunityListResult.
     */
    private val mAdapter by lazy {
        AttentionCommunityAdapter()
    }

    /**
     * Null when the intent lacks the extra, in which case initData sends no requests and both
     * lists stay empty.
     */
    private var mFriendId: String? = null

    private var isOwner: Boolean = false


    override fun getLayoutResId(): Int = R.layout.im_activity_community
    override fun initView(savedInstanceState: Bundle?) {
        isOwner = intent.getBooleanExtra("isOwner", false)
        mFriendId = intent.getStringExtra("friendId")

        // The owner only sees the shared communities list, without the tab switch
        if (isOwner) {
            rg.visibility = View.GONE

            other_attention_recycler_view.visibility = View.GONE
            attention_recycler_view.visibility = View.VISIBLE
        }

        other_attention_recycler_view.adapter = mOtherAdapter
        other_attention_recycler_view.layoutManager = createLinearLayoutManager(this)

        attention_recycler_view.adapter = mAdapter
        attention_recycler_view.layoutManager = createLinearLayoutManager(this)

    }

    override fun initListener() {
        titlebar.setOnBackClickListener {
            finish()
        }
        // Toggles visibility so that exactly one list shows, then reports the selection to the
        // analytics helper.
        rg.setOnCheckedChangeListener { group, checkedId ->
            if (checkedId == R.id.rb_other_attention) {
                other_attention_recycler_view.visibility = View.VISIBLE
                attention_recycler_view.visibility = View.GONE
            } else {
                other_attention_recycler_view.visibility = View.GONE
                attention_recycler_view.visibility = View.VISIBLE
            }
            SensorsDataAutoTrackHelper.trackRadioGroup(group, checkedId)
        }

        // Casts the tapped item to ImCommunityServerDetailBean, then passes its server_id and its
        // _id as channel_id.
        mOtherAdapter.setOnItemClickCallBack { _, position, _ ->
            val bean = mOtherAdapter.getItem(position) as ImCommunityServerDetailBean
            ARouter.getInstance().build("/community/activityDetail")
                .withString("server_id",bean.server_id)
                .withString("channel_id",bean._id)
                .navigation()
        }

        mAdapter.setOnItemClickCallBack { _, position, _ ->
            val bean = mAdapter.getItem(position) as ImCommunityServerDetailBean
            ARouter.getInstance().build("/community/activityDetail")
                .withString("server_id",bean.server_id)
                .withString("channel_id",bean._id)
                .navigation()
        }
    }

    /**
     * Both requests run only when mFriendId is non-null.
     */
    override fun initData() {
        mFriendId?.apply {
            mViewModel.getFriendCommunity(this)
            mViewModel.getAllAtationCommunityList(this)
        }
    }

    /**
     * The delegate resolves on first access, so declaring it after initData and startObserve still
     * works.
     */
    private val mViewModel by viewModel<FriendViewModel>()


    override fun startObserve() {

        mViewModel.apply {


            // Only this result drives the loading indicator; the shared list's result never
            // touches it.
            friendCommunityListResult.observe(this@MyMineCommunityActivity, Observer {
                handleLoading(it.showLoading)
                // If data.data is null, the label shows "null" after the prefix, and setData
                // receives null.
                it.showSuccess?.let { data ->
                    rb_other_attention.text = "TA的关注 ${data.data?.size}"
                    mOtherAdapter.setData(data.data)
                }
            })

            friendAllCommunityListResult.observe(this@MyMineCommunityActivity, Observer {
                it.showSuccess?.let { data ->
                    rb_attention.text = "共同社区 ${data.data?.size}"
                    mAdapter.setData(data.data)
                }
            })
        }
    }

    override fun handleOtherEvent(event: Any) {

    }

    companion object {
        /**
         * Writes both extras under the same keys that initView reads back.
         */
        fun startActivity(context: Context, isOwner: Boolean, friendId: String) {
            val intent = Intent(context, MyMineCommunityActivity::class.java)
            intent.putExtra("isOwner", isOwner)
            intent.putExtra("friendId", friendId)
            context.startActivity(intent)
        }
    }
}
