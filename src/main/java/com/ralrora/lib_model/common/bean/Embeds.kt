/*
 * A Parcelable data class whose fields are all nullable, so any of them may be absent; Parcelize
 * generates its Parcel code.
 */
package com.ralrora.lib_model.common.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class Embeds(
	val description: String?, val thumbnail: Thumbnail?, val title: String?, val type: String?, val url: String?
):Parcelable
