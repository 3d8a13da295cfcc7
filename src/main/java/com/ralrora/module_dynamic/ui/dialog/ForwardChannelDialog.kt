/*
 * Bottom sheet that only inflates the forward layout: every hook is empty, so it shows the layout
 * with no click handling and no arguments.
 */
package com.ralrora.module_dynamic.ui.dialog

import com.ralrora.lib_app.base.BaseBottomSheetDialog
import com.ralrora.module_dynamic.R

class ForwardChannelDialog : BaseBottomSheetDialog() {
	override fun getLayoutId(): Int = R.layout.dynamic_dialog_forward

	companion object {
		fun getInstance(): ForwardChannelDialog {
			val dialog = ForwardChannelDialog()
			return dialog
		}
	}

	override fun initListener() {
	}

	override fun handleOtherEvent(event: Any) {
	}

	override fun startObserve() {
	}

	override fun initData() {
	}

	override fun initView() {
	}

}
