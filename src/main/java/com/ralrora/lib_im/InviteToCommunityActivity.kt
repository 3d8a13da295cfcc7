/*
 * Lists communities loaded by the view model and lets the user invite the person whose id came in
 * the intent. Tapping invite on a row stores its position and asks the view model for an invite
 * code for that row's server. Once the code arrives, it is sent to the id. A successful send marks
 * that row as sent and redraws it. All three results drive the loading state and show errors as a
 * toast.
 */
package com.ralrora.lib_im

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.blankj.utilcode.util.ToastUtils
import com.ralrora.lib_app.base.BaseAppVMActivity
import com.ralrora.lib_base.ext.createLinearLayoutManager
import com.ralrora.lib_im.adapter.MineInviteToCommunityAdapter
import com.ralrora.lib_im.viewmodel.InviteViewModel
import com.ralrora.lib_model.community.model.entity.CommunityServerDetailBean
import kotlinx.android.synthetic.main.im_activity_invite_to_community.*
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * 邀请好友加入社区
 */
class InviteToCommunityActivity : BaseAppVMActivity() {


    private val mInviteViewModel: InviteViewModel by viewModel()
    private val mAdapter by lazy { MineInviteToCommunityAdapter() }
    override fun getLayoutResId(): Int = R.layout.im_activity_invite_to_community
    /**
     * Target id from the intent extra; if it is missing, invite codes are still created but
     * nothing is sent.
     */
    private var mId: String? = null
    /**
     * Row of the invite in progress; a later tap overwrites it, so the sent mark lands on the row
     * tapped last.
     */
    private var mPosition = 0
    override fun initView(savedInstanceState: Bundle?) {
        mId = intent.getStringExtra("id")
        recyclerview.layoutManager = createLinearLayoutManager()
        recyclerview.adapter = mAdapter
    }

    override fun initListener() {
        titlebar.setOnBackClickListener {
            finish()
        }
        mAdapter.setInviteCallback {
            mPosition = it
            mInviteViewModel.getCreateInvite((mAdapter.getItem(it) as CommunityServerDetailBean).server_id, null)
        }
    }

    override fun initData() {
        mInviteViewModel.getMineCommunityResult_2()
    }

    override fun startObserve() {
        mInviteViewModel.getMineCommunityResult().observe(this) {
            handleLoading(it.showLoading)
            it.showSuccess?.run {
                mAdapter.setData(this.data)
            }
            it.showError?.run {
                ToastUtils.showShort(this)
            }
        }
        mInviteViewModel.getCreateInviteCodeResult().observe(this){
            handleLoading(it.showLoading)
            it.showSuccess?.run {
                // The target id is sent as a one-element array together with the new code.
                mId?.let { it1 -> mInviteViewModel.inviteCommunity(arrayOf(it1), this.invite_code) }
            }
            it.showError?.run {
                ToastUtils.showShort(this)
            }
        }
        mInviteViewModel.getInviteCommunityResult().observe(this){
            handleLoading(it.showLoading)
            it.showSuccess?.run {
              (mAdapter.getItem(mPosition) as CommunityServerDetailBean).isSend = true
                mAdapter.notifyItemChanged(mPosition)
            }
            it.showError?.run {
                ToastUtils.showShort(this)
            }
        }
    }

    override fun handleOtherEvent(event: Any) {
    }

    companion object {
        /**
         * Stores id under the extra key that initView reads back.
         */
        fun startActivity(context: Context, id: String) {
            val intent = Intent(context, InviteToCommunityActivity::class.java)
            intent.putExtra("id", id)
            context.startActivity(intent)
        }

    }
}
