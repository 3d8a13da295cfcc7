package com.ralrora.lib_model.dynamic.model.bean

/**
 * The four values are carried together as one unit, with no checks on any of them.
 */
data class TokenEntity(val UploadAddress:String,val VideoId:String,val RequestId:String,val UploadAuth:String)
