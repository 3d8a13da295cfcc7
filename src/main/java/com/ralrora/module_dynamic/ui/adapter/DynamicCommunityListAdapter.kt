/*
 * Feeds a community list, choosing one of five holder layouts per item from its circle's type and
 * image count. getItemViewType picks the type and onCreateViewHolder inflates the matching holder.
 * onBindViewHolder then does either a full bind or, when payloads are present, a position-only
 * rebind. Every holder shares the same DynamicListener, and video holders also get the mute flag
 * and the thumbnail callback.
 */
package com.ralrora.module_dynamic.ui.adapter

import android.view.ViewGroup
import com.ralrora.lib_app.base.BaseAdapter
import com.ralrora.lib_app.base.BaseHolder
import com.ralrora.lib_base.ext.holderCreateView
import com.ralrora.lib_model.dynamic.model.bean.DynamicCommunityEntity
import com.ralrora.module_dynamic.R
import com.ralrora.module_dynamic.ui.adapter.holder.HomeCommunityVideoHolder
import com.ralrora.module_dynamic.ui.adapter.holder.HomeMoreImgHolder
import com.ralrora.module_dynamic.ui.adapter.holder.HomeOneImgHolder
import com.ralrora.module_dynamic.ui.adapter.holder.HomeTextHolder
import com.ralrora.module_dynamic.ui.adapter.holder.HomeTwoImgHolder

class DynamicCommunityListAdapter : BaseAdapter<BaseHolder, DynamicCommunityEntity>() {

    /**
     * The constructor number isn't stored; view types use ordinal instead, so TEXT is 0, VIDEO 1,
     * IMG_ONE 2, IMG_TWO 3 and IMG_MORE 4.
     */
    enum class DynamicType(i: Int) {
        TEXT(1),
        VIDEO(2),
        IMG_ONE(3),
        IMG_TWO(4),
        IMG_MORE(5)
    }

    private var mCallbackListener: DynamicListAdapter.DynamicListener? = null
    /**
     * Takes a position and a video holder, and is passed to each video holder on both full and
     * partial binds.
     */
    private var mThumbCallbackListener: ((Int, HomeCommunityVideoHolder)->Unit)? = null
    /**
     * Starts true and isn't reassigned in this class, so every video holder is bound with true.
     */
    private var isMute: Boolean = true

    fun setCallback(mCallbackListener: DynamicListAdapter.DynamicListener?) {
        this.mCallbackListener = mCallbackListener
    }

    fun setThumbCallback(mCallbackListener: ((Int, HomeCommunityVideoHolder)->Unit)?) {
        this.mThumbCallbackListener = mCallbackListener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseHolder {
        if (viewType == DynamicType.IMG_ONE.ordinal)
            return HomeOneImgHolder(holderCreateView(parent, R.layout.dynamic_item_one_img))

        if (viewType == DynamicType.IMG_TWO.ordinal)
            return HomeTwoImgHolder(holderCreateView(parent, R.layout.dynamic_item_two_img))

        if (viewType == DynamicType.IMG_MORE.ordinal)
            return HomeMoreImgHolder(holderCreateView(parent, R.layout.dynamic_item_more_img))

        if (viewType == DynamicType.VIDEO.ordinal)
            return HomeCommunityVideoHolder(holderCreateView(parent, R.layout.dynamic_item_video))

        // Any view type not matched above, including TEXT, gets the text layout.
        return HomeTextHolder(holderCreateView(parent, R.layout.dynamic_item_text))
    }

    override fun onBindViewHolder(holder: BaseHolder, position: Int, payloads: MutableList<Any>) {
        super.onBindViewHolder(holder, position, payloads)
        // Empty payloads mean a full bind, which is skipped for any holder type when the item's
        // circle is null.
        if (payloads.isEmpty()) {
            if (holder is HomeTextHolder) {
                getItem(position).circle?.let {
                    holder.onBinder(position, it, mCallbackListener)
                }
            }

            if (holder is HomeOneImgHolder) {
                getItem(position).circle?.let {
                    holder.onBinder(position, it, mCallbackListener)
                }
            }

            if (holder is HomeTwoImgHolder) {
                getItem(position).circle?.let {
                    holder.onBinder(position, it, mCallbackListener)
                }
            }

            if (holder is HomeMoreImgHolder) {
                getItem(position).circle?.let {
                    holder.onBinder(position, it, mCallbackListener)
                }
            }

            if (holder is HomeCommunityVideoHolder) {
                getItem(position).circle?.let {
                    holder.onBinder(it, isMute, mCallbackListener, position, mThumbCallbackListener)
                }
            }
        } else {
            if (holder is HomeTextHolder) {
                holder.onBinderPosition(getItem(position).circle, mCallbackListener, position
                )
            }

            if (holder is HomeOneImgHolder) {
                holder.onBinderPosition(getItem(position).circle, mCallbackListener, position)
            }

            if (holder is HomeTwoImgHolder) {
                holder.onBinderPosition(getItem(position).circle, mCallbackListener, position)
            }

            if (holder is HomeMoreImgHolder) {
                holder.onBinderPosition(getItem(position).circle, mCallbackListener, position)
            }

            if (holder is HomeCommunityVideoHolder) {
                holder.onBinderPosition(
                    getItem(position).circle, isMute, mCallbackListener, position,
                    mThumbCallbackListener
                )
            }
        }
    }

    override  fun getItemViewType(position: Int): Int {
        val bean = getItem(position)
        // Items with circle type "1" are split by image count; any other type, and a missing
        // circle, map to VIDEO.
        if (bean.circle != null) {
            if (bean.circle?.type == "1") {
                // Example: null or empty images give TEXT (0), one image IMG_ONE (2), two IMG_TWO
                // (3), and three or more IMG_MORE (4).
                if (bean.circle?.images.isNullOrEmpty())
                    return DynamicType.TEXT.ordinal
                if (bean.circle?.images?.size == 1)
                    return DynamicType.IMG_ONE.ordinal
                if (bean.circle?.images?.size == 2)
                    return DynamicType.IMG_TWO.ordinal
                return DynamicType.IMG_MORE.ordinal
            } else {
                return DynamicType.VIDEO.ordinal
            }
        }
        return DynamicType.VIDEO.ordinal
    }
}
