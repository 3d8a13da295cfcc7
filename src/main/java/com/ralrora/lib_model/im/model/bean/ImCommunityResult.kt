/*
 * Carries a page of community entries with count and page fields, and copies it into an Android
 * Parcel and back by hand. Writing and reading must follow one order: count, a list presence flag,
 * list size and entries, page, then pageSize. A change on one side alone misaligns every later
 * read.
 */
package com.ralrora.lib_model.im.model.bean

import android.os.Parcel
import android.os.Parcelable

data class ImCommunityResult(
    val count: Int,
    val data: List<ImCommunityServerDetailBean>?,
    val page: Int,
    val pageSize: String
):Parcelable{
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.run {
            writeInt(count)
            // The flag plus the size keeps null apart from empty: an empty list writes 1 then 0
            // and reads back as an empty list.
            if (data!=null){
                writeInt(1)
                writeInt(data.size)
                for (bean in data){
                    bean.writeToParcel(parcel,0)
                }
            }else{
                writeInt(0)
            }
            writeInt(page)
            writeString(pageSize)
        }
    }
    companion object{
        /**
         * Exposes CREATOR as a static field, which is where Android looks for it when
         * unparcelling.
         */
        @JvmField
        val CREATOR = Creator()
    }

    class Creator:Parcelable.Creator<ImCommunityResult> {
        override fun createFromParcel(parcel: Parcel): ImCommunityResult {
            return ImCommunityResult(
                parcel.readInt(),
                parcel.let {
                    if (it.readInt()!=0){
                        var size = it.readInt()
                        val list = ArrayList<ImCommunityServerDetailBean>(size)
                        while (size!=0){
                            list.add(ImCommunityServerDetailBean.CREATOR.createFromParcel(parcel))
                            size--
                        }
                        return@let list
                    }else{
                        null
                    }
                },
                parcel.readInt(),
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<ImCommunityResult?> {
            return arrayOfNulls<ImCommunityResult>(size)
        }

    }
}
