/*
 * A consent dialog that cannot be cancelled and builds its body text in code. The text embeds two
 * tappable agreement titles that open web pages, and acceptance is reported through a callback the
 * caller supplies. Callers create it with getInstance, chain setConfirmCallback and then show it.
 * initView, initListener and initData all dereference view with !!, so they assume the layout from
 * getLayoutId is already inflated.
 */
package com.ralrora.wefun

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.Button
import android.widget.TextView

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.ralrora.lib_app.base.BaseDialog
import com.ralrora.lib_app.ext.setOnOneClick
import com.ralrora.lib_base.util.ConstantUtils

class UserPrivateDialog : BaseDialog() {

    companion object {
        fun getInstance(): UserPrivateDialog {
            val dialog = UserPrivateDialog()
            return dialog
        }
    }

    /**
     * Set through setConfirmCallback. While it is null, the confirm button neither runs anything
     * nor dismisses the dialog.
     */
    private var mConfirmCallback: (() -> Unit)? = null

    override fun startObserve() {

    }

    override fun initListener() {
        view!!.findViewById<Button>(com.ralrora.wefun.R.id.tv_confirm).setOnOneClick {
            mConfirmCallback?.let {
                it()
                dismiss()
            }
        }
        // Cancel only closes the dialog and never invokes the confirm callback.
        view!!.findViewById<TextView>(com.ralrora.wefun.R.id.txt_cancel).setOnOneClick {
            dismiss()
        }
    }

    /**
     * The text is built by appending in order: the intro paragraph, the first link, the joining
     * word, the second link and the closing sentence. Reordering the append calls reorders the
     * visible text.
     */
    override fun initData() {
        // Without LinkMovementMethod the TextView would draw the ClickableSpans but ignore taps on
        // them.
        view!!.findViewById<TextView>(com.ralrora.wefun.R.id.txt_content).movementMethod =
            LinkMovementMethod()

        val spanableInfo = SpannableString("《用户使用协议》")
        view!!.findViewById<TextView>(com.ralrora.wefun.R.id.txt_content).append("欢迎您使用乐鲸，我们非常重视您的隐私保护和个人信息保护，特别提示您阅读并充分理解“用户使用协议”和“用户隐私协议”。 \n" +
                "我们会严格按照法律规定存储和使用您的个人信息，未经您同意，我们不会向任何第三方提供。我们会采用行业内领先的安全技术与保护措施来保障您的信息安全。\n" +
                "您可以阅读")
        // The span covers the whole bracketed title, from 0 to its length. EXCLUSIVE_EXCLUSIVE
        // keeps text inserted at either edge outside the link.
        spanableInfo.setSpan(object : ClickableSpan() {

            // Replaces the default link color and keeps the text underlined.
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = Color.parseColor("#fff475")
                ds.isUnderlineText = true
            }

            override fun onClick(widget: View) {

                // The relative page path is joined to the configured server base. context!! throws
                // if the dialog is no longer attached when the link is tapped.
                SquareWebActivity.start(context!!, ConstantUtils.SERVER_BASE_URL + "/w/user.html")

                SensorsDataAutoTrackHelper.trackViewOnClick(widget)
            }
        }, 0, spanableInfo.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        view!!.findViewById<TextView>(com.ralrora.wefun.R.id.txt_content).append(spanableInfo)
        view!!.findViewById<TextView>(com.ralrora.wefun.R.id.txt_content).append(" 和 ")
        val spanableInfo1 = SpannableString("《用户隐私协议》")
        // Same styling and tap handling as the first link, but it opens the privacy page instead.
        spanableInfo1.setSpan(object : ClickableSpan() {

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = Color.parseColor("#fff475")
                ds.isUnderlineText = true
            }

            override fun onClick(widget: View) {

                SquareWebActivity.start(context!!, ConstantUtils.SERVER_BASE_URL + "/w/conceal.html")

                SensorsDataAutoTrackHelper.trackViewOnClick(widget)
            }
        }, 0, spanableInfo1.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        view!!.findViewById<TextView>(com.ralrora.wefun.R.id.txt_content).append(spanableInfo1)
        view!!.findViewById<TextView>(com.ralrora.wefun.R.id.txt_content).append("全文了解详细信息。如您同意，请点击“同意”来使用我们的产品")

    }

    override fun getLayoutId(): Int {
        return com.ralrora.wefun.R.layout.dialog_user_private
    }

    /**
     * setCancelable(false) blocks dismissal by the back key or by touching outside, so the user
     * must choose one of the two buttons.
     */
    override fun initView() {
        dialog?.setCancelable(false)
    }

    /**
     * Returns the same dialog so the call can be chained right after getInstance.
     */
    fun setConfirmCallback(callback: () -> Unit): UserPrivateDialog {
        this.mConfirmCallback = callback
        return this
    }
}
