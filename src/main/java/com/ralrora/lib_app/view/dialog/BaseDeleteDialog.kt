/*
 * Shows a confirm-delete dialog whose title, subtitle and highlighted phrase come from the Bundle
 * that getInstance fills and initView reads back. The caller chains setOnDeleteCallback onto
 * getInstance. The confirm button runs that callback and then dismisses, while the cancel text and
 * the close icon only dismiss. The keyboard is hidden when the view is destroyed, and onCancel
 * also makes an input-method call.
 */
package com.ralrora.lib_app.view.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.KeyboardUtils
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.ralrora.lib_app.R
import com.ralrora.lib_app.base.BaseDialog
import com.ralrora.lib_app.ext.setOnOneClick

/**
 *
 *    desc   : 删除确认弹窗
 */
class BaseDeleteDialog : BaseDialog() {
    private lateinit var imm: InputMethodManager

    //点击监听
    private var mDeleteCallback: (() -> Unit)? = null

    override fun getLayoutId() = R.layout.app_dialog_delete

    override fun initData() {

    }

    override fun initView() {
        arguments?.getString("title")?.let {
            requireView().findViewById<TextView>(R.id.txt_delete_title).text = it
        }
        arguments?.getString("subtitle")?.let {
            requireView().findViewById<TextView>(R.id.txt_delete_subtitle).text = it
        }
        // This step must run after the subtitle is set, because it restyles the subtitle's current
        // text. For example, subtitle "Delete Foo?" with lightString "Foo" gives index 7, and
        // characters 7 to 10 are replaced by " Foo " in theme_blue with no underline. Only the
        // first occurrence is styled.
        arguments?.getString("lightString")?.let {
            val text = requireView().findViewById<TextView>(R.id.txt_delete_subtitle)
            val content = text.text.toString()
            if (content.isNotEmpty()) {
                val rules = SpannableStringBuilder(content)
                val span = SpannableString(" $it ")  //高亮文字前后加空格
                span.setSpan(object : ClickableSpan() {
                    override fun updateDrawState(ds: TextPaint) {
                        super.updateDrawState(ds)
                        ds.color = resources.getColor(R.color.theme_blue)
                        ds.isUnderlineText = false
                    }

                    override fun onClick(widget: View) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(widget)
                    }
                }, 0, span.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                val index = content.indexOf(it)
                rules.replace(index, index + it.length, span)
                requireView().findViewById<TextView>(R.id.txt_delete_subtitle).text = rules
            }
        }
    }

    override fun initListener() {
        requireView().findViewById<TextView>(R.id.txt_delete_cancel).setOnOneClick {
            dismiss()
        }
        requireView().findViewById<ImageView>(R.id.img_delete_close).setOnOneClick {
            dismiss()
        }
        // With no callback set, the dialog stays open. Otherwise the callback runs first and the
        // dialog is dismissed after it.
        requireView().findViewById<TextView>(R.id.txt_delete_sure).setOnOneClick {
            mDeleteCallback?.let {
                it.invoke()
                dismiss()
            }
        }
    }

    override fun startObserve() {

    }


    companion object {
        fun getInstance(
            title: String,
            subtitle: String?,
            lightString: String?,
        ) = BaseDeleteDialog().also {
            // The keys must match the ones initView reads. A null subtitle or lightString makes
            // getString return null there, so that step is skipped.
            it.arguments = Bundle().apply {
                putString("title", title)
                putString("lightString", lightString)
                putString("subtitle", subtitle)
            }
        }
    }

    //确认删除的回调
    fun setOnDeleteCallback(deleteCallback: () -> Unit): BaseDeleteDialog {
        mDeleteCallback = deleteCallback
        return this
    }

    override fun onCancel(dialog: DialogInterface) {
        try {
            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS)
        } catch (e: Exception) {
        }
        super.onCancel(dialog)
    }


    override fun onDestroyView() {
        super.onDestroyView()
        // Hides the keyboard through the activity rather than a field, since the dialog's own view
        // is being torn down.
        KeyboardUtils.hideSoftInput(requireActivity())
    }

}
