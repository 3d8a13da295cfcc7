/*
 * Bottom sheet for a voice member's info whose only behaviour is a more-menu icon that opens a
 * popup menu anchored below it; the other lifecycle hooks are empty.
 */
package com.ralrora.module_community.ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import com.ralrora.lib_app.base.BaseBottomSheetDialog
import com.ralrora.lib_app.ext.setOnOneClick
import com.ralrora.lib_app.view.FixedPopupWindow
import com.ralrora.module_community.R

class VoiceMemberInfoDialog : BaseBottomSheetDialog() {

    /**
     * Built on the first tap of the more-menu icon and reused on later taps, so the menu layout is
     * inflated only once.
     */
    private var mMenuPopupWindow: FixedPopupWindow? = null


    override fun getLayoutId(): Int {
        return R.layout.community_dialog_voice_member_info
    }


    companion object {
        fun getInstance(): VoiceMemberInfoDialog {
            return VoiceMemberInfoDialog().apply {
                val args = Bundle()
            }
        }
    }

    override fun handleOtherEvent(event: Any) {
    }

    override fun initView() {
    }


    override fun initListener() {
        requireView().findViewById<ImageView>(R.id.dialog_voice_member_info_more_menu).setOnOneClick {
            showMenuPopuWindows()
        }

    }

    private fun showMenuPopuWindows() {
        if (mMenuPopupWindow == null) {
            // Inflated with no parent, because the popup window rather than the dialog's view tree
            // hosts this view.
            val view = LayoutInflater.from(requireContext()).inflate(R.layout.community_pop_dialog_member_chat_more_menu, null, false)
            mMenuPopupWindow = FixedPopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)

        }

        // Shown as a drop-down under the same icon that opened it; on the first tap the window has
        // just been created above.
        mMenuPopupWindow?.showAsDropDown(requireView().findViewById<ImageView>(R.id.dialog_voice_member_info_more_menu))

    }

    override fun initData() {
    }

    override fun startObserve() {

    }

}
