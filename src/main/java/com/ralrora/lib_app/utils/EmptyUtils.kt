package com.ralrora.lib_app.utils

import android.view.View
import com.scwang.smartrefresh.layout.SmartRefreshLayout

object EmptyUtils {
    /**
     * With no items this also hides the refresh layout, so the user cannot pull to refresh until
     * the view is shown again.
     */
    fun showEmpty(
        emptyView: View,
        count: Int,
        targetView: View,
        smartRefresh: SmartRefreshLayout
    ) {
        if (count != 0) {
            emptyView.visibility = View.GONE
            targetView.visibility = View.VISIBLE
        } else {
            targetView.visibility = View.GONE
            emptyView.visibility = View.VISIBLE
            smartRefresh.visibility = View.GONE
        }
    }
    /**
     * Same as above but leaves any refresh container untouched; a count of zero shows only the
     * empty view.
     */
    fun showEmpty(emptyView: View, count: Int, targetView: View) {
        if (count != 0) {
            emptyView.visibility = View.GONE
            targetView.visibility = View.VISIBLE
        } else {
            targetView.visibility = View.GONE
            emptyView.visibility = View.VISIBLE
        }
    }

    /**
     * True for null or empty text; static so Java callers (JsWebFragment) reach it directly.
     */
    @JvmStatic
    fun isEmpty(text: CharSequence?): Boolean = text.isNullOrEmpty()

    @JvmStatic
    fun isNotEmpty(text: CharSequence?): Boolean = !isEmpty(text)
}
