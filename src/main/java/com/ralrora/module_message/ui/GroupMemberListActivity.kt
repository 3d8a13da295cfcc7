/*
 * Shows a group's members grouped under role headers, with a search box, a member info dialog on
 * tap and a settings dialog for deleting or inviting members. initView reads the server id and
 * owner flag from the intent, and initData needs that id before it can ask ImViewModel for the
 * member list. startObserve flattens each returned group into one header row followed by its
 * member rows. It keeps the full flattened list in mOriginList for search and the plain members in
 * mMemberList for the invite whitelist. Each onResume requests the list again, so the screen
 * refreshes whenever it returns to the foreground.
 */
package com.ralrora.module_message.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.ralrora.lib_app.base.BaseAdapter
import com.ralrora.lib_app.base.BaseAppVMActivity
import com.ralrora.lib_app.base.BaseHolder
import com.ralrora.lib_app.ext.setOnOneClick
import com.ralrora.lib_app.ext.throttleLast
import com.ralrora.lib_app.mmkv.UserSpUtils
import com.ralrora.lib_im.InviteShareActivity
import com.ralrora.lib_im.dialog.FriendInfoDialog
import com.ralrora.lib_im.viewmodel.ImViewModel
import com.ralrora.lib_model.common.bean.RoleBean
import com.ralrora.lib_model.common.bean.user.Author
import com.ralrora.lib_model.common.bean.user.LoginUserBean
import com.ralrora.lib_model.im.model.bean.MemberEntity
import com.ralrora.lib_model.im.model.bean.RemarkEntity
import com.ralrora.module_message.R
import com.ralrora.module_message.ui.adapter.MemberAdapter
import com.ralrora.module_message.ui.dialog.MemberSettingsDialog
import kotlinx.android.synthetic.main.message_activity_group_member_list.*
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * 群成员界面
 */
class GroupMemberListActivity : BaseAppVMActivity() {
    private var mServer: String? = null
    /**
     * True only when the is_owner extra equals "1"; it decides which options MemberSettingsDialog
     * is built with.
     */
    private var isOwner = false
    private val mAdapter by lazy { MemberAdapter() }
    private val mViewModel by viewModel<ImViewModel>()
    /**
     * Maps a group key to a RoleBean whose description is used as the header title; a key with no
     * entry shows the raw group value.
     */
    private val mRoleMap = hashMapOf<String, RoleBean>()
    /**
     * Unfiltered flattened rows from the latest load; search always filters this list, and an
     * empty query puts it back in the adapter. It stays null until the first successful load.
     */
    var mOriginList: ArrayList<HandleMemberListResultEntity>? = null
    /**
     * Row model shared by headers and members: type 0 is a header carrying the group title and
     * member count, and type 1 is a member carrying its MemberEntity.
     */
    data class HandleMemberListResultEntity(
        val type: Int,
        val group: String?,
        val data: MemberEntity?,
        val size: Int = 0
    )

    companion object {
        /**
         * The owner argument is passed through as a string, and only "1" makes the screen treat
         * the user as owner.
         */
        fun startActivity(context: Context, server: String, owner: String?) {
            val intent = Intent(context, GroupMemberListActivity::class.java)
            intent.putExtra("server", server)
            intent.putExtra("is_owner", owner)
            context.startActivity(intent)
        }
    }

    val mMemberList = ArrayList<MemberEntity>()

    override fun handleOtherEvent(event: Any) {
        // A remark change only redraws the rows already held; no new request is made.
        if (event is RemarkEntity){
            mAdapter.notifyDataSetChanged()
        }
    }
    override fun getLayoutResId(): Int {
        return R.layout.message_activity_group_member_list
    }

    override fun initView(savedInstanceState: Bundle?) {
        mServer = intent.getStringExtra("server")
        isOwner = intent.getStringExtra("is_owner") == "1"
        titlebar.setTitleText("全部成员")
        recyclerview.adapter = mAdapter
        recyclerview.layoutManager = LinearLayoutManager(this)
    }

    override fun initListener() {
        titlebar.setOnBackClickListener {
            finish()
        }
        edit_search_member.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
                // Each keystroke goes through throttleLast, which gets the current text of the box
                // rather than the changed sequence.
                throttleLast(edit_search_member.text.toString()) { search ->
                    if (search.isEmpty()) {
                        mAdapter.setData(mOriginList)
                        mAdapter.setSearchContent("")
                    } else {
                        //过滤数据
                        val resultList = ArrayList<HandleMemberListResultEntity>()
                        mOriginList?.forEach {
                            // A member with an empty server_nickname is matched on nickname;
                            // otherwise server_nick is used.
                            val name = if (it.data?.server_nickname.isNullOrEmpty()) {
                                it.data?.nickname
                            } else {
                                it.data?.server_nick
                            }
                            // Header rows (type 0) are dropped, so results show no group titles.
                            // The match is a case-sensitive substring check, so "an" matches "Dan"
                            // but not "ANNA".
                            if (name != null && name.contains(search) && it.type != 0) {
                                resultList.add(it)
                            }
                        }
                        mAdapter.setSearchContent(search)
                        mAdapter.setData(resultList)
                    }
                }
            }
        })
        mAdapter.setOnItemClickCallBack(object : BaseAdapter.OnItemClickCallBack{
            override fun onItemClick(view: View, position: Int, holder: BaseHolder) {
                // Only member rows open the dialog; taps on header rows do nothing.
                if (holder is MemberAdapter.ContactHolder){
                    val data = mAdapter.getItem(position) as HandleMemberListResultEntity
                    //点击成员，显示资料弹窗
                    val author = Author(data.data?.vip_id ?: "", data.data?.avatar, data.data?.nickname,data.data?.mark)
                    // No dialog opens if the server extra was missing.
                    mServer?.let {
                        val dialog = FriendInfoDialog.getInstance(author,it)
                        dialog.show(supportFragmentManager, "FriendInfoDialog")
                    }
                }
            }

        })
        group_member_more.setOnOneClick {
            MemberSettingsDialog.getInstance(isOwner).setDeleteClickCallback {
                mServer?.let {
                    DeleteMemberActivity.startActivity(this, it)
                }
            }.setInviteClickCallback {
                    //被邀请人不包含自己
                    val whiteList = ArrayList<String>()
                    // Null ids and the current user's vip_id are left out, so the invite screen is
                    // given the ids of the other loaded members.
                    mMemberList.forEach {
                        val vipId = it.vip_id
                        if (vipId != null && vipId != mUserBean.vip_id) {
                            whiteList.add(vipId)
                        }
                    }
                InviteShareActivity.startActivity(this, mServer, null, 6, whiteList)
            }.show(supportFragmentManager, "MemberSettingsDialog")
        }
    }

    /**
     * Read from storage on first use, which is the first invite tap.
     */
    private val mUserBean: LoginUserBean by lazy { UserSpUtils.getLoginUserBean() }

    override fun initData() {
        //获取群成员
        mServer?.let {
            mViewModel.getMemberList(it)
        }
    }

    override fun startObserve() {
        mViewModel.memberListResult.observe(this, Observer {
            // The loading state is passed on for every emission, and the list is rebuilt only when
            // a success payload is present.
            handleLoading(it.showLoading)
            val data = it.showSuccess
            if (data != null) {
                val resultList = ArrayList<HandleMemberListResultEntity>()
                // Cleared first, so repeated loads from onResume do not duplicate members in the
                // invite whitelist.
                mMemberList.clear()
                data.forEach { entity ->
                    val role = entity.group
                    val roleName = mRoleMap[role]?.description ?: role
                    // Example: a group with 3 members gives one header with size 3, then 3 member
                    // rows, for 4 rows in all.
                    resultList.add(HandleMemberListResultEntity(0, roleName, null, entity.members?.size ?: 0))
                    entity.members?.forEach { memberEntity ->
                        //分组下的成员条目
                        resultList.add(HandleMemberListResultEntity(1, null, memberEntity))
                        mMemberList.add(memberEntity)
                    }
                }

                // The existing list object is kept and refilled, and one is created only when it
                // is null or empty.
                if (mOriginList.isNullOrEmpty()) {
                    mOriginList = ArrayList()
                }
                mOriginList?.clear()
                mOriginList?.addAll(resultList)

                mAdapter.setData(resultList)
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // Fetching on every resume picks up changes made on screens opened from here, such as
        // removed or invited members.
        initData()
        mAdapter.notifyDataSetChanged()
    }


}
