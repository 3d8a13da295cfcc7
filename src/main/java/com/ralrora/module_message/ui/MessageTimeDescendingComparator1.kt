/*
 * Sorts chat entries by their parsed time strings, newest first, so the most recent conversations
 * appear at the top.
 */
package com.ralrora.module_message.ui

import com.blankj.utilcode.util.TimeUtils
import com.ralrora.lib_model.message.model.bean.ChatDataEntity

// Newest first; falls back to the creation time when there is no last message time.
class MessageTimeDescendingComparator1<T> : Comparator<T> {
    override fun compare(first: T, second: T): Int {
        // Passing second before first reverses the order: 11:00 vs 10:00 gives a positive result,
        // placing the 10:00 entry later. A type other than ChatDataEntity throws on the cast.
        return compareValues(
            TimeUtils.string2Millis(
                (second as ChatDataEntity).let { entity ->
                    if (entity.last_message_time.isNullOrEmpty()) entity.create_datetime.toString() else entity.last_message_time.toString()
                }
            ),
            TimeUtils.string2Millis(
                (first as ChatDataEntity).let { entity ->
                    if (entity.last_message_time.isNullOrEmpty()) entity.create_datetime.toString() else entity.last_message_time.toString()
                }
            )
        )
    }
}
