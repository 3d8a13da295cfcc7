/*
 * Logs outcomes from QQ SDK UI callbacks; a cancel does nothing.
 */
package com.ralrora.lib_share.qq

import com.blankj.utilcode.util.LogUtils
import com.tencent.tauth.IUiListener
import com.tencent.tauth.UiError

class QQCallbackListener : IUiListener {
    override fun onComplete(p0: Any?) {
        // A null p0 is logged as the text "null", so this never throws.
        LogUtils.e("onComplete", p0.toString())
    }

    override fun onCancel() {

    }

    override fun onError(p0: UiError?) {
        LogUtils.e("onComplete", p0?.errorCode, p0?.errorMessage, p0?.errorDetail)
    }

}
