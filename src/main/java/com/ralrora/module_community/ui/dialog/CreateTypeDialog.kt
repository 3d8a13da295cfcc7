/*
 * Shows a bottom sheet where the user names a new type under a server and submits it through
 * ChannelViewModel.createChannel. The sure button is enabled only while the text field holds
 * input, and a tap sends the field's text. The observer on createChannelResult drives the loading
 * state. On success it posts a create-channel event for the server, closes the sheet and shows a
 * toast.
 */
package com.ralrora.module_community.ui.dialog

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.Observer
import com.blankj.utilcode.util.ToastUtils
import com.ralrora.lib_app.base.BaseBottomSheetDialog
import com.ralrora.lib_app.ext.setOnOneClick
import com.ralrora.module_community.R
import com.ralrora.module_community.util.EventBusPostManager
import com.ralrora.module_community.viewmodel.ChannelViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel

class CreateTypeDialog:BaseBottomSheetDialog() {

    private val mViewModel: ChannelViewModel by lazy {
        getViewModel<ChannelViewModel>()
    }
    
    companion object {
        fun getInstance(serverId: String): CreateTypeDialog {
            return CreateTypeDialog().apply {
                arguments = Bundle().apply {
                    putString("server_id",serverId)
                }
            }
        }
    }

    private var mServiceId : String? = null

    override fun startObserve() {
        mViewModel.createChannelResult.observe(this, Observer {
            handleLoading(it.showLoading)
            // The event is posted before dismiss, with an empty second argument. If the server id
            // is missing, nothing is posted, but the sheet still closes and the toast still shows.
            if (it.showSuccess!=null){
                mServiceId?.let {
                    EventBusPostManager.postCreateChannel(it, "")
                }
                dismiss()
                ToastUtils.showShort("创建类型成功")
            }
            if (it.showError!=null) {
                ToastUtils.showShort(it.showError)
            }
        })
    }

    override fun getLayoutId(): Int {
        return R.layout.community_dialog_create_type
    }

    override fun initListener() {
        requireView().findViewById<EditText>(R.id.dialog_create_type_edit).addTextChangedListener(object: TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                // Empty text disables the button: clearing the field makes isEmpty() true, so
                // isEnabled becomes false. Typing one character makes it true, and a null sequence
                // falls back to enabled.
                requireView().findViewById<TextView>(R.id.dialog_create_type_sure).isEnabled = p0?.isEmpty()?.not() ?: true
            }

            override fun afterTextChanged(p0: Editable?) {

            }

        })
        requireView().findViewById<TextView>(R.id.dialog_create_type_sure).setOnOneClick {
            // The server id may be null here and is forwarded unchanged along with the
            // trimmed-free raw text of the field.
            mViewModel.createChannel(mServiceId,requireView().findViewById<EditText>(R.id.dialog_create_type_edit).text.toString(),null,3,null,null)
        }
    }

    override fun initView() {
        mServiceId = arguments?.getString("server_id")
    }

    override fun initData() {

    }
    
    override fun handleOtherEvent(event: Any) {

    }
}
