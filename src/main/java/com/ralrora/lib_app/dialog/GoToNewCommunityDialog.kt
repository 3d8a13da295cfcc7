/*
 * Shows a community invite in a dialog and lets the user open its channel. getInstance puts the
 * invite bean in the arguments under "data". initView reads it back, fills in the banner, name,
 * description, counts and inviter, then empties the clipboard. The enter button routes to the
 * community detail screen with the server and channel ids, then closes the dialog.
 */
package com.ralrora.lib_app.dialog

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle

import com.alibaba.android.arouter.launcher.ARouter
import com.ralrora.lib_app.R
import com.ralrora.lib_app.base.BaseDialog
import com.ralrora.lib_app.ext.setOnOneClick
import com.ralrora.lib_app.utils.ImageLoader
import com.ralrora.lib_model.common.bean.InviteCodeDetailResultBean
import kotlinx.android.synthetic.main.community_dialog_add_address.*

class GoToNewCommunityDialog : BaseDialog() {

    // Set only in initView; it stays null when there is no "data" argument, and the routed ids are
    // then null.
    private var mData: InviteCodeDetailResultBean?=null

    companion object {
        fun getInstance(bean: InviteCodeDetailResultBean): GoToNewCommunityDialog {
            val intentDialog = GoToNewCommunityDialog()
            val bundle = Bundle()
            // The bean goes in the arguments bundle rather than a field, so the fragment manager
            // can rebuild the dialog with it.
            bundle.putParcelable("data", bean)
            intentDialog.arguments = bundle
            return intentDialog
        }
    }

    override fun getLayoutId(): Int = R.layout.community_dialog_add_address

    override fun initView() {
        mData = arguments?.getParcelable("data")
        mData?.let { setupView(it) }

        // 清空剪贴板
        val clipboard = activity?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText("Label", "")
        // Overwrites whatever the user had copied with empty text each time the view is built.
        clipboard.setPrimaryClip(clip)
    }

    private fun setupView(data: InviteCodeDetailResultBean) {

        data.server?.banner?.let {
            ImageLoader.loadBanner(requireContext(), it, iv_detail_bg)
        }

        tv_detail_content.text = data.server?.server_name
        // The placeholder shows when either the server or its description is null.
        tv_detail_subtitle.text = data.server?.server_desc ?: "他很懒，什么也没有填~~"
        tv_detail_online_count.text = data.server?.online_num.toString() + " 在线"
        tv_detail_people_count.text = data.server?.joined_num.toString() + " 成员"
        invite_role.text = data.inviter?.nickname + "#" + data.inviter?.mark
    }

    override fun startObserve() {

    }

    override fun initData() {

    }

    override fun initListener() {
        dialog_cancel.setOnClickListener {
            dismiss()
        }
        dialog_add_goto.setOnOneClick {
            //进入频道
            ARouter.getInstance().build("/community/activityDetail")
                .withString("server_id", mData?.server?._id)
                .withString("channel_id", mData?.channel?._id)
                .navigation()
            dismiss()
        }
    }
}
