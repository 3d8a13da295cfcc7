package com.ralrora.lib_model.community.model.entity

import android.os.Parcelable
import com.ralrora.lib_model.common.bean.ChannelEntity
import kotlinx.android.parcel.Parcelize

/**
 * 频道详情bean
 */
@Parcelize
data class ChannelBean(val channels: List<ChannelEntity>, val code: Int) : Parcelable
