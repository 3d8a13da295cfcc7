/*
 * A Parcelable holder with a required but mutable _id, plus optional name and type fields.
 */
package com.ralrora.lib_model.common.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class InviteCodeChannel(
        var _id: String,
        var channel_name: String?,
        var channel_type: Int?
):Parcelable
