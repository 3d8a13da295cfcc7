/*
 * Shows past search terms as rows of text, each with a close icon. A tap on that icon is forwarded
 * to a listener as the row's position. The listener is read at tap time, so it can be set or
 * replaced after rows are bound.
 */
package com.ralrora.module_message.ui.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.ralrora.lib_app.base.BaseAdapter
import com.ralrora.lib_app.base.BaseHolder
import com.ralrora.lib_app.ext.setOnOneClick
import com.ralrora.lib_base.ext.holderCreateView
import com.ralrora.module_message.R

class SearchHistoryAdapter : BaseAdapter<SearchHistoryAdapter.SearchHistoryHolder, String>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SearchHistoryHolder {
        return SearchHistoryHolder(holderCreateView(parent, R.layout.message_item_hisotry))
    }

    override fun onBindViewHolder(holder: SearchHistoryHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        val itemView = holder.itemView
        val item = getItem(position)
        itemView.findViewById<TextView>(R.id.txt_content).apply {
            this.text = item
        }
        itemView.findViewById<ImageView>(R.id.img_close).apply {
            // Passes the position captured at bind time; with no listener set, the tap does
            // nothing.
            setOnOneClick {
                mCloseCallBack?.invoke(position)
            }
        }
    }

    private var mCloseCallBack: ((Int) -> Unit)? = null

    /**
     * Passing null, the default, clears the listener.
     */
    fun setCloseListener(mCloseCallBack: ((Int) -> Unit)? = null) {
        this.mCloseCallBack = mCloseCallBack
    }

    inner class SearchHistoryHolder(itemView: View) : BaseHolder(itemView)
}
