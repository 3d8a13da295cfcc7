/*
 * Bottom sheet for a chat member's info whose only behaviour is a more-menu button that drops a
 * popup menu below itself. The popup is inflated on the first tap and kept in mMenuPopupWindow, so
 * later taps reuse the same window and views. getInstance returns a fresh dialog.
 */
package com.ralrora.module_community.ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.ImageView
import com.ralrora.lib_app.base.BaseBottomSheetDialog
import com.ralrora.lib_app.ext.setOnOneClick
import com.ralrora.lib_app.view.FixedPopupWindow
import com.ralrora.module_community.R

class ChatMmeberInfoDialog : BaseBottomSheetDialog() {
    /**
     * Null until the first menu tap; after that, every tap shows this same window again.
     */
    private var mMenuPopupWindow: FixedPopupWindow? = null
    override fun handleOtherEvent(event: Any) {
    }

    override fun getLayoutId(): Int {
        return R.layout.community_dialog_member_info
    }

    override fun initData() {
    }

    override fun initView() {
    }

    override fun initListener() {
        requireView().findViewById<ImageView>(R.id.dialog_member_info_more_menu).setOnOneClick {
            showMenuPopuWindows()
        }
    }

    override fun startObserve() {
    }

    private fun showMenuPopuWindows() {
        if (null == mMenuPopupWindow) {
            val contentView =
                LayoutInflater.from(requireContext()).inflate(R.layout.community_pop_dialog_member_chat_more_menu, null, false)
            mMenuPopupWindow = FixedPopupWindow(contentView, WRAP_CONTENT, WRAP_CONTENT, true)
        }
        // Anchored below the more-menu button, which is looked up again from the dialog's view on
        // each call.
        mMenuPopupWindow?.showAsDropDown(requireView().findViewById<ImageView>(R.id.dialog_member_info_more_menu))
    }

    companion object {
        fun getInstance(): ChatMmeberInfoDialog {
            val dialog = ChatMmeberInfoDialog()
            val args = Bundle()
            return dialog
        }
    }
}
