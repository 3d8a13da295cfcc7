package com.ralrora.module_community.ui.dialog.channel

import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

import androidx.lifecycle.Observer

import com.blankj.utilcode.util.ToastUtils
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.ralrora.lib_app.base.BaseBottomSheetDialog
import com.ralrora.lib_app.ext.setOnOneClick
import com.ralrora.lib_model.common.bean.ChannelEntity
import com.ralrora.lib_model.community.model.entity.ChannelSettingsMember
import com.ralrora.lib_model.community.model.entity.ChannelSettingsServer
import com.ralrora.lib_model.community.model.entity.CommunityServerDetailBean
import com.ralrora.module_community.R
import com.ralrora.module_community.viewmodel.ChannelRoleSettingsViewModel

import kotlinx.android.synthetic.main.community_dialog_channel_setting_delete_authority.*

import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * Bottom-sheet dialog that asks to confirm removing a member's or a server role's permissions on a
 * channel and sends the delete request through the view model.
 */
class ChannelDeleteAutorityDialog : BaseBottomSheetDialog() {

    private var mMemberSettings: ChannelSettingsMember? = null
    private var mServerSettings: ChannelSettingsServer? = null
    private var mChannelEntity: ChannelEntity? = null
    private var mDeleteSuccess: (()->Unit)? = null
    private var mServer: CommunityServerDetailBean?= null

    /**
     * Created lazily through Koin, on first use in deleteClick or startObserve, and then reused
     * for this dialog.
     */
    private val mChannelRoleSettingsViewModel: ChannelRoleSettingsViewModel by lazy {
        getViewModel<ChannelRoleSettingsViewModel>()
    }

    override fun getLayoutId(): Int = R.layout.community_dialog_channel_setting_delete_authority

    companion object {
        /**
         * Either settings object may be null; the values go into fragment arguments, where Android
         * keeps them when the dialog is recreated, and initView reads them back under the same
         * keys.
         */
        fun getInstance( server: CommunityServerDetailBean,serverSettings: ChannelSettingsServer?, memberSettings: ChannelSettingsMember?, channelEntity: ChannelEntity): ChannelDeleteAutorityDialog {
            val dialog = ChannelDeleteAutorityDialog()
            val bundle = Bundle()
            bundle.putParcelable("server",server)
            bundle.putParcelable("serverSettings", serverSettings)
            bundle.putParcelable("memberSettings", memberSettings)
            bundle.putParcelable("channelEntity", channelEntity)
            dialog.arguments = bundle
            return dialog
        }
    }

    override fun initListener() {
        dialog_quit_community_btn_leave.setOnOneClick {
            deleteClick()
        }
    }

    override fun initView() {
        mServerSettings = arguments?.getParcelable<ChannelSettingsServer>("serverSettings")
        mServer = arguments?.getParcelable<CommunityServerDetailBean>("server")
        mMemberSettings = arguments?.getParcelable<ChannelSettingsMember>("memberSettings")
        mChannelEntity = arguments?.getParcelable<ChannelEntity>("channelEntity")
        // The member's nickname is drawn in a fixed colour; if server settings also carry a
        // description and colour, the second call replaces this text.
        mMemberSettings?.nickname?.let {
            setSettingsText(it,"#598CE9")
        }
        mServerSettings?.description?.let {content->
            mServerSettings?.color?.let {
                setSettingsText(content,it)
            }

        }
    }

    /**
     * Sets the prompt, then rebuilds it with the first match of the name swapped for a
     * space-padded, coloured span. For the name "Ann", the prefix before it is 5 characters, so
     * startIndex is 5 and endIndex is 8.
     */
    private fun setSettingsText(it: String, colorString: String) {
        delete_autority_txt.text= "确认移除 $it 的权限吗"
        val mChangeTextStr: String = delete_autority_txt.text.toString()
        if (mChangeTextStr.isNotEmpty()) {
            val builder = SpannableStringBuilder(mChangeTextStr)

            val mBeVisibleSpan = SpannableString(" $it ")

            mBeVisibleSpan.setSpan(
                object : ClickableSpan() {
                    // Tapping the name only reports the click to analytics; it does not change the
                    // dialog.
                    override fun onClick(widget: View) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(widget)
                    }
                    override fun updateDrawState(ds: TextPaint) {
                        super.updateDrawState(ds)
                        // Color.parseColor throws IllegalArgumentException if the server's colour
                        // string is not a valid colour.
                        ds.color = Color.parseColor(colorString)
                        ds.isUnderlineText = false
                    }
                }, 0, mBeVisibleSpan.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            val startIndex = mChangeTextStr.indexOf(it)
            val endIndex = startIndex + it.length

            builder.replace(startIndex, endIndex, mBeVisibleSpan)
            delete_autority_txt.text = builder
        }
    }

    /**
     * Sends nothing unless the channel id, the server and its server_id are all non-null. userId
     * is an empty string when neither settings object was passed.
     */
    fun deleteClick(){
        // Member id by default; a server role's name takes precedence when present
        var userId = mMemberSettings?.let { it._id.toString() } ?: ""
        mServerSettings?.let {
            userId = it.name.toString()
        }
        mChannelEntity?._id?.let { channelId->
            mServer?.let { server->
                server.server_id?.let {
                    mChannelRoleSettingsViewModel.deleteChannleRole(it,channelId,userId)
                }

            }
        }
    }

    override fun handleOtherEvent(event: Any) {
    }

    override fun startObserve() {
        // Observed with the dialog as lifecycle owner, so updates stop once it is destroyed.
        mChannelRoleSettingsViewModel.deleteChannelRoleResult
            .observe(this, Observer { it ->
                handleLoading(it.showLoading)
            it.showSuccess?.let{
                // The dialog closes on success only when a callback was set; without one it stays
                // open.
                mDeleteSuccess?.let { callback ->
                    callback.invoke()
                    dismiss()
                }
            }
                // Server or network error text is shown as a short toast, and the dialog stays
                // open so the user can retry.
                it.showError?.let{
                    ToastUtils.showShort(it)
                }

            })
    }

    override fun initData() {
    }

    /**
     * Returns the dialog, so it can be chained onto getInstance before showing.
     */
    fun setDeleteSuccessCallback(mDeleteSuccess: (() -> Unit)): ChannelDeleteAutorityDialog {
        this.mDeleteSuccess = mDeleteSuccess
        return this
    }
}
