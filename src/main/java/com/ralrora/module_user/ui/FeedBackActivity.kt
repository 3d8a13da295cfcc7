/*
 * Collects a feedback report, made of question text, optional contact text, a category and up to
 * four gallery images. It posts the text and the category code to UserViewModel and watches
 * feedbackResult for the outcome. The category comes from FeedBackTypeActivity, which is started
 * for a result with request code 100. The returned code and label land in mCode and mContent
 * through onActivityResult. Picked images build up in mImageList, and createFlexView redraws the
 * thumbnail row from that list after each pick.
 */
package com.ralrora.module_user.ui

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.lifecycle.Observer
import com.blankj.utilcode.util.ToastUtils
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.engine.GlideEngine
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.ralrora.lib_app.base.BaseAppVMActivity
import com.ralrora.lib_app.ext.setOnOneClick
import com.ralrora.lib_app.utils.ImageLoader
import com.ralrora.module_user.R
import com.ralrora.module_user.viewmodel.UserViewModel
import kotlinx.android.synthetic.main.user_activity_feedback.*
import kotlinx.android.synthetic.main.user_item_feedback_img.view.*
import org.koin.androidx.viewmodel.ext.android.viewModel

class FeedBackActivity : BaseAppVMActivity() {
    companion object {
        fun startActivity(
            context: Context
        ) {
            context.startActivity(Intent(context, FeedBackActivity::class.java))
        }
    }

    private val mViewmodel: UserViewModel by viewModel()

    /**
     * The default label and code match the first choice that FeedBackTypeActivity returns, so a
     * report sent without opening the type screen goes out as category 1.
     */
    private var mContent = "使用体验"
    private var mCode = 1
    /**
     * Holds every picked image. The picker limit in initListener and the hidden add button in
     * createFlexView keep it at four entries or fewer.
     */
    private val mImageList = arrayListOf<LocalMedia>()

    override fun getLayoutResId(): Int {
        return R.layout.user_activity_feedback
    }

    override fun initView(savedInstanceState: Bundle?) {
    }

    override fun initData() {
    }

    override fun initListener() {
        feedback_type.setOnOneClick {
            FeedBackTypeActivity.startActivity(this)
        }
        titlebar.setOnBackClickListener {
            finish()
        }
        edit_question.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {

            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                // This runs on every edit, so clearing the question field disables the confirm
                // button again.
                btn_confirm.isEnabled = edit_question.length() != 0
            }
        })
        txt_flex_img_add.setOnOneClick {
            // Asks only for the slots still free. For example, with 1 image held the picker allows
            // at most 3 more.
            getHeaderPicture(4 - mImageList.size)
        }
        btn_confirm.setOnOneClick {
            // Only the question text, the contact text and mCode go to the view model. mImageList
            // is not passed here.
            mViewmodel.feedback(edit_question.text.toString(), edit_contact.text.toString(), mCode)
        }
    }

    override fun startObserve() {
        mViewmodel.run {
            // Success shows a toast and closes the screen; an error shows a toast and keeps the input.
            feedbackResult.observe(this@FeedBackActivity, Observer {
                // Each emission passes its loading flag on before the success and error branches
                // are checked.
                handleLoading(it.showLoading)

                it.showSuccess?.let {
                    ToastUtils.showShort("问题已提交，感谢您的反馈")
                    finish()
                }
                it.showError?.let {
                    ToastUtils.showShort("提交失败，请重试")
                }
            })
        }
    }

    private fun getHeaderPicture(size: Int) {
        // Compression is turned on in this chain, and createFlexView loads each thumbnail from
        // compressPath.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .loadImageEngine(GlideEngine.createGlideEngine())//设置外部主题 内部提供两种风格 普通蓝色 PictureSelector.Style.picture_default_style 微信白，PictureSelector.Style.picture_WeChat_style
                .theme(R.style.picture_default_style)
                .isWeChatStyle(false)
                .isUseCustomCamera(false)
                .isWithVideoImage(false)
                .maxSelectNum(size)
                .minSelectNum(1)
                .maxVideoSelectNum(1)
                .imageSpanCount(4)
                .isReturnEmpty(false)
                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                .isOriginalImageControl(false)
                .selectionMode(2)//多选模式
                .isSingleDirectReturn(true)
                .isCamera(false)
                .isZoomAnim(true)
                .enableCrop(false)
                .circleDimmedLayer(true)
                .compress(true)
                .synOrAsy(true)
                .isDragFrame(false)
                .cutOutQuality(90)
                .minimumCompressSize(100)
                .forResult(object : OnResultCallbackListener<LocalMedia> {
                    // Cancelling leaves mImageList and the thumbnails unchanged.
                    override fun onCancel() {
                    }

                    override fun onResult(result: List<LocalMedia>) {
                        // New picks are added after the existing ones. Because the picker limit
                        // was 4 minus the current size, the total stays at most 4. For example, 3
                        // held plus 1 picked gives 4, which hides the add button.
                        mImageList.addAll(result)
                        createFlexView()
                    }
                })
    }

    private fun createFlexView() {
        // Every thumbnail view is rebuilt from mImageList, so views and click handlers from
        // earlier picks are thrown away.
        flex.removeAllViews()
        // Going in reverse places the most recently picked image first in the row.
        mImageList.asReversed().forEach { media ->
            val view = layoutInflater.inflate(R.layout.user_item_feedback_img, null, false)
            ImageLoader.displayImage(this, media.compressPath, view.img_feedback)
            flex.addView(view)

            view.img_feedback_delete.setOnOneClick {
                // The list, not the view, is what counts. The tapped view is only hidden, and the
                // next rebuild leaves it out.
                mImageList.remove(media)
                view.visibility = View.GONE
                txt_flex_img_count.text = mImageList.size.toString()
                if (mImageList.size == 4) {
                    txt_flex_img_add.visibility = View.GONE
                } else {
                    txt_flex_img_add.visibility = View.VISIBLE
                }
            }
        }
        if (mImageList.size == 4) {
            txt_flex_img_add.visibility = View.GONE
        } else {
            txt_flex_img_add.visibility = View.VISIBLE
        }
        txt_flex_img_count.text = mImageList.size.toString()
    }

    override fun handleOtherEvent(event: Any) {
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 100 is the request code that FeedBackTypeActivity.startActivity uses. The result code is
        // not checked here.
        if (requestCode == 100) {
            // With no result data, such as when the type screen is closed by back, the current
            // choice is kept.
            mCode = data?.getIntExtra("code", mCode) ?: mCode
            mContent = data?.getStringExtra("content") ?: mContent
            feedback_type.setRightContent(mContent)
        }
    }
}
