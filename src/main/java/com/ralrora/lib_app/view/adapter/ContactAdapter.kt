package com.ralrora.lib_app.view.adapter

import android.view.ViewGroup
import com.ralrora.lib_app.R
import com.ralrora.lib_app.base.BaseAdapter
import com.ralrora.lib_app.view.ContactItemView
import com.ralrora.lib_app.view.IndexStickyView
import com.ralrora.lib_app.view.holder.ContactHolder
import com.ralrora.lib_base.ext.holderCreateView

/**
 * Rows of IndexStickyView: one contact row per entry, showing its value.
 */
class ContactAdapter(data: ArrayList<IndexStickyView.IndexData>) :
    BaseAdapter<ContactHolder, IndexStickyView.IndexData>() {

    init {
        mData.addAll(data)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ContactHolder {
        return ContactHolder(holderCreateView(parent, R.layout.app_item_contact))
    }

    override fun onBindViewHolder(holder: ContactHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        holder.itemView.findViewById<ContactItemView>(R.id.item_contact_view).setContentText(getItem(position).value)
    }
}
