/*
 * Shows the user's own communities as a vertical list that can be reordered by dragging and pinned
 * or unpinned with a button. initData asks the view model for a local database copy and for the
 * first page from the server. startObserve passes both results through handleMineData, which adds
 * placeholder and divider rows before the list goes to the adapter. Pin toggles edit the adapter's
 * list in place, and handleEmpty then adds or removes the empty-pinned placeholder. The title
 * bar's right button only shows a toast.
 */
package com.ralrora.module_community.ui

import android.content.Context
import android.content.Intent
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ToastUtils
import com.ralrora.lib_app.view.TitleBar
import com.ralrora.lib_base.base.BaseVMActivity
import com.ralrora.lib_base.base.BaseViewModel
import com.ralrora.lib_model.community.model.entity.CommunityServerDetailBean
import com.ralrora.module_community.R
import com.ralrora.module_community.ui.adapter.OrderAdapter
import com.ralrora.module_community.util.OrderItemHelper
import com.ralrora.module_community.viewmodel.CommunityHomeViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * 我的圈子排序
 */
class CommunityOrderActivity: BaseVMActivity<BaseViewModel>() {
    /**
     * type picks the row kind (2, 1 or 0, as listed above handleMineData); data is null for the
     * two marker rows.
     */
    data class CommunityOderBean(var type :Int, var data: CommunityServerDetailBean?)
    companion object {
        fun startActivity(context: Context) {
            context.startActivity(Intent(context, CommunityOrderActivity::class.java))
        }
    }
    val mViewModel by viewModel<CommunityHomeViewModel>()
    val mAdapter by lazy { OrderAdapter() }
    override fun getLayoutResId(): Int {
        return R.layout.community_activity_order
    }

    override fun initView() {
        findViewById<RecyclerView>(R.id.recycler_view).adapter = mAdapter
        findViewById<RecyclerView>(R.id.recycler_view).layoutManager = LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false)
        // The touch helper gets the adapter so its callbacks can act on it; the drag listener lets
        // the adapter start a drag on a given row.
        val helper = ItemTouchHelper(OrderItemHelper(mAdapter))
        helper.attachToRecyclerView(findViewById<RecyclerView>(R.id.recycler_view))
        mAdapter.setOnDragListener { helper.startDrag(it) }
        mAdapter.setOnTopBottomListener { position, data ->
            val temp = data.copy()
            if (data.data?.is_Top == true) {
                // 取消置顶，移到末尾
                temp.data?.is_Top = false
                // The copy is appended before the old row is removed, so position still points at
                // the old row. For example, with 5 rows and position 1, the list grows to 6 and
                // removeAt(1) drops the old row.
                mAdapter.mData.add(temp)
                mAdapter.mData.removeAt(position)
                mAdapter.notifyDataSetChanged()
            } else {
                //往顶上插入
                temp.data?.is_Top = true
                // Removing first and then inserting at 0 puts the pinned item above any
                // placeholder and divider rows.
                mAdapter.mData.removeAt(position)
                mAdapter.mData.add(0,temp)
                mAdapter.notifyDataSetChanged()
            }
            handleEmpty()
        }
    }

    override fun initListener() {
        findViewById<TitleBar>(R.id.titlebar).setOnBackClickListener {
            finish()
        }
        findViewById<TitleBar>(R.id.titlebar).setOnRightClickListener {
            ToastUtils.showShort("完成排序")
        }
    }

    override fun initData() {
        mViewModel.getMineCommunityListDb()
        mViewModel.getMineCommunityList(1)
    }

    override fun startObserve() {
        mViewModel.mineCommunityData.observe(this,{
            it.showSuccess?.let { bean ->
                bean.data?.let {data->
                    mAdapter.setData(handleMineData(data))
                }
            }
        })
        mViewModel.mineDbCommunityData.observe(this, {
            // Database data replaces the list only when the adapter already has rows; while it is
            // empty, the database result is ignored.
            if (mAdapter.itemCount == 0) {
            } else {
                mAdapter.setData(handleMineData(it))
            }
        })
    }

    // type 2：置顶为空占位，type 1：非置顶分隔，type 0：圈子条目
    private fun handleMineData(data: List<CommunityServerDetailBean>): ArrayList<CommunityOderBean>{
        val resultList = arrayListOf<CommunityOderBean>()
        var hasUnTop = false
        // Expects pinned items to come first. [pinned A, B, C] gives A, divider, B, C. If the
        // first item is unpinned, the list starts with the placeholder and then the divider. If
        // every item is pinned, no divider is added, and an empty input gives an empty list.
        for ((i, v) in data.withIndex()) {
            if (i == 0 && !v.is_Top) {
                resultList.add(CommunityOderBean(2, null))
                resultList.add(CommunityOderBean(1, null))
                hasUnTop = true
            } else if (!v.is_Top && !hasUnTop) {
                resultList.add(CommunityOderBean(1, null))
                hasUnTop = true
            }
            resultList.add(CommunityOderBean(0, v))
        }
        return resultList
    }

    private fun handleEmpty() {
        var hasTop = false
        mAdapter.mData.forEach {
            if (it.data?.is_Top == true) {
                hasTop = true
            }
        }
        var type2Index = 0
        var hasType2 = false
        for ((index,v) in mAdapter.mData.withIndex()) {
            if (v.type == 2) {
                type2Index = index
                hasType2 = true
                break
            }
        }
        // If any row is pinned, the first type 2 row is removed. If nothing is pinned and no
        // placeholder exists, one is inserted at index 0.
        if (hasTop) {
            if (hasType2) {
                mAdapter.mData.removeAt(type2Index)
                mAdapter.notifyDataSetChanged()
            }
        } else {
            if (!hasType2) {
                mAdapter.mData.add(0,CommunityOderBean(2, null))
            }
        }
    }

}
