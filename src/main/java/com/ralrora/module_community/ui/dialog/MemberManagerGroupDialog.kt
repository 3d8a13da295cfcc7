/*
 * Bottom sheet for switching a community member's roles on or off one at a time. A caller builds
 * it through getInstance with the member's current role names, the server detail and the member
 * id. initView reads these back, and initData marks the matching roles as selected and fills the
 * adapter. Each tap on a row flips that role and sends one open or close request through
 * ChannelViewModel. A success result from that request fires the callback set with
 * setClickCallBack, and a server detail arriving through handleOtherEvent rebuilds the list.
 */
package com.ralrora.module_community.ui.dialog

import android.app.Dialog
import android.os.Bundle
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.ralrora.lib_app.base.BaseBottomSheetDialog
import com.ralrora.lib_app.ext.setOnOneClick
import com.ralrora.lib_model.common.bean.RoleBean
import com.ralrora.lib_model.community.model.entity.CommunityServerDetailBean
import com.ralrora.module_community.R
import com.ralrora.module_community.ui.adapter.member.MemberManagerGroupAdapter
import com.ralrora.module_community.viewmodel.ChannelViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import java.util.ArrayList
import java.util.HashMap

class MemberManagerGroupDialog : BaseBottomSheetDialog() {
    companion object {
        /**
         * Arguments go under the keys roleList, server and vipid, which initView reads back; a
         * null roleList leaves every role unselected.
         */
        fun getInstance(roleList: ArrayList<String>?, mServer: CommunityServerDetailBean, vipid: String): MemberManagerGroupDialog {
            return MemberManagerGroupDialog().apply {
                this.arguments = Bundle().apply {
                    putStringArrayList("roleList", roleList)
                    putParcelable("server", mServer)
                    putString("vipid", vipid)
                }
            }
        }
    }

    private var clickCallback: (() -> Unit)? = null
    private val mViewModel by viewModel<ChannelViewModel>()
    private val mRoleList: ArrayList<String> = ArrayList()

    //服务详情
    private var mServer: CommunityServerDetailBean? = null


    private var mVipId: String? = null

    val mAdapter by lazy { MemberManagerGroupAdapter() }

    //当前点击的item
    private var mCurrentClickPosition = 0


    override fun getLayoutId(): Int {
        return R.layout.community_dialog_member_manager_group

    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {


        // With no attached context the base class's default dialog is returned; otherwise a
        // BottomSheetDialog with the transparent community style.
        if (context == null) {
            return super.onCreateDialog(savedInstanceState)
        }


        return BottomSheetDialog(requireContext(), com.ralrora.lib_app.R.style.community_transparent_dialog)


    }

    override fun initListener() {
        requireView().findViewById<TextView>(R.id.dialog_member_manager_sure).setOnOneClick {
            val result = ArrayList<RoleBean>()
            mAdapter.mData?.forEach {
                if (it?.isSelected == true) {
                    result.add(it)
                }
            }

        }
        // Each tap sends exactly one change: tapping an unselected role named Mod flips it to
        // selected and sends role_open[0]=Mod, and tapping it again sends role_close[0]=Mod. A tap
        // is ignored while the server id, member id, item or its name is missing.
        mAdapter.setClickCallBack { position ->
            val server_id = mServer?.server_id ?: return@setClickCallBack
            val vip_id = mVipId ?: return@setClickCallBack
            val bean = mAdapter.getItem(position) ?: return@setClickCallBack
            val name = bean.name ?: return@setClickCallBack

            mCurrentClickPosition = position
            // The copy holds the same role objects as the adapter data, so flipping
            // clone[position] also changes the object inside mAdapter.mData.
            val clone = ArrayList(mAdapter.mData)
            clone[position]?.isSelected = !(mAdapter.getItem(position)?.isSelected!!)

            var params = HashMap<String, String>()
            if (mAdapter.getItem(position)?.isSelected == true) {
                params["role_open[0]"] = name
            } else {
                params["role_close[0]"] = name

            }
            mAdapter.setData(clone)
            mViewModel.updateUserGroup(server_id, vip_id, params)

        }
    }

    override fun initData() {
        mServer?.role_list?.forEach {
            it.isSelected = false
        }
        mServer?.role_list?.forEach { role ->
            mRoleList.forEach {
                if (it == role.name) {
                    role.isSelected = true
                }
            }
        }
        mServer?.role_list?.let {
            val index = it.indexOfFirst { role ->
                role.description == "@everyone"
            }
            // Only the first role whose description is @everyone is removed.
            if (index != -1) {
                it.removeAt(index)
            }

            mAdapter.setData(it.toList())
        }
    }

    override fun initView() {
        mServer = arguments?.getParcelable<CommunityServerDetailBean>("server")?.copy()
        arguments?.getStringArrayList("roleList")?.let { mRoleList.addAll(it) }
        mVipId = arguments?.getString("vipid")
        requireView().findViewById<RecyclerView>(R.id.recycler_view).adapter = mAdapter

        requireView().findViewById<RecyclerView>(R.id.recycler_view).layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)

    }

    override fun startObserve() {

        // Loading state follows every result, but the callback runs only when the result carries a
        // success value.
        mViewModel.updateUserGroupResult.observe(this, {
            handleLoading(it.showLoading)
            if (it.showSuccess != null) {
                clickCallback?.invoke()
            }
        })
    }

    override fun handleOtherEvent(event: Any) {
        if (event is CommunityServerDetailBean) {
            // Rerunning initData resets selection from the role names passed in at creation, not
            // from taps made since.
            mServer = event.copy()
            initData()
        }
    }

    /**
     * Returns the dialog itself so the call can be chained after getInstance.
     */
    fun setClickCallBack(clickCallback: (() -> Unit)): MemberManagerGroupDialog {
        this.clickCallback = clickCallback
        return this
    }

}
