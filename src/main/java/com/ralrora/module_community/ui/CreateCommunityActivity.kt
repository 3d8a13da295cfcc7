/*
 * Lets the user create a community from a name and one picked image. The image is picked and
 * cropped square, then compressed, shown and uploaded through the view model, and the upload
 * result is kept in mFileResult. The confirm button is enabled only while the name is not blank.
 * Pressing it opens a coin-confirm dialog whose callback sends the name and the uploaded path, if
 * any, to the create request. A successful create posts a refresh event, stores the result and
 * shows a success dialog; a later InviteMemberEvent opens the detail screen with the stored server
 * id and closes this one.
 */
package com.ralrora.module_community.ui

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log

import androidx.lifecycle.Observer

import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ToastUtils
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.engine.GlideEngine
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.ralrora.lib_app.base.BaseAppVMActivity
import com.ralrora.lib_app.base.BaseAppViewModel.BaseUiModel
import com.ralrora.lib_app.dialog.CoinSureDialog
import com.ralrora.lib_app.ext.setOnOneClick
import com.ralrora.lib_app.utils.ImageLoader
import com.ralrora.lib_im.event.InviteMemberEvent
import com.ralrora.lib_model.community.model.entity.CreateCommunitResult
import com.ralrora.lib_model.im.model.bean.FileCreateEntity
import com.ralrora.lib_model.im.model.bean.FileCreateResult
import com.ralrora.module_community.R
import com.ralrora.module_community.event.CommunityHomeMineUpdateEvent
import com.ralrora.module_community.ui.dialog.CreateSuccesDialog
import com.ralrora.module_community.viewmodel.CreateCommunityViewModel

import java.io.File

import kotlinx.android.synthetic.main.community_activity_create.*
import org.greenrobot.eventbus.EventBus
import org.koin.androidx.viewmodel.ext.android.viewModel

class CreateCommunityActivity : BaseAppVMActivity() {

    /**
     * Latest uploaded file entry; stays null until an upload succeeds, and the create request then
     * sends a null image path.
     */
    var mFileResult: FileCreateEntity? = null
    /**
     * Set only when creation succeeds; handleOtherEvent reads its server_id, which is null if the
     * event arrives before success.
     */
    private var mServer: CreateCommunitResult? = null

    override fun getLayoutResId(): Int {
        return R.layout.community_activity_create
    }

    override fun initView(savedInstanceState: Bundle?) {
    }

    override fun initData() {
    }

    override fun initListener() {
        titlebar.setOnBackClickListener { finish() }

        create_rcimg_upload_pic.setOnOneClick {
            getPicture()
        }

        create_edit_community_nickname.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // Uses the trimmed field text so whitespace-only names keep confirm disabled, e.g. "
            // " trims to length 0 while " ab" trims to 2 and enables it.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val nickName = create_edit_community_nickname.text
                val length = nickName.trim().length
                if (length == 0)
                    create_txt_sure.isEnabled = false
                else
                    create_txt_sure.isEnabled = s?.length != 0
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })

        create_txt_sure.setOnOneClick {
            // The create call runs only inside the dialog's callback, so nothing is sent until the
            // user confirms there.
            CoinSureDialog("1") {
                mViewModel.createCommunity(create_edit_community_nickname.text.toString(), mFileResult?.path, null)
            }.show(supportFragmentManager, "cjsq")
        }
    }

    /**
     * Resolved lazily through Koin on first use, which happens in startObserve or a click handler.
     */
    private val mViewModel by viewModel<CreateCommunityViewModel>()

    override fun startObserve() {
        mViewModel.uploadFile.observe(
            this,
            Observer<BaseUiModel<FileCreateResult>> {
                // Forwards the loading flag of each emission so the base class can show or hide
                // its loading state.
                handleLoading(it.showLoading)
                it.showSuccess?.let {
                    // Keeps only the first file of the response, and each later successful upload
                    // replaces the earlier one, so the latest image is the one used at creation.
                    mFileResult = it.files?.get(0)
                }
                it.showError?.let {
                    ToastUtils.showShort(it)
                }
            }
        )

        mViewModel.createCommunity.observe(
            this,
            Observer<BaseUiModel<CreateCommunitResult>> {
                handleLoading(it.showLoading)
                it.showSuccess?.let {
                    // Posted before the success dialog so listeners can refresh their list of the
                    // user's communities.
                    EventBus.getDefault().post(CommunityHomeMineUpdateEvent("创建社区"))

                    // Stored for handleOtherEvent, which needs the new server id after the success
                    // dialog leads to an invite.
                    mServer = it
                    // 创建成功弹框
                    CreateSuccesDialog.getInstance(it)
                        .show(supportFragmentManager, "CreateSuccesDialog")
                }
                it.showError?.let {
                    ToastUtils.showShort(it)
                }
            }
        )
    }

    override fun handleOtherEvent(event: Any) {
        when (event) {
            is InviteMemberEvent -> {
                // Passes the stored server_id to the detail route, then finishes so that Back does
                // not return to the creation form.
                ARouter.getInstance().build("/community/activityDetail")
                    .withString("server_id", mServer?.server_id)
                    .navigation()
                finish()
            }
        }
    }

    /**
     * Opens the gallery in single-select mode with direct return, a fixed 1:1 crop and compression
     * that skips images under 100 KB, so onResult receives the chosen cropped image.
     */
    private fun getPicture() {
        // 进入相册
        PictureSelector.create(this)
            .openGallery(PictureMimeType.ofImage())
            .loadImageEngine(GlideEngine.createGlideEngine())
            .theme(R.style.picture_default_style)
            .isWeChatStyle(false)
            .isUseCustomCamera(false)
            .isWithVideoImage(false)
            .maxSelectNum(9)// 最大图片选择数量
            .minSelectNum(1)// 最小选择数量
            .maxVideoSelectNum(1)
            .imageSpanCount(4)// 每行显示个数
            .isReturnEmpty(false)
            .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
            .isOriginalImageControl(true)
            .selectionMode(PictureConfig.SINGLE)
            .isSingleDirectReturn(true)
            .isCamera(false)
            .isZoomAnim(true) // 图片列表点击 缩放效果
            .enableCrop(true)// 是否裁剪
            .compress(true)// 是否压缩
            .synOrAsy(true)//同步true或异步false 压缩
            .withAspectRatio(1, 1)// 裁剪比例
            .freeStyleCropEnabled(false)// 裁剪框是否可拖拽
            .isDragFrame(true)
            .cutOutQuality(90)// 裁剪输出质量
            .minimumCompressSize(100)// 小于100kb的图片不压缩
            .forResult(object : OnResultCallbackListener<LocalMedia> {

                // The activity's class name is used as the log tag for the picker callbacks.
                private val TAG = localClassName

                override fun onResult(result: List<LocalMedia>) {
                    for (media: LocalMedia in result) {
                        Log.i(
                            TAG,
                            "是否压缩:" + media.isCompressed
                        )
                        Log.i(
                            TAG,
                            "压缩:" + media.compressPath
                        )
                        Log.i(
                            TAG,
                            "原图:" + media.path
                        )
                        Log.i(
                            TAG,
                            "是否裁剪:" + media.isCut
                        )
                        Log.i(
                            TAG,
                            "裁剪:" + media.cutPath
                        )
                        Log.i(
                            TAG,
                            "是否开启原图:" + media.isOriginal
                        )
                        Log.i(
                            TAG,
                            "原图路径:" + media.originalPath
                        )
                        Log.i(
                            TAG,
                            "Android Q 特有Path:" + media.androidQToPath
                        )

                        // Shows and uploads the compressed path rather than the original or crop
                        // path; if several items arrive, each starts its own upload and the last
                        // success ends up in mFileResult.
                        ImageLoader.displayImage(
                            this@CreateCommunityActivity,
                            media.compressPath,
                            create_rcimg_upload_pic
                        )
                        val file = File(media.compressPath)
                        mViewModel.upLoadFile(file)
                    }
                }

                // Cancelling only logs, so any earlier preview and upload result stay in place.
                override fun onCancel() {
                    Log.i(TAG, "PictureSelector Cancel")
                }
            })
    }

    companion object {
        /**
         * Starts the screen with no extras, because all of its state comes from user input.
         */
        fun startActivity(context: Context) {
            context.startActivity(Intent(context, CreateCommunityActivity::class.java))
        }
    }
}
