/*
 * A thin front to utilcode's time and span conversions that adds only the empty-input guard.
 */
package com.ralrora.lib_base.util

import com.blankj.utilcode.util.ConvertUtils

/**
 * Time texts for the lists, over utilcode's TimeUtils; dates are "yyyy-MM-dd HH:mm:ss".
 */
object TimeUtils {

    /**
     * "刚刚", "5分钟前", "昨天12:00" ... for a date string; null or empty gives "".
     */
    fun getFriendlyTimeSpanByNow(time: String?): String {
        // Null and empty strings return before any parsing is tried.
        if (time.isNullOrEmpty()) {
            return ""
        }
        // Fully qualified because this object has the same simple name.
        return com.blankj.utilcode.util.TimeUtils.getFriendlyTimeSpanByNow(time)
    }

    /**
     * No guard: the millis value goes straight through.
     */
    fun getFriendlyTimeSpanByNow(millis: Long): String {
        return com.blankj.utilcode.util.TimeUtils.getFriendlyTimeSpanByNow(millis)
    }

    /**
     * A duration as "1小时2分钟" with at most precision units (days down to milliseconds).
     */
    fun millis2FitTimeSpan(millis: Long, precision: Int): String {
        return ConvertUtils.millis2FitTimeSpan(millis, precision)
    }
}
