/*
 * Upload credentials where SerializedName maps capitalised JSON keys for Gson, while RequestId
 * matches its key directly.
 */
package com.ralrora.lib_model.dynamic.model.bean

import com.google.gson.annotations.SerializedName

data class TokenEntity(@SerializedName("UploadAddress") val uploadAddress:String,@SerializedName("VideoId") val videoId:String,val RequestId:String,@SerializedName("UploadAuth") val uploadAuth:String)
