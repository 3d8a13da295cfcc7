/*
 * Builds a bottom bar with a comment input, a more button, a BigLikeView and a CollectView. Click
 * listeners are installed once in init and forward each tap to a nullable callback field. The
 * setters can therefore be called at any time after construction, and each setter returns this so
 * calls can be chained. The like and collect views are exposed so callers can set their state
 * after handling a tap.
 */
package com.ralrora.lib_app.view.dynamic

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.ralrora.lib_app.R
import com.ralrora.lib_app.ext.setOnOneClick

/**
 * description: 底部测按钮
 */
class BottomEditTextLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {
    /**
     * The callback fields hold the callbacks for the four buttons. A null field makes that tap do
     * nothing.
     */
    private var mCommentCallback: (()->Unit)? = null
    private var mForwardCallback: (()->Unit)? = null
    private var mLikeCallback: (() -> Unit)? = null
    private var mCollectCallback: (() -> Unit)? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.dynamic_view_edit_text_comment_bottom, this, true).apply {
            // Each listener reads its field when the click happens, not when it is installed. A
            // callback set or replaced after init still fires.
            findViewById<TextView>(R.id.txt_comment_input).setOnOneClick { mCommentCallback?.invoke() }
            // The more image triggers the forward callback. It is also the view that
            // setShareVisibility hides or shows.
            findViewById<ImageView>(R.id.img_more).setOnOneClick { mForwardCallback?.invoke() }
            findViewById<BigLikeView>(R.id.likeview).setOnOneClick { mLikeCallback?.invoke() }
            findViewById<CollectView>(R.id.collectView).setOnOneClick { mCollectCallback?.invoke() }
        }
    }

    fun setCollectCallback(callback: (() -> Unit)?):BottomEditTextLayout{
        mCollectCallback=callback
        return this
    }
    fun setLikeCallback(callback: (() -> Unit)?):BottomEditTextLayout{
        mLikeCallback=callback
        return this
    }
    fun setCommentClickListener(callback: (() -> Unit)?):BottomEditTextLayout{
        mCommentCallback=callback
        return this
    }
    fun setForwardClickListener(callback: (() -> Unit)?):BottomEditTextLayout{
        mForwardCallback=callback
        return this
    }
    /**
     * Takes a View visibility constant such as View.GONE.
     */
    fun setCollectedVisibility(visibility:Int):BottomEditTextLayout{
        findViewById<CollectView>(R.id.collectView).visibility=visibility
        return this
    }
    fun setShareVisibility(visibility:Int):BottomEditTextLayout{
        findViewById<ImageView>(R.id.img_more).visibility=visibility
        return this
    }
    /**
     * Returns the like view so the caller can run setLike or setUnLike. This layout tracks no like
     * or collect state itself.
     */
    fun getBigLike(): BigLikeView {
        return findViewById(R.id.likeview)
    }
    fun getCollectView():CollectView{
        return findViewById(R.id.collectView)
    }
}
