/*
 * A bottom sheet that offers fixed mute durations for one member of one server. getInstance stores
 * the server and member ids in the arguments, and initView reads them back. Each duration option
 * calls addMute with a count of seconds, which forwards the request to MuteViewModel. startObserve
 * reacts to muteResult: it updates the loading state, and on success it shows a toast, runs the
 * callback from setMuteCallback and dismisses; on error it shows the error text.
 */
package com.ralrora.lib_im.dialog

import android.os.Bundle
import com.blankj.utilcode.util.ToastUtils
import com.ralrora.lib_app.base.BaseBottomSheetDialog
import com.ralrora.lib_app.ext.setOnOneClick
import com.ralrora.lib_im.R
import com.ralrora.lib_im.viewmodel.MuteViewModel
import kotlinx.android.synthetic.main.im_dialog_mute_time_list.*
import org.koin.androidx.viewmodel.ext.android.viewModel

class MuteTimeDialog : BaseBottomSheetDialog() {

    companion object{
        /**
         * Both ids go into the arguments Bundle under "serverId" and "vipId", the same keys
         * initView reads.
         */
        fun getInstance(serverId: String, vipId: String): MuteTimeDialog {
            val dialog = MuteTimeDialog()
            val bundle = Bundle()
            bundle.putString("serverId",serverId)
            bundle.putString("vipId",vipId)
            dialog.arguments = bundle
            return dialog
        }
    }

    private val mViewModel: MuteViewModel by viewModel()
    private var mServerId:String? = null
    private var mVipId:String? = null
    /**
     * Runs once per successful mute result, just before the dialog is dismissed.
     */
    private var mMuteCallback:(() -> Unit)? = null


    override fun getLayoutId(): Int = R.layout.im_dialog_mute_time_list

    override fun initView() {
        // A missing argument leaves the field null, so addMute later sends nothing.
        mServerId = arguments?.getString("serverId")
        mVipId = arguments?.getString("vipId")
    }

    override fun initData() {

    }

    override fun initListener() {
        txt_time_10_60.setOnOneClick {
            //十分钟
            addMute(10*60)
        }
        txt_time_60_60.setOnOneClick { //一小时
            addMute(60*60)
        }
        txt_time_24_60_60.setOnOneClick {//1天
            // For example, 24*60*60 = 86400 seconds for one day.
            addMute(24*60*60)
        }
        txt_time_7_24_60_60.setOnOneClick {
           //7天
            addMute(7*24*60*60)
        }
        txt_time_30_24_60_60.setOnOneClick {
            //30天
            addMute(30*24*60*60)
        }
        txt_time_365_24_60_60.setOnOneClick {
            //365天
            addMute(365*24*60*60)
        }
        txt_cancel.setOnOneClick {
            //取消
            dialog?.dismiss()
        }
    }

    override fun startObserve() {
        // Each emission is checked for loading, success and error in turn, so one model can
        // trigger more than one of them.
        mViewModel.muteResult.observe(this, { model ->
            handleLoading(model.showLoading)
            if (model.showSuccess != null) {
                //禁言成功
                ToastUtils.showShort("禁言成功")
                mMuteCallback?.invoke()
                dialog?.dismiss()
            }
            model.showError?.let { ToastUtils.showShort(it) }
        })
    }

    override fun handleOtherEvent(event: Any) {
    }

    /**
     * The time is in seconds, and a request is sent only when both ids are non-null; otherwise the
     * tap does nothing.
     */
    fun addMute(time:Long){
        mServerId?.let { serverId ->
            mVipId?.let {vipId ->
                mViewModel.addMute(serverId,vipId,time)
            }
        }
    }

    /**
     * Returns this so the call can be chained after getInstance.
     */
    fun setMuteCallback(muteCallback:(() -> Unit)?): MuteTimeDialog {
        this.mMuteCallback = muteCallback
        return this
    }
}
