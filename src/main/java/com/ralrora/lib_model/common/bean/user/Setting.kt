/*
 * Groups four nested settings into one Parcelable, writing each child's fields straight into one
 * Parcel and rebuilding them through each child's CREATOR in matching order.
 */
package com.ralrora.lib_model.common.bean.user

import android.os.Parcel
import android.os.Parcelable

data class Setting(
    val game_dynamics: GameDynamics,
    val msg_float_setting: MsgFloatSetting,
    val notice_setting: NoticeSetting,
    val private_setting: PrivateSetting
) : Parcelable {

    // Nested settings are written inline, without class names
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The incoming flags are not passed on; each child gets 0.
        game_dynamics.writeToParcel(parcel, 0)
        msg_float_setting.writeToParcel(parcel, 0)
        notice_setting.writeToParcel(parcel, 0)
        private_setting.writeToParcel(parcel, 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Setting> {
        override fun createFromParcel(parcel: Parcel): Setting {
            // Each creator reads from the shared Parcel position, so this order must match the
            // writes exactly.
            return Setting(
                GameDynamics.CREATOR.createFromParcel(parcel),
                MsgFloatSetting.CREATOR.createFromParcel(parcel),
                NoticeSetting.CREATOR.createFromParcel(parcel),
                PrivateSetting.CREATOR.createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<Setting?> {
            return arrayOfNulls(size)
        }
    }

}
