/*
 * Filters the friends stored in the local Room database by nickname as the title bar's text
 * changes, and shows the matches. initData loads all friends once, on a coroutine, into mFriends.
 * Each text change then filters that in-memory list, so no query runs per keystroke.
 */
package com.ralrora.module_friends.ui

import android.content.Context
import android.content.Intent
import com.alibaba.android.arouter.facade.annotation.Route
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.ralrora.lib_base.base.BaseVMActivity
import com.ralrora.lib_base.base.BaseViewModel
import com.ralrora.lib_model.db.AppDatabase
import com.ralrora.lib_model.friend.model.bean.FriendInfoEntity
import com.ralrora.lib_model.friend.model.bean.SearchFriendEntity
import com.ralrora.module_friends.R
import com.ralrora.module_friends.ui.adapter.FriendSearchContactAdapter
import kotlinx.android.synthetic.main.friend_activity_search.*
import kotlinx.coroutines.launch

/**
 *    desc   : 搜索
 *
 */
@Route(path = "/friends/FriendsSearchActivity")
class FriendsSearchActivity : BaseVMActivity<BaseViewModel>() {
    private val mAdapter by lazy {
        FriendSearchContactAdapter()
    }
    /**
     * Stays empty until the database read in initData completes, so text typed before then finds
     * no matches.
     */
    private var mFriends: List<FriendInfoEntity> = emptyList()

    override fun getLayoutResId() = R.layout.friend_activity_search

    override fun initView() {

        recyclerview.adapter = mAdapter
        recyclerview.layoutManager = LinearLayoutManager(this)


        mAdapter.setSearchContent("王者")
    }

    override fun initListener() {
        titlebar.setOnBackClickListener {
            finish()
        }

        titlebar.setOnChangeCallBack {
            mAdapter.setSearchContent(it)
            // Empty text clears the results. Otherwise the match is a case-insensitive substring
            // test on nickname, and friends with a null nickname never match. Each hit is mapped
            // to a SearchFriendEntity that keeps id, avatar, mark and nickname, with the two
            // trailing fields null.
            mAdapter.setData(if (it.isEmpty()) emptyList() else mFriends.filter { f -> f.nickname?.contains(it, true) == true }
                .map { f -> SearchFriendEntity(f._id, f.avatar, 1, 1, f.mark, f.nickname, null, null) })
        }

    }

    override fun initData() {
        // the friends cached by the contacts list (Room friend table)
        lifecycleScope.launch {
            // Runs in lifecycleScope, so the read is cancelled if the activity is destroyed first.
            mFriends = AppDatabase.getInstance(this@FriendsSearchActivity).friendInfoListDao().getFriendAll()
        }
    }

    override fun startObserve() {
    }

    companion object {
        fun startActivity(context: Context) {
            context.startActivity(Intent(context, FriendsSearchActivity::class.java))
        }
    }
}
