/*
 * Holds four privacy options as string values that callers may change in place.
 */
package com.ralrora.lib_model.user.model.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class PrivateSetting(
        var allow_all_add: String,
        var allow_chat: String,
        var allow_friend_add: String,
        var allow_server_add: String
) : Parcelable
