/*
 * Parcelable through @Parcelize, and both fields default to null, so LoginClientsBean() is valid.
 */
package com.ralrora.lib_im.event

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class LoginClientsBean(
        val clients: Clients? = null,
        val is_mute: Int? = null
): Parcelable
