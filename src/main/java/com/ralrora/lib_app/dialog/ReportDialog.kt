/*
 * A bottom sheet listing seven report reasons. Tapping one passes its fixed Chinese label to the
 * callback set through setReportCallback, then closes the sheet through reportClick. Cancel closes
 * the sheet without calling the callback. The callback lives only in a field, so a sheet rebuilt
 * by the fragment manager has none, and taps then just close it.
 */
package com.ralrora.lib_app.dialog

import com.ralrora.lib_app.R
import com.ralrora.lib_app.base.BaseBottomSheetDialog
import com.ralrora.lib_app.ext.setOnOneClick
import kotlinx.android.synthetic.main.app_dialog_report.*

class ReportDialog : BaseBottomSheetDialog() {

    // Null until setReportCallback runs; while it is null, the reason taps skip the call and only
    // dismiss.
    private var mReportCallback: ((type:String) -> Unit)? = null

    companion object {
        fun getInstance() = ReportDialog()
    }

    override fun getLayoutId(): Int {
        return R.layout.app_dialog_report
    }

    override fun initView() {
    }

    override fun startObserve() {
    }

    override fun initData() {
    }

    override fun initListener() {
        txt_cancel.setOnOneClick {
            dismiss()
        }
        text1.setOnOneClick {
            // The callback is called before dismiss, on every reason button.
            mReportCallback?.invoke("色情暴力")
            reportClick()
        }
        text2.setOnOneClick {
            mReportCallback?.invoke("广告骚扰")
            reportClick()
        }
        text3.setOnOneClick {
            mReportCallback?.invoke("诈骗信息")
            reportClick()
        }
        text4.setOnOneClick {
            mReportCallback?.invoke("人身攻击")
            reportClick()
        }
        text5.setOnOneClick {
            mReportCallback?.invoke("违法内容")
            reportClick()
        }
        text6.setOnOneClick {
            mReportCallback?.invoke("有害信息")
            reportClick()
        }
        text7.setOnOneClick {
            mReportCallback?.invoke("其他问题")
            reportClick()
        }

    }

    override fun handleOtherEvent(event: Any) {
    }


    // Returns this so the call chains onto getInstance(), as in getInstance().setReportCallback {
    // ... }.
    fun setReportCallback(action: ((type:String) -> Unit)?) : ReportDialog{
        mReportCallback = action
        return this
    }

    fun reportClick() {
        dismiss()
    }


}
