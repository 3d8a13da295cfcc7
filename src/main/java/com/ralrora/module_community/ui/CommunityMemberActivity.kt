/*
 * Shows a community's members grouped by role, with a search box that filters them and a tap on a
 * member opening a profile dialog. The server passed in by startActivity is read in initView,
 * which must run before initData, since initData asks the view model for members only when that
 * server has an id. The observer in startObserve flattens each role group into one header row plus
 * one row per member and stores that list in mOriginList. The search listener filters mOriginList,
 * and an empty query restores the whole list.
 */
package com.ralrora.module_community.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralrora.lib_app.base.BaseAdapter
import com.ralrora.lib_app.base.BaseAppVMActivity
import com.ralrora.lib_app.base.BaseHolder
import com.ralrora.lib_app.ext.throttleLast
import com.ralrora.lib_app.view.TitleBar
import com.ralrora.lib_im.dialog.FriendInfoDialog
import com.ralrora.lib_model.common.bean.RoleBean
import com.ralrora.lib_model.common.bean.user.Author
import com.ralrora.lib_model.community.model.entity.CommunityServerDetailBean
import com.ralrora.lib_model.community.model.entity.MembersListEntity
import com.ralrora.lib_model.im.model.bean.MemberEntity
import com.ralrora.lib_model.im.model.bean.RemarkEntity
import com.ralrora.module_community.R
import com.ralrora.module_community.ui.adapter.member.MemberAdapter
import com.ralrora.module_community.viewmodel.MemberViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

class CommunityMemberActivity : BaseAppVMActivity() {
    /**
     * One list row: type 0 is a group header carrying the group title and member count, and type 1
     * is a member row carrying data.
     */
    data class HandleMemberListResultEntity(
            val type: Int,
            val group: String?,
            val data: MemberEntity?,
            val size: Int = 0
    )

    companion object {
        /**
         * The "server" extra key must match the key read in initView.
         */
        fun startActivity(context: Context, server: CommunityServerDetailBean) {
            context.startActivity(Intent(context, CommunityMemberActivity::class.java).apply {
                putExtra("server", server)
            })
        }
    }

    private val mAdapter by lazy { MemberAdapter() }
    private val mViewModel by viewModel<MemberViewModel>()
    /**
     * Full flattened list, headers included, kept so a cleared search can restore it; it is null
     * until the first successful result.
     */
    var mOriginList: ArrayList<HandleMemberListResultEntity>? = null
    private var mAllList: List<MembersListEntity>? = null
    private var mServer: CommunityServerDetailBean? = null
    /**
     * Role lookup keyed by role name, where a null name becomes the "" key and a later role with
     * the same name replaces an earlier one.
     */
    private val mRoleMap = HashMap<String, RoleBean>()

    override fun handleOtherEvent(event: Any) {
        // Remark changes alter the names shown, so every row is rebound.
        if (event is RemarkEntity) {
            mAdapter.notifyDataSetChanged()
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.community_activity_member
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Without this extra mServer stays null: no roles are mapped, the title ends in "null" and
        // initData requests nothing.
        mServer = intent.getParcelableExtra("server")
        mServer?.role_list?.forEach {
            mRoleMap[it.name ?: ""] = it
        }
        findViewById<TitleBar>(R.id.titlebar).setTitleText("社区成员${mServer?.joined_num}")
        findViewById<RecyclerView>(R.id.recycler_view).adapter = mAdapter
        findViewById<RecyclerView>(R.id.recycler_view).layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)


    }

    override fun initListener() {
        findViewById<TitleBar>(R.id.titlebar).setOnBackClickListener {
            finish()
        }
        findViewById<EditText>(R.id.community_member_edit_search).addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // The field's current text goes through throttleLast, and the callback receives it
                // as it.
                this@CommunityMemberActivity.throttleLast(this@CommunityMemberActivity.findViewById<EditText>(R.id.community_member_edit_search).text.toString()) {

                    // An empty query shows the full list again, headers included.
                    if (it.isEmpty()) {
                        mAdapter.setData(mOriginList)
                        mAdapter.setSearchContent("")
                    } else {
                        val searchResult = arrayListOf<HandleMemberListResultEntity>()
                        // The name searched is the remark for vip_id (or _id), else a non-empty
                        // server_nick, else nickname.
                        mOriginList?.forEach { item ->
                            var name =
                                    mRemarkListHelper.getRemarkName(item.data?.vip_id ?: item.data?._id) ?: item.data?.server_nick.takeIf { !it.isNullOrEmpty() }
                                    ?: item.data?.nickname

                            // Headers never match, so results hold member rows only; contains is
                            // case-sensitive, so "an" matches "Jan" but not "Anna".
                            if (name?.contains(it) == true && item.type != 0) {
                                searchResult.add(item)
                            }
                        }
                        mAdapter.setSearchContent(it)
                        mAdapter.setData(searchResult)
                    }
                }
            }

            override fun afterTextChanged(s: Editable) {}
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        })
        mAdapter.setOnItemClickCallBack(object : BaseAdapter.OnItemClickCallBack {
            override fun onItemClick(v: View?, position: Int, holder: BaseHolder) {
                // Only member rows open the dialog; header taps are ignored.
                if (holder is MemberAdapter.ContactHolder) {
                    val itemData = mAdapter.getItem(position) as HandleMemberListResultEntity
                    mServer?.let {
                        // The dialog gets nickname, not the remark or server nick, and an empty id
                        // when vip_id is null.
                        FriendInfoDialog.getInstance(
                            data = Author(
                                itemData.data?.vip_id ?: "",
                                itemData.data?.avatar,
                                itemData.data?.nickname,
                                itemData.data?.mark
                            ),
                            serverId = it.server_id,
                        ).show(supportFragmentManager, "FriendInfoDialog")

                    }

                }
            }

        })
    }

    override fun initData() {
        mServer?.server_id?.let {
            mViewModel.getMemberList(it)
        }
    }

    override fun startObserve() {
        mViewModel.memberListResult.observe(this, Observer {
            // Loading state is applied on every emission, before any result is handled.
            handleLoading(it.showLoading)
            val showSuccess = it.showSuccess
            if (showSuccess != null) {
                //按角色分组，每组前加一个带成员数的组标题
                var list = ArrayList<HandleMemberListResultEntity>()
                showSuccess.forEach { group ->
                    val groupTitle = mRoleMap[group.group]?.description ?: group.group
                    // A group with null members gets a header with count 0 and no rows; a group of
                    // 3 members yields 4 rows.
                    val groupSize = group.members?.size ?: 0
                    list.add(HandleMemberListResultEntity(0, groupTitle, null, groupSize))
                    group.members?.forEach { member ->
                        list.add(HandleMemberListResultEntity(1, null, member))
                    }
                }
                // The same list object is reused; clear and addAll replace its contents on every
                // success, so the search always works on the latest data.
                if (mOriginList.isNullOrEmpty()) {
                    mOriginList = arrayListOf()
                }
                mOriginList?.clear()
                mOriginList?.addAll(list)
                // The adapter gets list, a separate object with the same rows as mOriginList.
                mAdapter.setData(list)
            }
        })
    }
}
