/*
 * Bottom sheet for forwarding a DynamicEntity. getInstance stores it in the arguments under
 * "dynamic_data", and initView reads it back into mDynamicBean. The two options route to a
 * community or a friends screen, passing it on under the same key.
 */
package com.ralrora.module_dynamic.ui.dialog

import android.os.Bundle
import android.widget.TextView

import com.alibaba.android.arouter.launcher.ARouter
import com.ralrora.lib_app.base.BaseBottomSheetDialog
import com.ralrora.lib_app.ext.setOnOneClick
import com.ralrora.lib_model.dynamic.model.bean.DynamicEntity
import com.ralrora.module_dynamic.R

class ForwardDialog : BaseBottomSheetDialog() {
	override fun getLayoutId(): Int = R.layout.dynamic_dialog_forward

	private var mDynamicBean: DynamicEntity? = null

	companion object {
		fun getInstance(mDynamicBean: DynamicEntity?): ForwardDialog {
			val dialog = ForwardDialog()
			val bundle = Bundle()
			bundle.putParcelable("dynamic_data", mDynamicBean)
			dialog.arguments = bundle
			return dialog
		}
	}

	override fun initListener() {
		// The bean is read when the click happens, so a null argument is passed on as null;
		// neither forward option dismisses this sheet.
		requireView().findViewById<TextView>(R.id.txt_community).setOnOneClick({
			ARouter.getInstance().build(
				"/community/ForwordCommunityActivity"
			).withParcelable("dynamic_data", mDynamicBean).navigation()
		})

		requireView().findViewById<TextView>(R.id.txt_friend).setOnOneClick({
			ARouter.getInstance().build(
				"/friends/FriendsForwordActivity"
			).withParcelable("dynamic_data", mDynamicBean).navigation()
		})

		requireView().findViewById<TextView>(R.id.txt_cancel).setOnOneClick({
			dismiss()
		})
	}

	override fun handleOtherEvent(event: Any) {
	}

	override fun startObserve() {
	}

	override fun initData() {
	}

	override fun initView() {
		mDynamicBean = arguments?.getParcelable("dynamic_data")
	}

}
