/*
 * Adds no behaviour to RelativeLayout; its three constructors forward their arguments unchanged,
 * so it can be built in code or inflated from XML.
 */
package com.ralrora.lib_app.view

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout

class FloatButtonView : RelativeLayout {

    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

}
