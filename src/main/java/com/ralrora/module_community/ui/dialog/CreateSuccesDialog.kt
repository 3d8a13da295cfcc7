/*
 * A dialog shown once a community has been created: it shows the new community's name and icon,
 * offers a way into the community or an invite screen, and lets the user share an invite via QQ,
 * QQ zone or WeChat. Setting up the view requests an invite code for the server. The first
 * observer stores the returned link and then asks for that code's details. The share buttons only
 * share once those details are held; a tap before that starts the code request again behind a
 * loading indicator.
 */
package com.ralrora.module_community.ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import com.alibaba.android.arouter.launcher.ARouter
import com.ralrora.lib_app.base.BaseDialog
import com.ralrora.lib_app.ext.setOnOneClick
import com.ralrora.lib_app.mmkv.UserSpUtils
import com.ralrora.lib_app.utils.ImageLoader
import com.ralrora.lib_base.widget.RCImageView
import com.ralrora.lib_im.InviteShareActivity
import com.ralrora.lib_im.viewmodel.InviteViewModel
import com.ralrora.lib_model.common.bean.InviteCodeDetailResultBean
import com.ralrora.lib_model.common.bean.user.LoginUserBean
import com.ralrora.lib_model.community.model.entity.CreateCommunitResult
import com.ralrora.lib_share.ShareLoginInstance
import com.ralrora.module_community.R
import org.koin.androidx.viewmodel.ext.android.viewModel

class CreateSuccesDialog : BaseDialog() {

    companion object {
        /**
         * Packs the result under the key "data", which initView reads back, so both places must
         * use the same key.
         */
        fun getInstance(data: CreateCommunitResult): CreateSuccesDialog {
            val dialog = CreateSuccesDialog()
            val bundle = Bundle()
            bundle.putParcelable("data", data)
            dialog.arguments = bundle
            return dialog
        }
    }


    /**
     * Read from saved login data on first access, which is the first share tap, and reused for the
     * sender nickname in every share title.
     */
    private val mUserBean: LoginUserBean by lazy {
        UserSpUtils.getLoginUserBean()
    }

    private val mViewModel: InviteViewModel by viewModel()

    /**
     * Stays null until a successful detail result arrives; whether it is null decides if a share
     * tap shares or re-requests the invite code.
     */
    private var mInviteDetail:InviteCodeDetailResultBean?=null

    private var mData: CreateCommunitResult? = null

    /**
     * Set from the invite-code result and passed as the shared URL; it stays null if that result
     * carried no link.
     */
    var mInviteLink: String? = null

    override fun getLayoutId() = R.layout.community_dialog_create_success

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The window feature is requested before the dialog's content is set, as Android requires.
        // Both cancel flags are off, so only the enter button or the close icon can dismiss the
        // dialog.
        if (dialog != null) {
            if (dialog!!.window != null) {
                dialog!!.window!!.requestFeature(Window.FEATURE_NO_TITLE)
            }
            dialog!!.setCanceledOnTouchOutside(false)
            dialog!!.setCancelable(false)
        }
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun initData() {

    }

    override fun initListener() {
        // Each share button first requests an invite code when the invite details are not loaded yet
        requireView().findViewById<TextView>(R.id.txt_share_qq).setOnOneClick {
            // With details loaded, the title uses the first wording when channel_type is 5 and the
            // second for any other value. The name falls back from server_name to channel_name and
            // the icon from server_icon to icon. If mData is also null, the tap does nothing.
            if (mInviteDetail==null){
                mData?.let {
                    handleLoading(true)
                    mViewModel.getCreateInvite(it.server_id,null)
                }
            }else{
                ShareLoginInstance.instance.shareQQ(requireActivity(),"【${mUserBean.nickname}】邀请你加入${if (mInviteDetail?.server?.channel_type==5) "群聊" else "社区"} 【${mInviteDetail?.server?.server_name?:mInviteDetail?.server?.channel_name}】",
                    mInviteLink,mUserBean.nickname,mInviteDetail?.server?.server_icon?:mInviteDetail?.server?.icon
                )
            }


        }
        // Same flow as the QQ button, but shares to QQ zone.
        requireView().findViewById<TextView>(R.id.txt_share_qq_zom).setOnOneClick {
            if (mInviteDetail==null){
                mData?.let {
                    handleLoading(true)
                    mViewModel.getCreateInvite(it.server_id,null)
                }
            }else{
                ShareLoginInstance.instance.shareQQZom(requireActivity(),"【${mUserBean.nickname}】邀请你加入${if (mInviteDetail?.server?.channel_type==5) "群聊" else "社区"} 【${mInviteDetail?.server?.server_name?:mInviteDetail?.server?.channel_name}】",
                    mInviteLink,mUserBean.nickname,mInviteDetail?.server?.server_icon?:mInviteDetail?.server?.icon
                )
            }

        }
        // Same flow, but shares through WeChat with a Context instead of an Activity.
        requireView().findViewById<TextView>(R.id.txt_share_wechat).setOnOneClick {
            if (mInviteDetail==null){
                mData?.let {
                    handleLoading(true)
                    mViewModel.getCreateInvite(it.server_id,null)
                }
            }else{
                ShareLoginInstance.instance.wxShare(
                    requireContext(),
                    "【${mUserBean.nickname}】邀请你加入${if (mInviteDetail?.server?.channel_type==5) "群聊" else "社区"} 【${mInviteDetail?.server?.server_name?:mInviteDetail?.server?.channel_name}】",
                    mInviteLink,mUserBean.nickname,mInviteDetail?.server?.server_icon?:mInviteDetail?.server?.icon
                )
            }

        }

        // Same flow, using the WeChat friend share.
        requireView().findViewById<TextView>(R.id.txt_share_wechat_friend).setOnOneClick {
            if (mInviteDetail==null){
                mData?.let {
                    handleLoading(true)
                    mViewModel.getCreateInvite(it.server_id,null)
                }
            }else{
                ShareLoginInstance.instance.wxShareFriend(
                    requireContext(),
                    "【${mUserBean.nickname}】邀请你加入${if (mInviteDetail?.server?.channel_type==5) "群聊" else "社区"} 【${mInviteDetail?.server?.server_name?:mInviteDetail?.server?.channel_name}】",
                    mInviteLink,mUserBean.nickname,mInviteDetail?.server?.server_icon?:mInviteDetail?.server?.icon
                )
            }

        }
    }

    override fun initView() {
        // Without a "data" argument, nothing is bound and no invite request is made.
        arguments?.getParcelable<CreateCommunitResult>("data")?.let { data ->
            requireView().findViewById<TextView>(R.id.create_community_txt_name).text =
                data.server_name
            data.server_icon?.let {
                ImageLoader.loadIcon(
                    requireContext(),
                    it,
                    requireView().findViewById<RCImageView>(R.id.create_community_img_icon)
                )
            }
            // Opens the community detail page for this server, then closes both the dialog and its
            // host activity.
            requireView().findViewById<TextView>(R.id.create_community_txt_into).setOnOneClick {
                ARouter.getInstance().build("/community/activityDetail")
                    .withString("server_id", data.server_id)
                    .navigation()
                dismiss()
                activity?.finish()
            }
            requireView().findViewById<TextView>(R.id.create_community_txt_into_invite)
                .setOnOneClick {
                    InviteShareActivity.startActivity(requireContext(),data.server_id)
                }
            // The close icon does the same as the enter button, so closing still leads into the
            // community.
            requireView().findViewById<ImageView>(R.id.create_success_dismiss).setOnOneClick {
                ARouter.getInstance().build("/community/activityDetail")
                    .withString("server_id", data.server_id)
                    .navigation()
                dismiss()
                activity?.finish()
            }
            // This first request shows no loading indicator; only share taps turn one on.
            mViewModel.getCreateInvite(data.server_id,null)
        }
        // mData is assigned only after the request has been sent, so share taps that depend on
        // mData work only once setup has finished.
        mData = arguments?.getParcelable("data")
    }

    override fun startObserve() {
        // Loading is hidden whatever the outcome. If the success result has no invite_code,
        // details are never requested and shares keep re-requesting the code.
        mViewModel.getCreateInviteCodeResult().observe(this, Observer {
            handleLoading(false)
            it.showSuccess?.let {
                mInviteLink=it.invite_link
                it.invite_code?.let {
                    mViewModel.inviteCodeDetail(it)
                }
            }
        })

        // Only a successful detail result enables sharing; a failure leaves mInviteDetail as it
        // was.
        mViewModel.getInviteCodeDetailResult().observe(this, Observer {
            handleLoading(false)
            it.showSuccess?.let {
                mInviteDetail=it
            }
        })
    }

}
