/*
 * Converts channel rows between the flat list a DetailChannelAdapter shows and a tree of top-level
 * items holding children, and derives sort data. moveData folds flat rows into top items,
 * handleChannelData flattens them back with non-default top items first, and getSortChannel turns
 * an ordered list into ChannelSortBean entries; DetailChannelItemHelper chains the first two after
 * a drag.
 */
package com.ralrora.module_community.util

import com.ralrora.lib_model.community.model.entity.ChannelSortBean
import com.ralrora.lib_model.community.model.entity.TreeChannelItem
import com.ralrora.module_community.ui.adapter.DetailChannelAdapter

/**
 *
@Description: 社区详情页频道管理adapter相关
 *
 */
object DetailChannelHelper {

    /**
     * 移动父子频道
     * @param mChannelAdapter monitorData 数据
     * @return 最后使用的数据
     * **/
    fun moveData(mChannelAdapter: DetailChannelAdapter): ArrayList<TreeChannelItem> {
        //新数组
        val mResultData = ArrayList<TreeChannelItem>()
        //默认第一项头部
        var bean = mChannelAdapter.mData[0]

        // mData must not be empty. Each level-0 row starts a copied group, and an expanded group
        // (itemState 1) drops its children so the rows below rebuild them in their current order:
        // [A expanded, a2, a1, B collapsed] gives A holding a2, a1 and B unchanged.
        for ((i, data) in mChannelAdapter.mData.withIndex()) {
            if (data.itemLevel == 0) {
                bean = data.copy()
                if (data.itemState == 1) {
                    bean.child?.clear()
                }
                mResultData.add(bean)
            } else {
                if (bean.child == null) {
                    bean.child = java.util.ArrayList()
                }
                bean.child?.add(data)
            }
        }

        return mResultData
    }

    /**
     * @param dataList
     * @return 修改展开项的显示数据
     * **/
    fun handleChannelData(dataList: ArrayList<TreeChannelItem>): ArrayList<TreeChannelItem> {
        val list = ArrayList<TreeChannelItem>()
        var topIndex = 0
        // For [D of type "3", expanded, with children x and y; P of type "1"], D, x and y are
        // appended, then P is inserted at 0, giving [P, D, x, y]; collapsed items add only
        // themselves.
        for (data in dataList) {
            //判断是否是一级类目，且非默认类目
            if (data.itemLevel == 0 && data.channel.channel_type != "3") {
                list.add(topIndex++, data)
            } else {
                if (data.itemState == 0) {
                    list.add(data)
                } else {
                    list.add(data)
                    data.child?.let {
                        for (children in it) {
                            list.add(children)
                        }
                    }

                }
            }
        }
        return list
    }

    /**
     * 收起时的数据设置
     * **/
    fun handleChannelDataToType(mChannelAdapter: DetailChannelAdapter): ArrayList<TreeChannelItem> {
        val list = ArrayList<TreeChannelItem>()
        // Only copies of level-0 rows are kept, which gives the collapsed list.
        for (data in mChannelAdapter.mData) {
            if (data.itemLevel == 0) {
                list.add(data.copy())
            }
        }
        return list
    }

    /**
     * 是否还有展开的item
     * **/
    fun handleClosedState(mAdapter: DetailChannelAdapter): Boolean {
        // True when no level-1 row is shown, including for an empty list.
        for (data in mAdapter.mData) {
            if (data.itemLevel == 1) {
                return false
            }
        }
        return true
    }

    /**
     * from 是想要移动的项目
     * to 目标项目
     * @param mAdapter 展开后的频道adapter
     * **/
    fun handleTypeData(
        mAdapter: DetailChannelAdapter,
        adapterPosition: Int,
        targetAdapterPosition: Int
    ) {
        val from = mAdapter.mData[adapterPosition]
        val to = mAdapter.mData[targetAdapterPosition]

    }

    /**
     * 移动到哪个频道类别的表示。0、位移上的，默认频道类目，非0，自定义频道类目
     * @param adapterPosition 想要移动的位数
     * @param data 所有频道
     * @return
     * **/
    fun handleChannelDataToType(data: ArrayList<TreeChannelItem>, adapterPosition: Int): Int {
        var i = 0
        // Counts level-0 rows before the one whose id matches data[adapterPosition]: [A, a1, B, C]
        // with C at index 3 gives 2, while a child with no matching top row gives the count of all
        // level-0 rows.
        for (dt in data) {
            if (dt.itemLevel == 0) {
                if (dt.id == data[adapterPosition].id) {
                    break
                }
                i++
            }
        }
        return i
    }

    /**
     * 移动数据处理返回排序后数据
     * ********/
    fun getSortChannel(data: ArrayList<TreeChannelItem>): ArrayList<ChannelSortBean> {
        val resultData = ArrayList<ChannelSortBean>()
        //本地id
        var nomalId: String = ""

        // Each item gets its _id and index; a type "3" item gets null and becomes the parent id
        // for the items after it, so [X, D of type "3", y] gives X the initial nomalId, D null and
        // y D's _id.
        for ((index, bean) in data.withIndex()) {
            if (bean.channel.channel_type == "3") {
                nomalId = bean.channel._id
                resultData.add(ChannelSortBean(bean.channel._id, index, null))
            } else {
                resultData.add(ChannelSortBean(bean.channel._id, index, nomalId))
            }

        }
        return resultData
    }
}
