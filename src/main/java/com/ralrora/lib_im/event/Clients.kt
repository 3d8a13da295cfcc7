/*
 * Holds optional app, client and web counts and makes them Parcelable. Each field is written as a
 * presence flag (1 or 0), followed by its value only when the flag is 1. The Parcel constructor
 * reads the same pairs in the same order, so the two sides must stay in step.
 */
package com.ralrora.lib_im.event

import android.os.Parcel
import android.os.Parcelable

data class Clients(
        val app: Int?,
        val client: Int?,
        val web: Int?
) : Parcelable {
        /**
         * A zero flag yields null without reading a value; for example, the ints 1,5,0,1,2 give
         * app 5, client null and web 2.
         */
        constructor(parcel: Parcel) : this(
                parcel.readInt().run { if (this!=0 ) parcel.readInt() else null },
                parcel.readInt().run { if (this!=0 ) parcel.readInt() else null },
                parcel.readInt().run { if (this!=0 ) parcel.readInt() else null }
        )

        /**
         * The field order app, client, web must match the constructor's reads.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
                app?.let {
                        parcel.writeInt(1)
                        parcel.writeInt(app) }?: run{parcel.writeInt(0)}


                client?.let {
                        parcel.writeInt(1)
                        parcel.writeInt(client) }?: run{parcel.writeInt(0)}

                web?.let {
                        parcel.writeInt(1)
                        parcel.writeInt(web) }?: run{parcel.writeInt(0)}

        }

        override fun describeContents(): Int {
                return 0
        }

        companion object CREATOR : Parcelable.Creator<Clients> {
                override fun createFromParcel(parcel: Parcel): Clients {
                        return Clients(parcel)
                }

                override fun newArray(size: Int): Array<Clients?> {
                        return arrayOfNulls(size)
                }
        }
}
