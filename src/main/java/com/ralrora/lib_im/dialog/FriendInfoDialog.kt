/*
 * A bottom-sheet dialog that shows another user's profile and offers actions on them: add or
 * delete friend, remark, private or voice chat, block, report, and (in a voice channel) volume,
 * mute and kick. initView reads the Bundle built by getInstance and draws a first pass from the
 * passed Author alone. initData then asks FriendViewModel for the full FriendInfoEntity, and the
 * userInfoResult observer calls setupView again with it. Every action goes through the view model;
 * the observers in startObserve update the UI, navigate, refetch or call the host's callbacks.
 * mVipId, filled in by setupView, is the id every action uses, so buttons do nothing until it is
 * set.
 */
package com.ralrora.lib_im.dialog

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView

import androidx.appcompat.widget.AppCompatSeekBar
import androidx.lifecycle.Observer

import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.android.flexbox.FlexboxLayout
import com.ralrora.lib_app.base.BaseBottomFriendSheetDialog
import com.ralrora.lib_app.dialog.ReportDialog
import com.ralrora.lib_app.ext.setOnOneClick
import com.ralrora.lib_app.utils.ImageLoader
import com.ralrora.lib_app.utils.MessageListHelper
import com.ralrora.lib_app.view.FixedPopupWindow
import com.ralrora.lib_app.view.HeaderView
import com.ralrora.lib_base.base.BaseApplication
import com.ralrora.lib_base.ext.dip2px
import com.ralrora.lib_base.widget.RCImageView
import com.ralrora.lib_im.InviteShareActivity
import com.ralrora.lib_im.InviteToCommunityActivity
import com.ralrora.lib_im.MyMineCommunityActivity
import com.ralrora.lib_im.R
import com.ralrora.lib_im.event.FriendApplySuccessEvent
import com.ralrora.lib_im.viewmodel.FriendViewModel
import com.ralrora.lib_model.common.bean.user.Author
import com.ralrora.lib_model.common.bean.user.LoginUserBean
import com.ralrora.lib_model.event.DeleteFriendEvent
import com.ralrora.lib_model.im.event.VipStatusEvent
import com.ralrora.lib_model.im.model.bean.FriendInfoEntity
import com.ralrora.lib_permission.WeFunPermissionHelper

import org.greenrobot.eventbus.EventBus
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Relies on the base dialog to call initView, initData, initListener and startObserve and to
 * forward bus events to handleOtherEvent. initData needs mAuthor, which initView sets, so initView
 * must run first.
 */
class FriendInfoDialog : BaseBottomFriendSheetDialog() {
    /**
     * The user being shown; taken from the arguments, then rebuilt in setupView from each fetched
     * FriendInfoEntity.
     */
    private var mAuthor: Author? = null
    /**
     * The last fetched profile; null until the first userInfoResult success, so the block menu
     * treats the user as not blocked until then.
     */
    private var mFriend: FriendInfoEntity? = null
    /**
     * Community id passed with every user-info, friend-invite and private-chat request; may be
     * null.
     */
    internal var mServerId: String? = null
    private var isFriend = false
    /**
     * True when opened from a voice channel; shows the volume row and permission actions, and
     * routes a created private chat to the voice screen instead of the message screen.
     */
    internal var isVoice = false
    private var isOwner = false
    private var isOnline = false
    /**
     * Set by sendVoice so the next userInfoResult success goes on to start a voice chat, not just
     * redraw.
     */
    internal var isSendVoice = false

    /**
     * Id of the shown user, written in setupView from the Author's _id; every button handler skips
     * or falls back to "" while it is null.
     */
    internal var mVipId: String? = null
    /**
     * "0" means the user's mic is open and "1" means it is closed; the mute button sends the
     * opposite value.
     */
    private var isBan: String = "0"
    private var mIsCommunityOwner = false
    internal var mIsCommunity = false
    /**
     * Both channel ids must be non-null for the mute and kick buttons to send anything.
     */
    private var mChannelId: String? = null
    private var mChannelVoiceId: String? = null
    /**
     * Host callbacks for kick and mute, each called with an empty string once the request
     * succeeds.
     */
    private var mOnOutUserCallback: ((String) -> Unit)? = null
    private var mOnMuteUserCallback: ((String) -> Unit)? = null
    /**
     * Called with the shown user's id and the seek bar's final progress.
     */
    private var mOnSeekbarCallback: ((String, Int) -> Unit)? = null

    private val mUserBean: LoginUserBean by lazy {
        FriendInfoDialogUserBeanProvider()
    }
    private val mMessageListHelper: MessageListHelper by lazy {
        FriendInfoDialogMessageListHelperProvider()
    }
    internal val mViewModel: FriendViewModel by viewModel()
    private val mPermissionHelper: WeFunPermissionHelper by lazy {
        FriendInfoDialogPermissionHelperProvider()
    }

    companion object {
        /**
         * Packs every option into a Bundle under the keys initView reads back, so a key renamed
         * here must be renamed there too. The defaults describe a plain profile view: not a
         * friend, no voice channel, volume 100, mic open ("0").
         */
        fun getInstance(
            data: Author,
            serverId: String? = null,
            isFriend: Boolean = false,
            isVoice: Boolean = false,
            isOwner: Boolean = false,
            volume: Int = 100,
            channelId: String? = null,
            channelVoiceId: String? = null,
            isBan: String = "0",
            isCommunity: Boolean = false,
            isCommunityOwner: Boolean = false
        ): FriendInfoNewDialog {
            // The returned dialog is a FriendInfoNewDialog, not this class; this factory only
            // fills its arguments.
            val friendInfoNewDialog = FriendInfoNewDialog()
            val bundle = Bundle()
            bundle.putParcelable("author", data)
            bundle.putString("serverId", serverId)
            bundle.putBoolean("is_friend", isFriend)
            bundle.putBoolean("is_voice", isVoice)
            bundle.putBoolean("isOwner", isOwner)
            bundle.putInt("volume", volume)
            bundle.putString("channelId", channelId)
            bundle.putString("channelVoiceId", channelVoiceId)
            bundle.putString("isBan", isBan)
            bundle.putBoolean("isCommunity", isCommunity)
            bundle.putBoolean("isCommunityOwner", isCommunityOwner)
            friendInfoNewDialog.arguments = bundle
            return friendInfoNewDialog
        }
    }

    /**
     * A friend-apply success or VIP status change is acted on only if it concerns the shown user
     * (its id equals mVipId). It then refetches the profile, and the observer redraws the view
     * through setupView.
     */
    override fun handleOtherEvent(event: Any) {
        when (event) {
            is FriendApplySuccessEvent -> {
                if (event.data?._id == mVipId) {
                    mVipId?.let {
                        mViewModel.getUserInfo(it, mServerId)
                    }
                }
            }
            is VipStatusEvent -> {
                if (event.data.vip_id == mVipId) {
                    mVipId?.let {
                        mViewModel.getUserInfo(it, mServerId)
                    }
                }
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.im_dialog_add_info
    }

    override fun initListener() {
        // The same button deletes when isFriend is true and sends a friend invite otherwise.
        // isFriend comes from the arguments at first and is overwritten from is_friend on each
        // fetch.
        requireView().findViewById<Button>(R.id.add_and_delete_friends).setOnOneClick {
            if (isFriend) {
                mVipId?.let { mViewModel.deleteFriend(it) }
            } else {
                mVipId?.let { mViewModel.createFriendInvite(it, mServerId) }
            }
        }

        // Opens the remark editor seeded with the name now shown (remark or nickname). On success
        // it refetches the profile so the new remark appears; a null mVipId is sent as "".
        requireView().findViewById<TextView>(R.id.img_edit_remark).setOnOneClick {
            val dialog = EditRemarkDialog.getInstance(mVipId ?: "", false, requireView().findViewById<TextView>(R.id.home_mine_txt_name).text.toString())
            dialog.mOnRemarkSuccessCallback = {
                mViewModel.getUserInfo(mVipId ?: "", mServerId)
            }
            dialog.show(parentFragmentManager,"EditRemarkDialog")
        }

        // If the message list helper already holds a chat with this user, it opens that chat at
        // once, passing the displayed name as title. Otherwise it asks the server to create one,
        // and createPrivateResult does the navigation.
        requireView().findViewById<LinearLayout>(R.id.send_private_message).setOnOneClick {
            val chatData = mMessageListHelper.containerMessageVipChat(mVipId)
            if (chatData != null) {
                ARouter.getInstance()
                    .build("/message/detail")
                    .withString("server_id", chatData._id)
                    .withString("type", "4")
                    .withString("vip_id", chatData.friend?._id)
                    .withString("title", requireView().findViewById<TextView>(R.id.home_mine_txt_name).text.toString())
                    .withParcelable("author", chatData.friend)
                    .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .navigation()
            } else {
                // isVoice decides where the created chat opens; when it is false, the observer
                // goes to the message detail page.
                mVipId?.let {
                    mViewModel.createPrivateChat(it,mServerId)
                }
            }
        }

        // The id list holds the shown user's id, or is empty while mVipId is null.
        requireView().findViewById<LinearLayout>(R.id.send_group_message).setOnOneClick {
            InviteShareActivity.startActivity(
                requireContext(),
                mServerId,
                null,
                1,
                ArrayList<String>().apply {
                    mVipId?.let {
                        this.add(it)
                    }
                }
            )
        }

        // The boolean is true when the shown user is the logged-in user, so the community page can
        // tell its own list from someone else's.
        requireView().findViewById<LinearLayout>(R.id.txt_community).setOnOneClick {
            mAuthor?._id?.let {
                MyMineCommunityActivity.startActivity(requireContext(), mAuthor?._id == mUserBean.vip_id, it)
            }
        }

        requireView().findViewById<LinearLayout>(R.id.create_voice).setOnOneClick {
            sendVoice()
        }

        // Only the end of a drag is reported, so the host gets one volume change per gesture, not
        // one per progress step.
        requireView().findViewById<AppCompatSeekBar>(R.id.volume_seek_bar).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(p0: SeekBar?, p1: Int, p2: Boolean) {
            }

            override fun onStartTrackingTouch(p0: SeekBar?) {
            }

            // Falls back to 100 if the listener gets no SeekBar; nothing is sent while mVipId is
            // null.
            override fun onStopTrackingTouch(p0: SeekBar?) {
                mVipId?.let {
                    mOnSeekbarCallback?.invoke(it, p0?.progress ?: 100)
                }
            }
        })

        // Sends the opposite of isBan: with isBan "0" it sends "1", otherwise "0". isBan itself is
        // not changed here, so the label stays until the host reopens the dialog or reacts through
        // mOnMuteUserCallback.
        requireView().findViewById<TextView>(R.id.txt_mute_user).setOnOneClick {
            if (mChannelId != null && mChannelVoiceId != null && mVipId != null) {
                mViewModel.setBanMicphone(mChannelId!!, mChannelVoiceId!!, mVipId!!, if (isBan == "1") "0" else "1")
            }
        }

        // This text button shows "添加好友" and works as a second add-friend button; once the user is
        // a friend it is hidden and the click does nothing.
        requireView().findViewById<TextView>(R.id.txt_delete_user).setOnOneClick {
            if (!isFriend) {
                mVipId?.let {
                    mViewModel.createFriendInvite(it, mServerId)
                }
            }
        }

        // Kicks the user from the voice channel; banMicphone and kick both need all three ids, or
        // the click is ignored.
        requireView().findViewById<TextView>(R.id.txt_out_user).setOnOneClick {
            if (mChannelId != null && mChannelVoiceId != null && mVipId != null) {
                mViewModel.setKickMember(mChannelId!!, mChannelVoiceId!!, mVipId!!)
            }
        }

        requireView().findViewById<ImageView>(R.id.img_more).setOnOneClick {
            showMenuPopuWindows()
        }

    }

    fun setOnOutUserCallback(callback: ((String) -> Unit)?) {
        mOnOutUserCallback = callback
    }
    fun setOnMuteUserCallback(callback: ((String) -> Unit)?) {
        mOnMuteUserCallback = callback
    }
    fun setOnSeekbarCallback(callback: ((String, Int) -> Unit)?) {
        mOnSeekbarCallback = callback
    }

    /**
     * Builds a fresh popup on each tap, so its items always match the current isFriend and mFriend
     * values.
     */
    private fun showMenuPopuWindows() {
        val contentView = LayoutInflater.from(requireContext()).inflate(R.layout.im_pop_dialog_member_chat_more_menu, null, false)
        val mPopWindow = FixedPopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)

        //已经是好友展示删除好友，不是好友不展示
        if (isFriend) {
            //展示删除好友
            contentView.findViewById<TextView>(R.id.text_delete_friend).visibility = View.VISIBLE
        } else {
            // "Delete friend" appears only for an existing friend.
            contentView.findViewById<TextView>(R.id.text_delete_friend).visibility = View.GONE
        }

        //拉黑或取消拉黑
        if (mFriend?.is_black == "1") {
            //展示
            contentView.findViewById<TextView>(R.id.text_black).visibility = View.VISIBLE
            // The block item is always visible; only its label changes: "取消拉黑" when is_black is
            // "1", otherwise "拉黑".
            contentView.findViewById<TextView>(R.id.text_black).text = "取消拉黑"
        } else {
            contentView.findViewById<TextView>(R.id.text_black).text = "拉黑"
            contentView.findViewById<TextView>(R.id.text_black).visibility = View.VISIBLE
        }

        // Deletion success is handled by deleteFriendResult, which closes the whole dialog.
        contentView.findViewById<TextView>(R.id.text_delete_friend).setOnOneClick {
            mVipId?.let {
                mViewModel.deleteFriend(it)
                mPopWindow.dismiss()
            }
        }

        // A null mVipId means the profile has not loaded, so a network-error toast is shown and
        // the popup stays open.
        contentView.findViewById<TextView>(R.id.txt_invite_to_community).setOnOneClick {
            if (mVipId != null) {
                InviteToCommunityActivity.startActivity(requireContext(), mVipId!!)
                mPopWindow.dismiss()
            } else {
                ToastUtils.showShort("无法连接网络")
            }
        }

        contentView.findViewById<TextView>(R.id.txt_report).setOnOneClick {
            ReportDialog.getInstance().show(childFragmentManager, "ReportDialog")
            mPopWindow.dismiss()
        }

        // Sends the opposite of the current block state, for example is_black "1" sends "0".
        // friendBlackResult then refetches the profile so the next popup shows the new label.
        contentView.findViewById<TextView>(R.id.text_black).setOnOneClick {
            mVipId?.let {
                mViewModel.setFriendBlack(it, if (mFriend?.is_black == "1") "0" else "1")
                mPopWindow.dismiss()
            }
        }

        // Tapping anywhere else in the popup's content closes it.
        contentView.setOnOneClick {
            mPopWindow.dismiss()
        }

        // Anchored under the more icon that opened it.
        mPopWindow.showAsDropDown(requireView().findViewById<ImageView>(R.id.img_more))
    }

    /**
     * Refetches the shown user before starting a voice chat; the userInfoResult observer does the
     * rest only when isVoice is also true.
     */
    internal fun sendVoice() {
        isSendVoice = true
        mAuthor?._id?.let {
            mViewModel.getUserInfo(it, mServerId)
        }
    }

    /**
     * Also called after block and remark changes, so every edit ends with a full redraw through
     * setupView.
     */
    override fun initData() {
        mAuthor?._id?.let {
            mViewModel.getUserInfo(it, mServerId)
        }
    }

    /**
     * The arguments are read here, not in a constructor, so they survive the fragment being
     * recreated.
     */
    override fun initView() {
        mIsCommunityOwner = arguments?.getBoolean("isCommunityOwner") ?: false
        mIsCommunity = arguments?.getBoolean("isCommunity") ?: false
        isBan = arguments?.getString("isBan") ?: "0"
        mChannelId = arguments?.getString("channelId")
        mChannelVoiceId = arguments?.getString("channelVoiceId")
        mAuthor = arguments?.getParcelable("author")
        mServerId = arguments?.getString("serverId")
        isFriend = arguments?.getBoolean("is_friend") ?: false
        isOwner = arguments?.getBoolean("isOwner") ?: false
        isVoice = arguments?.getBoolean("is_voice") ?: false
        // getInt yields 0 when the key is missing, but getInstance always writes it, 100 by
        // default.
        arguments?.getInt("volume")?.let {
            requireView().findViewById<AppCompatSeekBar>(R.id.volume_seek_bar).progress = it
        }

        // Chooses the mute button's label and background from isBan: "闭麦" (close mic) for "0",
        // "取消闭麦" (reopen mic) otherwise.
        if (isBan == "0") {
            requireView().findViewById<TextView>(R.id.txt_mute_user).text = "闭麦"
            requireView().findViewById<TextView>(R.id.txt_mute_user).setBackgroundResource(R.drawable.app_bg_btn_red_conners_18_1)
        } else {
            requireView().findViewById<TextView>(R.id.txt_mute_user).text = "取消闭麦"
            requireView().findViewById<TextView>(R.id.txt_mute_user).setBackgroundResource(R.drawable.app_bg_btn_red_conners_18)

        }

        // Sections are only made visible here, never hidden, so the layout's default visibility
        // applies when the flag is false.
        if (isVoice) {
            requireView().findViewById<LinearLayout>(R.id.volume_container).visibility = View.VISIBLE
        }
        // Owner controls replace the add-friend button.
        if (isOwner) {
            requireView().findViewById<LinearLayout>(R.id.is_owner_container).visibility = View.VISIBLE
            requireView().findViewById<Button>(R.id.add_and_delete_friends).visibility = View.GONE
        }
        // A first pass from the Author alone (no FriendInfoEntity), so name and avatar show before
        // the profile request returns.
        setupView(mAuthor, null)
    }

    /**
     * 展示view
     */
    private fun setupView(mAuthor: Author?, friend: FriendInfoEntity?) {
        // The friend block runs only for fetched data; the Author-based block after it runs on
        // every call.
        if (friend != null) {
            mFriend = friend

            // Sex 1 and 2 pick an icon; any other value hides the icon and leaves it hidden on
            // later fetches.
            if (friend.sex==1) {
                requireView().findViewById<ImageView>(R.id.img_sex).setImageResource(R.mipmap.icon_friend_info_man)
            } else if (friend.sex == 2) {
                requireView().findViewById<ImageView>(R.id.img_sex).setImageResource(R.mipmap.icon_friend_info_woman)
            } else {
                requireView().findViewById<ImageView>(R.id.img_sex).visibility = View.GONE
            }

            // A "0" count shows the hint text instead of leaving the section empty. A null count
            // hides the hint, yet the label below still shows 0.
            if (friend.join_server_count == "0") {
                requireView().findViewById<TextView>(R.id.txt_attention_subscribe).visibility = View.VISIBLE
            } else {
                requireView().findViewById<TextView>(R.id.txt_attention_subscribe).visibility = View.GONE
            }

            if (friend.common_join_count == "0") {
                requireView().findViewById<TextView>(R.id.txt_together_count).visibility = View.VISIBLE
            } else {
                requireView().findViewById<TextView>(R.id.txt_together_count).visibility = View.GONE

            }

            // Counts go in full-width brackets, for example join_server_count "3" gives "（3）";
            // null shows "（0）".
            requireView().findViewById<TextView>(R.id.txt_left_count).text = "（${friend.join_server_count ?: "0"}）"
            requireView().findViewById<TextView>(R.id.txt_right_count).text = "（${friend.common_join_count ?: "0"}）"

            // Role chips show only for a non-empty list; the container is never hidden again once
            // shown.
            if (!friend.role_list.isNullOrEmpty()) {
                requireView().findViewById<LinearLayout>(R.id.role_container).visibility = View.VISIBLE
                val mList = friend.role_list

                // Cleared first so that each refetch does not add the same chips again.
                requireView().findViewById<FlexboxLayout>(R.id.role_flex_box).removeAllViews()
                mList?.forEach {
                    val child = LayoutInflater.from(requireContext()).inflate(R.layout.im_item_member_manager_txt, null)
                    val addTxt = child.findViewById<TextView>(R.id.community_member_manager_txt_add)
                    addTxt.text = it?.description
                    requireView().findViewById<FlexboxLayout>(R.id.role_flex_box).addView(child)
                    val layoutParams = FlexboxLayout.LayoutParams(child.layoutParams)
                    // A 5dp right and bottom gap (converted to px) spaces the wrapped chips.
                    layoutParams.rightMargin = 5f.dip2px(requireContext())
                    layoutParams.bottomMargin = 5f.dip2px(requireContext())
                    child.layoutParams = layoutParams
                }
            }

            // Rebuilds the stored Author from the fetched profile under the current mVipId. The
            // next setupView call gets this as its parameter, which is why the header and
            // self-check below run again with fresh data.
            this.mAuthor = Author(
                _id = mVipId ?: "",
                avatar = friend.avatar,
                nickname = friend.nickname,
                mark = friend.mark
            )
            // With a remark, the header shows the remark and a second line gives "nickname #mark".
            // Without one, the nickname and "#mark" are shown in the usual places.
            if (!friend.remark.isNullOrEmpty()) {
                requireView().findViewById<TextView>(R.id.home_mine_txt_name).text = friend.remark
                mRemarkListHelper.updateRemark(this.mVipId, friend.remark)
                requireView().findViewById<TextView>(R.id.text_user_name).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.text_user_name).text = "用户昵称:${friend.nickname}  #${friend.mark}"
            } else {
                requireView().findViewById<TextView>(R.id.home_mine_txt_name).text = friend.nickname
                requireView().findViewById<TextView>(R.id.home_mine_txt_mark).text = "#" + friend.mark
            }

            // A community nickname line appears only when the server sends one.
            if(!friend.sever_nickname.isNullOrEmpty()){
                requireView().findViewById<TextView>(R.id.text_community_name).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.text_community_name).text = "社区昵称:${friend.sever_nickname}"
            }

            // mAuthor here is the parameter, the Author passed into this call, not the field just
            // rebuilt above.
            mAuthor?.run {
                _id?.let {
                    mVipId = it
                    friend.avatar?.let { url ->
                        requireView().findViewById<HeaderView>(R.id.home_mine_img_header).setMessageUrl(url, it)
                    }
                }
            }

            // online_status goes through toString, so null becomes "null" and counts as offline.
            // States 1, 2 and 3 (online, invisible, do not disturb) all set isOnline to true and
            // differ only in the icon.
            when (friend.online_status.toString()) {
                "1" -> {
                    //在线
                    isOnline = true
                    requireView().findViewById<RCImageView>(R.id.home_mine_img_status).setImageResource(R.mipmap.icon_online)
                }
                "2" -> {
                    //隐身
                    isOnline = true
                    requireView().findViewById<RCImageView>(R.id.home_mine_img_status).setImageResource(R.mipmap.icon_stealth)
                }
                "3" -> {
                    //请勿打扰
                    isOnline = true
                    requireView().findViewById<RCImageView>(R.id.home_mine_img_status).setImageResource(R.mipmap.icon_distrub)
                }
                else -> {
                    //离线
                    isOnline = false
                    requireView().findViewById<RCImageView>(R.id.home_mine_img_status).setImageResource(R.mipmap.icon_offline)
                }
            }

            // Resets the add button after a redraw, undoing the disabled "等待通过" state that
            // createFriendResult sets.
            requireView().findViewById<Button>(R.id.add_and_delete_friends).isEnabled = true
            requireView().findViewById<Button>(R.id.add_and_delete_friends).setTextColor(resources.getColor(R.color.white))
            //是否是好友关系
            if (friend.is_friend!=0) {
                // 关系是好友
                requireView().findViewById<TextView>(R.id.txt_delete_user).visibility = View.GONE
                // The button keeps its "删除好友" style for a friend but stays hidden; deletion is
                // reached through the more menu instead.
                isFriend = true
                requireView().findViewById<Button>(R.id.add_and_delete_friends).visibility = View.GONE
                requireView().findViewById<Button>(R.id.add_and_delete_friends).setBackgroundResource(R.drawable.app_bg_btn_red_conners_8)
                requireView().findViewById<Button>(R.id.add_and_delete_friends).text = "删除好友"
            } else {
                // 关系不是好友
                isFriend = false
                // For a non-friend, both add buttons are shown with the blue style and "添加好友"
                // label.
                requireView().findViewById<Button>(R.id.add_and_delete_friends).setBackgroundResource(R.drawable.app_bg_btn_blue_corner_8)
                requireView().findViewById<Button>(R.id.add_and_delete_friends).text = "添加好友"
                requireView().findViewById<Button>(R.id.add_and_delete_friends).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.txt_delete_user).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.txt_delete_user).setBackgroundResource(R.drawable.app_bg_btn_blue_corner_8)
                requireView().findViewById<TextView>(R.id.txt_delete_user).text = "添加好友"
            }

            // The playing section appears only when the profile carries playing info, and a tap is
            // handled by a PlayingInfoClick built for it.
            friend.playing_info?.let { playingInfo ->
                requireView().findViewById<LinearLayout>(R.id.playing_container).visibility = View.VISIBLE
                playingInfo.avatar?.let {
                    ImageLoader.displayImage(requireContext(), it, requireView().findViewById(R.id.rc_play_icon))
                }
                requireView().findViewById<TextView>(R.id.txt_palying).text = "正在玩 ${playingInfo.game_name}"
                // start_time is in seconds, so it is scaled by 1000 to match currentTimeMillis,
                // and the gap is formatted by the library at precision 4. A null start_time
                // becomes 0, so the span is measured from the epoch.
                requireView().findViewById<TextView>(R.id.txt_palying_time).text = "已经玩了" + TimeUtils.getFitTimeSpan(System.currentTimeMillis(), (playingInfo.start_time?.toLong() ?: 0L) * 1000, 4)

                requireView().findViewById<LinearLayout>(R.id.playing_container).setOnOneClick(PlayingInfoClick(playingInfo))
            }
        }
        // Runs on every setupView call, so permission-based buttons are checked again after each
        // fetch.
        initPermission()
        // The name from the Author is used only while the header is still empty, so a remark or
        // nickname set above is never overwritten.
        if (mAuthor != null) {
            if (!mAuthor.nickname.isNullOrEmpty()) {
                if (requireView().findViewById<TextView>(R.id.home_mine_txt_name).text.toString().isEmpty()) {
                    requireView().findViewById<TextView>(R.id.home_mine_txt_name).text = mAuthor.nickname
                    requireView().findViewById<TextView>(R.id.home_mine_txt_mark).text = mAuthor.mark
                }
            }

            // This is the first place mVipId is set, in the initial call from initView, before any
            // button can act.
            mVipId = mAuthor._id
            mAuthor.avatar?.let { url ->
                requireView().findViewById<HeaderView>(R.id.home_mine_img_header).setMessageUrl(url, mAuthor._id)
            }
            // When the shown user is the logged-in user, every friend, owner, more and together
            // control is hidden, leaving a read-only profile.
            if (mAuthor._id == mUserBean.vip_id) {
                requireView().findViewById<Button>(R.id.add_and_delete_friends).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.is_owner_container).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.ll_container).visibility = View.GONE
                requireView().findViewById<View>(R.id.ll_divider).visibility = View.GONE
                requireView().findViewById<ImageView>(R.id.img_more).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.txt_together_count).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.ll_together_subtitle).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.img_edit_remark).visibility = View.GONE
            }
        }
    }

    /**
     * Only in a voice channel that is part of a community does this replace the add button with
     * the owner container.
     */
    private fun initPermission() {
        if (!isVoice) return
        mChannelId?.let {
            if (mIsCommunity) {
                requireView().findViewById<LinearLayout>(R.id.is_owner_container).visibility = View.VISIBLE
                requireView().findViewById<Button>(R.id.add_and_delete_friends).visibility = View.GONE

                // The helper takes community ownership as "1" or "0", not as a boolean.
                val isCommunityOwner = if (mIsCommunityOwner) "1" else "0"

                //踢人
                mPermissionHelper.hasChannelPermission(
                    it, "remove_voice_channel", isCommunityOwner, mServerId,
                    {
                        requireView().findViewById<TextView>(R.id.txt_out_user).visibility = View.VISIBLE
                    }, {
                        requireView().findViewById<TextView>(R.id.txt_out_user).visibility = View.GONE
                    }
                )

                //闭麦
                mPermissionHelper.hasChannelPermission(
                    it, "mute_member", isCommunityOwner, mServerId,
                    {
                        requireView().findViewById<TextView>(R.id.txt_mute_user).visibility = View.VISIBLE
                    }, {
                        requireView().findViewById<TextView>(R.id.txt_mute_user).visibility = View.GONE
                    }
                )

            }
        }
    }

    /**
     * Each observer passes the loading flag to the base class and shows any error as a toast; only
     * the success branches differ.
     */
    override fun startObserve() {
        mViewModel.userInfoResult.observe(
            this@FriendInfoDialog,
            Observer { onResult ->
                handleLoading(onResult.showLoading)
                onResult.showSuccess?.let {
                    setupView(mAuthor, it)
                    // A plain refetch only redraws. After sendVoice in a voice context, the
                    // app-wide isVoice flag picks the next step.
                    if (isVoice && isSendVoice) {
                        // When the app is not in a voice session, a private chat is created, and
                        // createPrivateResult opens the voice screen because isVoice is still
                        // true.
                        if (!(context?.applicationContext as BaseApplication).isVoice) {
                            mVipId?.let { it1 ->
                                mViewModel.createPrivateChat(it1, mServerId)
                            }
                        } else {
                            // When already in a voice session, the flag is cleared and a
                            // confirmation dialog is shown for this user and channel.
                            if (isSendVoice) {
                                isSendVoice = false
                                mVipId?.let {
                                    SureCreateVoiceDialog.getInstance(it, mServerId, mChannelVoiceId, mChannelId)
                                        .show(childFragmentManager, "SureCreateVoiceDialog")
                                }
                            }
                        }
                    }
                }
                onResult.showError?.let {
                    ToastUtils.showShort(it)
                }
            }
        )
        // A delete closes the dialog and posts a bus event so other screens can drop the friend.
        mViewModel.deleteFriendResult.observe(this, Observer { onResult ->
            handleLoading(onResult.showLoading)
            onResult.showSuccess?.let {
                dismiss()
                EventBus.getDefault().post(DeleteFriendEvent())
            }
            onResult.showError?.let {
                ToastUtils.showShort(it)
            }
        })
        // The add succeeded only as a pending request, so both add buttons turn grey, show "等待通过"
        // and the main one is disabled until the next redraw.
        mViewModel.createFriendResult.observe(this@FriendInfoDialog, Observer { onResult ->
            handleLoading(onResult.showLoading)
            onResult.showSuccess?.let {
                requireView().findViewById<Button>(R.id.add_and_delete_friends).isEnabled = false
                requireView().findViewById<Button>(R.id.add_and_delete_friends).text = "等待通过"
                requireView().findViewById<Button>(R.id.add_and_delete_friends).setBackgroundColor(resources.getColor(R.color.text_tip_color))
                requireView().findViewById<Button>(R.id.add_and_delete_friends).setTextColor(resources.getColor(R.color.text_color_tip_deep))

                requireView().findViewById<TextView>(R.id.txt_delete_user).text = "等待通过"
                requireView().findViewById<TextView>(R.id.txt_delete_user).setBackgroundColor(resources.getColor(R.color.text_tip_color))
                requireView().findViewById<TextView>(R.id.txt_delete_user).setTextColor(resources.getColor(R.color.text_color_tip_deep))
            }
            onResult.showError?.let {
                ToastUtils.showShort(it)
            }
        })
        // The newly created chat's id goes to the target screen as both channel_id and server_id.
        mViewModel.createPrivateResult.observe(
                this@FriendInfoDialog,
                Observer { onResult ->
                    handleLoading(onResult.showLoading)
                    onResult.showSuccess?.let {
                        // isVoice is cleared before navigating, so a later private-message tap in
                        // this dialog opens the text chat.
                        if (isVoice) {
                            isVoice = false
                            ARouter.getInstance().build("/voice/private")
                                .withString("channel_id", it._id)
                                .withString("server_id", it._id)
                                .withString("invite_id", it.friend._id)
                                .withString("invite_name", it.friend.nickname)
                                .withString("invite_author", it.friend.avatar)
                                .withBoolean("isMute", false)
                                .withBoolean("isSpeaker", false)
                                .withInt("code", 1)
                                .navigation()
                            dialog?.dismiss()
                        } else {
                            // Text chat path: opens message detail with type "4", the friend's id
                            // and the displayed name as the title.
                            ARouter.getInstance()
                                .build("/message/detail")
                                .withString("server_id", it._id)
                                .withString("type", "4")
                                .withString(
                                    "vip_id",
                                    it.friend_id
                                )
                                .withString(
                                    "title",
                                    requireView().findViewById<TextView>(R.id.home_mine_txt_name).text.toString()
                                )
                                .withParcelable("author", it.friend)
                                .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                .navigation()
                            dialog?.dismiss()
                        }
                        dialog?.dismiss()
                    }
                    onResult.showError?.let {
                        ToastUtils.showShort(it)
                    }
                }
            )

        // The host callback gets an empty string; the dialog itself does not update its mute
        // label.
        mViewModel.banMicphoneResult.observe(this@FriendInfoDialog, Observer { onResult ->
            handleLoading(onResult.showLoading)
            onResult.showSuccess?.let {
                mOnMuteUserCallback?.invoke("")
            }
            onResult.showError?.let {
                ToastUtils.showShort(it)
            }
        })

        // A successful kick is reported to the host with an empty string; the dialog stays open.
        mViewModel.kickMemberResult.observe(this@FriendInfoDialog, Observer { onResult ->
            handleLoading(onResult.showLoading)
            onResult.showSuccess?.let {
                mOnOutUserCallback?.invoke("")
            }
            onResult.showError?.let {
                ToastUtils.showShort(it)
            }
        })

        // A block or unblock success shows a toast and refetches the profile so is_black and the
        // menu label update.
        mViewModel.friendBlackResult.observe(this@FriendInfoDialog, Observer { onResult ->
            handleLoading(onResult.showLoading)
            onResult.showSuccess?.let {
                ToastUtils.showShort("设置成功")
                initData()
            }
            onResult.showError?.let {
                ToastUtils.showShort(it)
            }
        })

        // Friend remark changes trigger a full refetch instead of patching the name in place.
        mViewModel.friendRemarkResult.observe(this@FriendInfoDialog, Observer { onResult ->
            handleLoading(onResult.showLoading)
            onResult.showSuccess?.let {
                initData()
            }
            onResult.showError?.let {
                ToastUtils.showShort(it)
            }
        })

        // Community nickname changes are handled the same way, through initData.
        mViewModel.communityRemarkResult.observe(this@FriendInfoDialog, Observer { onResult ->
            handleLoading(onResult.showLoading)
            onResult.showSuccess?.let {
                initData()
            }
            onResult.showError?.let {
                ToastUtils.showShort(it)
            }
        })
    }
}
