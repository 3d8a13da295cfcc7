/*
 * Shows and edits the settings of one group chat identified by mServerId: member avatars, member
 * count, name, icon, mute and pin switches, plus quitting and inviting. The @Autowired fields are
 * filled from the intent extras by the injector class, and initView seeds the two switches from
 * them. initData runs again on every onResume and asks ImViewModel for the member list and chat
 * detail, whose observers fill up to four avatar slots, the vip_id list and the owner flag. Edits
 * go through MessageHomeViewModel, and its single result observer broadcasts a
 * ChangeGroupInfoEvent built from the current field values.
 */
package com.ralrora.module_message.ui

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.util.Log
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.blankj.utilcode.util.ToastUtils
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.engine.GlideEngine
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.ralrora.lib_app.base.BaseAppVMActivity
import com.ralrora.lib_app.ext.setOnOneClick
import com.ralrora.lib_app.view.dialog.BaseInputDialog
import com.ralrora.lib_im.InviteShareActivity
import com.ralrora.lib_im.viewmodel.ImViewModel
import com.ralrora.lib_model.im.model.bean.MembersListEntity
import com.ralrora.lib_model.message.event.ChangeGroupInfoEvent
import com.ralrora.module_message.R
import com.ralrora.module_message.ui.dialog.QuitGroupDialog
import com.ralrora.module_message.utils.MessageEventBusUtils
import com.ralrora.module_message.viewmodel.MessageHomeViewModel
import kotlinx.android.synthetic.main.message_activity_group_settings.*
import org.greenrobot.eventbus.EventBus
import org.koin.androidx.viewmodel.ext.android.viewModel
import java.io.File

@Route(path = "/message/groupsetting")
class MessageGroupSettingsActivity : BaseAppVMActivity() {
    override fun getLayoutResId() = R.layout.message_activity_group_settings

    @Autowired(name = "server_id")
    @JvmField
    var mServerId: String? = null

    @Autowired(name = "group_name")
    @JvmField
    var mGroupName: String? = null

    @Autowired(name = "group_icon")
    @JvmField
    var mGroupIcon: String? = null

    /**
     * Kept as a string and passed as is to GroupMemberListActivity; replaced by the chat detail's
     * is_owner once that result arrives.
     */
    @Autowired(name = "is_owner")
    @JvmField
    var isOwner: String? = null

    @Autowired(name = "is_mute")
    @JvmField
    var isMute: Boolean = false

    @Autowired(name = "is_top")
    @JvmField
    var isTop: Boolean = false

    /**
     * Member count sent in ChangeGroupInfoEvent, taken from the size of mMemberDataListId rather
     * than from the server's member_cnt.
     */
    private var mCnt = 0

    private val mMemberViewModel by viewModel(ImViewModel::class)

    /**
     * Switch states come only from the route extras; nothing in this class reloads mute or pin
     * state from the server.
     */
    override fun initView(savedInstanceState: Bundle?) {
        css_mute.setIsChecked(isMute)
        css_top.setIsChecked(isTop)
    }

    /**
     * vip_ids of every member in the latest member list, rebuilt by handleMemberIds on each
     * result; it stays empty until the first list arrives.
     */
    private val mMemberDataListId = arrayListOf<String>()

    private val mViewModel by viewModel(MessageHomeViewModel::class)

    override fun initListener() {
        titlebar.setOnBackClickListener {
            finish()
        }
        // Does nothing while mServerId is null.
        group_member_list.setOnOneClick {
            mServerId?.let {
                GroupMemberListActivity.startActivity(this@MessageGroupSettingsActivity, it, isOwner)
            }
        }
        txt_quit_group.setOnOneClick {
            mServerId?.let {
                // Runs only after the dialog confirms the quit: it broadcasts a leave-group event,
                // then closes this screen.
                QuitGroupDialog.getInstance(it).setDeleteCallBack {
                    MessageEventBusUtils.postQuitGroup(MessageEventBusUtils.LeaveGroupMessage())
                    finish()
                }.show(supportFragmentManager, "QuitGroupDialog")
            }
        }
        change_group_name.setOnOneClick {
            BaseInputDialog
                .getInstance(
                    "修改群名称",
                    maxLength = 10,
                    hintTxt = "群聊名称不得超过10个字，不支持特殊符号"
                )
                .setOnButtonClickListener { inputStr, dialog ->
                    mGroupName = inputStr
                    // mGroupName is set before the request so the event posted on success carries
                    // the new name.
                    mServerId?.let {
                        mViewModel.setChannelName(it, inputStr)
                    }
                }
                .show(supportFragmentManager, "BaseInputDialog")
        }

        change_group_img.setOnOneClick {
            getPicture()
        }

        ll_header_container_5.setOnOneClick {
            // Hands the invite screen the collected vip_id list.
            InviteShareActivity.startActivity(this, mServerId, null, 6, mMemberDataListId)
        }

        ll_header_container_1.setOnOneClick {

        }
        ll_header_container_2.setOnOneClick {

        }
        ll_header_container_3.setOnOneClick {

        }
        ll_header_container_4.setOnOneClick {

        }

        // isMute is updated only when mServerId is present, while the pin handler below updates
        // isTop first regardless; both send "1" or "0".
        css_mute.setOnOnSwitchClick {
            mServerId?.let { id ->
                isMute = it.isChecked
                mViewModel.setMuteStatus(id, if (it.isChecked) "1" else "0")
            }
        }
        css_top.setOnOnSwitchClick {
            isTop = it.isChecked
            mServerId?.let { id ->
                mViewModel.setTopMessage(id, if (it.isChecked) "1" else "0", 0)
            }
        }
    }

    override fun initData() {
        // Because onResume calls this again, coming back from the member list or invite screen
        // reloads both the members and the count.
        mServerId?.let { mMemberViewModel.getMemberList(it) }
        mServerId?.let { mMemberViewModel.getChatDetailMessage(it) }
    }

    override fun startObserve() {
        mMemberViewModel.memberListResult.observe(this) {
            it.showSuccess?.let { listData ->
                handleMemberIds(listData)
                // All four slots are hidden first so a shorter list leaves no stale avatars from
                // the previous result.
                clearHeader()
                // header slot index, shared across all member groups
                var imgIndex = 0
                // imgIndex runs across all groups, so slots fill in order. For groups of sizes 2
                // and 3, imgIndex goes 0 to 4, and the member reaching 4 matches no branch. The
                // break tests the group index, so the loop stops at the first member of the fifth
                // group.
                label@ for (index in listData.indices) {
                    val members = listData[index].members
                    if (members != null) {
                        for (item in members) {
                            when (imgIndex) {
                                0 -> {
                                    ll_header_container_1.visibility = View.VISIBLE
                                    header_1.setMessageUrl(item.avatar ?: "", item.vip_id ?: "")
                                    // Shows the remark name keyed by vip_id, or _id when vip_id is
                                    // null; when no remark is returned it falls back to
                                    // server_nick, then server_nickname.
                                    txt_name_1.text = mRemarkListHelper.getRemarkName(
                                        item.vip_id ?: item._id,
                                        item.nickname
                                    ) ?: (item.server_nick ?: item.server_nickname)
                                }
                                1 -> {
                                    ll_header_container_2.visibility = View.VISIBLE
                                    header_2.setMessageUrl(item.avatar ?: "", item.vip_id ?: "")
                                    txt_name_2.text = mRemarkListHelper.getRemarkName(
                                        item.vip_id ?: item._id,
                                        item.nickname
                                    ) ?: (item.server_nick ?: item.server_nickname)
                                }
                                2 -> {
                                    ll_header_container_3.visibility = View.VISIBLE
                                    header_3.setMessageUrl(item.avatar ?: "", item.vip_id ?: "")
                                    txt_name_3.text = mRemarkListHelper.getRemarkName(
                                        item.vip_id ?: item._id,
                                        item.nickname
                                    ) ?: (item.server_nick ?: item.server_nickname)
                                }
                                3 -> {
                                    ll_header_container_4.visibility = View.VISIBLE
                                    header_4.setMessageUrl(item.avatar ?: "", item.vip_id ?: "")
                                    txt_name_4.text = mRemarkListHelper.getRemarkName(
                                        item.vip_id ?: item._id,
                                        item.nickname
                                    ) ?: (item.server_nick ?: item.server_nickname)
                                }
                            }
                            if (index == 4) {
                                break@label
                            }
                            imgIndex += 1
                        }
                    }
                }
            }
            it.showError?.let {
                ToastUtils.showShort(it)
            }
        }
        mMemberViewModel.chatMessageDetailResult.observe(this) {
            it.showSuccess?.let { detailData ->
                group_member_list.setContent("群成员(${detailData.member_cnt})")
                isOwner = detailData.is_owner
            }
        }
        mMemberViewModel.uploadIconResult.observe(this) {
            handleLoading(it.showLoading)
            it.showSuccess?.let { imgData ->
                imgData.files?.first()?.path?.let { imgPath ->
                    mGroupIcon = imgPath
                    mServerId?.let { id -> mViewModel.setChannelIcon(id, imgPath) }
                }
            }
        }
        // Shared by name, icon, mute and pin changes: every success posts all current fields, not
        // only the one that changed.
        mViewModel.getGroupSettingMessageResult().observe(this) {
            handleLoading(it.showLoading)
            it.showSuccess?.let {
                // Example: 12 members, 2 without vip_id, give mCnt 10.
                mCnt = mMemberDataListId.size
                ToastUtils.showShort("修改成功")
                val data = ChangeGroupInfoEvent(
                    mServerId,
                    mGroupName,
                    mGroupIcon,
                    mCnt,
                    if (isTop) "1" else "0",
                    if (isMute) "1" else "0",
                    if (isMute) "1" else "0"
                )
                EventBus.getDefault().post(data)
            }
            it.showError?.let {
                ToastUtils.showShort("修改失败")
            }
        }
    }

    private fun clearHeader() {
        ll_header_container_1.visibility = View.GONE
        ll_header_container_2.visibility = View.GONE
        ll_header_container_3.visibility = View.GONE
        ll_header_container_4.visibility = View.GONE
    }

    /**
     * Member groups with a null members list are skipped, as are members without vip_id; ids
     * repeated across groups are kept twice.
     */
    private fun handleMemberIds(it: List<MembersListEntity>) {
        mMemberDataListId.clear()
        it.forEach { entity ->
            entity.members?.let {
                it.forEach { item ->
                    item.vip_id?.let {
                        mMemberDataListId.add(it)
                    }
                }
            }
        }
    }

    /**
     * Opens the gallery for images only, with cropping fixed at 328:176 and compression on, then
     * uploads each result through ImViewModel.
     */
    private fun getPicture() {
        PictureSelector.create(this)
            .openGallery(PictureMimeType.ofImage())
            .loadImageEngine(GlideEngine.createGlideEngine())// 外部传入图片加载引擎
            .theme(R.style.picture_default_style) // 主题样式设置
            .isWeChatStyle(false) // 是否开启微信图片选择风格
            .isUseCustomCamera(false) // 是否使用自定义相机
            .isWithVideoImage(false) // 图片和视频是否可以同选
            .maxSelectNum(9) // 最大图片选择数量 int
            .minSelectNum(1) // 最小选择数量 int
            .maxVideoSelectNum(1)
            .imageSpanCount(4) // 每行显示个数 int
            .isReturnEmpty(false) // 未选择数据时点击按钮是否可以返回
            .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)// 设置相册Activity方向
            .isOriginalImageControl(true) // 是否显示原图控制按钮
            .selectionMode(1) // 多选 or 单选
            .isSingleDirectReturn(true)// 单选模式下是否直接返回
            .isCamera(false) // 是否显示拍照按钮 true or false
            .isZoomAnim(true) // 图片列表点击 缩放效果
            .enableCrop(true) // 是否裁剪 true or false
            .compress(true) // 是否压缩 true or false
            .synOrAsy(true) //同步true或异步false 压缩
            .withAspectRatio(328, 176) // 裁剪比例
            .freeStyleCropEnabled(false) // 裁剪框是否可拖拽 true or false
            .isDragFrame(true) //是否可拖动裁剪框(固定)
            .cutOutQuality(90)// 裁剪输出质量
            .minimumCompressSize(100)// 小于100kb的图片不压缩
            .forResult(object : OnResultCallbackListener<LocalMedia> {
                // Log tag comes from the activity's localClassName.
                val TAG = localClassName
                override fun onResult(result: List<LocalMedia>) {
                    // 结果回调
                    result.forEach {
                        Log.i(TAG, "是否压缩:${it.isCompressed}")
                        Log.i(TAG, "压缩:" + it.compressPath)
                        Log.i(TAG, "原图:" + it.path)
                        Log.i(TAG, "是否裁剪:" + it.isCut)
                        Log.i(TAG, "裁剪:" + it.cutPath)
                        Log.i(TAG, "是否开启原图:" + it.isOriginal)
                        Log.i(TAG, "原图路径:" + it.originalPath)
                        Log.i(TAG, "Android Q 特有Path:" + it.androidQToPath)
                        // Reads compressPath, which is filled because compress(true) is set above;
                        // each selected item triggers its own upload.
                        val f = File(it.compressPath)
                        mServerId?.let { id -> mMemberViewModel.uploadIconFile(id, f) }
                    }
                }

                override fun onCancel() {
                    // 取消
                    Log.i(TAG, "PictureSelector Cancel")
                }
            })
    }

    /**
     * initData runs after super.onResume() so each return to this screen reloads the members and
     * the chat detail.
     */
    override fun onResume() {
        super.onResume()
        initData()
    }

    /**
     * This screen ignores all other events.
     */
    override fun handleOtherEvent(event: Any) {

    }
}
