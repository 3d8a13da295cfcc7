/*
 * Gives list rows a holder that keeps the row view's context ready for binding.
 */
package com.luck.picture.lib.adapter

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView

open class BaseHolder(
    itemView: View
) : RecyclerView.ViewHolder(itemView) {
    val mContext : Context = itemView.context
}
