/*
 * Shows a bottom sheet with four status rows (online, do-not-disturb, offline, stealth) and marks
 * the row whose code matches the "active" argument. Tapping a row sends that row's string code to
 * the status callback and then dismisses the sheet. The offline row also fires a separate offline
 * callback. Callers build the sheet with getInstance and then attach callbacks through the chained
 * setters before showing it.
 */
package com.ralrora.module_user.ui.dialog

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import com.ralrora.lib_app.base.BaseBottomSheetDialog
import com.ralrora.lib_app.ext.setOnOneClick
import com.ralrora.module_user.R

class ModifyStatusDialog : BaseBottomSheetDialog() {
    private var mOffLineClickCallback: (() -> Unit)? = null
    private var mStatusClickCallBack:((status:String)-> Unit)? = null

    companion object {
        fun getInstance(active:String): ModifyStatusDialog {
            val dialog =  ModifyStatusDialog()
            val bundle = Bundle()
            bundle.putString("active",active)
            dialog.arguments = bundle
            return dialog
        }
    }
    override fun getLayoutId(): Int = R.layout.user_dialog_status_settings

    override fun initListener() {
        requireView().findViewById<RelativeLayout>(R.id.rl_online).setOnOneClick {
            mStatusClickCallBack?.invoke("1")
            dismiss()
        }
        requireView().findViewById<RelativeLayout>(R.id.rl_distrub).setOnOneClick {
            mStatusClickCallBack?.invoke("3")
            dismiss()
        }
        // The offline row reports "0" to the status callback first, then runs the offline
        // callback, and only then dismisses.
        requireView().findViewById<RelativeLayout>(R.id.rl_offline).setOnOneClick {
            mStatusClickCallBack?.invoke("0")
            mOffLineClickCallback?.invoke()
            dismiss()
        }
        requireView().findViewById<RelativeLayout>(R.id.rl_stealth).setOnOneClick {
            mStatusClickCallBack?.invoke("2")
            dismiss()
        }
    }

    override fun initView() {
        // Without an "active" argument no marker is shown; any value other than "1", "2" or "3",
        // including "0", marks the offline row.
        val active = arguments?.getString("active") ?: return
        when(active){
            "1"->{
                requireView().findViewById<ImageView>(R.id.img_online).visibility = View.VISIBLE
            }
            "2"->{
                requireView().findViewById<ImageView>(R.id.img_stealth).visibility = View.VISIBLE
            }
            "3"->{
                requireView().findViewById<ImageView>(R.id.img_distrub).visibility = View.VISIBLE
            }
            else->{
                requireView().findViewById<ImageView>(R.id.img_offline).visibility = View.VISIBLE
            }
        }
    }

    override fun initData() {

    }

    /**
     * Returns this so calls can be chained after getInstance; passing null removes the callback,
     * and taps then only dismiss.
     */
    fun setStatusClickCallBack(callback:((status:String)-> Unit)?): ModifyStatusDialog {
        mStatusClickCallBack = callback
        return this
    }
    fun setOffLineClickCallBack(offlineCallBack:(()-> Unit)? = null):ModifyStatusDialog{
        mOffLineClickCallback = offlineCallBack
        return this
    }
    override fun startObserve() {

    }

    override fun handleOtherEvent(event: Any) {

    }
}
