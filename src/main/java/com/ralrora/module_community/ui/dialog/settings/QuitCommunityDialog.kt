/*
 * A bottom-sheet dialog that confirms leaving a community. It reads the server from its arguments
 * and shows its name in the subtitle. The leave button asks ChannelViewModel to quit by server id.
 * When the quit succeeds, it closes the dialog and posts two event-bus notices carrying that id.
 */
package com.ralrora.module_community.ui.dialog.settings

import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import androidx.lifecycle.Observer
import com.ralrora.lib_app.base.BaseBottomSheetDialog
import com.ralrora.lib_app.ext.setOnOneClick
import com.ralrora.lib_model.community.model.entity.CommunityServerDetailBean
import com.ralrora.module_community.R
import com.ralrora.module_community.util.EventBusPostManager
import com.ralrora.module_community.viewmodel.ChannelViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel

class QuitCommunityDialog: BaseBottomSheetDialog() {
    companion object{
        fun getInstance(server:CommunityServerDetailBean):QuitCommunityDialog{
            val dialog = QuitCommunityDialog()
            return dialog.apply {
                arguments = Bundle().apply {
                    // The key "data" must match the one read in initData.
                    putParcelable("data",server)
                }
            }
        }
    }

    private var mServer:CommunityServerDetailBean?=null
    private val mViewModel: ChannelViewModel by lazy {
        getViewModel<ChannelViewModel>()
    }
    override fun getLayoutId(): Int {
        return R.layout.community_dialog_settings_quit_community
    }

    override fun initListener() {
        requireView().findViewById<Button>(R.id.dialog_quit_community_btn_cancel)
            .setOnOneClick {
                dismiss()
            }

        requireView().findViewById<TextView>(R.id.dialog_quit_community_btn_leave)
            .setOnOneClick {
                // If there is no server or no id, the click does nothing.
                mServer?.server_id?.let {
                    mViewModel.quitCommunity(it)
                }
            }
    }

    override fun startObserve() {
        mViewModel.quitResult.observe(this, Observer { model ->
            handleLoading(model.showLoading)
            // Only a success result closes the dialog and posts events; mServer is still set
            // afterwards, so both events get the id.
            model.showSuccess?.let {
                dismiss()
                EventBusPostManager.postMineCommunityUpdate("退出社区",mServer?.server_id)
                EventBusPostManager.postQuitCommunit("退出社区",mServer?.server_id)
            }
        })
    }

    override fun initData() {
        // mServer is read here, and the leave listener looks it up at click time, not when it is
        // registered.
        mServer = arguments?.getParcelable("data")
        mServer?.let {
            requireView().findViewById<TextView>(R.id.subtitle)
                .text = "确定离开 ${it.server_name} 吗"
        }
    }

    override fun handleOtherEvent(event: Any) {

    }

    override fun initView() {

    }
}
