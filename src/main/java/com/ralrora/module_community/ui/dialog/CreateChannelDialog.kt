/*
 * Bottom-sheet dialog that collects a channel name, one of three channel kinds and an optional
 * six-character password, then asks ChannelViewModel to create the channel under the server and
 * parent ids held in its arguments. The three check boxes act as a radio group through their
 * change listeners, and each change of kind clears the password and turns its switch off. Both
 * text watchers and the password switch recompute whether the confirm button is enabled. The
 * observed result LiveData drives the loading state, an event-bus post, dismissal and toasts.
 */
package com.ralrora.module_community.ui.dialog

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.lifecycle.Observer
import com.blankj.utilcode.util.ToastUtils
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.ralrora.lib_app.base.BaseBottomSheetDialog
import com.ralrora.module_community.R
import com.ralrora.module_community.util.EventBusPostManager
import com.ralrora.module_community.viewmodel.ChannelViewModel
import kotlinx.android.synthetic.main.community_dialog_create_channel.*
import org.koin.androidx.viewmodel.ext.android.viewModel

class CreateChannelDialog : BaseBottomSheetDialog() {
    companion object{
        /**
         * Stores both ids in the arguments bundle under "server_id" and "parent_id", and initView
         * reads them back with the same keys, so the keys must match in both places. A null
         * parentId is stored as null.
         */
        fun getInstance(serverId:String,parentId:String?):CreateChannelDialog{
            var dialog = CreateChannelDialog()
            var mBundle = Bundle()
            mBundle.putString("server_id",serverId)
            mBundle.putString("parent_id",parentId)
            dialog.arguments = mBundle
            return dialog
        }
    }

    private val mViewModel by viewModel<ChannelViewModel>()

    /**
     * Filled only in initView. It is null if the dialog was built without these arguments, and
     * then the create call gets a null server id and no event is posted on success.
     */
    private var mServiceId:String? = null
    private var mParentId:String? = null

    override fun getLayoutId(): Int = R.layout.community_dialog_create_channel

    override fun initListener() {
        // Only the checked transition does work, and unchecking does nothing here. The text kind
        // makes itself unclickable so tapping it again cannot uncheck it, and it is the only kind
        // that shows the password row.
        dialog_create_channel_cb_txt.setOnCheckedChangeListener { buttonView, isChecked ->
            if(isChecked){
                dialog_create_dynamic_cb_txt.isChecked = false
                dialog_create_channel_cb_voice.isChecked = false
                dialog_create_channel_cb_txt.isClickable = false
                dialog_create_dynamic_cb_txt.isClickable = true
                dialog_create_channel_cb_voice.isClickable = true
                cl_password.visibility = View.VISIBLE
                dialog_create_channel_edit_pwd.setText("")
                dialog_create_channel_switch_psw.isChecked = false
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(buttonView)
        }
        // Hides the password row and resets its contents, so a password typed for a text channel
        // is not sent for a voice channel.
        dialog_create_channel_cb_voice.setOnCheckedChangeListener { buttonView, isChecked ->
            if(isChecked){
                dialog_create_dynamic_cb_txt.isChecked = false
                dialog_create_channel_cb_txt.isChecked = false
                dialog_create_channel_cb_txt.isClickable = true
                dialog_create_dynamic_cb_txt.isClickable = true
                dialog_create_channel_cb_voice.isClickable = false
                cl_password.visibility = View.GONE
                dialog_create_channel_edit_pwd.setText("")
                dialog_create_channel_switch_psw.isChecked = false
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(buttonView)
        }
        dialog_create_dynamic_cb_txt.setOnCheckedChangeListener { buttonView, isChecked ->
            if(isChecked){
                dialog_create_dynamic_cb_txt.isChecked = false
                dialog_create_channel_cb_txt.isChecked = false
                dialog_create_channel_cb_voice.isChecked = false
                dialog_create_channel_cb_voice.isClickable = true
                dialog_create_dynamic_cb_txt.isClickable = true
                dialog_create_dynamic_cb_txt.isChecked = true
                cl_password.visibility = View.GONE
                dialog_create_channel_edit_pwd.setText("")
                dialog_create_channel_switch_psw.isChecked = false
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(buttonView)
        }
        // Turning the switch on disables confirm until the password watcher sees exactly six
        // characters. Turning it off clears the field and falls back to the name-only rule.
        dialog_create_channel_switch_psw.setOnCheckedChangeListener { buttonView, isChecked ->
            if(isChecked){
                dialog_create_channel_edit_pwd.visibility = View.VISIBLE
                dialog_create_channel_sure.isEnabled = false
            }else{
                dialog_create_channel_edit_pwd.visibility = View.GONE
                dialog_create_channel_edit_pwd.setText("")
                dialog_create_channel_sure.isEnabled = dialog_create_channel_edit_name?.text.toString().isNotEmpty()
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(buttonView)
        }

        // 新建频道文字改变监听
        dialog_create_channel_edit_name.addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            // With the password switch on, confirm needs a non-empty name and a password of
            // exactly 6 characters. With the switch off, it needs only a non-empty name. For
            // example, name "a" with the switch on and password "12345" leaves the button
            // disabled.
            override fun onTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                if(dialog_create_channel_switch_psw.isChecked){
                    dialog_create_channel_sure.isEnabled = dialog_create_channel_edit_pwd.text.length==6&&dialog_create_channel_edit_name?.text.toString().isNotEmpty()
                }else{
                    dialog_create_channel_sure.isEnabled = dialog_create_channel_edit_name?.text.toString().isNotEmpty()
                }

            }
        })
        // 新建频道密码改变监听
        dialog_create_channel_edit_pwd.addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            // Uses the same rule as the name watcher, so editing either field keeps the button
            // state consistent.
            override fun onTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                if(dialog_create_channel_switch_psw.isChecked){
                    dialog_create_channel_sure.isEnabled = dialog_create_channel_edit_pwd.text.length==6&&dialog_create_channel_edit_name?.text.toString().isNotEmpty()
                }else{
                    dialog_create_channel_sure.isEnabled = dialog_create_channel_edit_name?.text.toString().isNotEmpty()
                }

            }
        })

        dialog_create_channel_sure.setOnClickListener {
            val channelName = dialog_create_channel_edit_name.text.toString()
            // Type code 1 means text and 6 means dynamic. Code 2 is used otherwise, which covers
            // voice and also the case where no box is checked.
            val channelType = if(dialog_create_channel_cb_txt.isChecked) 1 else {
                if(dialog_create_dynamic_cb_txt.isChecked) 6 else 2
            }
            // The password is sent only while the switch is on. Otherwise null is sent, even if
            // the field still holds text.
            val channelPassword = if(dialog_create_channel_switch_psw.isChecked) dialog_create_channel_edit_pwd.text.toString() else null
            mViewModel.createChannel(mServiceId,channelName,null,channelType,mParentId,channelPassword)
            SensorsDataAutoTrackHelper.trackViewOnClick(it)

        }
    }

    override fun initView() {
        // Must run before confirm is clicked, because both the click handler and the result
        // observer read these fields.
        mServiceId = arguments?.getString("server_id")
        mParentId = arguments?.getString("parent_id")
    }

    override fun initData() {
    }

    override fun startObserve() {
        // Observed with the dialog as lifecycle owner, so updates stop once the dialog is
        // destroyed.
        mViewModel.createChannelResult.observe(this, Observer {
            handleLoading(it.showLoading)
            // On success the server id is posted with an empty second value, and then the dialog
            // is dismissed.
            it.showSuccess?.let {
                mServiceId?.let {
                    EventBusPostManager.postCreateChannel(it, "")
                }
                dismiss()
                ToastUtils.showShort("创建频道成功")
            }
            // Error text is shown as a toast, and the dialog stays open so the user can try again.
            it.showError?.let { ToastUtils.showShort(it) }
        })
    }

    override fun handleOtherEvent(event: Any) {
    }
}
