/*
 * Declares callbacks for raw text changes, completed special-text entries of two kinds with their
 * ranges, and hiding.
 */
package com.ralrora.lib_app.view.emoji

interface InputSpecialTextChangeListener {
    fun onTextChanged(text: CharSequence?, start: Int, lengthBefore: Int, count: Int)
    fun onAfterAitTextChangeListener(content: String,start: Int, end: Int)
    fun onAfterChannelTextChangeListener(content: String,start: Int, end: Int)
    fun onAfterHide()
}
