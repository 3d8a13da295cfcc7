/*
 * Carries a response code with a list of recommended community servers, parcelled as the code, the
 * list size, then each server's own parcel data; the Parcel constructor reads them back in that
 * same order.
 */
package com.ralrora.lib_model.community.model.entity

import android.os.Parcel
import android.os.Parcelable

data class RecommendBean(
    val code: Int,
    val servers: List<CommunityServerDetailBean>
) :Parcelable{
    constructor(source: Parcel) : this(
        source.readInt(),
        List(source.readInt()) { CommunityServerDetailBean.CREATOR.createFromParcel(source) }
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeInt(code)
        writeInt(servers.size)
        servers.forEach { it.writeToParcel(this, 0) }

    }


    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RecommendBean> =
            object : Parcelable.Creator<RecommendBean> {
                override fun createFromParcel(source: Parcel): RecommendBean =
                    RecommendBean(source)

                override fun newArray(size: Int): Array<RecommendBean?> = arrayOfNulls(size)
            }
    }
}
