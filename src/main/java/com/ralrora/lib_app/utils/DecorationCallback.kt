/*
 * Declares the callback that supplies, for any position, a group id and an optional first-line
 * text for that group.
 */
package com.ralrora.lib_app.utils

interface DecorationCallback {
    fun getGroupId(position: Int): Long
    fun getGroupFirstLine(position: Int): String?
}
