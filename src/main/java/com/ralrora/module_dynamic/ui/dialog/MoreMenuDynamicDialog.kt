/*
 * A bottom-sheet menu of actions on one dynamic post or reply: pin or unpin it, mark or unmark it
 * as featured, report it, or delete it. getInstance packs the entity and two flags into the
 * arguments, and initView reads them back to choose which rows show and how the pin and featured
 * rows are labelled. The pin, featured and delete rows send the entity's _id to
 * DynamicHandleViewModel. startObserve then handles each result LiveData: on success it shows a
 * toast, notifies the MoreMenuListener and dismisses the sheet. A listener set after a result
 * arrives misses that callback.
 */
package com.ralrora.module_dynamic.ui.dialog

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.blankj.utilcode.util.ToastUtils
import com.ralrora.lib_app.base.BaseBottomSheetDialog
import com.ralrora.lib_app.dialog.ReportDialog
import com.ralrora.lib_app.ext.setOnOneClick
import com.ralrora.lib_model.dynamic.model.bean.DynamicCommunityEntity
import com.ralrora.module_dynamic.R
import com.ralrora.module_dynamic.viewmodel.DynamicHandleViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

class MoreMenuDynamicDialog : BaseBottomSheetDialog() {

    private val mViewModel: DynamicHandleViewModel by viewModel()
    private var mMoreMenuListener: MoreMenuListener? = null
    private var mCommentBean: DynamicCommunityEntity? = null
    /**
     * Read from the "is_owner" argument; when true, setUpView makes the pin, featured and delete
     * rows visible.
     */
    private var isOwner = false
    /**
     * Read from the "is_replay" argument; it hides the pin and featured rows and is passed back in
     * the delete callback.
     */
    private var isReplay = false


    override fun startObserve() {

        // Each observer shows the progress dialog and dismisses it again within the same callback,
        // so the dialog only spans the handling of one emitted result.
        mViewModel.communityTopResult.observe(this) {
            showProgressDialog()
            it.showSuccess?.let {
                // "1" is the pinned state, the same value that initListener and setUpView compare
                // is_top against.
                mMoreMenuListener?.setTopListener("1")
                ToastUtils.showShort("置顶成功")
                dismiss()
            }
            it.showError?.let {
                ToastUtils.showShort(it)
            }
            it.showEnd?.let {

            }
            dismissProgressDialog()
        }
        mViewModel.cancelCommunityTopResult.observe(this) {
            showProgressDialog()
            it.showSuccess?.let {
                // "0" tells the listener the post is no longer pinned.
                mMoreMenuListener?.setTopListener("0")
                ToastUtils.showShort("取消置顶")
                dismiss()
            }
            it.showError?.let {
                ToastUtils.showShort(it)
            }
            it.showEnd?.let {

            }
            dismissProgressDialog()
        }
        mViewModel.dynamicPrecisionResult.observe(this) {
            showProgressDialog()
            it.showSuccess?.let {

                // Status strings follow the is_precision convention, where "1" means featured.
                mMoreMenuListener?.setPreListener("1")
                ToastUtils.showShort("设置精华")
                dismiss()
            }
            it.showError?.let {
                ToastUtils.showShort(it)
            }
            it.showEnd?.let {

            }
            dismissProgressDialog()
        }
        mViewModel.dynamicCancelPrecisionResult.observe(this) {
            showProgressDialog()
            it.showSuccess?.let {

                mMoreMenuListener?.setPreListener("0")
                ToastUtils.showShort("取消精华")
                dismiss()
            }
            it.showError?.let {
                ToastUtils.showShort(it)
            }
            it.showEnd?.let {

            }
            dismissProgressDialog()
        }
        mViewModel.commentReportResult.observe(this) {
            showProgressDialog()
            it.showSuccess?.let {
                ToastUtils.showShort("举报成功")
                mMoreMenuListener?.setReportSuccessListener()
                dismiss()
            }
            it.showError?.let {
                ToastUtils.showShort(it)
            }
            it.showEnd?.let {

            }
            dismissProgressDialog()
        }
        mViewModel.dynamicDeleteResult.observe(this) {
            showProgressDialog()
            it.showSuccess?.let {
                ToastUtils.showShort("删除成功")
                // Forwarding isReplay lets the caller tell a deleted reply from a deleted post.
                mMoreMenuListener?.setDeleteSuccessListener(isReplay)
                dismiss()
            }
            it.showError?.let {
                ToastUtils.showShort(it)
            }
            it.showEnd?.let {

            }
            dismissProgressDialog()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.dynamic_dialog_more_menu
    }

    override fun handleOtherEvent(event: Any) {

    }

    override fun initListener() {
        requireView().findViewById<TextView>(R.id.txt_cancel).setOnOneClick {
            dismiss()
        }
        requireView().findViewById<TextView>(R.id.txt_top).setOnOneClick {
            // The branch uses is_top as it was when the sheet opened. For example, with is_top ==
            // "1" the unpin call is made, and any other value, including null, leads to the pin
            // call. A null entity or null _id sends no request at all.
            if (mCommentBean?.is_top == "1") {
                mCommentBean?.let {
                    it._id?.let { it1 ->
                        mViewModel.setDynamicChannelCancelTop(it1)
                    }
                }
            } else {
                mCommentBean?.let {
                    it._id?.let { it1 ->
                        mViewModel.setCommunityTop(it1)
                    }
                }
            }
        }
        requireView().findViewById<TextView>(R.id.txt_pre).setOnOneClick {
            // Same toggle rule as the pin row, applied to is_precision.
            if (mCommentBean?.is_precision == "1") {
                mCommentBean?.let {
                    it._id?.let { it1 ->
                        mViewModel.setCancelDynamicPrecision(it1)
                    }
                }
            } else {
                mCommentBean?.let {
                    it._id?.let { it1 ->
                        mViewModel.setDynamicPrecision(it1)
                    }
                }
            }
        }
        requireView().findViewById<TextView>(R.id.txt_report).setOnOneClick {
            ReportDialog.getInstance().setReportCallback { }.show(childFragmentManager, "ReportDialog")
        }
        requireView().findViewById<TextView>(R.id.txt_delete).setOnOneClick {
            mCommentBean?.let {
                it._id?.let { it1 ->
                    mViewModel.setDynamicDelete(it1)
                }
            }
        }
    }

    override fun initView() {
        // The key must match the one used in getInstance; a missing argument leaves mCommentBean
        // null, and every click path then does nothing.
        mCommentBean = arguments?.getParcelable("comment")
        requireView().findViewById<TextView>(R.id.txt_report).visibility = View.GONE
        isOwner = arguments?.getBoolean("is_owner") ?: false
        isReplay = arguments?.getBoolean("is_replay") ?: false
        setUpView()
    }

    private fun setUpView() {
        // When isOwner is false these rows are left untouched, so their visibility comes from the
        // layout.
        if (isOwner){
            requireView().findViewById<TextView>(R.id.txt_top).visibility = View.VISIBLE
            requireView().findViewById<View>(R.id.v_top).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.txt_pre).visibility = View.VISIBLE
            requireView().findViewById<View>(R.id.v_pre).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.txt_delete).visibility = View.VISIBLE
        }
        if (mCommentBean?.is_top == "1") {
            requireView().findViewById<TextView>(R.id.txt_top).text = "取消置顶"
        } else {
            requireView().findViewById<TextView>(R.id.txt_top).text = "动态置顶"
        }
        if (mCommentBean?.is_precision == "1") {
            requireView().findViewById<TextView>(R.id.txt_pre).text = "取消精华"
        } else {
            requireView().findViewById<TextView>(R.id.txt_pre).text = "设为精华"
        }
        // This check runs after the owner block, so it overrides it. For example, with isOwner =
        // true and isReplay = true, only the delete row keeps the visibility set above.
        if (isReplay) {
            requireView().findViewById<TextView>(R.id.txt_pre).visibility = View.GONE
            requireView().findViewById<View>(R.id.v_pre).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.txt_top).visibility = View.GONE
            requireView().findViewById<View>(R.id.v_top).visibility = View.GONE
        }

    }

    override fun initData() {

    }

    companion object {
        /**
         * isReplay defaults to false, so callers that only pass the entity and owner flag get the
         * post menu.
         */
        fun getInstance(commentBean: DynamicCommunityEntity?, isOwner: Boolean, isReplay: Boolean = false): MoreMenuDynamicDialog {
            val instance = MoreMenuDynamicDialog()
            val args = Bundle()
            args.putParcelable("comment", commentBean)
            args.putBoolean("is_owner", isOwner)
            args.putBoolean("is_replay", isReplay)
            instance.arguments = args
            return instance
        }
    }

    /**
     * Returns this so the listener can be chained after getInstance before show is called.
     */
    fun setMoreMenuListener(moreMenuListener: MoreMenuListener): MoreMenuDynamicDialog {
        mMoreMenuListener = moreMenuListener
        return this
    }

    /**
     * The status strings passed to setTopListener and setPreListener are "1" after setting and "0"
     * after clearing.
     */
    interface MoreMenuListener {
        fun setDeleteSuccessListener(isReplay: Boolean)
        fun setTopListener(status: String)
        fun setPreListener(status: String)
        fun setReportSuccessListener()
    }
}
