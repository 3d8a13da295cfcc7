/*
 * Shows a bottom sheet for changing the nickname of the user passed as a parcelable to
 * getInstance. initView shows the current nickname as the hint and the mark prefixed with "#". It
 * also locks the input while fewer than 60 whole days have passed since update_nickname_time.
 * initListener enables the confirm button only while the field holds text, lets the clear icon
 * empty the field, and sends the typed text and the dialog to the callback set with
 * setOnButtonClickListener.
 */
package com.ralrora.module_user.ui.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.blankj.utilcode.util.KeyboardUtils
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.ralrora.lib_app.base.BaseBottomSheetDialog
import com.ralrora.lib_app.ext.setOnOneClick
import com.ralrora.lib_app.mmkv.UserSpUtils
import com.ralrora.lib_base.ext.listener.textWatcher
import com.ralrora.lib_model.common.bean.user.LoginUserBean
import com.ralrora.module_user.R

/**
 * @Desc 修改昵称
 */
class ModifyUsernameDialog : BaseBottomSheetDialog() {
    private val mUser by lazy { UserSpUtils.getLoginUserBean() }
    /**
     * Receives the entered nickname and this sheet's dialog; while it is null the confirm button
     * does nothing.
     */
    private var mOnButtonClick: ((nickName:String,dialog: Dialog?) -> Unit)? = null
    private var mUserBean:LoginUserBean? = null
    companion object {
        fun getInstance(active:LoginUserBean): ModifyUsernameDialog {
            val dialog =  ModifyUsernameDialog()
            val bundle = Bundle()
            bundle.putParcelable("user",active)
            dialog.arguments = bundle
            return dialog
        }
    }
    override fun getLayoutId(): Int = R.layout.user_dialog_change_username

    override fun initListener() {
        requireView().findViewById<EditText>(R.id.dialog_edit_change_username).textWatcher {
            // The confirm button is enabled only while the field is non-empty, so clearing the
            // text disables it again.
            onTextChanged { s, start, before, count ->
                requireView().findViewById<TextView>(R.id.dialog_txt_change_username_sure).isEnabled = !(s?.isEmpty() == true)
            }
        }
        requireView().findViewById<ImageView>(R.id.dialog_img_change_username_clear).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                requireView().findViewById<EditText>(R.id.dialog_edit_change_username).setText("")
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }

        })
        // In order, this hides the keyboard, dismisses the dialog, then reads the field and passes
        // its text to the callback.
        requireView().findViewById<TextView>(R.id.dialog_txt_change_username_sure).setOnOneClick { view ->
            mOnButtonClick?.let {
                //关闭软键盘
                KeyboardUtils.hideSoftInput(view)
                dialog?.dismiss()
                it.invoke(requireView().findViewById<EditText>(R.id.dialog_edit_change_username).text.toString(), dialog)
            }
        }
        requireView().findViewById<ImageView>(R.id.dialog_img_change_username_clear).setOnOneClick {
            requireView().findViewById<EditText>(R.id.dialog_edit_change_username).setText("")
        }
    }

    override fun initView() {
        // The "user" argument comes from getInstance; if it is missing, the hint and mark read
        // from a null bean.
        mUserBean = (arguments?.getParcelable<LoginUserBean>("user"))
        requireView().findViewById<EditText>(R.id.dialog_edit_change_username).hint = mUserBean?.nickname
        requireView().findViewById<TextView>(R.id.dialog_txt_change_username_no).text = "#${mUserBean?.mark}"

        //需要验证当前是否允许修改昵称
        val nowTime = System.currentTimeMillis()/1000
        val userInfoTime = mUserBean?.let {
            it.update_nickname_time
        }?:0
        // Integer division drops partial days: a change 10.9 days ago (941760 s) gives 10 elapsed
        // days, so remainingDays is 50 and the label reads "50天". After 60 or more days the result
        // is 0 or negative.
        val remainingDays = 60-(nowTime-userInfoTime)/60/60/24
        // A zero update_nickname_time means the nickname was never changed, so editing stays
        // allowed whatever remainingDays is.
        if(remainingDays>0 && mUserBean?.update_nickname_time!=0L){
            requireView().findViewById<EditText>(R.id.dialog_edit_change_username).isEnabled = false
            requireView().findViewById<LinearLayout>(R.id.ll_not_allow_update_nick).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.txt_not_allow_time).text = "${remainingDays}天"
            requireView().findViewById<TextView>(R.id.txt_allow_update_nick).visibility = View.GONE
        }else{
            requireView().findViewById<LinearLayout>(R.id.ll_not_allow_update_nick).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.txt_allow_update_nick).visibility = View.VISIBLE
            requireView().findViewById<EditText>(R.id.dialog_edit_change_username).isEnabled = true
        }
    }

    override fun initData() {

    }

    override fun startObserve() {
    }

    override fun handleOtherEvent(event: Any) {
    }

    fun setOnButtonClickListener(callback: (nickName:String,dialog: Dialog?) -> Unit): ModifyUsernameDialog {
        mOnButtonClick = callback
        return this
    }

}
