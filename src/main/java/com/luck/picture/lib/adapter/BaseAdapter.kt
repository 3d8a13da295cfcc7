package com.luck.picture.lib.adapter

import androidx.recyclerview.widget.RecyclerView

/**
 * Base list adapter of the project's picture pieces: keeps the items in mData, in order; subclasses create and
 * bind their holders.
 */
abstract class BaseAdapter<VH : BaseHolder, T> : RecyclerView.Adapter<VH>() {

    /** The items shown; subclasses refill it and notify themselves. */
    val mData: MutableList<T> = ArrayList()

    override fun onBindViewHolder(holder: VH, position: Int) {
    }

    override fun getItemCount(): Int = mData.size

    /** The item at position, or null when the position is outside the list. */
    fun getItem(position: Int): T? = mData.getOrNull(position)
}
