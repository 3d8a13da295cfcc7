/*
 * Lets a TextView take a text-change callback in a builder block; only onTextChanged is forwarded.
 */
@file:JvmName("TextWatcherExtKt")

package com.ralrora.lib_base.ext.listener

import android.text.Editable
import android.text.TextWatcher
import android.widget.TextView

/**
 * TextWatcher built in a block: textWatcher { onTextChanged { s, start, before, count -> } }.
 */
fun TextView.textWatcher(init: KTextWatcher.() -> Unit) {
    // Each call adds another watcher; earlier ones stay attached.
    addTextChangedListener(KTextWatcher().apply(init))
}

class KTextWatcher : TextWatcher {

    private var _onTextChanged: ((CharSequence?, Int, Int, Int) -> Unit)? = null

    fun onTextChanged(listener: (s: CharSequence?, start: Int, before: Int, count: Int) -> Unit) {
        // Calling it again in the block replaces the earlier listener.
        _onTextChanged = listener
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // Nothing happens when no listener was set.
        _onTextChanged?.invoke(s, start, before, count)
    }

    override fun afterTextChanged(s: Editable?) {
    }
}
