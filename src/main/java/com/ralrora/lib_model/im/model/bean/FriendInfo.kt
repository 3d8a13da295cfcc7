/*
 * @Parcelize generates the Parcelable code, so this friend record, whose fields may all be null,
 * can travel in an Intent or Bundle.
 */
package com.ralrora.lib_model.im.model.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class FriendInfo(
    val _id: String?,
    val avatar: String?,
    val mark: String?,
    val nickname: String?
) : Parcelable
