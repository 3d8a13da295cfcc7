/*
 * The logged-in user's account data, carried between components as a Parcelable. writeToParcel and
 * the Parcel constructor handle the fields in the same fixed order. The nullable Setting is
 * written behind an int marker, so the reader knows whether a nested Setting follows. The
 * online_status property sits outside the primary constructor. The hand-written equals and
 * hashCode cover only the constructor fields.
 */
package com.ralrora.lib_model.common.bean.user

import android.os.Parcel
import android.os.Parcelable

data class LoginUserBean(
    var api_secret: String,
    var api_token: String,
    var avatar: String?,
    var code: Int,
    var is_active: Int,
    var is_new: Boolean,
    var login_type: Int,
    var mark: String,
    var nickname: String,
    var setting: Setting?,
    var sex: Int,
    var telephone: String?,
    var vip_id: String,
    var voice_id: String,
    var update_nickname_time: Long,
    var _id: String? = null
) : Parcelable {
    // The status the user chose ("0" offline, "1" online, "2" stealth, "3" do-not-disturb), as the server keeps it
    var online_status: String? = null

    /**
     * The order here mirrors writeToParcel. A nonzero marker int tells the reader to parse a
     * nested Setting; zero yields null and leaves the stream at sex. A null in any non-null string
     * field throws at its !!.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt() != 0,
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readInt().takeIf { it != 0 }?.let { Setting.createFromParcel(parcel)},
        parcel.readInt(),
        parcel.readString(),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readLong(),
        parcel.readString()
    ) {
    }

    /**
     * This write order is the wire format. Reordering it without updating the Parcel constructor
     * shifts every later read.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(api_secret)
        parcel.writeString(api_token)
        parcel.writeString(avatar)
        parcel.writeInt(code)
        parcel.writeInt(is_active)
        // Booleans travel as 1 or 0 and are read back as nonzero-means-true.
        parcel.writeInt(if (is_new) 1 else 0)
        parcel.writeInt(login_type)
        parcel.writeString(mark)
        parcel.writeString(nickname)
        // The marker is written even when setting is null, so the reader always consumes exactly
        // one int at this position.
        parcel.writeInt(setting?.let { 1 } ?: 0)
        setting?.writeToParcel(parcel,0)
        parcel.writeInt(sex)
        parcel.writeString(telephone)
        parcel.writeString(vip_id)
        parcel.writeString(voice_id)
        parcel.writeLong(update_nickname_time)
        parcel.writeString(_id)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * All sixteen constructor fields are compared and online_status is ignored. Two beans that
     * differ only in presence status therefore compare equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LoginUserBean) return false
        if (api_secret != other.api_secret) return false
        if (api_token != other.api_token) return false
        if (avatar != other.avatar) return false
        if (code != other.code) return false
        if (is_active != other.is_active) return false
        if (is_new != other.is_new) return false
        if (login_type != other.login_type) return false
        if (mark != other.mark) return false
        if (nickname != other.nickname) return false
        if (setting != other.setting) return false
        if (sex != other.sex) return false
        if (telephone != other.telephone) return false
        if (vip_id != other.vip_id) return false
        if (voice_id != other.voice_id) return false
        return update_nickname_time == other.update_nickname_time
                && _id == other._id
    }

    /**
     * This builds the usual base-31 polynomial, and Int overflow simply wraps. Nullable fields use
     * Kotlin's null-safe hashCode, which gives 0 for null. For example, a null avatar adds 31 *
     * result + 0 at that step.
     */
    override fun hashCode(): Int {
        var result = api_secret.hashCode()
        result = 31 * result + api_token.hashCode()
        result = 31 * result + avatar.hashCode()
        result = 31 * result + code
        result = 31 * result + is_active
        result = 31 * result + (if (is_new) 1 else 0)
        result = 31 * result + login_type
        result = 31 * result + mark.hashCode()
        result = 31 * result + nickname.hashCode()
        result = 31 * result + setting.hashCode()
        result = 31 * result + sex
        result = 31 * result + telephone.hashCode()
        result = 31 * result + vip_id.hashCode()
        result = 31 * result + voice_id.hashCode()
        result = 31 * result + update_nickname_time.hashCode()
        result = 31 * result + _id.hashCode()
        return result
    }

    /**
     * update_nickname_time, _id and online_status are not included in this text.
     */
    override fun toString(): String {
        return "LoginUserBean(api_secret='$api_secret', api_token='$api_token', avatar='$avatar', code=$code, is_active=$is_active, is_new=$is_new, login_type=$login_type, mark='$mark', nickname='$nickname', setting=$setting, sex=$sex, telephone='$telephone', vip_id='$vip_id', voice_id='$voice_id')"
    }

    companion object CREATOR : Parcelable.Creator<LoginUserBean> {
        override fun createFromParcel(parcel: Parcel): LoginUserBean {
            return LoginUserBean(parcel)
        }

        override fun newArray(size: Int): Array<LoginUserBean?> {
            return arrayOfNulls(size)
        }
    }
}
