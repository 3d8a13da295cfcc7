/*
 * Lists friend search results as message_item_current_chat rows. setSearchContent stores the query
 * and rebinds every row. onBindViewHolder then fills the ContactItemView with the name from
 * mRemarkListHelper, highlighted by the query, plus the avatar keyed by _id and a "#mark"
 * subtitle.
 */
package com.ralrora.module_message.ui.adapter

import android.view.View
import android.view.ViewGroup
import com.ralrora.lib_app.base.BaseAdapter
import com.ralrora.lib_app.base.BaseHolder
import com.ralrora.lib_app.view.ContactItemView
import com.ralrora.lib_base.ext.holderCreateView
import com.ralrora.lib_model.common.bean.user.Author
import com.ralrora.module_message.R

class SearchFriendsAdapter : BaseAdapter<SearchFriendsAdapter.SearchFriendsHolder, Author>() {
    inner class SearchFriendsHolder(itemView: View) : BaseHolder(itemView)

    private var mSearchContent: String? = null
    fun setSearchContent(value:String){
        mSearchContent = value
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: SearchFriendsHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        getItem(position)?.run {
            holder.itemView.apply {
                // The name shown comes from mRemarkListHelper.getRemarkName, given the author's
                // _id and nickname. ContactItemView.setKeyValue then applies the query to it.
                findViewById<ContactItemView>(R.id.item_chat).setKeyValue(mSearchContent,mRemarkListHelper.getRemarkName(this@run._id,this@run.nickname))
                findViewById<ContactItemView>(R.id.item_chat).getHeader().setMessageUrl(this@run.avatar?:"",this@run._id?:"")
                findViewById<ContactItemView>(R.id.item_chat).setSubtitle("#"+this@run.mark)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SearchFriendsHolder {
        return SearchFriendsHolder(holderCreateView(parent,R.layout.message_item_current_chat))
    }


}
