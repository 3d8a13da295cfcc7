/*
 * Parcelable wrapper, generated by @Parcelize, for the allow_show_game string value.
 */
package com.ralrora.lib_model.user.model.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class GameDynamics(
    val allow_show_game: String
) : Parcelable
