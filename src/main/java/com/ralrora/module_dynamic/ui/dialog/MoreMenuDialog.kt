/*
 * Shows a bottom-sheet menu of actions on one comment or reply: pin or unpin, set or clear
 * precision, report, and delete. The companion factory puts the comment, the owner flag and the
 * reply flag into the arguments bundle. initView reads them back, and setUpView decides which rows
 * appear and how the two toggle rows are labelled. Each click in initListener calls one
 * DynamicHandleViewModel method, and the matching LiveData observer in startObserve toasts the
 * outcome, tells MoreMenuListener and closes the sheet on success.
 */
package com.ralrora.module_dynamic.ui.dialog

import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.blankj.utilcode.util.ToastUtils
import com.ralrora.lib_app.base.BaseBottomSheetDialog
import com.ralrora.lib_app.dialog.ReportDialog
import com.ralrora.lib_app.ext.setOnOneClick
import com.ralrora.lib_app.mmkv.UserSpUtils
import com.ralrora.lib_model.dynamic.model.bean.CommentEntity
import com.ralrora.module_dynamic.R
import com.ralrora.module_dynamic.viewmodel.DynamicHandleViewModel

import org.koin.androidx.viewmodel.ext.android.viewModel

class MoreMenuDialog : BaseBottomSheetDialog() {
    /**
     * Stays null unless setMoreMenuListener is called, and every ?. call on it is then skipped, so
     * results still toast and dismiss but reach no caller.
     */
    private var mMoreMenuListener: MoreMenuListener? = null
    private var isOwner = false
    private var isReplay = false
    private var mCommentBean: CommentEntity? = null
    /**
     * Resolved lazily through Koin on first access, which happens in initListener or startObserve.
     */
    private val mViewModel by viewModel<DynamicHandleViewModel>()
    override fun getLayoutId(): Int {
        return R.layout.dynamic_dialog_more_menu
    }

    override fun initView() {
        // These keys must match the ones written in getInstance; with no bundle the comment stays
        // null and both flags stay false.
        mCommentBean = arguments?.getParcelable<CommentEntity>("comment")
        isOwner = arguments?.getBoolean("is_owner") ?: false
        isReplay = arguments?.getBoolean("is_replay") ?: false
        setUpView()

    }

    private fun setUpView() {
        // Owners get the pin, precision and delete rows plus their dividers; otherwise these rows
        // keep the visibility set in the layout.
        if (isOwner) {
            requireView().findViewById<TextView>(R.id.txt_top).visibility = View.VISIBLE
            requireView().findViewById<View>(R.id.v_top).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.txt_pre).visibility = View.VISIBLE
            requireView().findViewById<View>(R.id.v_pre).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.txt_delete).visibility = View.VISIBLE
        }

        // The author of the item is the logged-in user, who may delete it but gets no report row
        // for their own item.
        if (mCommentBean?.author?._id == UserSpUtils.getLoginUserBean().vip_id) {
            requireView().findViewById<TextView>(R.id.txt_delete).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.txt_report).visibility = View.GONE
            requireView().findViewById<View>(R.id.v_report).visibility = View.GONE
        }

        // Only the string "1" counts as pinned; any other value, including null, gives the label
        // for pinning.
        if (mCommentBean?.is_top == "1") {
            requireView().findViewById<TextView>(R.id.txt_top).setText("取消置顶")
        } else
            requireView().findViewById<TextView>(R.id.txt_top).setText("动态置顶")

        if (mCommentBean?.is_precision == "1") {
            requireView().findViewById<TextView>(R.id.txt_pre).setText("取消精华")
        } else
            requireView().findViewById<TextView>(R.id.txt_pre).setText("设为精华")

        // This runs after the owner block and overrides it, so a reply never shows pin or
        // precision rows, even to an owner.
        if (isReplay) {
            requireView().findViewById<TextView>(R.id.txt_pre).visibility = View.GONE
            requireView().findViewById<View>(R.id.v_pre).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.txt_top).visibility = View.GONE
            requireView().findViewById<View>(R.id.v_top).visibility = View.GONE
        }
    }

    override fun initData() {
    }

    override fun initListener() {
        requireView().findViewById<TextView>(R.id.txt_cancel).setOnOneClick {
            this.dismiss()
        }

        // The current is_top value picks unpin or pin; with no _id nothing is sent. mCommentBean
        // is not updated here, so the sheet relies on dismissing after success.
        requireView().findViewById<TextView>(R.id.txt_top).setOnOneClick {
            if (mCommentBean?.is_top == "1") {
                mCommentBean?._id?.let { it1 -> mViewModel.setCancelCommentTop(it1) }
            } else
                mCommentBean?._id?.let { it1 -> mViewModel.setCommentTop(it1) }
        }

        requireView().findViewById<TextView>(R.id.txt_pre).setOnOneClick {
            if (mCommentBean?.is_precision == "1") {
                mCommentBean?._id?.let { it1 -> mViewModel.setCommentCancelPrecision(it1) }
            } else
                mCommentBean?._id?.let { it1 -> mViewModel.setCommentPrecision(it1) }
        }

        requireView().findViewById<TextView>(R.id.txt_report).setOnOneClick {
            // The reason chosen in ReportDialog arrives as it. A reply is reported with its parent
            // comment_id and its own _id. A top-level comment is reported with its _id and null in
            // the second id slot.
            ReportDialog.getInstance().setReportCallback {
                if (isReplay)
                    mViewModel.setCommentReport(
                        mCommentBean?.comment_id,
                        mCommentBean?._id,
                        it,
                        null
                    )
                else
                    mViewModel.setCommentReport(mCommentBean?._id, null, it, null)
            }.show(childFragmentManager, "ReportDialog")
        }

        requireView().findViewById<TextView>(R.id.txt_delete).setOnOneClick {
            if (!isReplay)
                // A top-level comment is deleted by its own _id with null as the reply id.
                mCommentBean?._id?.let { it1 -> mViewModel.setCommentDelete(it1, null) }
            else
                // a reply is deleted through its parent comment id plus its own id
                mCommentBean?._id?.let { it1 ->
                    mCommentBean?.comment_id?.let { it2 ->
                        mViewModel.setCommentDelete(
                            it2,
                            it1
                        )
                    }
                }
        }
    }

    override fun handleOtherEvent(event: Any) {
    }

    override fun startObserve() {
        // Each emission first shows the progress dialog. showEnd is read with let rather than ?.,
        // so dismissProgressDialog runs on every emission, even when showEnd is null. On success
        // the listener gets "1", matching the is_top flag that setUpView checks.
        mViewModel.commentTopResult.observe(this) {
            showProgressDialog()
            it.showSuccess?.let {
                mMoreMenuListener?.setTopListener("1")
                ToastUtils.showShort("置顶成功")
                dismiss()
            }
            it.showError?.let {
                ToastUtils.showShort(it)
            }
            it.showEnd.let {
                dismissProgressDialog()
            }
        }

        mViewModel.cancelCommentTopResult.observe(this) {
            showProgressDialog()
            it.showSuccess?.let {
                // Reports "0", the value opposite to the "1" sent after pinning.
                mMoreMenuListener?.setTopListener("0")
                ToastUtils.showShort("取消置顶")
                dismiss()
            }
            it.showError?.let {
                ToastUtils.showShort(it)
            }
            it.showEnd.let {
                dismissProgressDialog()
            }
        }

        mViewModel.commentPrecisionResult.observe(this) {
            showProgressDialog()
            it.showSuccess?.let {
                // The precision pair reuses the pin convention: "1" after setting and "0" after
                // clearing, through setPreListener.
                mMoreMenuListener?.setPreListener("1")
                ToastUtils.showShort("设置精华")
                dismiss()
            }
            it.showError?.let {
                ToastUtils.showShort(it)
            }
            it.showEnd.let {
                dismissProgressDialog()
            }
        }

        mViewModel.commentCancelPrecisionResult.observe(this) {
            showProgressDialog()
            it.showSuccess?.let {
                mMoreMenuListener?.setPreListener("0")
                ToastUtils.showShort("取消精华")
                dismiss()
            }
            it.showError?.let {
                ToastUtils.showShort(it)
            }
            it.showEnd.let {
                dismissProgressDialog()
            }
        }

        mViewModel.commentReportResult.observe(this) {
            showProgressDialog()
            it.showSuccess?.let {
                ToastUtils.showShort("举报成功")
                // A report success carries no status; the caller is only told that it happened.
                mMoreMenuListener?.setReportSuccessListener()
                dismiss()
            }
            it.showError?.let {
                ToastUtils.showShort(it)
            }
            it.showEnd.let {
                dismissProgressDialog()
            }
        }

        mViewModel.commentDeleteResult.observe(this) {
            showProgressDialog()
            it.showSuccess?.let {
                ToastUtils.showShort("删除成功")
                // Passes the reply flag so the caller can tell whether a reply or a top-level
                // comment was removed.
                mMoreMenuListener?.setDeleteSuccessListener(isReplay)
                dismiss()
            }
            it.showError?.let {
                ToastUtils.showShort(it)
            }
            it.showEnd.let {
                dismissProgressDialog()
            }
        }
    }

    companion object {
        /**
         * isReplay defaults to false, so calls for top-level comments may leave it out; the
         * comment may be null, which leaves every action without an id.
         */
        fun getInstance(
            commentBean: CommentEntity?,
            isOwner: Boolean,
            isReplay: Boolean = false
        ): MoreMenuDialog {
            val dialog = MoreMenuDialog()
            val args = Bundle()
            args.putParcelable("comment", commentBean)
            args.putBoolean("is_owner", isOwner)
            args.putBoolean("is_replay", isReplay)
            dialog.arguments = args
            return dialog
        }
    }

    /**
     * Returns the dialog so the call can be chained between getInstance and show.
     */
    fun setMoreMenuListener(moreMenuListener: MoreMenuListener): MoreMenuDialog {
        this.mMoreMenuListener = moreMenuListener
        return this
    }

    /**
     * Status strings use "1" for set and "0" for cleared, mirroring the is_top and is_precision
     * flags.
     */
    interface MoreMenuListener {
        fun setTopListener(status: String)
        fun setPreListener(status: String)
        fun setReportSuccessListener()
        fun setDeleteSuccessListener(isReplay: Boolean)

    }
}
