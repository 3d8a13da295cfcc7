package com.ralrora.lib_model.dynamic.model.bean

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * Video play info. Keys keep the capitalised names of the video service, as in TokenEntity.
 */
@Parcelize
data class VideoDetailEntity(
    @SerializedName("PlayInfoList")
    val playInfoList: PlayInfoList?
) : Parcelable
