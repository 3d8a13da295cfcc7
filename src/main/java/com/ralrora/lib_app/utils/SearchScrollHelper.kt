/*
 * Shows searchImageView once the NestedScrollView has scrolled past searchTextViewHeight pixels,
 * and sets it GONE otherwise, including at exactly that height. It replaces any scroll-change
 * listener set before.
 */
package com.ralrora.lib_app.utils

import android.view.View
import android.widget.ImageView
import androidx.core.widget.NestedScrollView

object SearchScrollHelper {
    fun addOnScrollListener(scrollView: NestedScrollView,searchTextViewHeight:Int,searchImageView: ImageView) {

        scrollView.setOnScrollChangeListener { v, x: Int, y: Int, oldx: Int, oldy: Int ->
            if (y>searchTextViewHeight){
                searchImageView.visibility=View.VISIBLE
            }else{
                searchImageView.visibility=View.GONE
            }
        }
    }
}
