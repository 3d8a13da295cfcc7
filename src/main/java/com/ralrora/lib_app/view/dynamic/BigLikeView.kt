/*
 * Switches a big like icon between two images that sit in the inflated layout. There is no
 * animation. The state lives only in which image is visible, so callers must decide which call to
 * make.
 */
package com.ralrora.lib_app.view.dynamic

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout

import com.ralrora.lib_app.R

class BigLikeView @JvmOverloads constructor(context: Context?,attrs: AttributeSet? = null,defStyleAttr: Int = 0):
        RelativeLayout(context,attrs,defStyleAttr){
    init {
        LayoutInflater.from(context).inflate(R.layout.dynamic_layout_like_big,this,true)
    }

    fun setLike(){
        // GONE rather than INVISIBLE, so the hidden image takes no space in the RelativeLayout.
        findViewById<ImageView>(R.id.img_selected_like).visibility= View.VISIBLE
        findViewById<ImageView>(R.id.img_like).visibility= View.GONE
    }

    fun setUnLike(){
        findViewById<ImageView>(R.id.img_like).visibility= View.VISIBLE
        findViewById<ImageView>(R.id.img_selected_like).visibility= View.GONE
    }
}
