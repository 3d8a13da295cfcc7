/*
 * A single-flag record that is sent through a Parcel. One string is written and read back, and
 * value equality rests on that string.
 */
package com.ralrora.lib_model.common.bean.user

import android.os.Parcel
import android.os.Parcelable

data class GameDynamics(val allow_show_game: String) : Parcelable {
    /**
     * If the parcel holds a null string here, the !! throws rather than building an instance.
     */
    constructor(parcel: Parcel) : this(parcel.readString()!!)

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(allow_show_game)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * This matches what the data class would generate: instances with the same allow_show_game are
     * equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is GameDynamics) return false
        if (allow_show_game != other.allow_show_game) return false
        return true
    }

    override fun hashCode(): Int {
        return allow_show_game.hashCode()
    }

    override fun toString(): String {
        return "GameDynamics(allow_show_game=$allow_show_game)"
    }

    companion object CREATOR : Parcelable.Creator<GameDynamics> {
        override fun createFromParcel(parcel: Parcel): GameDynamics {
            return GameDynamics(parcel)
        }

        override fun newArray(size: Int): Array<GameDynamics?> {
            return arrayOfNulls(size)
        }
    }
}
