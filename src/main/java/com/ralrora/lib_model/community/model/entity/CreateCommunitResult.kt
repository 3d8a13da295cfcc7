package com.ralrora.lib_model.community.model.entity

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 *
 * 创建论坛返回参数
 */
@Parcelize
data class CreateCommunitResult(
        val code : Int,
        val server_name : String,
        val server_icon : String? = null,
        val tag : String? = null,
        val server_id : String,
        val channels : String
): Parcelable
