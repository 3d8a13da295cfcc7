package com.ralrora.lib_app.view

import android.graphics.Rect
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow

/**
 * PopupWindow whose drop-down also works for a MATCH_PARENT height on Android 7.0 and later,
 * where the window would otherwise cover the whole screen instead of the part below the anchor.
 */
class FixedPopupWindow(contentView: View?, width: Int, height: Int, focusable: Boolean) :
    PopupWindow(contentView, width, height, focusable) {

    private val mFillBelowAnchor = height == ViewGroup.LayoutParams.MATCH_PARENT

    override fun showAsDropDown(anchor: View, xoff: Int, yoff: Int, gravity: Int) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && mFillBelowAnchor) {
            val rect = Rect()
            anchor.getGlobalVisibleRect(rect)
            // Fills the screen below the anchor only.
            height = anchor.resources.displayMetrics.heightPixels - rect.bottom
        }
        super.showAsDropDown(anchor, xoff, yoff, gravity)
    }
}
