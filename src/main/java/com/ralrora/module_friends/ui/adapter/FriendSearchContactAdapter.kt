/*
 * Binds search-result rows by handing each entity, the current search text, the send callback and
 * the position to FriendSearchHolder.onBind, which does all the view work.
 */
package com.ralrora.module_friends.ui.adapter

import android.view.ViewGroup
import com.ralrora.lib_app.base.BaseAdapter
import com.ralrora.lib_base.ext.holderCreateView
import com.ralrora.lib_model.friend.model.bean.SearchFriendEntity
import com.ralrora.module_friends.R
import com.ralrora.module_friends.ui.holder.FriendSearchHolder

class FriendSearchContactAdapter : BaseAdapter<FriendSearchHolder, SearchFriendEntity>() {

    /**
     * Null until setSearchContent is called; setting it rebinds every row.
     */
    private var mSearchContent: String? = null
    private var mSendClickCallback: ((Int) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FriendSearchHolder {
        return FriendSearchHolder(holderCreateView(parent, R.layout.friend_item_add_recommend))
    }

    override fun onBindViewHolder(holder: FriendSearchHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        // Reads mData directly rather than through getItem, so position must lie inside mData.
        holder.onBind(mData[position], mSearchContent, mSendClickCallback, position)
    }

    fun setSearchContent(value: String) {
        mSearchContent = value
        notifyDataSetChanged()
    }

    fun setSenClickListener(mSendClickCallback: ((Int) -> Unit)?) {
        this.mSendClickCallback = mSendClickCallback
    }

}
