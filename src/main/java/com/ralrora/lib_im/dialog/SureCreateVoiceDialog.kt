/*
 * Confirmation dialog that creates a private chat for the vip id it was built with, then leaves
 * the current voice channel before handing the result on. Tapping confirm calls
 * FriendViewModel.createPrivateChat. On success, the result is stored and leaveVoice is called
 * with the application's voiceServerId and voiceChannelId, but only when both are non-null. When
 * the leave succeeds, the stored result is posted as a CloseVoiceEvent and the dialog closes. The
 * event and the dismissal therefore happen only after a successful leave.
 */
package com.ralrora.lib_im.dialog

import android.os.Bundle
import android.widget.Button
import androidx.lifecycle.Observer
import com.ralrora.lib_app.base.BaseDialog
import com.ralrora.lib_app.ext.setOnOneClick
import com.ralrora.lib_base.base.BaseApplication
import com.ralrora.lib_im.R
import com.ralrora.lib_im.viewmodel.FriendViewModel
import com.ralrora.lib_im.viewmodel.VoiceInviteViewModel
import com.ralrora.lib_model.im.model.bean.CreatePrivateEntity
import com.ralrora.lib_model.voice.event.CloseVoiceEvent
import org.greenrobot.eventbus.EventBus
import org.koin.androidx.viewmodel.ext.android.viewModel

class SureCreateVoiceDialog : BaseDialog() {
    private val mViewModel by viewModel<FriendViewModel>()
    private val mVoiceViewModel by viewModel<VoiceInviteViewModel>()
    private var mVipId: String? = null
    private var mServerId: String? = null
    private var mChannelVoiceId: String? = null
    private var mChannelId: String? = null
    /**
     * Carries the create result from the first observer to the second; the leave observer does
     * nothing while this is null.
     */
    internal var mCreateData :CreatePrivateEntity ?=null


    companion object {
        /**
         * The four bundle keys here must match the ones initView reads back; serverId and both
         * channel ids may be null.
         */
        fun getInstance(data: String, serverId: String?, mChannelVoiceId: String?, mChannelId: String?): SureCreateVoiceDialog {
            val bundle = Bundle()
            bundle.putString("vip_id", data)
            bundle.putString("serverId", serverId)
            bundle.putString("mChannelVoiceId", mChannelVoiceId)
            bundle.putString("mChannelId", mChannelId)
            val dialog = SureCreateVoiceDialog()
            dialog.arguments = bundle
            return dialog
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.im_dialog_sure_create_voice
    }

    override fun initData() {
    }

    override fun startObserve() {

        mViewModel.createPrivateResult.observe(this) {
            handleLoading(it.showLoading)
            (it.showSuccess)?.let {
                // Stored before leaveVoice is called, so it is already set when the leave result
                // arrives.
                this.mCreateData = it
                // Leave the current voice channel before switching to the private chat
                (mViewModel.getApplication<BaseApplication>() as BaseApplication).voiceServerId?.let { voiceServerId ->
                    (mViewModel.getApplication<BaseApplication>() as BaseApplication).voiceChannelId?.let { voiceChannelId ->
                        mVoiceViewModel.leaveVoice(
                            voiceServerId,
                            voiceChannelId,
                        )
                    }
                }
            }
        }
        mVoiceViewModel.getVoiceLeaveVoiceResult().observe(this, Observer {
            handleLoading(it.showLoading)
            // Only leave failures go through handleError; the create observer shows loading but
            // never calls it.
            handleError(it)
            (it.showSuccess)?.let {
                mCreateData?.let {
                    // Changes the shared create result itself, so receivers of CloseVoiceEvent see
                    // createType 1.
                    it.createType = 1
                    EventBus.getDefault().post(
                        CloseVoiceEvent(it)
                    )
                    dismiss()
                }
            }
        })
    }

    override fun initListener() {
        val  mTxtCancel = requireView().findViewById<Button>(R.id.dialog_txt_cancel)
        mTxtCancel.setOnOneClick {
            dismiss()
        }
        val  mTxtSure = requireView().findViewById<Button>(R.id.dialog_txt_sure)
        // Does nothing when no vip id was passed in the arguments.
        mTxtSure.setOnOneClick {
            (mVipId)?.let { it1 -> mViewModel.createPrivateChat(it1, null) }
        }
    }


    override fun initView() {
        mVipId = arguments?.getString("vip_id")
        mServerId = arguments?.getString("serverId")
        mChannelVoiceId = arguments?.getString("mChannelVoiceId")
        mChannelId = arguments?.getString("mChannelId")
    }
}
