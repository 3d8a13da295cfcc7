/*
 * Switches a collect icon between two images in the inflated layout, with no animation. setCollect
 * shows img_collected and hides img_collect. setCollected does the reverse.
 */
package com.ralrora.lib_app.view.dynamic

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout

import com.ralrora.lib_app.R

/**
 * description: 收藏按钮
 */
class CollectView @JvmOverloads constructor(context: Context?,attrs: AttributeSet? = null,defStyleAttr: Int = 0):
        RelativeLayout(context,attrs,defStyleAttr){
    init {
        LayoutInflater.from(context).inflate(R.layout.dynamic_layout_collect,this,true)
    }

    fun setCollect(){
        findViewById<ImageView>(R.id.img_collected).visibility= View.VISIBLE
        // GONE removes the hidden image from layout rather than only making it transparent.
        findViewById<ImageView>(R.id.img_collect).visibility= View.GONE
    }

    fun setCollected(){
        findViewById<ImageView>(R.id.img_collect).visibility= View.VISIBLE
        findViewById<ImageView>(R.id.img_collected).visibility= View.GONE
    }
}
