/*
 * Bottom-sheet settings dialog for a community server's system-message options: a welcome-message
 * switch, a user-forbidden switch and a picker for the system channel. The server bean comes in
 * through the fragment arguments and is kept as mutable state in mServer. Switch clicks and
 * channel picks write into that bean and send partial updates through CommunityInfoViewModel.
 * Channel data is loaded through ChannelViewModel, flattened into mChannelList, and handed to
 * SystemMessageChannelSettingListDialog. Both observers redraw the controls from mServer with
 * setupView.
 */
package com.ralrora.module_community.ui.dialog.settings

import android.app.Dialog
import android.os.Bundle
import android.widget.Switch
import androidx.lifecycle.Observer
import com.blankj.utilcode.util.ToastUtils
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.ralrora.lib_app.base.BaseBottomSheetDialog
import com.ralrora.lib_app.ext.setOnOneClick
import com.ralrora.lib_app.view.settings.CommunitySettingView
import com.ralrora.lib_model.common.bean.ChannelEntity
import com.ralrora.lib_model.community.model.entity.CommunityServerDetailBean
import com.ralrora.module_community.R
import com.ralrora.module_community.util.EventBusPostManager
import com.ralrora.module_community.viewmodel.ChannelViewModel
import com.ralrora.module_community.viewmodel.CommunityInfoViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

class SystemMessageChannelSettingDialog : BaseBottomSheetDialog() {

    /**
     * Read from the "server" argument in initView. Stays null if no bean was passed, and then
     * every click handler and request here does nothing.
     */
    private var mServer: CommunityServerDetailBean? = null
    private val mViewModel by viewModel<CommunityInfoViewModel>()
    private val mChannelViewModel by viewModel<ChannelViewModel>()
    /**
     * Holds only the flattened, selectable channels built by the channelList observer. It is
     * cleared and refilled on each successful load.
     */
    private val mChannelList: ArrayList<ChannelEntity> = ArrayList()

    /**
     * Uses the transparent community style when a context is attached and falls back to the base
     * dialog otherwise.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        if (context == null) {
            return super.onCreateDialog(savedInstanceState)
        } else {
            return BottomSheetDialog(requireContext(), com.ralrora.lib_app.R.style.community_transparent_dialog)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.community_dialog_setting_system_channel
    }

    override fun initListener() {
        requireView().findViewById<CommunitySettingView>(R.id.community_dialog_system_channel_list)!!.setOnOneClick {
            SystemMessageChannelSettingListDialog.getInstance(mChannelList, mServer?.system_channel_name)
                .show(childFragmentManager, "SystemMessageChannelSettingListDialog")
        }


        // Writes the switch state into the bean as "1"/"0" before sending it, so the bean already
        // holds the new value when the result arrives. Sends only server_id and welcom_message.
        requireView().findViewById<Switch>(R.id.community_dialog_system_channel_welcome_switch)!!.setOnOneClick {
            mServer?.server_id?.let {
                mServer?.welcom_message = if (requireView().findViewById<Switch>(R.id.community_dialog_system_channel_welcome_switch)!!.isChecked) "1" else "0"
                mViewModel.updateCommunityInfo(
                    server_id = it,
                    welcom_message = mServer?.welcom_message
                )
            }
        }


        // Same flow as the welcome switch, but for user_forbidden.
        requireView().findViewById<Switch>(R.id.community_dialog_system_channel_user_forbidden)!!.setOnOneClick {
            mServer?.server_id?.let {
                mServer?.user_forbidden = if (requireView().findViewById<Switch>(R.id.community_dialog_system_channel_user_forbidden)!!.isChecked) "1" else "0"
                mViewModel.updateCommunityInfo(
                    server_id = it,
                    user_forbidden = mServer?.user_forbidden
                )
            }
        }

        requireView().findViewById<CommunitySettingView>(R.id.community_dialog_system_channel_list)!!.setOnOneClick {
            // If no channels are loaded yet, this click only starts a fetch and opens no picker.
            // The user must click again after the list arrives.
            if (mChannelList.isEmpty()) {
                mServer?.server_id?.let {
                    mChannelViewModel.getChannelList(it)
                }
            } else {
                SystemMessageChannelSettingListDialog.getInstance(mChannelList,mServer?.system_channel_name)
                    .setOnClickCallable {
                        // Marks only the picked channel (matched by _id) as the system channel and
                        // clears the flag on all others. The update request is sent once, from
                        // inside the matching branch.
                        mChannelList.forEach { channel ->
                            if (channel._id == it._id) {
                                mServer?.system_channel_name = it.channel_name
                                mServer?.channel_id = it._id

                                channel.is_sysstem_channel = true
                                mServer?.server_id?.let { sId ->
                                    mViewModel.updateCommunityInfo(
                                        server_id = sId,
                                        channel_id = channel._id
                                    )
                                }

                            } else {
                                channel.is_sysstem_channel = false
                            }
                        }
                    }
                    .show(childFragmentManager, "SystemMessageChannelSettingDialog")
            }


        }

    }

    override fun initData() {
        // Needs mServer to be set already. With a null bean or null server_id, no channel request
        // is made.
        mServer?.server_id?.let {
            mChannelViewModel.getChannelList(it)
        }

    }

    override fun initView() {
        mServer = arguments?.getParcelable("server")
        mServer?.let { setupView(it) }
    }

    /**
     * Maps "1" to checked and any other value, including null, to unchecked. A missing channel
     * name shows as an empty string.
     */
    private fun setupView(server: CommunityServerDetailBean) {
        requireView().findViewById<Switch>(R.id.community_dialog_system_channel_welcome_switch)!!.isChecked = server.welcom_message == "1"
        requireView().findViewById<Switch>(R.id.community_dialog_system_channel_user_forbidden)!!.isChecked = server.user_forbidden == "1"
        requireView().findViewById<CommunitySettingView>(R.id.community_dialog_system_channel_list)!!.setRightContent(server.system_channel_name ?: "")
    }

    /**
     * 开始监听
     */
    override fun startObserve() {
        // On success the current bean is redrawn and broadcast. On error a toast is shown and the
        // controls are redrawn from mServer as it stands now.
        mViewModel.updateCommunityInfoResult.observe(this, Observer {
            handleLoading(it.showLoading)
            it.showSuccess?.let { _ ->
                mServer?.let {
                    setupView(it)
                    EventBusPostManager.postServer(it)
                }
            }
            it.showError?.let { _ ->
                ToastUtils.showShort("设置失败")
                mServer?.let {
                    setupView(it)
                }
            }
        })
        // Flattens the response. Type "3" entries contribute their type "1" children, top-level
        // type "1" entries are kept, and everything else is dropped. Example: [X type "3" with
        // children A "1" and B "2", C "1", D "2"] gives [A, C].
        mChannelViewModel.channelList.observe(this, Observer {
            handleLoading(it.showLoading)
            it.showSuccess?.let { data ->
                val newList = ArrayList<ChannelEntity>()
                for(i in data.indices){
                    if(data[i].channel_type == "3"){
                        data[i].children?.let { children ->
                            children.forEach { channel ->
                                if(channel.channel_type == "1"){
                                    // When a kept channel's _id equals the server's channel_id,
                                    // its name is copied into the bean and it is flagged as the
                                    // system channel.
                                    if(channel._id == mServer?.channel_id){
                                        mServer?.system_channel_name = channel.channel_name
                                        channel.is_sysstem_channel = true
                                        mServer?.let { server -> setupView(server) }
                                    }
                                    newList.add(channel)
                                }
                            }
                        }
                    }else if(data[i].channel_type == "1"){
                        if(data[i]._id == mServer?.channel_id){
                            mServer?.system_channel_name = data[i].channel_name
                            data[i].is_sysstem_channel = true
                            mServer?.let { server -> setupView(server) }
                        }
                        newList.add(data[i])
                    }
                }
                // Replaced in place rather than reassigned, because a picker opened from an
                // earlier click may have been given this same list instance.
                mChannelList.clear()
                mChannelList.addAll(newList)
                mServer?.let {
                    setupView(it)
                }
            }

            it.showError?.let{
                ToastUtils.showShort("没有频道数据")
            }

        })
    }

    /**
     * 其他事件处理
     */
    override fun handleOtherEvent(event: Any) {
    }

    companion object {
        /**
         * Stores the bean under the "server" key, which is the same key initView reads it back
         * from.
         */
        fun getInstance(server: CommunityServerDetailBean): SystemMessageChannelSettingDialog {
            val dialog = SystemMessageChannelSettingDialog()
            val bundle = Bundle()
            bundle.putParcelable("server", server)
            dialog.arguments = bundle
            return dialog
        }
    }
}
