/*
 * Bottom sheet that only inflates the grouping rename layout; every lifecycle hook is empty, so it
 * binds no data and handles no input.
 */
package com.ralrora.module_community.ui.dialog.grouping

import android.os.Bundle
import com.ralrora.lib_app.base.BaseBottomSheetDialog
import com.ralrora.module_community.R

class GroupingNameChangeDialog : BaseBottomSheetDialog() {

    companion object {
        /**
         * Attaches an empty Bundle, so the arguments are non-null but carry no values.
         */
        fun getInstance(): GroupingNameChangeDialog {
            val fragment = GroupingNameChangeDialog()
            val bundle = Bundle()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.community_dialog_grouping_modify_name
    }

    override fun initView() {
    }

    override fun initListener() {
    }

    override fun initData() {
    }

    override fun startObserve() {
    }

    override fun handleOtherEvent(event: Any) {
    }
}
