/*
 * Extends the platform ImageSpan so an inline image can also carry a type code, start and end
 * positions and text content. Every constructor just forwards to the matching ImageSpan
 * constructor, and setData fills the extra fields afterwards.
 */
package com.ralrora.lib_app.view.emoji

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.text.style.ImageSpan

class SpecialImageSpan :ImageSpan{
    /**
     * Stays -1 until setData is called; the position fields start at 0 and the content starts
     * empty.
     */
    var type=-1
    var mStartPosition = 0
    var mEndPosition = 0
    var mContent = ""
    constructor(context: Context, resourceId: Int) : super(context, resourceId) {
    }

    constructor(context: Context, resourceId: Int, verticalAlignment: Int) : super(
        context,
        resourceId,
        verticalAlignment
    ) {
    }

    constructor(context: Context, bitmap: Bitmap) : super(context, bitmap) {
    }

    constructor(context: Context, bitmap: Bitmap, verticalAlignment: Int) : super(
        context,
        bitmap,
        verticalAlignment
    ) {
    }

    constructor(context: Context, uri: Uri) : super(context, uri) {
    }

    constructor(context: Context, uri: Uri, verticalAlignment: Int) : super(
        context,
        uri,
        verticalAlignment
    ) {
    }

    constructor(b: Bitmap) : super(b) {
    }

    constructor(b: Bitmap, verticalAlignment: Int) : super(b, verticalAlignment) {}
    constructor(drawable: Drawable) : super(drawable) {}
    constructor(drawable: Drawable, verticalAlignment: Int) : super(drawable, verticalAlignment) {}
    constructor(drawable: Drawable, source: String) : super(drawable, source) {}
    constructor(drawable: Drawable, source: String, verticalAlignment: Int) : super(drawable, source, verticalAlignment) {}
    /**
     * Sets all four extra fields in one call, storing the values exactly as given without checking
     * the range.
     */
    fun setData(type:Int, mStartPosition: Int, mEndPosition: Int, mContent: String) {
       this.type=type
        this.mStartPosition = mStartPosition
        this.mEndPosition = mEndPosition
        this.mContent = mContent
    }
}
