/*
 * Lists community search results, one CommunitySearchHolder per item, and hands each row its item
 * and the current search text.
 */
package com.ralrora.module_community.ui.adapter

import android.view.ViewGroup

import com.ralrora.lib_app.base.BaseAdapter
import com.ralrora.lib_base.ext.holderCreateView
import com.ralrora.lib_model.community.model.entity.CommunityServerDetailBean
import com.ralrora.module_community.R
import com.ralrora.module_community.ui.holder.CommunitySearchHolder

/**
 * @Description:社区列表内容适配器
 */
class CommunitySearchAdapter : BaseAdapter<CommunitySearchHolder, CommunityServerDetailBean>() {

    /**
     * Null until setSearchContent is called, so holders receive null before then.
     */
    private var mSearchContent: String? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommunitySearchHolder {
        return CommunitySearchHolder(holderCreateView(parent, R.layout.community_item_serach))
    }

    override fun onBindViewHolder(holder: CommunitySearchHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        holder.onBind(
            mData[position], mSearchContent
        )
    }


    fun setSearchContent(string: String) {
        mSearchContent = string
        // All rows rebind so that each one gets the new search text.
        notifyDataSetChanged()
    }

}
