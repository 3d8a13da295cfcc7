/*
 * Shows a bottom-sheet text input whose title, hint, length limit, prefilled content and optional
 * right button come from the Bundle that one of three getInstance overloads builds. initView
 * applies those arguments and posts a delayed request to show the keyboard on the input field.
 * initListener ties the sure button's enabled state to the text and wires clear, confirm and
 * right-button taps. The confirm and right-button taps hand the current text to callbacks set by
 * the chained setters, and the keyboard is hidden whenever the dialog is dismissed.
 */
package com.ralrora.lib_app.view.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.text.InputFilter
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.KeyboardUtils
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.ralrora.lib_app.R
import com.ralrora.lib_app.base.BaseBottomSheetDialog
import com.ralrora.lib_app.ext.setOnOneClick
import com.ralrora.lib_base.ext.listener.textWatcher

/**
 * description:输入弹窗
 */
class BaseInputDialog : BaseBottomSheetDialog() {
    private lateinit var imm: InputMethodManager

    /**
     * Set by setOnButtonClickListener. It receives the typed text and the dialog when the sure
     * button is tapped.
     */
    private var mOnButtonClick: ((String, Dialog?) -> Unit)? = null
    /**
     * Set by setOnRightBtnClick. It gets the same data as mOnButtonClick, but with the dialog
     * first.
     */
    private var mOnRightBtnClick: ((dialog: Dialog?, String) -> Unit)? = null

    override fun getLayoutId(): Int = R.layout.app_dialog_input


    override fun initData() {


    }

    override fun initView() {
        //延迟弹出软键盘
        try {
            // Runs after 200 ms on the main looper; returns early if the fragment has detached
            // or its view is gone by then.
            Handler().postDelayed(Runnable {
                val context = context ?: return@Runnable
                val rootView = view ?: return@Runnable
                // Toggling the input method and then calling KeyboardUtils.showSoftInput on the
                // edit field aims the keyboard at that field.
                val imm: InputMethodManager =
                    context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.toggleSoftInput(
                    InputMethodManager.SHOW_IMPLICIT,
                    InputMethodManager.HIDE_NOT_ALWAYS
                )
                KeyboardUtils.showSoftInput(rootView.findViewById<EditText>(R.id.app_dialog_input_edit))
            }, 200)
        } catch (e: Exception) {

        }

        arguments?.getString("title")?.let {
            requireView().findViewById<TextView>(R.id.app_dialog_input_title).text = it
        }
        arguments?.getString("hint")?.let {
            requireView().findViewById<EditText>(R.id.app_dialog_input_edit).hint = it
        }
        // The filter is installed before any content is set, so prefilled content also passes
        // through LengthFilter.
        arguments?.getInt("length")?.let {
            requireView().findViewById<EditText>(R.id.app_dialog_input_edit).filters = arrayOf(
                InputFilter.LengthFilter(it)
            )
        }

        // Only the third getInstance overload stores rightBtn, so the right button becomes visible
        // only for dialogs built that way. Its background comes from the rightBtnDrawable resource
        // id.
        arguments?.getString("rightBtn")?.let {
            //右边的按钮
            requireView().findViewById<TextView>(R.id.app_dialog_input_right_btn).visibility =
                View.VISIBLE
            requireView().findViewById<TextView>(R.id.app_dialog_input_right_btn).text = it
        }
        arguments?.getInt("rightBtnDrawable")?.let {
            requireView().findViewById<TextView>(R.id.app_dialog_input_right_btn)
                .setBackgroundResource(it)
        }
        // Only the second overload stores content. The selection puts the cursor after the
        // prefilled text, e.g. "abc" gives position 3.
        arguments?.getString("content")?.let {
            requireView().findViewById<EditText>(R.id.app_dialog_input_edit).setText(it)
            //光标移到末尾
            requireView().findViewById<EditText>(R.id.app_dialog_input_edit).setSelection(it.length)
        }

    }

    override fun initListener() {
        // Keeps the sure button enabled only while the field holds at least one character, e.g.
        // deleting "ab" down to "" disables it.
        requireView().findViewById<EditText>(R.id.app_dialog_input_edit).textWatcher {
            onTextChanged { s, start, before, count ->
                requireView().findViewById<TextView>(R.id.app_dialog_input_txt_sure).isEnabled =
                    s == null || s.isNotEmpty()
            }
        }

        // Clearing the text here also fires the watcher above, which disables the sure button.
        requireView().findViewById<ImageView>(R.id.app_dialog_input_close).setOnClickListener {
            requireView().findViewById<EditText>(R.id.app_dialog_input_edit).setText("")
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }

        // With no callback registered, a tap is only tracked and the sheet stays open. Otherwise
        // the keyboard is hidden and the sheet dismissed before the callback receives the field's
        // text.
        requireView().findViewById<TextView>(R.id.app_dialog_input_txt_sure).setOnClickListener {
            mOnButtonClick?.let { function ->
                KeyboardUtils.hideSoftInput(it)
                dialog?.dismiss()
                function.invoke(
                    requireView().findViewById<EditText>(R.id.app_dialog_input_edit).text.toString(),
                    dialog
                )
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }

        // Unlike the sure button, this one dismisses even when no right-button callback is set.
        requireView().findViewById<TextView>(R.id.app_dialog_input_right_btn).setOnOneClick {
            KeyboardUtils.hideSoftInput(it)
            dismiss()
            mOnRightBtnClick?.invoke(
                dialog,
                requireView().findViewById<EditText>(R.id.app_dialog_input_edit).text.toString()
            )
        }
        //键盘隐藏
        dialog?.setOnDismissListener {
            // Setting this listener replaces the dialog's dismiss listener, so onDismiss is
            // forwarded here to keep the fragment's own dismiss handling running.
            KeyboardUtils.hideSoftInput(requireActivity())
            this@BaseInputDialog.onDismiss(it)
        }

    }

    override fun startObserve() {

    }

    override fun handleOtherEvent(event: Any) {

    }


    override fun onDetach() {
        super.onDetach()
    }

    override fun dismiss() {
        super.dismiss()
    }

    override fun onCancel(dialog: DialogInterface) {
        try {
            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS)
        } catch (e: Exception) {

        }

        super.onCancel(dialog)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    companion object {
        //设置标题、提示和长度限制
        fun getInstance(
            title: String,
            maxLength: Int = 20,
            hintTxt: String,
        ) = BaseInputDialog().also {
            // Since hintTxt follows maxLength with no default, a caller keeping the default length
            // of 20 must pass hintTxt by name, e.g. getInstance(title = t, hintTxt = h).
            it.arguments = Bundle().apply {
                putString("title", title)
                putInt("length", maxLength)
                putString("hint", hintTxt)
            }
        }

        //设置 输入框的内容,和长度限制
        fun getInstance(
            title: String,
            maxLength: Int = 20,
            hintTxt: String,
            content: String,
        ) = BaseInputDialog().also {
            it.arguments = Bundle().apply {
                putString("title", title)
                putInt("length", maxLength)
                putString("hint", hintTxt)
                putString("content", content)
            }
        }

        fun getInstance(
            title: String,
            maxLength: Int = 20,
            hintTxt: String,
            rightBtn: String,
            rightBtnDrawable: Int,
        ) = BaseInputDialog().also {
            it.arguments = Bundle().apply {
                putString("title", title)
                putInt("length", maxLength)
                putString("hint", hintTxt)
                putString("rightBtn", rightBtn)
                putInt("rightBtnDrawable", rightBtnDrawable)
            }
        }
    }


    /**
     * Returns this, so the callback can be chained onto getInstance before the dialog is shown.
     */
    fun setOnButtonClickListener(callback: (String, Dialog?) -> Unit): BaseInputDialog {
        mOnButtonClick = callback
        return this
    }

    fun setOnRightBtnClick(callback: (dialog: Dialog?, String) -> Unit): BaseInputDialog {
        mOnRightBtnClick = callback
        return this
    }
}
