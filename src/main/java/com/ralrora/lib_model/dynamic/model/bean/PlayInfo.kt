package com.ralrora.lib_model.dynamic.model.bean

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * One play address of a video.
 */
@Parcelize
data class PlayInfo(
    @SerializedName("PlayURL")
    val playURL: String?
) : Parcelable
