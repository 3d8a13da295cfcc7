/*
 * Dialog that takes an amount for targetId, checks it and posts it through DynamicHandleViewModel.
 * startObserve shows a toast and closes the dialog on success, or shows the returned error
 * message.
 */
package com.ralrora.module_dynamic.ui.dialog

import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.Observer

import com.blankj.utilcode.util.ToastUtils
import com.ralrora.lib_app.base.BaseDialog
import com.ralrora.lib_app.ext.setOnOneClick
import com.ralrora.module_dynamic.R
import com.ralrora.module_dynamic.viewmodel.DynamicHandleViewModel

import org.koin.androidx.viewmodel.ext.android.getViewModel

class DaShangDialog(val targetId: String = "") : BaseDialog() {
	override fun getLayoutId(): Int = R.layout.user_dialog_da_shang

	private val mViewModel by lazy { getViewModel<DynamicHandleViewModel>() }

	override fun startObserve() {
		// The two checks are independent, so a result carrying both a success and an error value
		// shows both toasts.
		mViewModel.daShangResult.observe(this, Observer {
			if (it.showSuccess != null) {
				ToastUtils.showShort("打赏成功")
				dismiss()
			}

			it.showError?.let { showError ->
				ToastUtils.showShort(showError)
			}
		})
	}

	override fun initData() {
	}

	override fun initListener() {
		requireView().findViewById<TextView>(R.id.tvDs).setOnOneClick {
			val appCompatEditText = requireView().findViewById<EditText>(R.id.etInput)
			if (appCompatEditText.text.isEmpty()) {
				ToastUtils.showShort("请输入打赏金额")
				return@setOnOneClick
			}

			// toIntOrNull gives null on input that is not a valid Int, such as an amount too large to fit or
			// a decimal.
			val amount = appCompatEditText.text.toString().toIntOrNull()
			if (amount == null) {
				ToastUtils.showShort("请输入打赏金额")
				return@setOnOneClick
			}
			if (amount <= 0) {
				ToastUtils.showShort("打赏金额不能为0")
				return@setOnOneClick
			}
			// Sends the raw text, not the parsed number, so "007" passes the checks and goes out
			// as "007"; "0" and "-5" stop at the check above.
			mViewModel.postDaShang(targetId, appCompatEditText.text.toString())
		}
		requireView().findViewById<ImageView>(R.id.imgClose).setOnOneClick {
			dismiss()
		}

	}

	override fun initView() {
	}
}
