/*
 * Applies results from the dynamic's more menu to the detail activity: the top and featured status
 * strings are copied onto mChannelData, a delete closes the activity, and a report does nothing.
 */
package com.ralrora.module_dynamic.ui

import com.ralrora.module_dynamic.ui.dialog.MoreMenuDynamicDialog

class  MoreMenuDynamicListener internal constructor(private val handler: ListenerClickAction) : MoreMenuDynamicDialog.MoreMenuListener {
        
        /**
         * Read through the handler on each access, so it names the activity the click action was
         * built with.
         */
        private val activity: DynamicTextImgDetailActivity
            get() = handler.activity

        /**
         * 置顶成功回调
         */
        override fun setTopListener(status: String) {
            // Nothing is stored when mChannelData is null, and the same holds for the featured
            // status.
            activity.mChannelData?.is_top = status
        }

        /**
         * 精选成功回调
         */
        override fun setPreListener(status: String) {

            activity.mChannelData?.is_precision = status
        }

        override fun setDeleteSuccessListener(isReplay: Boolean) {
            activity.finish()
        }

        /**
         * 举报成功
         */
        override fun setReportSuccessListener() {}
}
