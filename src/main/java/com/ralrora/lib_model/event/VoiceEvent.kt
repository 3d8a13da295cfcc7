/*
 * Models the payloads of voice-channel events as nested data classes, each event wrapping an
 * entity, an event string and an id. Only the invite types implement Parcelable. VoiceInviteEvent
 * writes a presence flag and then delegates to VoiceInviteEntity, which delegates to InviteInfo
 * and Author. Each Parcel constructor must read fields in exactly the order writeToParcel wrote
 * them, because a Parcel stores no field names.
 */
package com.ralrora.lib_model.event

import android.os.Parcel
import android.os.Parcelable
import com.ralrora.lib_model.common.bean.user.Author

/**
 * Serves only as a namespace: it holds no state, and the nested classes do not reference it.
 */
class VoiceEvent {


    //语音频道第一个人加入时
    data class VoiceCreateEvent(val data: VoiceCreateEntity, val event: String, val id: Any)
    /**
     * The channel's count is a separate field, so nothing here keeps it equal to members.size.
     */
    data class VoiceCreateEntity(val channel: VoiceCreateChannel, val members: List<VoiceCreateMember>)
    data class VoiceCreateChannel(val channel_id: String, val count: Int, val nickname: String, val server_id: String)
    data class VoiceCreateMember(val _id: String, val avatar: String, val mark: String, val nickname: String, val voice_id: String)


    //当语音频道人数从n人变成0人
    data class VoiceDeleteEvent(val data: VoiceDeleteEntity, val event: String, val id: Any)
    /**
     * Also the payload of VoiceRejectEvent, so both events share this shape, including the
     * rejector id.
     */
    data class VoiceDeleteEntity(val channel: Channel, val rejector: Rejector, val server_id: String)
    data class Channel(val channel_id: String, val server_id: String)
    data class Rejector(val _id: String)

    //接受到语音频道拒绝的消息
    data class VoiceRejectEvent(val data: VoiceDeleteEntity, val event: String, val id: Any)

    //邀请的消息
    data class VoiceInviteEvent(val data: VoiceInviteEntity?, val event: String?, val id: String?) : Parcelable {
        /**
         * Reads the int flag first, where nonzero means an entity follows and 0 means data is
         * null, then reads event and id. For example, an event without data is written as 0,
         * event, id, and reads back as the same three values.
         */
        constructor(parcel: Parcel) : this(
                if (parcel.readInt() != 0) VoiceInviteEntity.CREATOR.createFromParcel(parcel) else null,
                parcel.readString(),
                parcel.readString())

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            // presence flag precedes the optional entity
            if (data != null) {
                parcel.writeInt(1)
                // The entity is written inline into the same parcel, so its values sit between the
                // flag and the event string.
                data.writeToParcel(parcel, 0)
            } else {
                parcel.writeInt(0)
            }
            // writeString accepts null, so a null event or id comes back as null.
            parcel.writeString(event)
            parcel.writeString(id)
        }

        override fun toString(): String {
            return "VoiceInviteEvent(`data`=$data, event=$event, id=$id)"
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Naming the companion CREATOR gives the class the static CREATOR field that Android's
         * Parcelable mechanism looks up.
         */
        companion object CREATOR : Parcelable.Creator<VoiceInviteEvent> {
            override fun createFromParcel(parcel: Parcel): VoiceInviteEvent {
                return VoiceInviteEvent(parcel)
            }

            /**
             * Returns an array of the requested size filled with nulls.
             */
            override fun newArray(size: Int): Array<VoiceInviteEvent?> {
                return arrayOfNulls(size)
            }
        }


    }

    data class VoiceInviteEntity(val invite_info: InviteInfo, val invitor: Author) : Parcelable {
        /**
         * There are no presence flags here: invite_info's four strings are read first, followed
         * immediately by the Author data, mirroring writeToParcel.
         */
        constructor(parcel: Parcel) : this(
                invite_info = InviteInfo.CREATOR.createFromParcel(parcel),
                invitor = Author.CREATOR.createFromParcel(parcel)
        )

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            invite_info.writeToParcel(parcel, 0)
            invitor.writeToParcel(parcel, 0)
        }

        override fun describeContents(): Int {
            return 0
        }


        companion object CREATOR : Parcelable.Creator<VoiceInviteEntity> {

            override fun createFromParcel(parcel: Parcel): VoiceInviteEntity {
                return VoiceInviteEntity(parcel)
            }

            override fun newArray(size: Int): Array<VoiceInviteEntity?> {
                return arrayOfNulls(size)
            }
        }
    }

    data class InviteInfo(
            val channel_id: String,
            val server_id: String,
            val channel_name: String,
            val channel_type: String
    ) : Parcelable {
        /**
         * The !! makes reading throw a NullPointerException if any of the four strings is null;
         * writeToParcel never writes null, because the properties are non-null.
         */
        constructor(parcel: Parcel) : this(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!
        )

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(channel_id)
            parcel.writeString(server_id)
            parcel.writeString(channel_name)
            parcel.writeString(channel_type)
        }

        override fun toString(): String {
            return super.toString()
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<InviteInfo> {
            override fun createFromParcel(parcel: Parcel): InviteInfo {
                return InviteInfo(parcel)
            }

            override fun newArray(size: Int): Array<InviteInfo?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Its parcel form is a single string holding _id.
     */
    data class Invitor(val _id: String) : Parcelable {
        constructor(parcel: Parcel) : this(parcel.readString()!!)

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(_id)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<Invitor> {
            override fun createFromParcel(parcel: Parcel): Invitor {
                return Invitor(parcel)
            }

            override fun newArray(size: Int): Array<Invitor?> {
                return arrayOfNulls(size)
            }
        }
    }


    /**
     * id is typed Any here, unlike the String? in VoiceInviteEvent.
     */
    data class VoiceInviteCancelEvent(val data: VoiceInviteCancelEntity, val event: String, val id: Any)

    /**
     * Has the same fields as VoiceInviteEntity, but it is not Parcelable, so it cannot be written
     * to a Parcel as it stands.
     */
    data class VoiceInviteCancelEntity(val invite_info: InviteInfo, val invitor: Author)


}
