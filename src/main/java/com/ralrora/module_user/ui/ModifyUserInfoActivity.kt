/*
 * Shows the signed-in user's profile and lets them change their avatar, nickname and sex, and open
 * the phone-rebinding screen. It starts from the cached bean in UserSpUtils, draws it with
 * setupView, then asks the view model for fresh data. Edits come from dialogs or the picture
 * selector and go to view-model update calls. The observers chain the results: an avatar upload
 * triggers updateUserInfo, a successful update saves the bean and calls getUserInfo, and that
 * result replaces mUserBean and redraws the rows.
 */
package com.ralrora.module_user.ui

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.ToastUtils
import com.luck.picture.lib.BaseAppVMActivity
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.engine.GlideEngine
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.ralrora.lib_app.ext.setOnOneClick
import com.ralrora.lib_app.mmkv.UserSpUtils
import com.ralrora.lib_model.common.bean.user.LoginUserBean
import com.ralrora.module_user.R
import com.ralrora.module_user.ui.dialog.ModifySexDialog
import com.ralrora.module_user.ui.dialog.ModifyUsernameDialog
import com.ralrora.module_user.viewmodel.UserViewModel
import kotlinx.android.synthetic.main.user_activity_change_user_info.*
import org.koin.androidx.viewmodel.ext.android.getViewModel
import java.io.File

@Route(path = "/user/changeInfo")
class ModifyUserInfoActivity : BaseAppVMActivity() {
    /**
     * Created on the first tap only and then reused, so each tap sets the click listener again on
     * the same dialog instance.
     */
    var mSexBottomDialog: ModifySexDialog? = null
    /**
     * Read from local storage when the activity is built. The dialogs change it before their
     * requests finish, and it is saved back only when an update succeeds.
     */
    private var mUserBean: LoginUserBean = UserSpUtils.getLoginUserBean()
    private val mViewModel: UserViewModel by lazy { getViewModel() }

    companion object{
        //activity跳转
        fun startActivity(context: Context){
            // No extras are passed, because the screen loads all of its data by itself.
            val intent =  Intent(context, ModifyUserInfoActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun getLayoutResId(): Int = R.layout.user_activity_change_user_info

    override fun initView() {
        setupView()
    }

    override fun startObserve() {
        // Each file returned by the upload sets the avatar path and sends its own update. A null
        // path becomes an empty string.
        this.mViewModel.uploadFileResult.observe(this) {
            handleLoading(it.showLoading)
            it.showSuccess?.files?.forEach { it ->
                mUserBean.avatar = it.path ?: ""
                mViewModel.updateUserInfo(avatar = it.path ?: "")
            }
            it.showError?.let {
                ToastUtils.showShort(it)
            }
        }
        // Any successful update, including an avatar or sex change, stamps update_nickname_time in
        // seconds (1700000000123 ms becomes 1700000000). It then saves the bean and refetches it
        // from the server.
        this.mViewModel.updateUserInfoResult.observe(this) {
            handleLoading(it.showLoading)
            it.showSuccess?.let {
                ToastUtils.showShort("修改成功")
                setupView()
                mUserBean.apply {
                    this.update_nickname_time = System.currentTimeMillis() / 1000
                }
                UserSpUtils.putLoginUserBean(mUserBean)
                mViewModel.getUserInfo()
            }
            it.showError?.let {
                ToastUtils.showShort(it)
            }
        }
        // Replaces both the in-memory bean and the stored copy with the server's version. This
        // observer has no error branch.
        this.mViewModel.userInfoResult.observe(this) {
            handleLoading(it.showLoading)
            it.showSuccess?.let {
                UserSpUtils.putLoginUserBean(it)
                mUserBean = it
                setupView()
            }
        }
    }

    override fun initData() {
        this.mViewModel.getUserInfo()
    }

    override fun initListener() {
        titlebar.setOnBackClickListener {
            finish()
        }
        this.modify_header.setOnClickListener {
            getHeaderPicture()
        }
        this.modify_username.setOnClickListener {
            // The nickname is passed as the first positional argument of updateUserInfo. The
            // dialog's second callback value is ignored.
            ModifyUsernameDialog.getInstance(mUserBean)
                .apply {
                    setOnButtonClickListener { username, _ ->
                        mUserBean.nickname = username
                        mViewModel.updateUserInfo(username)
                    }
                }.show(supportFragmentManager, "modify_username")
        }
        this.modify_sex.setOnClickListener {
            if (mSexBottomDialog == null) {
                mSexBottomDialog = ModifySexDialog()
            }
            mSexBottomDialog?.apply {
                setOnButtonClickListener { sex, _ ->
                    mUserBean.sex = sex
                    mViewModel.updateUserInfo(sex = mUserBean.sex)
                }
            }?.show(supportFragmentManager, "modify_sex")
        }
        this.modify_phone.setOnOneClick {
            ChangeBindPhoneActivity.startActivity(this, 0)
        }
    }

    private fun setupView() {
        // Shows the nickname, two spaces, then '#' and the mark.
        this.modify_username.setRightContent("${mUserBean.nickname}  #${mUserBean.mark}")
        this.modify_header.getHeader().setMessageUrl(mUserBean.avatar ?: "", mUserBean.vip_id)
        this.modify_sex.setRightContent(
            if (mUserBean.sex == 1) {
                "男"
            } else if (mUserBean.sex == 2) {
                "女"
            } else {
                "点击设置"
            }
        )
        // Once sex is 1 or 2, the row's arrow is hidden and the row is disabled. Nothing here
        // enables it again, so the value can be set only once.
        if (mUserBean.sex == 1 || mUserBean.sex == 2) {
            this.modify_sex.setRightImgGone()
            this.modify_sex.isEnabled = false
        }
        // Keeps characters 0–2 and 7–10, so "13812345678" shows as "138 **** 5678". The number
        // needs at least 11 characters for substring to work. A null telephone prints "null" in
        // both places.
        this.modify_phone.setRightContent(
            "${mUserBean.telephone?.substring(0, 3)} **** ${
                mUserBean.telephone?.substring(
                    7,
                    11
                )
            }"
        )
    }

    private fun getHeaderPicture() {
        // Opens the gallery for one image, returning it directly after a 1:1 crop with a circular
        // overlay and compression. Images under 100 KB are not compressed.
        PictureSelector.create(this)
            .openGallery(PictureMimeType.ofImage())
            .loadImageEngine(GlideEngine.createGlideEngine())
            .theme(R.style.picture_default_style)
            .isWeChatStyle(false)// 是否开启微信图片选择风格
            .isUseCustomCamera(false)// 是否使用自定义相机
            .isWithVideoImage(false)// 图片和视频是否可以同选,只在ofAll模式下有效
            .maxSelectNum(9)// 最大图片选择数量
            .minSelectNum(1)// 最小选择数量1
            .maxVideoSelectNum(1) // 视频最大选择数量
            .imageSpanCount(4)// 每行显示个数
            .isReturnEmpty(false)// 未选择数据时点击按钮是否可以返回
            .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)// setOrientation
            .isOriginalImageControl(true)// 是否显示原图控制按钮
            .selectionMode(1)// 多选 or 单选
            .isSingleDirectReturn(true)// 单选模式下是否直接返回,PictureConfig.SINGLE模式下有效
            .isCamera(false)// 是否显示拍照按钮
            .isZoomAnim(true)// 图片列表点击 缩放效果
            .enableCrop(true)// 是否裁剪
            .circleDimmedLayer(true)
            .compress(true)// 是否压缩
            .synOrAsy(true)// 同步or异步裁剪
            .withAspectRatio(1, 1)
            .freeStyleCropEnabled(false)// 裁剪框是否可拖拽
            .isDragFrame(true)
            .cutOutQuality(90)// 裁剪保存图的质量
            .minimumCompressSize(100)// 小于多少kb的图片不压缩
            .forResult(object : OnResultCallbackListener<LocalMedia> {
                override fun onResult(result: List<LocalMedia>) {
                    for (media in result) {
                        // Uses the compressed file. Entries whose file does not exist are skipped,
                        // so no preview is shown and no upload is made for them.
                        val file = File(media.compressPath)
                        if (file.exists()) {
                            // The preview updates at once from the local file, before the upload
                            // result comes back.
                            modify_header.getHeader().setMessageUrl(media.compressPath)
                            mViewModel.setUploadAvatar(file)
                        }
                    }
                }

                override fun onCancel() {
                }
            })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Fetches the user info again as the screen closes.
        mViewModel.getUserInfo()
    }

}
