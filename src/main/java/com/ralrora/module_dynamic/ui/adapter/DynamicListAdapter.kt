/*
 * Binds a list of DynamicEntity posts to five row layouts: text, one image, two images, more
 * images and video. getItemViewType maps each post to a DynamicType ordinal, and
 * onCreateViewHolder inflates the matching layout into its holder. onBindViewHolder passes the
 * post, its position, the shared listener and, for video rows, the mute flag to that holder.
 * Non-empty payloads are routed to the holders' onBinderPosition instead of a full bind.
 * DynamicListener is the set of callbacks the holders receive for header, like, thumbnail,
 * subscribe and player-error events.
 */
package com.ralrora.module_dynamic.ui.adapter

import android.view.ViewGroup

import com.ralrora.lib_app.base.BaseAdapter
import com.ralrora.lib_app.base.BaseHolder
import com.ralrora.lib_base.ext.holderCreateView
import com.ralrora.lib_model.dynamic.model.bean.DynamicEntity
import com.ralrora.module_dynamic.R
import com.ralrora.module_dynamic.ui.adapter.holder.HomeMoreImgHolder
import com.ralrora.module_dynamic.ui.adapter.holder.HomeOneImgHolder
import com.ralrora.module_dynamic.ui.adapter.holder.HomeTextHolder
import com.ralrora.module_dynamic.ui.adapter.holder.HomeTwoImgHolder
import com.ralrora.module_dynamic.ui.adapter.holder.HomeVideoHolder

class DynamicListAdapter : BaseAdapter<BaseHolder, DynamicEntity>() {
    /**
     * Set by setCallback; it is null before that call and is passed as-is to the holders.
     */
    private var mCallbackListener: DynamicListener?=null

    private var isMute = true
    /**
     * Row codes are enum ordinals. TEXT (ordinal 0) and any unknown code both end up as the text
     * holder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseHolder {
        if (viewType == DynamicType.IMG_ONE.ordinal){
            return HomeOneImgHolder(holderCreateView(parent, R.layout.dynamic_item_one_img))
        }
        if (viewType == DynamicType.IMG_TWO.ordinal){
            return HomeTwoImgHolder(holderCreateView(parent, R.layout.dynamic_item_two_img))
        }
        if (viewType == DynamicType.IMG_MORE.ordinal){
            return HomeMoreImgHolder(holderCreateView(parent, R.layout.dynamic_item_more_img))
        }
        if (viewType == DynamicType.VIDEO.ordinal){
            return HomeVideoHolder(holderCreateView(parent, R.layout.dynamic_item_video))
        }
        return HomeTextHolder(holderCreateView(parent, R.layout.dynamic_item_text))
    }

    /**
     * Empty payloads trigger a full onBinder. A payload-carrying update, such as notifyItemChanged
     * with a payload, calls onBinderPosition instead.
     */
    override fun onBindViewHolder(holder: BaseHolder, position: Int, payloads: MutableList<Any>) {
        super.onBindViewHolder(holder, position, payloads)
        if (payloads.isEmpty()){
            if (holder is HomeTextHolder)
                getItem(position).let {  holder.onBinder(position,it,mCallbackListener) }
            if (holder is HomeOneImgHolder)
                getItem(position).let {  holder.onBinder(position, it,mCallbackListener) }
            if (holder is HomeTwoImgHolder)
                getItem(position).let {  holder.onBinder(position,it,mCallbackListener) }
            if (holder is HomeMoreImgHolder)
                getItem(position).let {  holder.onBinder(position,it,mCallbackListener) }
            if (holder is HomeVideoHolder)
                // The video holder takes the post first and the position last, plus the mute flag.
                getItem(position).let {  holder.onBinder(it, isMute, mCallbackListener,position) }
        }else{
            if (holder is HomeTextHolder)
                holder.onBinderPosition(getItem(position), mCallbackListener,position)
            if (holder is HomeOneImgHolder)
                holder.onBinderPosition(getItem(position),  mCallbackListener,position)
            if (holder is HomeTwoImgHolder)
                holder.onBinderPosition(getItem(position),  mCallbackListener,position)
            if (holder is HomeMoreImgHolder)
                holder.onBinderPosition(getItem(position),  mCallbackListener,position)
            if (holder is HomeVideoHolder)
                holder.onBinderPosition(getItem(position),  isMute, mCallbackListener,position)

        }
    }
    /**
     * Only type "1" is split by image count; every other type value, including null, gives VIDEO.
     * For example, type "1" with 3 images returns IMG_MORE.ordinal, which is 4, and type "1" with
     * an empty list returns TEXT.ordinal, which is 0.
     */
    override fun getItemViewType(position: Int):Int{
        val entity = getItem(position)
        if (entity.type == "1"){
            val images = entity.images
            if (images == null || images.isEmpty()){
                return DynamicType.TEXT.ordinal
            }else if(images.size == 1){
                return DynamicType.IMG_ONE.ordinal
            }else if(images.size == 2){
                return DynamicType.IMG_TWO.ordinal
            }else{
                return DynamicType.IMG_MORE.ordinal
            }
        }else{
            return DynamicType.VIDEO.ordinal
        }
    }
    /**
     * View type codes come from ordinal, running from TEXT at 0 to IMG_MORE at 4. The constructor
     * values 1 to 5 are not stored as a property and play no part in them, so reordering the
     * constants changes every code.
     */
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
    fun setCallback(listener: DynamicListener?){
        this.mCallbackListener = listener
    }
    /**
     * Callbacks handed to every holder; each one carries the row position together with that row's
     * DynamicEntity.
     */
    interface DynamicListener {
        fun onHeaderClick(position: Int, bean: DynamicEntity)

        /**
         * 点赞
         * @param position
         * @param bean
         */
        fun onLikeClick(position: Int, bean: DynamicEntity)
        /**
         * 缩略图点击监听
         * @param position
         * @param data
         * @param videoHolder
         */
        fun videoThumbClickListener( position: Int, data: DynamicEntity, videoHolder: HomeVideoHolder?)

        fun onSubScribe(position: Int, bean: DynamicEntity)
        fun onPlayerError(position: Int, bean: DynamicEntity)

    }
}
