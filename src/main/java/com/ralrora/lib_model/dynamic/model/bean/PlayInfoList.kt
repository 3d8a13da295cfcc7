package com.ralrora.lib_model.dynamic.model.bean

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * The play addresses of one video; the first one is played.
 */
@Parcelize
data class PlayInfoList(
    @SerializedName("PlayInfo")
    val playInfo: MutableList<PlayInfo>?
) : Parcelable
