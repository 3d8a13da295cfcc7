/*
 * Shows the list of Members passed in through the intent as a three-column grid. startActivity
 * stores the list under the key "datas", and initData reads it back under the same key and hands
 * it to the adapter. Tapping any grid item opens the member info dialog. The settings button opens
 * the channel voice settings screen.
 */
package com.ralrora.module_community.ui

import android.content.Context
import android.content.Intent
import com.ralrora.lib_app.ext.setOnOneClick
import com.ralrora.lib_app.view.TitleBar
import com.ralrora.lib_base.base.BaseVMActivity
import com.ralrora.lib_base.base.BaseViewModel
import com.ralrora.lib_base.ext.createGridLayoutManager
import com.ralrora.lib_model.common.bean.Members
import com.ralrora.module_community.R
import com.ralrora.module_community.ui.adapter.VoiceDetailAdapter
import com.ralrora.module_community.ui.dialog.VoiceMemberInfoDialog
import kotlinx.android.synthetic.main.community_activity_voice_detail.*

class VoiceDetailActivity: BaseVMActivity<BaseViewModel>() {
    private val mAdapter: VoiceDetailAdapter by lazy { VoiceDetailAdapter() }

    companion object {
        /**
         * The data argument may be null; in that case initData finds no list and leaves the
         * adapter empty.
         */
        fun startActivity(context: Context, data: ArrayList<Members>?) {
            val intent = Intent(context, VoiceDetailActivity::class.java)
            intent.putParcelableArrayListExtra("datas", data)
            context.startActivity(intent)
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.community_activity_voice_detail
    }

    override fun initView() {
        recycler_view.adapter = mAdapter
        // Each row holds three member cells.
        recycler_view.layoutManager = createGridLayoutManager(this@VoiceDetailActivity, 3)
    }

    override fun initListener() {
        (titlebar as TitleBar).setOnBackClickListener {
            finish()
        }

        (titlebar as TitleBar).setOnRightClickListener {

        }

        // The callback ignores its position and item arguments, so every item opens the same
        // dialog without passing on which member was tapped.
        mAdapter.setOnItemClickCallBack { _, _, _ ->
            //人员信息弹窗
            VoiceMemberInfoDialog.getInstance().show(supportFragmentManager, "VoiceMemberInfoDialog")
        }

        voice_detail_settings.setOnOneClick {
            CommunityChannelVoiceSettingsActivity.startActivity(this)
        }
    }

    override fun initData() {
        // This key must match the one written in startActivity; the result is null when the extra
        // is absent, and setData is then skipped.
        val data: ArrayList<Members>? = intent.getParcelableArrayListExtra<Members>("datas");
        data?.let {
            mAdapter.setData(it)
        }
    }

    override fun startObserve() {

    }
}
