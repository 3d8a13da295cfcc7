/*
 * Holds one community listing that wraps a single dynamic entry with its metadata.
 */
package com.ralrora.lib_model.dynamic.model.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class DynamicCommunityEntity(
    val _id: String,
    val channel_id: String,
    var circle: DynamicEntity,//单条动态,
    val circle_id: String,
    val create_datetime: String,
    var is_precision: String,
    var is_top: String,
    val title: String,
    val vip_id: String,
) : Parcelable
