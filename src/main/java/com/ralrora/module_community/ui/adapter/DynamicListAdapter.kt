/*
 * Builds a feed whose row layouts depend only on the row's position, not on the list contents.
 * getItemViewType picks a text, one-image, two-image, many-image or video holder by divisibility,
 * and onBindViewHolder hands the position to the chosen holder.
 */
package com.ralrora.module_community.ui.adapter

import android.view.ViewGroup
import com.ralrora.lib_app.base.BaseAdapter
import com.ralrora.lib_app.base.BaseHolder
import com.ralrora.lib_base.ext.holderCreateView
import com.ralrora.module_community.R
import com.ralrora.module_community.ui.holder.dynamic.HomeMoreImgHolder
import com.ralrora.module_community.ui.holder.dynamic.HomeOneImgHolder
import com.ralrora.module_community.ui.holder.dynamic.HomeTextHolder
import com.ralrora.module_community.ui.holder.dynamic.HomeTwoImgHolder
import com.ralrora.module_community.ui.holder.dynamic.HomeVideoHolder

class DynamicListAdapter : BaseAdapter<BaseHolder, Any>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseHolder {
        // Type 5 from getItemViewType has no branch here, so it falls through to the text layout
        // at the end.
        if(viewType == 1){
            return HomeOneImgHolder(holderCreateView(parent, R.layout.community_item_one_img))
        }else if(viewType == 2){
            return HomeTwoImgHolder(holderCreateView(parent, R.layout.community_item_two_img))
        }else if(viewType == 3){
            return HomeMoreImgHolder(holderCreateView(parent, R.layout.community_item_more_img))
        }else if(viewType == 4){
            return HomeVideoHolder(holderCreateView(parent, R.layout.community_item_video))
        }
        return HomeTextHolder(holderCreateView(parent, R.layout.community_item_text))
    }

    override fun onBindViewHolder(holder: BaseHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        // Text rows bind only at multiples of 10. Position 14 gets a text row because 14 % 7 == 0,
        // but it is not bound here since 14 % 10 is 4.
        if(holder is HomeTextHolder && (position % 10 == 0)){
            holder.onBinder()
        }

        if(holder is HomeOneImgHolder){
            holder.onBinder(position)
        }

        if(holder is HomeTwoImgHolder){
            holder.onBinder(position)
        }

        if(holder is HomeMoreImgHolder){
            holder.onBinder(position)
        }

        if(holder is HomeVideoHolder){
            holder.onBinder(position)
        }

    }

    override fun getItemViewType(position: Int): Int {
        // The checks run in order and the first match wins: position 0 gives 5, 10 gives 1, 9
        // gives 2, 4 gives 3 and 1 gives 4.
        if(position % 7 == 0){
            return 5
        }
        if(position % 5 == 0){
            return 1
        }else if(position % 3 == 0){
            return 2
        }else if(position % 2 == 0){
            return 3
        }else{
            return 4
        }

    }
}
