/*
 * Holds one server's settings for the current user and copies them through an Android Parcel by
 * hand. writeToParcel and createFromParcel must handle the same fields in the same order: the
 * channel map first, then the five nullable Ints, then server_id. Each nullable value is preceded
 * by a 1 or 0 flag, so null comes back as null. For example, is_mute = null writes only 0, while
 * is_mute = 2 writes 1 then 2. Any field added to the constructor must be added to both methods at
 * the same position.
 */
package com.ralrora.lib_model.community.model.entity

import android.os.Parcel
import android.os.Parcelable

data class Settings(
    //频道设置属性
    var channels_overwrite: HashMap<String, HashMap<String,String>?>?,

    //手机推送通知是否开启
    var is_mobile_push: Int?,

    //是否禁言自己
    var is_mute: Int?,

    //自己是否禁言别人
    var is_mute_everyone: Int?,

    //是否私聊
    var is_private_chat: Int?,

    //消息通知
    var message_notice: Int?,

    //服务器id
    var server_id: String?


) : Parcelable {
    companion object CREATOR : Parcelable.Creator<Settings> {
        override fun createFromParcel(parcel: Parcel): Settings {
            // The layout read here is a flag and the outer size, then for each channel a key
            // string and an inner flag, and, when that flag is set, an inner size followed by
            // key/value string pairs.
            var channels_overwrite : HashMap<String, HashMap<String,String>?>?  = null
            //频道设置属性反序列化
            if (parcel.readInt() != 0){
                val channels_overwrite_size = parcel.readInt()
                channels_overwrite = HashMap(channels_overwrite_size)
                for (i in 0 until channels_overwrite_size) {
                    val channelId = parcel.readString()
                    var inner_map_settins : HashMap<String,String>? =null
                    if(parcel.readInt() != 0){
                        val inner_map_size = parcel.readInt()
                        inner_map_settins = HashMap(inner_map_size)
                        // readString returns String?, so the map is cast to a nullable-key view to
                        // store what was read; the key is read before the value, matching the
                        // write order.
                        for (e in 0 until inner_map_size) {
                            (inner_map_settins as HashMap<String?, String?>)[parcel.readString()] = parcel.readString()
                        }
                    }
                    (channels_overwrite as HashMap<String?, HashMap<String,String>?>)[channelId]=inner_map_settins
                }
            }
            // Each Int below uses the flag-then-value pair written by writeToParcel; a flag of 0
            // leaves the field null.
            var is_mobile_push: Int? = null
            if (parcel.readInt() != 0) {
                is_mobile_push = parcel.readInt()
            }
            var is_mute: Int? = null
            if (parcel.readInt() != 0) {
                is_mute = parcel.readInt()
            }
            var is_mute_everyone: Int? = null
            if (parcel.readInt() != 0) {
                is_mute_everyone = parcel.readInt()
            }
            var is_private_chat: Int? = null
            if (parcel.readInt() != 0) {
                is_private_chat = parcel.readInt()
            }
            var message_notice: Int? = null
            if (parcel.readInt() != 0) {
                message_notice = parcel.readInt()
            }
            // server_id is read last and has no flag, because Parcel's writeString already encodes
            // null.
            return Settings(
                channels_overwrite, is_mobile_push, is_mute,
                is_mute_everyone,is_private_chat,message_notice,
                parcel.readString()
            )
        }

        /**
         * The platform calls this to build arrays of this type; every slot starts as null.
         */
        override fun newArray(size: Int): Array<Settings?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // An empty but non-null map writes 1 and then size 0, and it is read back as an empty map,
        // not as null.
        if (this.channels_overwrite != null){
            parcel.writeInt(1)
            parcel.writeInt(this.channels_overwrite!!.size)
            for (entry in this.channels_overwrite!!){
                parcel.writeString(entry.key)
                if(entry.value != null) {
                    parcel.writeInt(1)
                    parcel.writeInt(entry.value!!.size)
                    for(element in entry.value!!){
                        parcel.writeString(element.key)
                        parcel.writeString(element.value)
                    }
                }else{
                    parcel.writeInt(0)
                }
            }
        }else{
            parcel.writeInt(0)
        }
        if (this.is_mobile_push != null) {
            parcel.writeInt(1)
            parcel.writeInt(this.is_mobile_push!!)
        } else {
            parcel.writeInt(0)
        }
        if (this.is_mute != null) {
            parcel.writeInt(1)
            parcel.writeInt(this.is_mute!!)
        } else {
            parcel.writeInt(0)
        }
        if (this.is_mute_everyone != null) {
            parcel.writeInt(1)
            parcel.writeInt(this.is_mute_everyone!!)
        } else {
            parcel.writeInt(0)
        }
        if (this.is_private_chat != null) {
            parcel.writeInt(1)
            parcel.writeInt(this.is_private_chat!!)
        } else {
            parcel.writeInt(0)
        }
        if (this.message_notice != null) {
            parcel.writeInt(1)
            parcel.writeInt(this.message_notice!!)
        } else {
            parcel.writeInt(0)
        }

        parcel.writeString(server_id)
    }
}
