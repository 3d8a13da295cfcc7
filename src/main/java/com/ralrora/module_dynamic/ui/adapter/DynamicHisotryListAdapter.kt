/*
 * Adapts a list of DynamicHistoryEntity records to the same five row layouts as
 * DynamicListAdapter, unwrapping each record's circle and handing it to the matching holder.
 * getItemViewType picks a code from DynamicListAdapter.DynamicType, and onCreateViewHolder turns
 * that code into a holder with its layout. onBindViewHolder then fills the holder, either fully
 * or, when payloads are present, through the holders' lighter onBinderPosition path. The listener
 * stored by setCallback and the isMute flag are shared by every bound row, so rows bound before
 * setCallback runs receive a null listener.
 */
package com.ralrora.module_dynamic.ui.adapter

import android.view.ViewGroup

import com.ralrora.lib_app.base.BaseAdapter
import com.ralrora.lib_app.base.BaseHolder
import com.ralrora.lib_base.ext.holderCreateView
import com.ralrora.lib_model.dynamic.model.bean.DynamicHistoryEntity
import com.ralrora.module_dynamic.R
import com.ralrora.module_dynamic.ui.adapter.holder.HomeMoreImgHolder
import com.ralrora.module_dynamic.ui.adapter.holder.HomeOneImgHolder
import com.ralrora.module_dynamic.ui.adapter.holder.HomeTextHolder
import com.ralrora.module_dynamic.ui.adapter.holder.HomeTwoImgHolder
import com.ralrora.module_dynamic.ui.adapter.holder.HomeVideoHolder

class DynamicHisotryListAdapter:BaseAdapter<BaseHolder, DynamicHistoryEntity>() {
    /**
     * Null until setCallback runs, and passed as-is, possibly null, to every holder on both bind
     * paths.
     */
    private var mCallbackListener: DynamicListAdapter.DynamicListener?=null

    /**
     * Starts true and is handed only to HomeVideoHolder, on both full and payload binds.
     */
    private var isMute = true
    /**
     * Compares viewType against DynamicListAdapter.DynamicType ordinals, not this class's own
     * enum, so it must stay in step with what getItemViewType returns. Any code that matches none
     * of these checks falls through to the text holder, and that includes TEXT, whose ordinal is
     * 0.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseHolder {
        if (viewType == DynamicListAdapter.DynamicType.IMG_ONE.ordinal){
            return HomeOneImgHolder(holderCreateView(parent, R.layout.dynamic_item_one_img))
        }
        if (viewType == DynamicListAdapter.DynamicType.IMG_TWO.ordinal){
            return HomeTwoImgHolder(
                holderCreateView(
                    parent,
                    R.layout.dynamic_item_two_img
                )
            )
        }
        if (viewType == DynamicListAdapter.DynamicType.IMG_MORE.ordinal){
            return HomeMoreImgHolder(
                holderCreateView(
                    parent,
                    R.layout.dynamic_item_more_img
                )
            )
        }
        if (viewType == DynamicListAdapter.DynamicType.VIDEO.ordinal){
            return HomeVideoHolder(holderCreateView(parent, R.layout.dynamic_item_video))
        }
        return HomeTextHolder(holderCreateView(parent, R.layout.dynamic_item_text))
    }

    /**
     * Empty payloads mean a full bind. A non-empty list, as sent by notifyItemChanged with a
     * payload, takes the onBinderPosition path instead.
     */
    override fun onBindViewHolder(holder: BaseHolder, position: Int, payloads: MutableList<Any>) {
        // The base class bind runs first, before any holder-specific work.
        super.onBindViewHolder(holder, position, payloads)
        if (payloads.isEmpty()){
            if (holder is HomeTextHolder)
                // Full binds use the record's circle and are skipped entirely when circle is null,
                // which leaves the recycled view showing whatever it held before.
                getItem(position).circle?.let {  holder.onBinder(position,it,mCallbackListener) }
            if (holder is HomeOneImgHolder)
                getItem(position).circle?.let {  holder.onBinder(position, it,mCallbackListener) }
            if (holder is HomeTwoImgHolder)
                getItem(position).circle?.let {  holder.onBinder(position,it,mCallbackListener) }
            if (holder is HomeMoreImgHolder)
                getItem(position).circle?.let {  holder.onBinder(position,it,mCallbackListener) }
            if (holder is HomeVideoHolder)
                // The video holder takes its arguments in a different order and also receives the
                // mute flag.
                getItem(position).circle?.let {  holder.onBinder(it, isMute, mCallbackListener,position) }
        }else{
            if (holder is HomeTextHolder)
                // Unlike the full bind, the payload path passes circle even when it is null.
                holder.onBinderPosition(getItem(position).circle, mCallbackListener,position)
            if (holder is HomeOneImgHolder)
                holder.onBinderPosition(getItem(position).circle,  mCallbackListener,position)
            if (holder is HomeTwoImgHolder)
                holder.onBinderPosition(getItem(position).circle,  mCallbackListener,position)
            if (holder is HomeMoreImgHolder)
                holder.onBinderPosition(getItem(position).circle,  mCallbackListener,position)
            if (holder is HomeVideoHolder)
                holder.onBinderPosition(getItem(position).circle,  isMute, mCallbackListener,position)

        }
    }
    /**
     * Decides the row type from circle. A null circle, or a type other than "1", gives VIDEO. Type
     * "1" is split by image count: null or 0 images gives TEXT (ordinal 0), 1 gives IMG_ONE, 2
     * gives IMG_TWO, and 4 gives IMG_MORE (ordinal 4).
     */
    override fun getItemViewType(position: Int):Int{
        val entity = getItem(position)
        if (entity.circle!=null) {
            if (entity.circle?.type == "1") {
                if (entity.circle != null) {
                    val images = entity.circle?.images
                    if (images == null || images.isEmpty()) {
                        return DynamicListAdapter.DynamicType.TEXT.ordinal
                    } else if (images.size == 1) {
                        return DynamicListAdapter.DynamicType.IMG_ONE.ordinal
                    } else if (images.size == 2) {
                        return DynamicListAdapter.DynamicType.IMG_TWO.ordinal
                    } else {
                        return DynamicListAdapter.DynamicType.IMG_MORE.ordinal
                    }
                }
            } else {
                return DynamicListAdapter.DynamicType.VIDEO.ordinal
            }
        }
        // Reached when circle is null, so such rows get a video holder but no full bind.
        return DynamicListAdapter.DynamicType.VIDEO.ordinal
    }
    enum class DynamicType(value: Int) {
        TEXT(1),
        VIDEO(2),
        IMG_ONE(3),
        IMG_TWO(4),
        IMG_MORE(5)
    }
    /**
     * 动态列表的监听器
     */
    fun setCallback(listener: DynamicListAdapter.DynamicListener?){
        // Replaces any earlier listener; only binds that happen after this call pass the new one
        // to holders.
        this.mCallbackListener = listener
    }

}
