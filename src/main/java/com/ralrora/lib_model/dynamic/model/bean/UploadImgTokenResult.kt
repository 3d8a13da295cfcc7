package com.ralrora.lib_model.dynamic.model.bean

import com.google.gson.annotations.SerializedName

/**
 * Upload credentials for a cover image. Keys keep the capitalised names of the video service, as in
 * TokenEntity.
 */
data class UploadImgTokenResult(
    @SerializedName("UploadAddress")
    val uploadAddress: String,
    @SerializedName("UploadAuth")
    val uploadAuth: String,
    @SerializedName("ImageURL")
    val imageURL: String
)
