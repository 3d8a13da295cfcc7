/*
 * Attachment metadata whose fields are all nullable and default to null; @Parcelize generates the
 * Parcelable code.
 */
package com.ralrora.lib_model.common.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class Attachments(
    val height: Int? = null,
    val name: String? = null,
    val path: String? = null,
    val size: String? = null,
    val width: Int? = null,
    val localUri: String? = null,
    val md5: String? = null,
    val type: String? = null,
    ) : Parcelable
