/*
 * Holds a system message row view, with no binding beyond BaseHolder.
 */
package com.ralrora.module_community.ui.holder

import android.view.View
import com.ralrora.lib_app.base.BaseHolder

class SystemMessageHolder(itemView: View) : BaseHolder(itemView) {

}
