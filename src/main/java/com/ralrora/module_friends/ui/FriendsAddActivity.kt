/*
 * Screen for finding and inviting friends, switching between a default view of recommended people
 * and a search view of matches for the text in the search box. A launch search term, typing, or
 * focusing the box switches to the search view, and the cancel action restores the default view.
 * Both lists send invites the same way: the tapped position is stored, the IM view model is asked
 * to create an invite, and the result observer uses the visible container to pick which stored
 * position and list to mark as invited. Tapping a row opens a profile dialog built from that row's
 * entity.
 */
package com.ralrora.module_friends.ui

import com.alibaba.android.arouter.facade.annotation.Route
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.ToastUtils
import com.ralrora.lib_app.base.BaseAppVMActivity
import com.ralrora.lib_app.ext.setOnOneClick
import com.ralrora.lib_app.ext.throttleLast
import com.ralrora.lib_base.ext.hideKeyboard
import com.ralrora.lib_im.dialog.FriendInfoNewDialog
import com.ralrora.lib_im.viewmodel.FriendViewModel
import com.ralrora.lib_model.common.bean.user.Author
import com.ralrora.lib_model.friend.model.bean.SearchFriendEntity
import com.ralrora.module_friends.R
import com.ralrora.module_friends.ui.adapter.FriendAddRecommendAdapter
import com.ralrora.module_friends.ui.adapter.FriendSearchContactAdapter

import kotlinx.android.synthetic.main.friend_activity_add.*

import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * Describe:添加朋友
 */
@Route(path = "/friends/add")
class FriendsAddActivity : BaseAppVMActivity() {

    companion object {
        fun startActivity(context: Context) {
            context.startActivity(Intent(context, FriendsAddActivity::class.java))
        }
    }

    /**
     * Row of the last send tap in the recommend list, read back when the invite result arrives
     * because the result itself carries no position.
     */
    private var mCurrentClickPosition = 0
    /**
     * Same as above for the search list.
     */
    private var mCurrentSearchPosition = 0
    /**
     * Module-local view model for recommend and search requests, separate from the IM
     * FriendViewModel below that sends invites.
     */
    private val mViewModel by lazy {
        getViewModel<com.ralrora.module_friends.viewmodel.FriendViewModel>()

    }

    private val mImViewModel by lazy {
        getViewModel<FriendViewModel>()
    }
    private val mAdapter by lazy {
        FriendAddRecommendAdapter()
    }

    // Filled from the "search_content" intent extra by the ARouter syringe
    @JvmField
    var mSearchContent: String? = null

    private val mSearchAdapter by lazy {
        FriendSearchContactAdapter()
    }
    override fun getLayoutResId() = R.layout.friend_activity_add

    override fun initView(savedInstanceState: Bundle?) {
        hideKeyboard()
        // Any non-null term, even an empty one, opens the screen straight into search mode and
        // queries that term at once.
        mSearchContent?.let {
            //搜索模式
            if (it.isEmpty()) {
                search_txt_tip.visibility = View.VISIBLE
            } else {
                search_txt_tip.visibility = View.GONE
            }
            mSearchAdapter.setSearchContent(it)
            titlebar.visibility = View.GONE
            add_recommend_txt_search_cancel.visibility = View.VISIBLE
            add_default_container.visibility = View.GONE
            search_txt_tip.visibility = View.VISIBLE
            // Empties old results so the list stays blank until the search observer fills it.
            mSearchAdapter.setData(ArrayList())
            add_friend_search_content_recycler_view.visibility = View.VISIBLE
            mViewModel.getSearchFriend(it)
            add_recommend_edit_search.setText(it)
            KeyboardUtils.showSoftInput(this)
            add_recommend_edit_search.isFocusable = true
        }
        friend_add_recommend_recycler_view.apply {
            adapter = mAdapter
            layoutManager = LinearLayoutManager(this@FriendsAddActivity, LinearLayoutManager.VERTICAL, false)
        }

        add_friend_search_content_recycler_view.apply {
            adapter = mSearchAdapter
            layoutManager = LinearLayoutManager(this@FriendsAddActivity, LinearLayoutManager.VERTICAL, false)
        }

    }

    override fun initListener() {
        add_recommend_edit_search.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The tip is shown only while the box is empty.
                if (s?.length == 0) {
                    search_txt_tip.visibility = View.VISIBLE
                } else {
                    search_txt_tip.visibility = View.GONE
                }
                // Only non-empty text issues a search and updates the adapter's search content, so
                // clearing the box leaves the last results in place.
                throttleLast(s.toString()) {
                    if (it.isNotEmpty()) {
                        mViewModel.getSearchFriend(it)
                        mSearchAdapter.setSearchContent(it)
                    }
                }
            }

        })
        add_recommend_txt_search_cancel.setOnClickListener {
            KeyboardUtils.hideSoftInput(it)
            add_recommend_edit_search.clearFocus()
            // Clearing the text fires onTextChanged with empty text, which shows the tip, so the
            // tip is hidden after this call.
            add_recommend_edit_search.setText("")
            add_default_container.visibility = View.VISIBLE
            titlebar.visibility = View.VISIBLE
            search_txt_tip.visibility = View.GONE
            add_recommend_txt_search_cancel.visibility = View.GONE
            add_friend_search_content_recycler_view.visibility = View.GONE
        }
        add_recommend_close.setOnClickListener {
            add_recommend_other_container.visibility = View.GONE
        }
        // Gaining focus enters search mode and empties the list; losing focus does nothing, so
        // only cancel returns to the default view.
        add_recommend_edit_search.setOnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                titlebar.visibility = View.GONE
                add_recommend_txt_search_cancel.visibility = View.VISIBLE
                add_default_container.visibility = View.GONE
                search_txt_tip.visibility = View.VISIBLE
                mSearchAdapter.setData(ArrayList())
                add_friend_search_content_recycler_view.visibility = View.VISIBLE

            }
        }
        // Refetches recommendations; the observer replaces the whole list.
        txt_change.setOnOneClick {
            initData()
        }
        titlebar.setOnBackClickListener {
            finish()
        }
        mSearchAdapter.setSenClickListener {
            mCurrentSearchPosition = it
            // The position is stored first, then a missing item or id returns early without
            // sending any request.
            val item = mSearchAdapter.getItem(it) as SearchFriendEntity?
            mImViewModel.createFriendInvite(item?._id ?: return@setSenClickListener, null, "4")
        }
        mAdapter.setSenClickListener {
            mCurrentClickPosition = it
            val item = mAdapter.getItem(it) as SearchFriendEntity?
            mImViewModel.createFriendInvite(item?._id ?: return@setSenClickListener, null, "4")
        }
        // A null id becomes an empty string in the Author shown by the dialog.
        mAdapter.setOnItemClickCallBack { view, position, holder ->
            val item = mAdapter.getItem(position) as SearchFriendEntity? ?: return@setOnItemClickCallBack
            FriendInfoNewDialog.getInstance(Author(item._id
                    ?: "", item.avatar, item.nickname, item.mark), null).show(supportFragmentManager, "friend_info_dialog")

        }
        mSearchAdapter.setOnItemClickCallBack { view, position, holder ->
            val item = mSearchAdapter.getItem(position) as SearchFriendEntity? ?: return@setOnItemClickCallBack
            FriendInfoNewDialog.getInstance(Author(item._id
                    ?: "", item.avatar, item.nickname, item.mark), null).show(supportFragmentManager, "friend_info_dialog")
        }
    }

    override fun initData() {
        mViewModel.getRecommendFriend()
    }

    override fun handleOtherEvent(event: Any) {

    }

    override fun startObserve() {
        // Drives the loading indicator, replaces the recommend list on success and toasts any
        // error message.
        mViewModel.recommendFriendResult.observe(this, Observer {
            handleLoading(it.showLoading)
            it.showSuccess?.data?.let { data ->
                mAdapter.setData(data)
            }
            it.showError?.let { errorMsg ->
                ToastUtils.showShort(errorMsg)
            }
        })
        // Search results only replace the list; this observer does not show loading or errors.
        mViewModel.searchFriendResult.observe(this, Observer {
            it.showSuccess?.data?.let { data ->
                mSearchAdapter.setData(data)
            }
        })
        mImViewModel.createFriendResult.observe(this, Observer {
            handleLoading(it.showLoading)
            it.showSuccess?.let {
                // A visible default container means the invite came from the recommend list, so
                // that row gets isSend; otherwise the search row gets is_add = -1. Only the
                // changed row is redrawn.
                if (add_default_container.visibility == View.VISIBLE) {
                    ToastUtils.showShort("发送成功")
                    val item = mAdapter.getItem(mCurrentClickPosition) as SearchFriendEntity
                    item.isSend = true
                    mAdapter.notifyItemChanged(mCurrentClickPosition)
                } else {
                    ToastUtils.showShort("发送成功")
                    val item = mSearchAdapter.getItem(mCurrentSearchPosition) as SearchFriendEntity
                    item.is_add = -1
                    mSearchAdapter.notifyItemChanged(mCurrentSearchPosition)
                }
            }
            it.showError?.let { errorMsg ->
                ToastUtils.showShort(errorMsg)
            }
        })
    }

}
