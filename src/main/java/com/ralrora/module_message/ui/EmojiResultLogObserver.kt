/*
 * Writes each successful emoji result to the log at error level, ignoring models whose success
 * payload is null.
 */
package com.ralrora.module_message.ui

import androidx.lifecycle.Observer
import com.blankj.utilcode.util.LogUtils
import com.ralrora.lib_app.base.BaseAppViewModel
import com.ralrora.lib_model.im.model.bean.EmojiResult

internal object EmojiResultLogObserver : Observer<BaseAppViewModel.BaseUiModel<EmojiResult>> {
    override fun onChanged(model: BaseAppViewModel.BaseUiModel<EmojiResult>) {
        model.showSuccess?.let { LogUtils.e(it.toString()) }
    }
}
