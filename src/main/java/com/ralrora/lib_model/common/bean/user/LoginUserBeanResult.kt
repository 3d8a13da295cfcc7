/*
 * A response wrapper that pairs a result code with an optional LoginUserBean and can be parceled.
 * It writes the code first, then a presence marker, then the nested bean only when one exists. The
 * reader follows the same order.
 */
package com.ralrora.lib_model.common.bean.user

import android.os.Parcel
import android.os.Parcelable

data class LoginUserBeanResult(
    val code: Int,
    var vip: LoginUserBean? = null
) : Parcelable {
    /**
     * The code is read first. The bean is parsed only when the following marker is nonzero, so a
     * null vip costs just one extra int.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readInt().takeIf { it != 0 }?.let { LoginUserBean.createFromParcel(parcel)}
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(code)
        // The value is 1 when vip is present and 0 when it is null, and it matches the takeIf
        // check in the Parcel constructor.
        parcel.writeInt(vip?.let { 1 } ?: 0)
        vip?. writeToParcel(parcel,0)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LoginUserBeanResult) return false
        if (code != other.code) return false
        if (vip != other.vip) return false
        return true
    }

    /**
     * A null vip contributes 0, so a result with code 5 and no bean hashes to 5 * 31 = 155.
     */
    override fun hashCode(): Int {
        var result = code
        result = 31 * result + vip.hashCode()
        return result
    }

    override fun toString(): String {
        return "LoginUserBeanResult(code=$code, vip=$vip)"
    }

    companion object CREATOR : Parcelable.Creator<LoginUserBeanResult> {
        override fun createFromParcel(parcel: Parcel): LoginUserBeanResult {
            return LoginUserBeanResult(parcel)
        }

        override fun newArray(size: Int): Array<LoginUserBeanResult?> {
            return arrayOfNulls(size)
        }
    }
}
