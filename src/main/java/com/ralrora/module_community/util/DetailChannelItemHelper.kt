/*
 * Drives drag-to-reorder of channel rows in a DetailChannelAdapter as an ItemTouchHelper callback.
 * getMovementFlags lets only level-1 rows be dragged up or down. onMove works only when isOwner
 * equals CommunityConfig.CREATOR: it swaps rows in mData, notifies the adapter, records the source
 * and target positions and, when a child lands beside a collapsed top row, stores it in
 * mDeleteData. When the drag ends, clearView resets the holder look; 500 ms later it rebuilds the
 * rows through moveData and handleChannelData and calls levelEndCallback if the positions differ.
 * setItemDragCallBack must run first, or isOwner stays null and every move is refused.
 */
package com.ralrora.module_community.util

import android.os.Handler

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

import com.ralrora.lib_model.community.model.entity.TreeChannelItem
import com.ralrora.module_community.ui.adapter.DetailChannelAdapter
import com.ralrora.module_community.ui.holder.DetailChannelDynamicHolder
import com.ralrora.module_community.ui.holder.DetailChannelTextHolder
import com.ralrora.module_community.ui.holder.DetailChannelTitleHolder
import com.ralrora.module_community.ui.holder.DetailChannelVoiceHolder

import java.util.Collections

class DetailChannelItemHelper(mChannelAdapter: DetailChannelAdapter) : ItemTouchHelper.Callback() {
    private var mAdapter = mChannelAdapter

    /**
     * 开始删除的数据
     * **/
    var mDeleteData: TreeChannelItem? = null


    private var mItemDragCallBack: ItemDragCallBack? = null

    /**
     * Supplies both the end callback and the owner flag that onMove checks.
     */
    fun setItemDragCallBack(isOwner: String?, itemDragCallBack: ItemDragCallBack) {
        this.mItemDragCallBack = itemDragCallBack
        this.isOwner = isOwner
    }


    /**
     * 是否是一级频道拖拽
     * **/
    private var isLevelOneSwitch: Boolean = false

    /**
     * 下面是否有数据集合
     * **/
    var isDelateSourceData = false

    /**
     * 拖拽的是哪个位置上的二级子频道
     * **/
    var sourceDataPosition: Int = 0

    /**
     * 拖拽到了那个位置
     * **/
    var targetDataPosition: Int = 0
    private var isOwner: String? = null


    override fun getMovementFlags(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder
    ): Int {

        val data = mAdapter.getItem(viewHolder.adapterPosition)
        // Level-0 rows get no flags and cannot be dragged; swiping is off for every row.
        return if (data.itemLevel == 0) {
            makeMovementFlags(0, 0)
        } else {
            val dragFlag = ItemTouchHelper.UP or ItemTouchHelper.DOWN//上下拖动
            //第一个值是拖动方向，第二个值是滑动方向
            return makeMovementFlags(dragFlag, 0)
        }
    }

    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean {

        // Any value other than CREATOR, null included, refuses the move.
        if (isOwner != CommunityConfig.CREATOR) {
            return false
        }
        var from = mAdapter.mData[viewHolder.adapterPosition] //想要移动的频道
        var to = mAdapter.mData[target.adapterPosition]  //目标频道位置

        // These are kept in fields so clearView can tell whether the row moved.
        sourceDataPosition = viewHolder.adapterPosition
        targetDataPosition = target.adapterPosition



        //进行对一级菜单和二级菜单判断
        if (from.itemLevel == 0 && to.itemLevel == 0) {

            //开始移动了
            isLevelOneSwitch = true


            // Two top-level rows swap directly, and isLevelOneSwitch then turns long-press drag
            // off.
            Collections.swap(
                mAdapter.mData,
                sourceDataPosition,
                targetDataPosition
            )
            mAdapter.notifyItemMoved(
                viewHolder.adapterPosition,
                target.adapterPosition
            )


            return true
        } else if (from.itemLevel == 0) {
            // A top-level row may not move onto a child row.
            return false
        } else if (from.itemLevel == 1 && to.itemLevel == 0) {
            // Dropping onto the first row never moves anything; if that row is collapsed
            // (itemState 0), the dragged child goes into mDeleteData and isDelateSourceData is
            // set.
            if (target.adapterPosition == 0) {
                if (to.itemState == 0) {
                    isDelateSourceData = true
                    mDeleteData = from
                }
                return false
            } else {
                // The row above the target is also top-level, so the child is swapped in. After
                // notifyItemMoved, itemState 0 at the target position minus one stores from in
                // mDeleteData; any other state clears isDelateSourceData.
                if (mAdapter.mData[target.adapterPosition - 1].itemLevel == 0) {

                    Collections.swap(
                        mAdapter.mData,
                        viewHolder.adapterPosition,
                        target.adapterPosition
                    )
                    mAdapter.notifyItemMoved(
                        viewHolder.adapterPosition,
                        target.adapterPosition
                    )
                    if (mAdapter.mData[target.adapterPosition - 1].itemState == 0) {
                        isDelateSourceData = true
                        mDeleteData = from
                    } else {
                        isDelateSourceData = false
                    }
                    return true

                } else if (mAdapter.mData[target.adapterPosition].itemLevel == 0) {
                    Collections.swap(
                        mAdapter.mData,
                        viewHolder.adapterPosition,
                        target.adapterPosition
                    )
                    mAdapter.notifyItemMoved(
                        viewHolder.adapterPosition,
                        target.adapterPosition
                    )
                    if (mAdapter.mData[target.adapterPosition].itemState == 0) {
                        isDelateSourceData = true
                        mDeleteData = from
                    } else {
                        isDelateSourceData = false
                    }
                    return true
                }
            }
        }

        // Child-over-child moves reach this plain swap.
        Collections.swap(
            mAdapter.mData,
            viewHolder.adapterPosition,
            target.adapterPosition
        )
        mAdapter.notifyItemMoved(
            viewHolder.adapterPosition,
            target.adapterPosition
        )
        return true
    }

    override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
        super.onSelectedChanged(viewHolder, actionState)
        if (viewHolder != null) {
            val data = mAdapter.mData[viewHolder.adapterPosition]
            // Only while a drag or swipe is active does the holder get its row data through
            // onBindMove; holder types outside the four listed are left alone.
            if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
                when (viewHolder) {
                    is DetailChannelTextHolder -> {
                        viewHolder.onBindMove(data)
                    }
                    is DetailChannelVoiceHolder -> {
                        viewHolder.onBindMove(data)
                  }
                    is DetailChannelTitleHolder -> {
                        viewHolder.onBindMove(data)
                    }
                    is DetailChannelDynamicHolder -> {
                        viewHolder.onBindMove(data)
                    }  }

            }
        }
    }

    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        super.clearView(recyclerView, viewHolder)
        // Holder looks are reset through onBindClear before the data is rebuilt.
        val data = mAdapter.mData[viewHolder.adapterPosition]
        //将数据动画
        when (viewHolder) {
            is DetailChannelTextHolder -> {
                viewHolder.onBindClear(data)
            }
            is DetailChannelVoiceHolder -> {
                viewHolder.onBindClear(data)

            }
            is DetailChannelTitleHolder -> {
                viewHolder.onBindClear(data)

            }
            is DetailChannelDynamicHolder -> {
                viewHolder.onBindClear(data)
            }
        }


        // The Handler binds to the calling thread's Looper. After 500 ms, moveData folds the
        // dragged rows into their new parents and handleChannelData flattens them again, replacing
        // the adapter data.
        Handler().postDelayed(object : Runnable {
            override fun run() {

                //数据排序
                mAdapter.setData(
                    DetailChannelHelper.handleChannelData(
                        DetailChannelHelper.moveData(
                            mAdapter
                        )
                    )
                )

                //通知外层数据层刷新
                if (sourceDataPosition != targetDataPosition) {
                    // The positions come from the latest onMove; equal values skip the outer
                    // refresh.
                    mItemDragCallBack?.levelEndCallback()
                }


            }


        }, 500)


    }


    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
    }

    override fun isLongPressDragEnabled(): Boolean {
        // Long-press drag stays on until a top-level swap sets isLevelOneSwitch.
        return !isLevelOneSwitch
    }

    /**
     * This is the outer listener; clearView calls levelEndCallback after rebuilding the rows.
     */
    interface ItemDragCallBack {
        /**
         * 拖拽一级频道
         * **/
        fun levelOneClick(adapterPosition: Int)

        /**
         * 拖拽一级频道结束
         * **/
        fun levelEndCallback()

    }


}
