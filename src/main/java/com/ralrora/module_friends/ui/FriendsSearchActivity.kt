package com.ralrora.module_friends.ui

import android.content.Context
import android.content.Intent
import com.alibaba.android.arouter.facade.annotation.Route
import androidx.recyclerview.widget.LinearLayoutManager
import com.ralrora.lib_base.base.BaseVMActivity
import com.ralrora.lib_base.base.BaseViewModel
import com.ralrora.module_friends.R
import com.ralrora.module_friends.ui.adapter.FriendSearchContactAdapter
import kotlinx.android.synthetic.main.friend_activity_search.*

/**
 *    desc   : 搜索
 *
 */
@Route(path = "/friends/FriendsSearchActivity")
class FriendsSearchActivity : BaseVMActivity<BaseViewModel>() {
    private val mAdapter by lazy {
        FriendSearchContactAdapter()
    }

    override fun getLayoutResId() = R.layout.friend_activity_search

    override fun initView() {

        // The adapter gets a fixed search term before the user types anything.
        recyclerview.adapter = mAdapter
        recyclerview.layoutManager = LinearLayoutManager(this)


        mAdapter.setSearchContent("王者")
    }

    override fun initListener() {
        titlebar.setOnBackClickListener {
            finish()
        }

        // Each change in the title bar's search text goes straight to the adapter as the new
        // search term; nothing is delayed or fetched here.
        titlebar.setOnChangeCallBack {
            mAdapter.setSearchContent(it)
        }

    }

    override fun initData() {
    }

    override fun startObserve() {
    }

    companion object {
        fun startActivity(context: Context) {
            context.startActivity(Intent(context, FriendsSearchActivity::class.java))
        }
    }
}
