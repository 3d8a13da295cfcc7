/*
 * Parcelable holder for an optional channel name, with @Parcelize generating the code.
 */
package com.ralrora.lib_model.common.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class Attributes(
    val channel_name: String?
):Parcelable
