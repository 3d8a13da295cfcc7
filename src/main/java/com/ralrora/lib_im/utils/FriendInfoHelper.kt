/*
 * Collects the click and touch handlers of a user or friend profile dialog. They turn ids, flags
 * and views passed in by the caller into FriendViewModel or MuteViewModel calls, ARouter routes,
 * activity starts or child dialogs. The helper keeps only the two view models from its
 * constructor, so the caller owns the current friend data and must pass fresh values on every
 * call. No view-model result is handled here. showMenuPopuWindows builds a popup whose rows and
 * labels follow the friend's "1"/"0" flags and a channel permission check. The two volume methods
 * pair a listener that reports the final level with a touch handler that moves a value bubble
 * above the seek bar.
 */
package com.ralrora.lib_im.utils

import android.app.Activity
import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.SeekBar.OnSeekBarChangeListener
import android.widget.TextView
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.ralrora.lib_app.dialog.ReportDialog
import com.ralrora.lib_app.ext.setOnOneClick
import com.ralrora.lib_app.view.FixedPopupWindow
import com.ralrora.lib_app.view.dialog.BaseInputDialog
import com.ralrora.lib_base.ext.dip2px
import com.ralrora.lib_im.InviteShareActivity
import com.ralrora.lib_im.InviteToCommunityActivity
import com.ralrora.lib_im.MyMineCommunityActivity
import com.ralrora.lib_im.R
import com.ralrora.lib_im.dialog.DeleteFriendDialog
import com.ralrora.lib_im.dialog.FriendInfoNewDialog
import com.ralrora.lib_im.dialog.MuteTimeDialog
import com.ralrora.lib_im.viewmodel.FriendViewModel
import com.ralrora.lib_im.viewmodel.MuteViewModel
import com.ralrora.lib_model.common.bean.user.Author
import com.ralrora.lib_model.common.bean.user.LoginUserBean
import com.ralrora.lib_model.im.model.bean.FriendInfoEntity
import com.ralrora.lib_model.im.model.bean.VoiceInfoEntity
import com.ralrora.lib_model.message.model.bean.ChatDataEntity
import com.ralrora.lib_permission.WeFunPermissionHelper

/**
 * Has no per-user fields, so one instance can serve repeated clicks for different users as long as
 * callers pass the current ids.
 */
class FriendInfoHelper(
    viewModel:FriendViewModel,
    muteViewModel: MuteViewModel
) {

    private var mViewModel: FriendViewModel = viewModel
    private var mMuteViewModel: MuteViewModel = muteViewModel


    /**
     * Copies the text currently shown in the view, not a stored id, so it copies whatever the
     * caller put in the view.
     */
    fun idClick(activity: Activity?, textView: TextView) {
        val cmb = activity?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
        val mClipData = ClipData.newPlainText("Label", textView.text.toString())

        // With a null activity the clipboard manager is null and nothing is copied, yet the toast
        // below still appears.
        cmb?.setPrimaryClip(mClipData)

        ToastUtils.showShort("已复制到剪切板")
    }

    /**
     * One button serves two actions: a friend is deleted at once, with no confirmation as in the
     * popup menu, and a non-friend gets an invite. A null mVipId does nothing in either case.
     */
    fun addDeleteClick(isFriend: Boolean, mVipId: String?,mServerId: String) {
        if (isFriend) {
            mVipId?.let { mViewModel.deleteFriend(it) }
        } else {
            mVipId?.let { mViewModel.createFriendInvite(it,mServerId) }
        }
    }

    fun remarkClick(
        img_edit_remark: TextView,
        mVipId: String?,
        supportManagerFragment: FragmentManager
    ) {
        // The input is prefilled with the remark now shown. Empty input is ignored, so this dialog
        // cannot clear a remark.
        BaseInputDialog.getInstance("设置备注", 12, "备注最多12个字", img_edit_remark.text.toString())
            .setOnButtonClickListener { textStr: String, inputDialog: Dialog? ->
                if (textStr.isNotEmpty()) {
                    mVipId?.let { mViewModel.setFriendRemark(it, textStr) }
                }
            }.show(supportManagerFragment, "BaseInputDialog")
    }

    fun sendPrivateClick(
        dialog: DialogFragment?,
        home_mine_txt_name: TextView,
        data: ChatDataEntity?,
        mVipId: String?,
        mServerId: String?
    ) {
        // An existing chat opens directly and closes the dialog. Without one, a private chat is
        // requested from the view model and the dialog stays open for the caller to act on the
        // result.
        if (data != null) {

            ARouter.getInstance().build("/message/detail")
                .withString("server_id", data._id)
                .withString("type", "4")
                .withString("vip_id", data.friend?._id)
                .withString("title", home_mine_txt_name.text.toString())
                .withParcelable("author", data.friend)
                .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .navigation()
            dialog?.dismiss()
        } else {
            mVipId?.let { mViewModel.createPrivateChat(it, mServerId) }
        }
    }

    fun sendGroupClick(
        mFriend: FriendInfoEntity?,
        mVipId: String?,
        context: Context
    ) {
        LogUtils.e("is_friend_mutual", mFriend?.is_friend_mutual)
        // Only the string "1" counts as mutual, so a null friend or any other value ends in the
        // toast. A null mVipId is sent as an empty string in the invite list.
        if (mFriend?.is_friend_mutual == "1") {
            InviteShareActivity.startActivity(
                context, null, null, 1,
                ArrayList<String>().apply {
                    add(mVipId ?: "")
                }
            )
        } else {
            ToastUtils.showShort("好友才可以邀请群聊")
        }
    }

    fun communityClick(mAuthor: Author?, context: Context, mUserBean: LoginUserBean) {
        if (mAuthor != null) {
            mAuthor._id?.let {
                // The boolean passed along is true only when the author's _id equals the logged-in
                // user's vip_id.
                MyMineCommunityActivity.startActivity(context, mAuthor._id == mUserBean.vip_id, it)
            }
        }
    }

    fun outUserClick(
        mChannelId: String?,
        mChannelVoiceId: String?,
        mVipId: String?
    ) {
        // The kick is sent only when all three ids are known and is silently skipped otherwise.
        if (mChannelId != null && mChannelVoiceId != null && mVipId != null) {
            mViewModel.setKickMember(
                mChannelId,
                mChannelVoiceId, mVipId
            )
        }
    }

    fun showMenuPopuWindows(
        isFriend: Boolean,
        mFriend: FriendInfoEntity?,
        mIsCommunity: Boolean,
        mChannelId: String?,
        mPermissionHelper: WeFunPermissionHelper,
        mIsCommunityOwner: Boolean,
        mServerId: String?,
        mVipId: String?,
        dialog: DialogFragment,
        img_more: ImageView
    ) {
        val contentView: View =
            LayoutInflater.from(dialog.requireContext()).inflate(
                R.layout.im_pop_dialog_member_chat_more_menu,
                null, false
            )
        val topWindow = FixedPopupWindow(
            contentView,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            true
        )

        // The delete row shows only for friends. When it is hidden, the blacklist row switches to
        // the bottom background drawable.
        if (isFriend) {
            contentView.findViewById<TextView>(R.id.text_delete_friend)
                .visibility = View.VISIBLE
            contentView.findViewById<TextView>(R.id.text_black)
                .setBackgroundResource(R.drawable.app_pop_menu_bg_content)
        } else {
            contentView.findViewById<TextView>(R.id.text_delete_friend)
                .visibility = View.GONE
            contentView.findViewById<TextView>(R.id.text_black)
                .setBackgroundResource(R.drawable.app_pop_menu_bg_bottom)
        }
        // The blacklist row is visible in both branches, and only its label follows is_black.
        if (mFriend?.is_black == "1") {
            contentView.findViewById<TextView>(R.id.text_black)
                .visibility = View.VISIBLE
            contentView.findViewById<TextView>(R.id.text_black).setText("取消拉黑")
        } else {
            contentView.findViewById<TextView>(R.id.text_black).setText("拉黑")
            contentView.findViewById<TextView>(R.id.text_black)
                .visibility = View.VISIBLE
        }
        // The mute row is offered only in a community context. Its visibility comes from the
        // "delete_message" channel permission callbacks, with the owner state sent as "1" or "0".
        // If mChannelId is null, no check runs and the row keeps its layout visibility.
        if (mIsCommunity) {
            //校验权限：必须要在社区中
            mChannelId?.let { channelId ->
                mPermissionHelper.hasChannelPermission(channelId,
                    "delete_message",
                    if (mIsCommunityOwner) "1" else "0",
                    mServerId,
                    {
                        contentView.findViewById<TextView>(R.id.text_mute).visibility =
                            View.VISIBLE

                    },
                    {
                        contentView.findViewById<TextView>(R.id.text_mute).visibility =
                            View.GONE
                    })
            }
            // The label follows is_ban_chat whatever the permission result is.
            if (mFriend?.is_ban_chat == "1") {
                contentView.findViewById<TextView>(R.id.text_mute).text = "取消禁言"
            } else {
                contentView.findViewById<TextView>(R.id.text_mute).text =
                    "禁言"
            }
        } else {
            contentView.findViewById<TextView>(R.id.text_mute)
                .visibility = View.GONE
        }
        contentView.findViewById<TextView>(R.id.text_mute).setOnOneClick {
            // Only an explicit "0" opens the mute-time picker. Any other value, including a null
            // friend, takes the unmute branch. For example, is_ban_chat == null calls deleteMute.
            if (mFriend?.is_ban_chat == "0") {
                mVipId?.let { vipId ->
                    mServerId?.let { serverId ->
                        MuteTimeDialog.getInstance(serverId, vipId)
                            .setMuteCallback {
                                // After a mute is set, the user info is reloaded so that
                                // is_ban_chat and the menu label reflect it next time.
                                mViewModel.getUserInfo(mVipId ?: "", mServerId)
                            }.show(dialog.childFragmentManager, "MuteTimeDialog")
                    }
                }
            } else {
                mVipId?.let { vipId ->
                    mServerId?.let { serverId ->
                        mMuteViewModel.deleteMute(serverId, vipId)
                    }
                }
            }
            topWindow?.dismiss()
        }
        contentView.findViewById<TextView>(R.id.text_delete_friend).setOnOneClick {
            // Deletion waits for confirmation in DeleteFriendDialog. With a null mVipId the tap
            // does nothing and the popup stays open.
            mVipId?.let { vipId ->
                DeleteFriendDialog.getInstance("确定要删除好友${mFriend?.nickname}吗？")
                    .setSureCallback {
                        mViewModel.deleteFriend(vipId)
                    }.show(dialog.childFragmentManager, "DELETE_FRIEND")
                topWindow?.dismiss()
            }
        }
        contentView.findViewById<TextView>(R.id.txt_invite_to_community).setOnOneClick {

            // A missing mVipId shows the toast instead and leaves the popup open.
            mVipId?.let {
                InviteToCommunityActivity.startActivity(dialog.requireContext(), it)
                topWindow?.dismiss()
            } ?: ToastUtils.showShort("无法连接网络")

        }
        contentView.findViewById<TextView>(R.id.txt_report).setOnOneClick {
            ReportDialog.getInstance()
                .show(dialog.childFragmentManager, "ReportDialog")
            topWindow?.dismiss()
        }
        // Sends the opposite of the current flag: is_black "1" sends "0", and anything else,
        // including a null friend, sends "1".
        contentView.findViewById<TextView>(R.id.text_black).setOnOneClick {
            mVipId?.let { vipId ->
                mViewModel.setFriendBlack(
                    vipId,
                    if (mFriend?.is_black == "1") "0" else "1"
                )
                topWindow?.dismiss()
            }
        }
        // A tap on the menu background outside the rows closes the popup.
        contentView.setOnOneClick {
            topWindow?.dismiss()
        }
        topWindow?.showAsDropDown(img_more)
    }

    /**
     * 点击语音信息，加入所在频道的语音
     */
    fun voiceContainerClick(
        activity: FragmentActivity?,
        mVoiceInfo: VoiceInfoEntity?,
        function: () -> Unit,) {

        // Each missing piece (activity, info, server_id, channel_id) silently ends the click.
        // Channel type 4 is never joined from here.
        if (activity == null) return
        if (mVoiceInfo == null) return
        val serverId = mVoiceInfo.server_id ?: return
        val channelId = mVoiceInfo.channel_id ?: return
        if (mVoiceInfo.channel_type == 4) return

        // For type 5, joining is attempted only when is_same_group is 1 and then opens
        // /voice/group with code 2. Otherwise the click does nothing, and no type-5 click reaches
        // the route below.
        if (mVoiceInfo.channel_type == 5) {
            if (mVoiceInfo.is_same_group == 1) {
                SendVoiceHelper.sendChannelVoiceGroup(activity, serverId, channelId,
                    jump = {
                        function()
                    }, callback = {
                    }, sendVoice = {
                        //调到房间
                        ARouter.getInstance()
                            .build("/voice/group")
                            .withString("channel_id", channelId)
                            .withString("server_id", serverId)
                            .withString("invite_channel_name", mVoiceInfo.channel_name)
                            .withInt("code", 2)
                            .navigation()
                    })
            }
            return
        }
        //点击直接加入语音
        SendVoiceHelper.sendChannelVoiceGroup(activity, serverId, channelId,
            jump = {
                function()
            }, callback = {
            }, sendVoice = {
                //调到房间
                ARouter.getInstance()
                    .build("/community/activityDetail")
                    .withString("channel_id", channelId)
                    .withString("server_id", serverId)
                    .navigation()
            })
    }

    /**
     * 禁言用户
     */
    fun muteUserClick(
        mChannelId: String?,
        mChannelVoiceId: String?,
        mVipId: String?,
        isBan: String,
    ) {
        if (mChannelId != null && mChannelVoiceId != null && mVipId != null) {
            // The sent value is the inverse of isBan: "1" sends "0", and any other string sends
            // "1". Nothing is sent unless all three ids are present.
            mViewModel.setBanMicphone(
                mChannelId,
                mChannelVoiceId, mVipId, if (isBan == "1") "0" else "1"
            )
        }
    }


    /**
     * 非好友时发送好友申请
     */
    fun deleteUserClick(
        isFriend: Boolean,
        mVipId: String?,
        mServerId: String?
    ) {
        // Only sends a friend invite, and only for non-friends. It never deletes anyone, and a
        // friend's click does nothing.
        if (!isFriend) {
            mVipId?.let { vipId ->
                mViewModel.createFriendInvite(vipId, mServerId)
            }
        }
    }


    /**
     * Reports the level once, when dragging stops, rather than on every progress change. A null
     * seek bar is reported as 100, and a null mVipId suppresses the callback.
     */
    fun getVolumeSeekBarChangeListener(
        mOnSeekbarCallback: ((String, Int) -> Unit)?,
        mVipId: String?
    ): OnSeekBarChangeListener {
        val volumeSeekBarChangeListener = object : OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, volume: Int, fromUser: Boolean) {
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                mVipId?.let { mOnSeekbarCallback?.invoke(it, seekBar?.progress ?: 100) }
            }
        }
        return volumeSeekBarChangeListener
    }

    /**
     * 音量加减
     */
    fun volumeSeekBarTouch(
        v: View,
        event: MotionEvent,
        bubbleView: TextView,
        volume_seek_bar: AppCompatSeekBar,
        topWindow: FixedPopupWindow,
        dialog: FriendInfoNewDialog,
    ): Boolean {
        //获取手指位置的X坐标
        val x = event.rawX.toInt()
        //显示音量大小
        bubbleView.text = volume_seek_bar.progress.toString()
        //判断是否点击按钮或者拖动
        if (event.action == MotionEvent.ACTION_DOWN) {
            // Centres the bubble on the finger, then shifts it left by dip2px(42). A negative y
            // lifts it above the bar by the bubble height, bar height, top padding and 10dp. For
            // example, x = 500 with an 80px-wide bubble gives 500 - 40 - dip2px(42).
            topWindow.showAsDropDown(
                volume_seek_bar,
                (x - topWindow.contentView.measuredWidth / 2f).toInt() -
                        dip2px(42f, dialog.requireContext()),
                -(topWindow.contentView.measuredHeight + volume_seek_bar.measuredHeight + volume_seek_bar.paddingTop +
                        dip2px(10f, dialog.requireContext()))
            )
        }
        if (event.action == MotionEvent.ACTION_MOVE) {
            // Uses the same offsets as on press so the bubble follows the drag. The -1 width and
            // height keep the popup's current size.
            topWindow.update(
                volume_seek_bar,
                x - (topWindow.contentView.measuredWidth / 2) -
                        dip2px(42f, dialog.requireContext()),
                -(topWindow.contentView.measuredHeight + volume_seek_bar.measuredHeight + volume_seek_bar.paddingTop +
                        dip2px(10f, dialog.requireContext())),
                -1,
                -1
            )
        }
        // Cancel and up both hide the bubble, so it never outlives the gesture.
        if (event.action == MotionEvent.ACTION_CANCEL) {
            topWindow.dismiss()
        }
        if (event.action == MotionEvent.ACTION_UP) {
            topWindow.dismiss()
        }
        // The result is whatever the host activity's onTouchEvent returns, or false once the
        // dialog is detached from an activity.
        return dialog.activity?.onTouchEvent(event) ?: false
    }

    fun createVoiceClick(
        dialog: FriendInfoNewDialog,
        mVipId: String?,
        function: (Boolean) -> Unit, function1: () -> Unit
    ) {
        val activity = dialog.activity
        // Requires an attached dialog and a known mVipId, and is silently ignored otherwise.
        if (activity != null && mVipId != null) {
            // The flag tells the caller which path ran. jump only reports false. callback reports
            // true and sendVoice reports false, and both then run function1 and dialog.sendVoice
            // in that order.
            SendVoiceHelper.sendVoice(activity, mVipId, jump = {
                function(false)
            }, callback = {
                function(true)
                function1()
                dialog.sendVoice()
            }, sendVoice = {
                function(false)
                function1()
                dialog.sendVoice()
            })
        }
    }
}
