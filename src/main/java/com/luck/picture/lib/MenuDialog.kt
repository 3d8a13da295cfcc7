/*
 * Bottom-sheet menu offering save, report and cancel actions for a previewed image. A caller
 * creates it through getInstance, which puts the url into the fragment arguments, then chains
 * saveImage to supply the save action and shows it. initView reads the url back, and initListener
 * wires the three buttons.
 */
package com.luck.picture.lib

import android.os.Bundle
import android.view.View
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.ralrora.lib_app.base.BaseBottomSheetDialog
import com.ralrora.lib_app.dialog.ReportDialog
import com.ralrora.lib_app.ext.setOnOneClick

class MenuDialog : BaseBottomSheetDialog() {
    /**
     * 要展示的图片的url
     */
    private var mUrl: String = ""

    private var mSaveCallback: ((dialog: BottomSheetDialog) -> Unit)? = null

    companion object {
        fun getInstance(url: String): MenuDialog {
            val menuDialog = MenuDialog()
            val bundle = Bundle()
            bundle.putString("url", url)
            menuDialog.arguments = bundle
            return menuDialog
        }
    }

    /**
     * Stores the callback and returns the same dialog so the call can be chained before show; a
     * null block makes the save button do nothing.
     */
    fun saveImage(block: ((dialog: BottomSheetDialog)->Unit)? = null): MenuDialog {
        mSaveCallback = block
        return this
    }

    override fun getLayoutId(): Int {
        return R.layout.picture_dialog_menu
    }

    override fun handleOtherEvent(event: Any) {

    }

    override fun initData() {
    }

    override fun initListener() {
        requireView().findViewById<View>(R.id.txt_save_local).setOnOneClick {
            // The hosting dialog is handed to the callback so the caller decides when to dismiss
            // it.
            mSaveCallback?.invoke(dialog as BottomSheetDialog)
        }

        requireView().findViewById<View>(R.id.txt_report).setOnOneClick {
            // The report dialog is attached to this fragment's child manager, so it belongs to the
            // menu rather than to the activity.
            ReportDialog.getInstance().show(childFragmentManager, "ReportDialog")
        }

        requireView().findViewById<View>(R.id.dialog_quit_community_btn_cancel).setOnOneClick {
            dismiss()
        }
    }

    override fun startObserve() {

    }

    override fun initView() {
        mUrl = arguments?.getString("url", "").toString()

    }

}
