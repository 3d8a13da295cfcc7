/*
 * Binds nothing; onBind takes no data and leaves the inflated layout unchanged.
 */
package com.ralrora.module_message.ui.holder

import android.view.View
import com.ralrora.lib_app.base.BaseHolder

class UserMessageUnKnowHolder(itemView: View) : BaseHolder(itemView) {
    fun onBind() {
    }
}
