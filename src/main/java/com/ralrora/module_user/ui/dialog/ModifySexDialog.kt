/*
 * Bottom sheet for picking a sex, with male, female and cancel buttons. The caller registers one
 * callback through setOnButtonClickListener. Each sex button dismisses the dialog and then reports
 * its code together with the dialog, while cancel dismisses without calling back.
 */
package com.ralrora.module_user.ui.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.ralrora.lib_app.ext.setOnOneClick
import com.ralrora.module_user.R

class ModifySexDialog : BottomSheetDialogFragment() {


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The view is inflated with no parent, so layout params from the container are not applied
        // to its root.
        return LayoutInflater.from(requireContext()).inflate(R.layout.user_dialog_change_sex, null, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // With no callback set, tapping a sex button does nothing, not even dismiss.
        requireView().findViewById<TextView>(R.id.nan).setOnOneClick {
            //发送选择性别事件
            mOnButtonClick?.run {
                // The dialog is dismissed before the callback runs, so the callback gets a dialog
                // that is already dismissed, or null if there is none.
                dialog?.dismiss()
                this.invoke(1, dialog)
            }
        }
        requireView().findViewById<TextView>(R.id.nv).setOnOneClick {
            //发送选择性别事件
            mOnButtonClick?.run {
                dialog?.dismiss()
                // Passes 2 for female, following the contract on setOnButtonClickListener.
                this.invoke(2, dialog)
            }
        }

        requireView().findViewById<TextView>(R.id.cancel).setOnOneClick {
            //发送取消事件
            dismiss()
        }

    }

    /**
     * Null until setOnButtonClickListener is called.
     */
    private var mOnButtonClick: ((Int, Dialog?) -> Unit)? = null


    /**
     * @param callback 监听性别变化的回调，参数为当前性别，注意: 2为女 1为男
     */
    fun setOnButtonClickListener(callback: ((Int, Dialog?) -> Unit)): ModifySexDialog {
        mOnButtonClick = callback
        return this@ModifySexDialog
    }
}
