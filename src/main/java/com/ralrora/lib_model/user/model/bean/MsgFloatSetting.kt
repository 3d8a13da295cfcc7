package com.ralrora.lib_model.user.model.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * description ： 消息浮窗设置
 */
@Parcelize
data class MsgFloatSetting(
    val float_window: String,
    val is_open: String,
    val quick_code: List<String>,
    val quick_key: String
) : Parcelable
