/*
 * Shows the im_dialog_share_info layout as a bottom sheet, and all of its lifecycle hooks are
 * empty, so it adds no listeners, data or observers.
 */
package com.ralrora.lib_im.dialog

import com.ralrora.lib_app.base.BaseBottomSheetDialog
import com.ralrora.lib_im.R

class ShareDialog : BaseBottomSheetDialog() {

    companion object{
        fun getInstance(): ShareDialog {
            return ShareDialog()
        }
    }

    override fun getLayoutId(): Int  = R.layout.im_dialog_share_info

    override fun initView() {

    }

    override fun initData() {

    }

    override fun initListener() {
    }

    override fun startObserve() {
    }

    override fun handleOtherEvent(event: Any) {

    }

}
