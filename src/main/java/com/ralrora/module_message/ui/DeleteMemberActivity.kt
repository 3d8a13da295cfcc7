/*
 * Lets the user pick members of a group identified by a "server" string and remove them. initView
 * reads the server id from the intent, and initData uses it to load the member list. The list
 * observer flattens every returned group's members, drops the logged-in user and shows the rest.
 * Each row tap recomputes the selected subset, which feeds the horizontal strip and the title
 * bar's delete button. Pressing that button sends the selected vip_ids for deletion, and a
 * successful deletion reloads the list.
 */
package com.ralrora.module_message.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralrora.lib_app.base.BaseAppVMActivity
import com.ralrora.lib_app.mmkv.UserSpUtils
import com.ralrora.lib_base.ext.createLinearLayoutManager
import com.ralrora.lib_im.viewmodel.ImViewModel
import com.ralrora.lib_model.im.model.bean.MemberEntity
import com.ralrora.module_message.R
import com.ralrora.module_message.ui.adapter.DeleteMemberListAdapter
import com.ralrora.module_message.ui.adapter.DeleteMemberSelectedAdapter
import com.ralrora.module_message.viewmodel.MessageHomeViewModel
import kotlinx.android.synthetic.main.message_activity_delete_member.*
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * 删除成员页面
 */
class DeleteMemberActivity : BaseAppVMActivity() {

    /**
     * Lazy, so the login user is first read when the first member list result arrives.
     */
    private val mUserBean by lazy { UserSpUtils.getLoginUserBean() }
    private val mViewModel by viewModel<MessageHomeViewModel>()
    private val mImViewModel by viewModel<ImViewModel>()
    private var mServer: String? = null
    private val mAdapter: DeleteMemberListAdapter by lazy { DeleteMemberListAdapter() }
    private val mSelectedAdapter: DeleteMemberSelectedAdapter by lazy { DeleteMemberSelectedAdapter() }
    /**
     * Backing list passed to mAdapter; it is cleared and refilled on every load.
     */
    private var mMemberList = ArrayList<MemberEntity>()

    override fun getLayoutResId(): Int {
        return R.layout.message_activity_delete_member
    }

    override fun handleOtherEvent(event: Any) {

    }

    override fun initView(savedInstanceState: Bundle?) {
        // Without this extra mServer stays null, and the null checks then skip both loading and
        // deletion.
        mServer = intent.getStringExtra("server")
        recyclerview.layoutManager =
            LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        recyclerview.adapter = mSelectedAdapter
        member_recycler_view.layoutManager = createLinearLayoutManager(this)
        member_recycler_view.adapter = mAdapter
    }

    override fun initListener() {
        titlebar.setOnRightClickListener {
            // The ids come from the selected strip's data, which handleChecked keeps in step with
            // the checked rows.
            mServer?.let { it1 -> mViewModel.deleteGroup(it1, getCreateGroupIds(mSelectedAdapter.mData)) }
        }
        mAdapter.setOnClickListener {
            // The whole list is rescanned on each click rather than only the toggled row.
            handleChecked(mAdapter.mData)
        }
        titlebar.setOnBackClickListener {
            finish()
        }
    }

    override fun initData() {
        mServer?.let { mImViewModel.getMemberList(it) }
    }

    override fun startObserve() {
        mImViewModel.memberListResult.observe(this,Observer{
            handleLoading(it.showLoading)
            it.showSuccess?.let {
                    member ->
                mAdapter.setData(ArrayList())
                mMemberList.clear()
                member.forEach {
                    it.members?.forEach {
                        // 不显示当前登录用户
                        if(it.vip_id != mUserBean.vip_id)
                        mMemberList.add(it)
                    }
                }
                // Rebuilds the title and strip from the fresh entities' isSelected flags, so a
                // reload replaces the earlier selection.
                handleChecked(mMemberList)
                mAdapter.setData(mMemberList)
            }
        })
        mViewModel.getDeleteGroupMemberResult().observe(this,Observer {
            handleLoading(it.showLoading)
            it.showSuccess?.let {
                mServer?.let {
                    // Reloading after a successful deletion makes the removed members disappear
                    // from both lists.
                    mImViewModel.getMemberList(mServer!!)
                }
            }
        })
    }

    /**
     * For example, three members with two selected give the title "删除(2)", an enabled button and a
     * strip showing those two. With none selected the title is plain "删除" and the button is
     * disabled.
     */
    private fun handleChecked(members: MutableList<MemberEntity>) {
        val checkedMembers = mutableListOf<MemberEntity>()
        for (music in members) {
            if (music.isSelected) {
                checkedMembers.add(music)
            }
        }
        if (checkedMembers.isEmpty()) {
            titlebar.rightTextEnable = false
            titlebar.setRightText("删除")
        } else {
            titlebar.rightTextEnable = true
            titlebar.setRightText("删除(${checkedMembers.size})")
        }
        mSelectedAdapter.setData(checkedMembers)
    }

    /**
     * Members with a null vip_id are skipped, so the array can be shorter than the selection.
     */
    private fun getCreateGroupIds(mData: MutableList<MemberEntity>): Array<String> {
        val mIds = ArrayList<String>()
        for(member in mData) {
            member.vip_id?.let { mIds.add(it) }
        }
        return mIds.toTypedArray()
    }


    companion object {
        /**
         * The server string becomes the "server" extra that initView reads.
         */
        fun startActivity(context: Context, server: String) {
            val intent = Intent(context, DeleteMemberActivity::class.java).apply {
                putExtra("server", server)
            }
            context.startActivity(intent)
        }
    }

}
