/*
 * Shows a paged list of a community server's members, with text search, role and login-time
 * filters, swipe-to-delete and role assignment. The server and channel arrive as intent extras in
 * initView, and the setup code reads them, so that order matters. Every query path calls
 * getMemberList with the server id, the current search text, mMemberPage, mRoleId and mTime. The
 * memberList observer then replaces or appends rows based on mMemberPage and advances it. Deleting
 * a member reloads the list through initData, and fresh community details replace mServer.
 */
package com.ralrora.module_community.ui

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.ImageView
import androidx.lifecycle.Observer
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.blankj.utilcode.util.ToastUtils
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.ralrora.lib_app.base.BaseAppVMActivity
import com.ralrora.lib_app.ext.setOnOneClick
import com.ralrora.lib_app.ext.throttleLast
import com.ralrora.lib_app.view.TitleBar
import com.ralrora.lib_base.ext.createLinearLayoutManager
import com.ralrora.lib_base.ext.dip2px
import com.ralrora.lib_model.common.bean.ChannelEntity
import com.ralrora.lib_model.community.model.entity.CommunityServerDetailBean
import com.ralrora.lib_model.im.model.bean.MemberEntity
import com.ralrora.lib_model.im.model.bean.RemarkEntity
import com.ralrora.lib_permission.WeFunPermissionHelper
import com.ralrora.module_community.R
import com.ralrora.module_community.ui.adapter.member.MemberManagerAdapter
import com.ralrora.module_community.ui.dialog.DeleteMemberCommunityDialog
import com.ralrora.module_community.ui.dialog.MemberManagerGroupDialog
import com.ralrora.module_community.viewmodel.ChannelViewModel
import com.ralrora.module_community.viewmodel.CommunityHomeViewModel
import com.yanzhenjie.recyclerview.SwipeMenuCreator
import com.yanzhenjie.recyclerview.SwipeMenuItem
import com.yanzhenjie.recyclerview.SwipeRecyclerView
import org.koin.androidx.viewmodel.ext.android.viewModel

class MemberManagerActivity : BaseAppVMActivity() {

    override fun getLayoutResId() = R.layout.community_activity_member_manager

    /**
     * Serves the member list queries; its memberList LiveData is observed in startObserve.
     */
    private val mMemberViewModel: ChannelViewModel by viewModel()
    private val mPermissionHelper = WeFunPermissionHelper.instance
    /**
     * Used only to re-fetch the server details, whose result overwrites mServer.
     */
    private val mDetailViewModel: CommunityHomeViewModel by viewModel()

    /**
     * Set from the "server" extra and later replaced by community detail results; every request is
     * skipped while it or its server_id is null.
     */
    internal var mServer: CommunityServerDetailBean? = null
    private var mChannel: ChannelEntity? = null

    internal var mInputContent = ""

    /**
     * Must read both extras before setupView, because the permission checks and role list read
     * mServer and mChannel.
     */
    override fun initView(savedInstanceState: Bundle?) {
        mServer = intent.getParcelableExtra("server") as CommunityServerDetailBean?
        mChannel = intent.getParcelableExtra("channel") as ChannelEntity?
        setupView()
    }

    /**
     * Without a channel, no permission check runs, so the swipe menu and delete handler are never
     * installed and setAllowAdd is never called here.
     */
    private fun setupView() {
        mChannel?.apply {
            //设置删除成员
            mPermissionHelper.hasChannelPermission(this._id
                ?: "", "server_remove", mServer?.is_owner, mServer?.server_id, {
                findViewById<SwipeRecyclerView>(R.id.member_manager_recycler_view).setSwipeMenuCreator(
                    mManagerSwipeMenuCreator
                )
                findViewById<SwipeRecyclerView>(R.id.member_manager_recycler_view).setOnItemMenuClickListener { bridge, position ->
                    mServer?.server_id?.apply serverId@{
                        // The id and nickname are read from the same adapter position, and the
                        // dialog opens only when the server id, member id and nickname are all
                        // non-null.
                        val id = (mMemberManagerAdapter.getItem(position) as MemberEntity?)?._id
                        id?.apply {
                            (mMemberManagerAdapter.getItem(position) as MemberEntity?)?.nickname?.apply {
                                DeleteMemberCommunityDialog.getInstance(this@serverId, id, this)
                                    .setCallback {
                                        // After a deletion the whole list reloads from page 1 and
                                        // the community details are fetched again.
                                        initData()
                                    }.show(supportFragmentManager, "DeleteMemberCommunityDialog")
                            }
                        }
                    }
                }
            }, {
            })
            //设置添加成员按钮
            mPermissionHelper.hasChannelPermission(this._id
                ?: "", "manager_member", mServer?.is_owner, mServer?.server_id, {
                // The two callbacks for "manager_member" switch the adapter's add action on or
                // off.
                mMemberManagerAdapter.setAllowAdd(true)
            }, {
                mMemberManagerAdapter.setAllowAdd(false)
            })
        }
        findViewById<SwipeRecyclerView>(R.id.member_manager_recycler_view).adapter =
            mMemberManagerAdapter
        // Gives the adapter the server's role list as it is at setup time; a later mServer
        // replacement does not pass its roles here.
        mMemberManagerAdapter.setRoleListBean(mServer?.role_list)
        findViewById<SwipeRecyclerView>(R.id.member_manager_recycler_view).layoutManager =
            createLinearLayoutManager(this)
        findViewById<SmartRefreshLayout>(R.id.member_manager_smart_refresh).setOnRefreshListener {
            // A pull-to-refresh restarts at page 1, so the observer replaces the rows instead of
            // appending them.
            mMemberPage = 1
            mServer?.server_id?.apply {
                mMemberViewModel.getMemberList(
                    this,
                    findViewById<EditText>(R.id.community_member_manager_edit_search).text.toString(),
                    mMemberPage,
                    mRoleId,
                    mTime
                )
            }
        }
        // Load-more leaves mMemberPage unchanged, because the observer already advanced it past
        // the last loaded page.
        findViewById<SmartRefreshLayout>(R.id.member_manager_smart_refresh).setOnLoadMoreListener {
            mServer?.server_id?.apply {
                mMemberViewModel.getMemberList(
                    this,
                    findViewById<EditText>(R.id.community_member_manager_edit_search).text.toString(),
                    mMemberPage,
                    mRoleId,
                    mTime
                )
            }
        }
    }

    override fun initListener() {
        findViewById<TitleBar>(R.id.titlebar).setOnBackClickListener {
            finish()
        }
        findViewById<EditText>(R.id.community_member_manager_edit_search).addTextChangedListener(
            object : TextWatcher {
                override fun afterTextChanged(p0: Editable?) {

                }

                override fun beforeTextChanged(
                    p0: CharSequence?,
                    p1: Int,
                    p2: Int,
                    p3: Int
                ) {

                }

                override fun onTextChanged(
                    p0: CharSequence?,
                    p1: Int,
                    p2: Int,
                    p3: Int
                ) {
                    // Text changes go through throttleLast, so a burst of typing ends in one
                    // request. The request uses the field's current text, not the throttled value.
                    this@MemberManagerActivity.throttleLast(
                        p0.toString()
                    ) {
                        mInputContent = it
                        mMemberPage = 1
                        if (mServer == null || mServer?.server_id == null) return@throttleLast
                        mServer?.server_id?.apply {
                            mMemberViewModel.getMemberList(
                                this,
                                findViewById<EditText>(R.id.community_member_manager_edit_search).text.toString(),
                                mMemberPage,
                                mRoleId,
                                mTime
                            )
                        }
                    }
                }

            })
        // The add action opens the role dialog with the member's current roles, and confirming it
        // reloads the list from page 1.
        mMemberManagerAdapter.setAddClickListener { _, mem ->
            mServer?.apply server@{
                mem?._id?.apply {
                    MemberManagerGroupDialog.getInstance(mem.roles as ArrayList<String>?, this@server, this)
                        .setClickCallBack {
                            if (mServer == null || mServer?.server_id == null) return@setClickCallBack
                            mMemberPage = 1

                            mServer?.server_id?.apply {
                                mMemberViewModel.getMemberList(
                                    this,
                                    findViewById<EditText>(R.id.community_member_manager_edit_search).text.toString(),
                                    mMemberPage,
                                    mRoleId,
                                    mTime
                                )
                            }

                        }.show(supportFragmentManager, "MemberManagerGroupDialog")
                }
            }
        }

        findViewById<ImageView>(R.id.img_filter).setOnOneClick {
            showPickerView()
        }
    }

    internal var mRoleId: String? = null
    internal var mTime: String? = null

    /**
     * Builds a two-level picker: the first column is the login-time choice and the second is the
     * role, from the server's role list.
     */
    private fun showPickerView() {
        // names holds role names and tag holds the labels shown in the picker, kept at matching
        // indexes. Index 0 pairs the first tag with a null name, so choosing it clears the role
        // filter.
        val names = ArrayList<String?>()
        val tag = ArrayList<String?>()
        tag.add("全部")
        names.add(null)
        mServer?.apply {
            this.role_list?.forEach {
                names.add(it.name)
                tag.add(it.description)
            }
        }
        // Its three entries map to picker indexes 0, 1 and 2.
        val weeks = arrayListOf("全部", "最近7未天登录", "最近30天未登录")
        val pvOptions =
            OptionsPickerBuilder(
                this@MemberManagerActivity,
                // options1 is the login time filter, option2 the role
                OnOptionsSelectListener { options1: Int, option2, options3, v ->
                    mRoleId = names[option2]
                    // Index 0 clears the time filter; any other index is sent as its own number,
                    // so the third entry gives mTime "2".
                    if (options1 == 0) {
                        mTime = null
                    } else {
                        mTime = "$options1"
                    }

                    mMemberPage = 1

                    mServer?.server_id?.apply {
                        mMemberViewModel.getMemberList(
                            this,
                            findViewById<EditText>(R.id.community_member_manager_edit_search).text.toString(),
                            mMemberPage,
                            mRoleId,
                            mTime
                        )
                    }

                }
            )
                .setBgColor(resources.getColor(R.color.dialog_bg_color))
                .setTitleBgColor(resources.getColor(R.color.dialog_bg))
                .setCancelColor(Color.parseColor("#6F757D"))
                .setDividerColor(resources.getColor(R.color.theme_blue))
                .setTextColorCenter(resources.getColor(R.color.white))
                .setTextColorOut(resources.getColor(R.color.text_color))
                .setSubmitColor(Color.parseColor("#ffffff"))
                .build<String>()
        // Each of the three first-column entries gets the same role list as its second column, so
        // the same role list shows whatever time entry is chosen.
        pvOptions.setPicker(weeks, arrayListOf(tag, tag, tag))
        pvOptions.show()
    }

    /**
     * Runs the first-page member query and the community detail fetch together, both only when a
     * server id is present.
     */
    override fun initData() {
        mServer?.server_id?.apply {
            mMemberPage = 1
            mMemberViewModel.getMemberList(
                this,
                findViewById<EditText>(R.id.community_member_manager_edit_search).text.toString(),
                mMemberPage,
                mRoleId,
                mTime
            )
            mDetailViewModel.getCommunityDetail(this)
        }
    }

    override fun startObserve() {
        mMemberViewModel.memberList.observe(this, Observer {
            it.showSuccess?.apply {
                // On page 1 a null or empty result shows a toast. An empty list still replaces the
                // rows below.
                if (mMemberPage==1){
                    if (this@apply.data == null || this@apply.data!!.isEmpty()){
                        ToastUtils.showShort("沒有搜索到这个用户")
                    }
                }
                // A null data field leaves the rows, load-more state and page counter as they
                // were.
                this.data?.let {
                    if (mMemberPage == 1) {
                        mMemberManagerAdapter.setData(it)
                    } else {
                        mMemberManagerAdapter.addData(it)
                    }

                    // Once the list holds fewer than 10 items, load-more is switched off. It is
                    // switched back on when the list holds 10 or more items again.
                    if (mMemberManagerAdapter.itemCount<10){
                        findViewById<SmartRefreshLayout>(R.id.member_manager_smart_refresh).setEnableLoadMore(false)
                    } else {
                        findViewById<SmartRefreshLayout>(R.id.member_manager_smart_refresh).setEnableLoadMore(true)
                    }

                    // The counter moves to the next page only after a page has been applied, for
                    // example 1 → 2 after the first load, so the next load-more asks for page 2.
                    mMemberPage++
                }
            }
            // Both the refresh and load-more spinners are stopped, whichever one started the
            // request.
            if (it.showEnd) {
                findViewById<SmartRefreshLayout>(R.id.member_manager_smart_refresh).finishLoadMore()
                findViewById<SmartRefreshLayout>(R.id.member_manager_smart_refresh).finishRefresh()
            }
        })
        mDetailViewModel.communityDetail.observe(this, Observer {
            it.showSuccess?.apply {
                // Replaces the server, so later requests, the picker's role list and the role
                // dialog use the fetched details.
                mServer = this
            }
        })
    }

    /**
     * Page number for the next request: reset to 1 by refresh, search, filter and dialog paths,
     * and incremented by the observer.
     */
    internal var mMemberPage = 1
    /**
     * Adds one red delete item to the right side of each row, 80dp wide. Only the click listener
     * from setupView reacts to it.
     */
    internal val mManagerSwipeMenuCreator: SwipeMenuCreator =
        SwipeMenuCreator { _, rightMenu, _ ->
            val swipeRightDeleteItem =
                SwipeMenuItem(this@MemberManagerActivity).apply {
                    this.setText("删除")
                    this.setBackgroundColorResource(R.color.red)
                    this.setTextColorResource(R.color.white)
                    this.setWidth(dip2px(80f, this@MemberManagerActivity))
                    this.setHeight(-1)
                }
            rightMenu.addMenuItem(swipeRightDeleteItem)
        }

    /**
     * Created lazily on first use, which happens in setupView during initView.
     */
    private val mMemberManagerAdapter: MemberManagerAdapter by lazy { MemberManagerAdapter() }

    /**
     * Receives events from outside: a server detail bean triggers a full reload, and a remark
     * change redraws the rows without a new request.
     */
    override fun handleOtherEvent(event: Any) {
        if (event is CommunityServerDetailBean) {
            initData()
        }
        if (event is RemarkEntity){
            mMemberManagerAdapter.notifyDataSetChanged()
        }
    }

    companion object {
        /**
         * Packs the user id, server and channel as extras. initView reads back the "server" and
         * "channel" keys.
         */
        fun startActivity(
            context: Context,
            userId: String,
            server: CommunityServerDetailBean,
            mChannel: ChannelEntity
        ) {
            context.startActivity(Intent(context, MemberManagerActivity::class.java).apply {
                putExtra("userId", userId)
                putExtra("server", server)
                putExtra("channel", mChannel)
            })
        }
    }
}
