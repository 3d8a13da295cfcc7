/*
 * Wraps a row view in BaseHolder and adds no fields or binding logic.
 */
package com.ralrora.module_community.ui.holder

import android.view.View
import com.ralrora.lib_app.base.BaseHolder

class MineHolder(itemView: View) : BaseHolder(itemView) {
}
