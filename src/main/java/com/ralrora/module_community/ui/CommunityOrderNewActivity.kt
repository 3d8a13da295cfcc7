/*
 * Shows the user's communities in a list where each can be pinned to the top. initData asks
 * CommunityHomeViewModel for page 1 from the network and for a local database copy, and the
 * observers fill the shared adapter from whichever result applies. Pin toggles go through
 * OrderViewModel, whose success moves the row to the front and sets isModifyTop, which onDestroy
 * checks before posting a refresh event.
 */
package com.ralrora.module_community.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.ToastUtils
import com.ralrora.lib_app.base.BaseAppVMActivity
import com.ralrora.lib_app.utils.EmptyUtils
import com.ralrora.lib_app.view.TitleBar
import com.ralrora.module_community.R
import com.ralrora.module_community.event.CommunityHomeMineUpdateEvent
import com.ralrora.module_community.ui.adapter.OrderNewAdapter
import com.ralrora.module_community.viewmodel.CommunityHomeViewModel
import com.ralrora.module_community.viewmodel.OrderViewModel
import org.greenrobot.eventbus.EventBus
import org.koin.androidx.viewmodel.ext.android.getViewModel

class CommunityOrderNewActivity : BaseAppVMActivity() {
    override fun handleOtherEvent(event: Any) {
    }

    override fun getLayoutResId(): Int {
        return R.layout.community_activity_order_new
    }

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recycler_view).adapter=mAdapter
        findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recycler_view).layoutManager=
            LinearLayoutManager(this, LinearLayoutManager.VERTICAL,false)
        // A null server_id is sent as an empty string rather than skipping the call.
        mAdapter.setOnTopBottomListener { isTop, data ->
            mOrderViewModel.setCommunityIsTop(data.server_id?:"",isTop)
        }
    }

    override fun initListener() {
        findViewById<TitleBar>(R.id.titlebar).setOnBackClickListener {
            finish()
        }
        findViewById<TitleBar>(R.id.titlebar).setOnRightClickListener {
            // The right button only shows a toast and saves nothing.
            ToastUtils.showShort("完成排序")
        }
    }

    override fun initData() {
        // Both requests run together, so either result may arrive first.
        mViewModel.getMineCommunityList(1)
        mViewModel.getMineCommunityListDb()
    }

    override fun startObserve() {
        mViewModel.mineCommunityData.observe(this, Observer {
            it.showSuccess?.run {
                // Network data always replaces the adapter contents, even if database rows were
                // shown first.
                data?.let { it1 -> mAdapter.setData(it1) }
                EmptyUtils.showEmpty(
                    findViewById(R.id.empty_view),
                    mAdapter.itemCount,
                    findViewById(R.id.recycler_view)
                )
            }
            it.showError?.run {
                ToastUtils.showShort(this)
                EmptyUtils.showEmpty(
                    findViewById(R.id.empty_view),
                    mAdapter.itemCount,
                    findViewById(R.id.recycler_view)
                )
            }
        })

        mViewModel.mineDbCommunityData.observe(this, Observer {
            // Database rows only fill an empty list, so they never overwrite network data that
            // arrived earlier.
            if (mAdapter.itemCount == 0) {
                mAdapter.setData(it)
            }
            EmptyUtils.showEmpty(
                findViewById(R.id.empty_view),
                mAdapter.itemCount,
                findViewById(R.id.recycler_view)
            )
        })


        mOrderViewModel.orderResult.observe(this, Observer {
            handleLoading(it.showLoading)
            it.showSuccess?.run {
                // The success value is used as a list index: for index 3, that item moves to
                // position 0 and items 0 to 2 each shift down by one, so the whole list is
                // redrawn.
                mAdapter.mData.add(0,mAdapter.mData.removeAt(this))
                mAdapter.notifyDataSetChanged()
                // Several pin changes still lead to a single event when the screen closes.
                isModifyTop = true
            }
            it.showError?.run {
                ToastUtils.showShort(this)
            }
        })
    }

    private var isModifyTop = false
    private val mViewModel: CommunityHomeViewModel by lazy { getViewModel() }

    /**
     * 社区置顶
     */
    private val mOrderViewModel: OrderViewModel by lazy { getViewModel() }
    val mAdapter: OrderNewAdapter by lazy { OrderNewAdapter() }


    override fun onDestroy() {
        super.onDestroy()
        //如果有修改置顶，通知首页刷新
        if (isModifyTop) {
            EventBus.getDefault()
                .post(CommunityHomeMineUpdateEvent("社区置顶"))
        }
    }

    companion object {
        fun startActivity(context: Context) {
            // No extras are passed, because the screen loads its own data.
            val intent = Intent(context, CommunityOrderNewActivity::class.java)
            context.startActivity(intent)
        }
    }
}
