package com.ralrora.lib_model.user.model.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * description ： 消息通知设置
 */
@Parcelize
data class NoticeSetting(
    var open_desk: String,
    var open_not_read: String,
    var is_app_push: String
) : Parcelable
