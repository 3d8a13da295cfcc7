/*
 * Wraps the empty-state row view in BaseHolder and adds no binding code.
 */
package com.ralrora.module_community.ui.holder

import android.view.View
import com.ralrora.lib_app.base.BaseHolder

class OrderEmptyHolder(itemView: View) : BaseHolder(itemView) {
}
