/*
 * Bottom sheet of member actions for a group. getInstance stores whether the user is the owner in
 * the arguments, and initView reads that flag back to reveal the delete entry. Invite and delete
 * taps forward to callbacks set through the chainable setters.
 */
package com.ralrora.module_message.ui.dialog

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.ralrora.lib_app.base.BaseBottomSheetDialog
import com.ralrora.lib_app.ext.setOnOneClick
import com.ralrora.module_message.R

class MemberSettingsDialog : BaseBottomSheetDialog() {
    private var mInviteClickCallback: (() -> Unit)? = null
    private var mDeleteClickCallback: (() -> Unit)? = null
    private var isOwner = false

    override fun getLayoutId(): Int = R.layout.message_dialog_member_settings

    override fun initView() {
        // Falls back to false when arguments are missing or lack the "is_owner" key.
        isOwner = arguments?.getBoolean("is_owner") ?: false
        // Only an owner gets the delete entry forced visible; for anyone else it keeps the
        // visibility set in the layout.
        if (isOwner) {
            requireView().findViewById<TextView>(R.id.dialog_member_delete).visibility = View.VISIBLE
        }
    }

    override fun initListener() {
        // Invite and delete taps leave the sheet open, so closing is up to the callback or the
        // cancel button; a null callback makes the tap a no-op.
        requireView().findViewById<LinearLayout>(R.id.dialog_member_invite).setOnOneClick {
            mInviteClickCallback?.invoke()
        }
        requireView().findViewById<TextView>(R.id.dialog_member_delete).setOnOneClick {
            mDeleteClickCallback?.invoke()
        }
        requireView().findViewById<Button>(R.id.cancel).setOnOneClick {
            dismiss()
        }
    }

    override fun initData() {
    }

    fun setInviteClickCallback(callback: (() -> Unit)?): MemberSettingsDialog {
        mInviteClickCallback = callback
        return this
    }

    fun setDeleteClickCallback(callback: (() -> Unit)?): MemberSettingsDialog {
        mDeleteClickCallback = callback
        return this
    }

    override fun handleOtherEvent(event: Any) {
    }

    override fun startObserve() {
    }

    companion object {
        fun getInstance(isOwner: Boolean): MemberSettingsDialog {
            val dialog = MemberSettingsDialog()
            val bundle = Bundle()
            bundle.putBoolean("is_owner", isOwner)
            dialog.arguments = bundle
            return dialog
        }
    }
}
