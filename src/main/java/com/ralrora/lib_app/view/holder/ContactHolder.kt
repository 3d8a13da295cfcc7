/*
 * Passes the given item view to BaseHolder and adds no behaviour of its own.
 */
package com.ralrora.lib_app.view.holder

import android.view.View

import com.ralrora.lib_app.base.BaseHolder

class ContactHolder(itemView: View) : BaseHolder(itemView)
