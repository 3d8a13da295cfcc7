/*
 * Wraps a drawer row view in BaseHolder and adds no binding of its own.
 */
package com.ralrora.module_community.ui.holder

import android.view.View
import com.ralrora.lib_app.base.BaseHolder

class MineCommunityDrawerHolder(itemView: View) : BaseHolder(itemView) {



}
