/*
 * Shows a community server's roles as a draggable list and lets the user create, open and reorder
 * them. The server arrives as the "server" intent extra, and initData fetches its detail through
 * CommunityHomeViewModel; the communityDetail observer then replaces mServer and reloads the
 * adapter with role_list. Creating a role goes through ChannelViewModel, and dropping a dragged
 * item sends the adapter's order to MemberViewModel. Both paths end by fetching the detail again,
 * so the list is always rebuilt from the server's answer.
 */
package com.ralrora.module_community.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralrora.lib_app.base.BaseAdapter
import com.ralrora.lib_app.base.BaseAppVMActivity
import com.ralrora.lib_app.base.BaseHolder
import com.ralrora.lib_app.ext.setOnOneClick
import com.ralrora.lib_app.view.TitleBar
import com.ralrora.lib_model.community.model.entity.CommunityServerDetailBean
import com.ralrora.module_community.R
import com.ralrora.module_community.ui.adapter.grouping.GroupingManagerAdapter
import com.ralrora.module_community.util.EventBusPostManager
import com.ralrora.module_community.util.GroupItemChangeHelper
import com.ralrora.module_community.viewmodel.ChannelViewModel
import com.ralrora.module_community.viewmodel.CommunityHomeViewModel
import com.ralrora.module_community.viewmodel.MemberViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

class GroupingManagerActivity : BaseAppVMActivity() {

    /**
     * The current server snapshot. If the extra is missing it stays null, and every call gated on
     * server_id does nothing.
     */
    private var mServer: CommunityServerDetailBean? = null

    private val mViewModel: ChannelViewModel by viewModel()
    private val mDetailViewModel: CommunityHomeViewModel by viewModel()
    private val mSortViewModel: MemberViewModel by viewModel()

    private val mAdapter by lazy { GroupingManagerAdapter() }

    companion object {
        /**
         * The bean travels as a Parcelable under "server", the key initView reads back.
         */
        fun startActivity(serverDetailBean: CommunityServerDetailBean, context: Context) {
            val intent = Intent(context, GroupingManagerActivity::class.java).apply {
                putExtra("server", serverDetailBean)
            }
            context.startActivity(intent)
        }
    }

    override fun getLayoutResId(): Int = R.layout.community_dialog_grouping_manager

    override fun startObserve() {
        mViewModel.createRoleResult.observe(this, Observer {
            handleLoading(it.showLoading)
            it.showSuccess?.let { role ->
                mServer?.run {
                    // A missing or empty list is replaced so the new role can be inserted at index
                    // 0. That index matches the position 0 passed to the settings screen below.
                    if (role_list.isNullOrEmpty()) {
                        role_list = arrayListOf()
                    }
                    role_list?.add(0, role)
                    val server = this@GroupingManagerActivity.mServer?.copy(role_list = role_list)
                    this@GroupingManagerActivity.mServer = server?.copy()
                    // The updated server is broadcast before the detail is fetched again, so other
                    // screens see the new role at once.
                    this@GroupingManagerActivity.mServer?.let { EventBusPostManager.postServer(it) }
                    this@GroupingManagerActivity.mServer?.server_id?.let {
                        mDetailViewModel.getCommunityDetail(it)
                    }
                    server?.let {
                        GroupingSettingsActivity.startActivity(
                            this@GroupingManagerActivity,
                            it,
                            0
                        )
                    }
                }
            }
        })
        mDetailViewModel.communityDetail.observe(this, Observer {
            handleLoading(it.showLoading)
            // A successful detail replaces mServer as a whole. Later creates, clicks and sorts use
            // this fresh copy.
            it.showSuccess?.run {
                mServer = this
                role_list?.run {
                    mAdapter.setData(mutableListOf())
                    mAdapter.setData(this)
                }
            }
        })
        mSortViewModel.sortRolesResult.observe(this, Observer {
            handleLoading(it.showLoading)
            it.showSuccess?.let {
                // Success carries no role list of its own, so the detail is fetched again to show
                // the order the server stored.
                mServer?.server_id?.let {
                    mDetailViewModel.getCommunityDetail(it)
                }
            }
        })
    }

    override fun initListener() {
        findViewById<TitleBar>(R.id.titlebar).setOnBackClickListener { this.finish() }
        findViewById<TextView>(R.id.dialog_grouping_txt_create).setOnOneClick {
            mServer?.server_id?.let {
                mViewModel.createRole(it)
            }
        }
        mAdapter.setOnItemClickCallBack(object : BaseAdapter.OnItemClickCallBack {
            override fun onItemClick(view: View, position: Int, holder: BaseHolder) {
                val roleBean = mAdapter.getItem(position)
                mServer?.run {
                    // The whole server goes to the settings screen with the clicked position. That
                    // position indexes role_list in the order shown.
                    GroupingSettingsActivity.startActivity(
                        this@GroupingManagerActivity,
                        this,
                        position
                    )
                }
            }
        })
    }

    override fun initData() {
        mServer?.server_id?.let { mDetailViewModel.getCommunityDetail(it) }
    }

    override fun initView(savedInstanceState: Bundle?) {
        mServer = intent?.getParcelableExtra("server")
        // The helper is built on the adapter, so drags reorder the adapter's own data list.
        val helper = GroupItemChangeHelper(mAdapter)
        findViewById<RecyclerView>(R.id.dialog_grouping_recyclerview).adapter = mAdapter
        findViewById<RecyclerView>(R.id.dialog_grouping_recyclerview).layoutManager =
            LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        ItemTouchHelper(helper).attachToRecyclerView(findViewById<RecyclerView>(R.id.dialog_grouping_recyclerview))

        // Save the new role order once a drag has finished
        helper.setItemDragCallBack(object : GroupItemChangeHelper.ItemDragCallBack {
            override fun levelEndCallback() {
                mServer?.server_id?.let {
                    // Runs once a drag ends and sends the adapter's current order under the server
                    // id.
                    mSortViewModel.setSortRoles(it, mAdapter.mData)
                }
            }
        })
    }

    override fun handleOtherEvent(event: Any) {
        // Any server-bean event triggers a fetch for this screen's own server_id, not the id
        // carried by the event.
        if (event is CommunityServerDetailBean) {
            initData()
        }
    }
}
