/*
 * ItemTouchHelper callback that reorders the adapter's mData by vertical drag, swapping entries as
 * the dragged row passes others. Entries above the first type-1 entry count as top. When a drag
 * starts and when it ends, the dragged bean's is_Top is recomputed and OrderHolder rebinds it.
 * After each drop, handleEmpty keeps a type-2 placeholder at index 0 only while no entry is marked
 * top. Swipe flags are 0 and long-press drag is off, so drags must be started through startDrag.
 */
package com.ralrora.module_community.util

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.ralrora.lib_model.community.model.entity.CommunityServerDetailBean
import com.ralrora.module_community.ui.CommunityOrderActivity
import com.ralrora.module_community.ui.adapter.OrderAdapter
import com.ralrora.module_community.ui.holder.OrderHolder
import java.util.Collections

class OrderItemHelper(adapter: OrderAdapter) : ItemTouchHelper.Callback() {

    private var mAdapter: OrderAdapter
    /**
     * Index of the first type-1 entry; it is recomputed before each use and not kept between
     * drags.
     */
    private var mIsTopBottomPosition: Int = 0
    private var mItemDragCallBack: ItemDragCallBack? = null
    init {
        mAdapter = adapter
    }

    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
        val dragFlags=ItemTouchHelper.UP or ItemTouchHelper.DOWN
        // Swipe flags are 0, so onSwiped is never triggered.
        val toFlags = ItemTouchHelper.Callback.makeMovementFlags(dragFlags, 0)
        return toFlags
    }

    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
        val oldPosition = viewHolder.adapterPosition
        val newPosition = target.adapterPosition
        // Swaps the two entries before notifying, so a drag over several rows becomes a series of
        // swaps that keeps the data in step with the views.
        Collections.swap(mAdapter.mData, oldPosition, newPosition)
        mAdapter.notifyItemMoved(oldPosition, newPosition)

        return true
    }

    override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
        super.onSelectedChanged(viewHolder, actionState)
        if (viewHolder != null) {
            // The bean is read before actionState is checked, at the holder's current adapter
            // position.
            val bean = mAdapter.mData.get(viewHolder.adapterPosition)
            if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
                if (viewHolder is OrderHolder) {
                    mIsTopBottomPosition = checkIsTopBottomPosition()
                    // Example: with the first type-1 entry at index 3, an item at index 1 becomes
                    // top and one at index 4 does not.
                    bean.data?.is_Top = viewHolder.adapterPosition < mIsTopBottomPosition
                    (viewHolder as OrderHolder).onBindMove(bean)
                }
            }
        }
    }

    /**
     * With no type-1 entry the result is mData.size, so every position counts as top.
     */
    private fun checkIsTopBottomPosition(): Int {
        for ((index, value) in mAdapter.mData.withIndex()) {
            if (value.type == 1) {
                return index
            }
        }
        return mAdapter.mData.size
    }

    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        super.clearView(recyclerView, viewHolder)
        // Called when the drag ends, after the last onMove, so the adapter position is the drop
        // position.
        val bean = mAdapter.mData.get(viewHolder.adapterPosition)
        if (viewHolder is OrderHolder) {
            mIsTopBottomPosition = checkIsTopBottomPosition()
            bean.data?.is_Top = viewHolder.adapterPosition < mIsTopBottomPosition
            (viewHolder as OrderHolder).onBindClear(bean)
        }
        // Runs after each drop to insert or remove the type-2 placeholder.
        handleEmpty()
    }

    private fun handleEmpty() {
        var hasData = false
        var isEmpty = false
        var emptyIndex = 0
        for (i in 0 until mAdapter.mData.size) {
            // hasData becomes true if any entry with data is marked top.
            if (mAdapter.mData[i].data != null && mAdapter.mData[i].data!!.is_Top) {
                hasData = true
                break
            }
        }
        for (i in 0 until mAdapter.mData.size) {
            if (mAdapter.mData[i].type == 2) {
                isEmpty = true
                break
            } else {
                // emptyIndex ends as the index of the first type-2 entry when one exists.
                emptyIndex++
            }
        }
        if (hasData) {
            if (isEmpty) {
                // The placeholder is removed once at least one entry is top.
                mAdapter.mData.removeAt(emptyIndex)
                mAdapter.notifyDataSetChanged()
            }
        } else {
            if (hasData == false && isEmpty == false) {
                // The placeholder is inserted at index 0 only when nothing is top and no
                // placeholder exists yet, so it is never duplicated.
                mAdapter.mData.add(0, CommunityOrderActivity.CommunityOderBean(2, null))
                mAdapter.notifyDataSetChanged()
            }
        }
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
    }

    /**
     * ItemTouchHelper does not start drags on long press, so drags must be started from elsewhere.
     */
    override fun isLongPressDragEnabled(): Boolean {
        return false
    }


    interface ItemDragCallBack {
        fun levelOneClick(adapterPosition: Int)
    }
}
