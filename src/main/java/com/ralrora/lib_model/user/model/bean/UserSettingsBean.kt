/*
 * Groups four settings sections into one read-only value that can be passed as a single
 * Parcelable.
 */
package com.ralrora.lib_model.user.model.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * Every section is non-null, so all four must be present when built.
 */
@Parcelize
data class UserSettingsBean(
        val game_dynamics: GameDynamics,
        val msg_float_setting: MsgFloatSetting,
        val notice_setting: NoticeSetting,
        val private_setting: PrivateSetting
) : Parcelable
