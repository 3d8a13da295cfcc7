/*
 * Shows one saved mark, with its author, time and either text or an image, and asks the user to
 * confirm deleting it. getInstance packs the mark, role list, list position and server id into the
 * arguments, and initView unpacks them before setUpView fills the layout. The confirm button asks
 * MarkViewModel to delete the mark. startObserve handles the result: on success it reports the
 * position to the callback from setDeleteSuccess, shows a toast and dismisses, while an error only
 * shows a toast and keeps the dialog open.
 */
package com.ralrora.lib_im.dialog

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer

import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.ralrora.lib_app.base.BaseDialog
import com.ralrora.lib_app.ext.setAitText
import com.ralrora.lib_app.ext.setOnOneClick
import com.ralrora.lib_app.utils.ImageLoader
import com.ralrora.lib_app.view.HeaderView
import com.ralrora.lib_app.view.emoji.AitTextView
import com.ralrora.lib_base.widget.RCImageView
import com.ralrora.lib_im.R
import com.ralrora.lib_im.viewmodel.MarkViewModel
import com.ralrora.lib_model.common.bean.RoleBean
import com.ralrora.lib_model.im.model.bean.MarkListEntity

import org.koin.androidx.viewmodel.ext.android.viewModel

class DeleteMarkDialog : BaseDialog() {
    /**
     * Obtained through Koin's viewModel delegate for this dialog.
     */
    private val mViewModel: MarkViewModel by viewModel()
    override fun getLayoutId(): Int
        = R.layout.im_dialog_mark_delete
    private var mData: MarkListEntity? = null
    /**
     * Null only when the dialog has no arguments; otherwise getInt returns the stored index, or 0
     * if the key is absent.
     */
    private var mPosition: Int? = null
    /**
     * Receives the list position of the deleted mark.
     */
    private var mDeleteSuccessCallbak: ((Int) -> Unit)? = null

    companion object {
        fun getInstance(data: MarkListEntity?,roleList:ArrayList<RoleBean>?,position: Int,serverId:String?): DeleteMarkDialog {
            val dialog = DeleteMarkDialog()
            val args = Bundle().apply {
                putParcelable("data", data)
                putParcelableArrayList("roleList",roleList)
                putInt("position",position)
                putString("serverId",serverId)
            }
            dialog.arguments = args
            return dialog
        }
    }

    override fun initView() {
        // Kept in fields because both the delete request and the success handler need them after
        // setup.
        mData = arguments?.getParcelable("data")
        mPosition = arguments?.getInt("position")
        val roleList = arguments?.getParcelableArrayList<RoleBean>("roleList")
        mData?.let { it ->
            setUpView(it,roleList)
        }
    }

    /**
     * Text and image are exclusive: the text is shown and the image hidden by default, and they
     * swap only when the attachment has a non-empty path.
     */
    private fun setUpView(data: MarkListEntity,mRoleList:List<RoleBean>?) {
        // A missing avatar or author id falls back to an empty string.
        requireView().findViewById<HeaderView>(R.id.dialog_create_mark_message_header).setMessageUrl(
            data.author?.avatar ?: "",
            data.author?._id ?: ""
        )
        if (data.content != null) {
            // The notices and role list go with the text so the view can render mentions in it.
            requireView().findViewById<AitTextView>(R.id.dialog_create_mark_message_content).setAitText(
                data.content,
                data.notices,mRoleList
            )
        }
        requireView().findViewById<TextView>(R.id.dialog_create_mark_message_time).text =
            TimeUtils.getFriendlyTimeSpanByNow(
                data.create_datetime
            )
        requireView().findViewById<TextView>(R.id.dialog_create_mark_message_username).text =
            (data.author?.nickname ?: "")
        requireView().findViewById<RCImageView>(R.id.dialog_create_mark_message_img).visibility =
            View.GONE
        requireView().findViewById<AitTextView>(R.id.dialog_create_mark_message_content).visibility =
            View.VISIBLE
        data.attachments?.let {
            if (!it.path.isNullOrEmpty()) {
                requireView().findViewById<AitTextView>(R.id.dialog_create_mark_message_content).visibility =
                    View.GONE
                requireView().findViewById<RCImageView>(R.id.dialog_create_mark_message_img).visibility =
                    View.VISIBLE
                val roundImg =
                    requireView().findViewById<RCImageView>(R.id.dialog_create_mark_message_img)
                var layoutParams = roundImg.layoutParams as ConstraintLayout.LayoutParams
                // When either dimension is missing, the image keeps the size given by its layout.
                if (it.height != null && it.width != null) {
                    // Scale the shorter side so the image keeps its aspect ratio
                    layoutParams = ConstraintLayout.LayoutParams(layoutParams)
                    if (it.height == it.width) {
                        layoutParams.width = layoutParams.height
                    } else {
                        if ((it.height ?: 0) > (it.width ?: 0)) {
                            // Example: an image 300 wide and 600 high, with a layout height of
                            // 200, gets width 300 / 600 × 200 = 100. The height is turned into a
                            // Float first, so the ratio is not cut off by integer division.
                            layoutParams.width =
                                (((it.width ?: 0) / (it.height ?: 0)
                                    .toFloat()) * layoutParams.height).toInt()
                        } else {
                            // Example: an image 600 wide and 300 high, with a layout width of 200,
                            // gets height 300 / 600 × 200 = 100.
                            layoutParams.height =
                                (((it.height ?: 0) / (it.width ?: 0)
                                    .toFloat()) * layoutParams.width).toInt()
                        }
                    }
                    roundImg.layoutParams = layoutParams
                }
                // Nothing is loaded without an attached context, and a missing serverId is passed
                // as an empty string.
                context?.let {it1->
                    ImageLoader.loadChatServerImage(
                        it1,
                        it.path,
                        arguments?.getString("serverId")?:"",
                        requireView().findViewById<RCImageView>(R.id.dialog_create_mark_message_img)
                    )
                }
            }
        }
    }

    override fun initData() {

    }

    override fun initListener() {
        requireView().findViewById<Button>(R.id.dialog_create_mark_btn_close).setOnOneClick {
            dismiss()
        }
        requireView().findViewById<ImageView>(R.id.dialog_create_mark_img_close).setOnOneClick {
            dismiss()
        }
        // Despite its id, this button starts the deletion. The dialog stays open until the result
        // observer sees success.
        requireView().findViewById<Button>(R.id.dialog_create_mark_btn_create).setOnOneClick {
            mData?.let { data ->
                mPosition?.let {
                    mViewModel.deleteMark(data.server_id, data.channel_id, it, data._id)
                }
            }
        }
    }

    override fun startObserve() {
        // The dialog itself is passed as the lifecycle owner for these updates.
        mViewModel.getDeleteMarkResult().observe(this, Observer {
            handleLoading(it.showLoading)
            // The callback runs before the toast and dismiss. If there is no callback or no
            // position, the toast and dismiss still happen.
            it.showSuccess?.let {
                mDeleteSuccessCallbak?.let { callback ->
                    mPosition?.let { position ->
                        callback.invoke(position)
                    }
                }
                ToastUtils.showShort("删除成功")
                dismiss()
            }
            // This is checked apart from showSuccess, so an error only shows its message and
            // leaves the dialog open.
            it.showError?.let { msg ->
                ToastUtils.showShort(msg)
            }
        })
    }

    /**
     * Calling this with no argument clears any earlier callback.
     */
    fun setDeleteSuccess(callback: ((Int) -> Unit)? = null) {
        mDeleteSuccessCallbak = callback
    }

}
