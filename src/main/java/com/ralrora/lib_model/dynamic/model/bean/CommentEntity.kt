/*
 * Holds one comment with its author, nested replies and counters, passable between Android
 * components; only the pin, precision, like-count and like-status fields are var and changeable
 * after construction.
 */
package com.ralrora.lib_model.dynamic.model.bean

import android.os.Parcelable

import com.ralrora.lib_model.common.bean.user.Author
import kotlinx.android.parcel.Parcelize

/**
 * Parcelize generates the parceling code from the constructor properties, so each property type
 * must itself be parcelable.
 */
@Parcelize
data class CommentEntity(
        val _id: String,
        val author: Author?,
        val circle_id: String?,
        val circle_type: String?,
        val content: String?,
        val create_datetime: String?,
        var is_precision: String?,
        var is_top: String?,
        var like_cnt: String?,
        val replies: List<ReplyEntity>?,
        val reply_cnt: Int = 0,
        val vip_id: String?,
        val is_delete: String?,
        val report_cnt: String?,
        val reply_for: ReplyForEntity?,
        var like_status: String?,
        val comment_id: String?
) : Parcelable
