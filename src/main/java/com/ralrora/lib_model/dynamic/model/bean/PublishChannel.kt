package com.ralrora.lib_model.dynamic.model.bean

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * The community a post was published in.
 */
@Parcelize
data class PublishChannel(
    val server_id: String?,
    val server_name: String?,
    val server_icon: String?,
    val joined_num: String?
) : Parcelable
