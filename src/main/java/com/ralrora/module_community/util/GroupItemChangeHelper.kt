/*
 * ItemTouchHelper callback that reorders GroupingManagerAdapter rows by vertical drag. onMove
 * swaps the two entries in mData, notifies the move and sets mMoved. clearView runs when the drag
 * ends; only if at least one swap happened does it reset the flag, rebind every row and call
 * levelEndCallback.
 */
package com.ralrora.module_community.util

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.ralrora.module_community.ui.adapter.grouping.GroupingManagerAdapter
import java.util.Collections

/**
 * Drag to reorder the groups of a community: a long press picks a row up, each step swaps it with
 * its neighbour in the adapter's mData, and the drop renumbers the rows and reports levelEndCallback
 * so the caller can save the new order. No swipe.
 */
class GroupItemChangeHelper(adapter: GroupingManagerAdapter) : ItemTouchHelper.Callback() {

    private val mAdapter: GroupingManagerAdapter = adapter
    private var mItemDragCallBack: ItemDragCallBack? = null
    private var mMoved = false

    fun setItemDragCallBack(itemDragCallBack: ItemDragCallBack) {
        mItemDragCallBack = itemDragCallBack
    }

    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
        // Only up and down drags are allowed, and the swipe flags are zero, so ItemTouchHelper
        // never calls onSwiped.
        return makeMovementFlags(ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0)
    }

    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
        val oldPosition = viewHolder.adapterPosition
        val newPosition = target.adapterPosition
        // The data is swapped before the move is notified, so mData stays in the order the rows
        // are drawn. For example, [A, B, C] with A dropped on B becomes [B, A, C].
        Collections.swap(mAdapter.mData, oldPosition, newPosition)
        mAdapter.notifyItemMoved(oldPosition, newPosition)
        mMoved = true
        return true
    }

    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        super.clearView(recyclerView, viewHolder)
        // A row that is picked up and dropped in place reports nothing and is not rebound.
        if (mMoved) {
            mMoved = false
            // The row numbers (#1, #2 ...) follow the positions, so every row is rebound.
            mAdapter.notifyDataSetChanged()
            mItemDragCallBack?.levelEndCallback()
        }
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
    }

    override fun isLongPressDragEnabled(): Boolean {
        return true
    }

    interface ItemDragCallBack {
        fun levelEndCallback()
    }
}
