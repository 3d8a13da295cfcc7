/*
 * A Runnable that shows a short network-problem toast each time it runs.
 */
package com.ralrora.lib_im

import com.blankj.utilcode.util.ToastUtils

object UserOfflineRunnable:Runnable{
    override fun run() {
        ToastUtils.showShort("您网络不好....请稍后再试")
    }
}
