/*
 * Holds a row view with no binding logic beyond BaseHolder.
 */
package com.ralrora.lib_im.adapter.holder

import android.view.View
import com.ralrora.lib_app.base.BaseHolder

class SpecialHolder(itemView: View) : BaseHolder(itemView) {

}
