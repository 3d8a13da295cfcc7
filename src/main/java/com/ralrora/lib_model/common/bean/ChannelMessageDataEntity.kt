/*
 * Defines the channel message model, which is both a Room row and a Parcelable. The primary
 * constructor also gives Room its columns: type converters fold authors, lists, invite details,
 * actions, embeds and attributes into single columns, and attachments spread over embedded
 * columns. For Parcel transfer, writeToParcel and the Parcel constructor must walk the fields in
 * exactly the same order. A new field has to go in at the matching position in both, or every
 * later read shifts. serverName sits outside the constructor, so neither Room nor the Parcel
 * carries it.
 */
package com.ralrora.lib_model.common.bean

import android.os.Parcel
import android.os.Parcelable
import androidx.room.ColumnInfo
import androidx.room.Embedded
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import androidx.room.TypeConverters
import com.ralrora.lib_model.common.bean.user.Author
import com.ralrora.lib_model.message.model.bean.AuthorConverters

/**
 * One channel message, as the server sends it and as tb_channel_message stores it. Every field has
 * a default, so Gson and the DAO can build an empty instance and fill it field by field.
 */
@Entity(tableName = "tb_channel_message")
@TypeConverters(
    AuthorConverters::class,
    AuthorListConverters::class,
    InviteCodeDetailConverters::class,
    MessageActionConverters::class,
    EmbedsConverters::class,
    AttributesConverters::class
)
data class ChannelMessageDataEntity(
    /**
     * Message id.
     */
    @PrimaryKey
    @ColumnInfo(name = "message_id")
    var _id: String = "",

    /**
     * Message type code, a number kept as text.
     */
    @ColumnInfo(name = "message_type")
    var type: String? = null,

    @ColumnInfo(name = "message_author")
    var author: Author? = null,

    @ColumnInfo(name = "message_channel_id")
    var channel_id: String? = null,

    @ColumnInfo(name = "message_content")
    var content: String? = null,

    @ColumnInfo(name = "message_create_datetime")
    var create_datetime: String? = null,

    /**
     * Whether the message mentions everyone.
     */
    @ColumnInfo(name = "message_notice_everyone")
    var notice_everyone: Boolean = false,

    /**
     * Users mentioned in the message.
     */
    @ColumnInfo(name = "message_notices")
    var notices: List<Author>? = null,

    /**
     * Channel type; 4 is a private chat, 5 a group chat.
     */
    @ColumnInfo(name = "message_channel_type")
    var channel_type: Int? = null,

    @ColumnInfo(name = "message_nonce")
    var nonce: String? = null,

    @ColumnInfo(name = "message_server_id")
    var server_id: String? = null,

    // custom field

    /**
     * Sent locally but not yet confirmed by the server.
     */
    @ColumnInfo(name = "message_notSend")
    var notSend: Boolean = false,

    /**
     * Sending failed.
     */
    @ColumnInfo(name = "message_error")
    var error: Boolean = false,

    /**
     * Details of the invite code in the message, set once loaded.
     */
    @ColumnInfo(name = "message_invite")
    var invite: InviteCodeDetailResultBean? = null,

    @ColumnInfo(name = "message_messageIsInvite")
    var messageIsInvite: Boolean = false,

    @ColumnInfo(name = "message_inviteLoad")
    var inviteLoad: Boolean = false,

    @ColumnInfo(name = "message_inviteCode")
    var inviteCode: String? = null,

    @ColumnInfo(name = "message_action")
    var action: MessageActionEntity? = null,

    @ColumnInfo(name = "message_vips")
    var vips: List<Author>? = null,

    /**
     * Mute duration in seconds.
     */
    @ColumnInfo(name = "message_ban_time")
    var ban_time: Long? = null,

    @ColumnInfo(name = "message_embeds")
    var embeds: List<Embeds>? = null,

    @ColumnInfo(name = "message_attributes")
    var attributes: Attributes? = null,

    /**
     * Stored flat in the height, name, path, size, width, localUri, message_attachments_md5 and
     * message_attachments_tpe columns; all of them NULL reads back as null.
     */
    @Embedded
    var attachments: Attachments? = null
) : Parcelable {

    /**
     * The community's name, set on a copy made for a notification; not stored and not parcelled.
     */
    @Ignore
    var serverName: String? = null

    /**
     * Reads in the same order writeToParcel writes; nested objects and lists carry their own null
     * markers, so a null one survives the round trip.
     */
    @Suppress("UNCHECKED_CAST")
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readString(),
        parcel.readParcelable(Author::class.java.classLoader),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt() != 0,
        parcel.createTypedArrayList(Author.CREATOR),
        if (parcel.readInt() != 0) parcel.readInt() else null,
        parcel.readString(),
        parcel.readString(),
        parcel.readInt() != 0,
        parcel.readInt() != 0,
        parcel.readParcelable(InviteCodeDetailResultBean::class.java.classLoader),
        parcel.readInt() != 0,
        parcel.readInt() != 0,
        parcel.readString(),
        parcel.readParcelable(MessageActionEntity::class.java.classLoader),
        parcel.createTypedArrayList(Author.CREATOR),
        if (parcel.readInt() != 0) parcel.readLong() else null,
        parcel.readArrayList(Embeds::class.java.classLoader) as List<Embeds>?,
        parcel.readParcelable(Attributes::class.java.classLoader),
        parcel.readParcelable(Attachments::class.java.classLoader)
    )

    // Reports no special contents, such as file descriptors, in the parcel.
    override fun describeContents() = 0

    // Writes the 23 constructor fields in declaration order. serverName is not written, so a copy
    // rebuilt from the parcel has it null.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(_id)
        parcel.writeString(type)
        parcel.writeParcelable(author, flags)
        parcel.writeString(channel_id)
        parcel.writeString(content)
        parcel.writeString(create_datetime)
        // Booleans go out as 1 or 0, and the reader treats any non-zero int as true.
        parcel.writeInt(if (notice_everyone) 1 else 0)
        // writeTypedList marks a null list, so createTypedArrayList gives back null rather than an
        // empty list.
        parcel.writeTypedList(notices)
        // Nullable numbers are written as a 0/1 presence flag, then the value only when present.
        if (channel_type == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The !! is needed because a var property can't be smart cast; the null check just
            // above makes it hold. For example, channel_type 5 goes out as 1 then 5, while null
            // goes out as a lone 0 that the reader does not follow with a value read.
            parcel.writeInt(channel_type!!)
        }
        parcel.writeString(nonce)
        parcel.writeString(server_id)
        parcel.writeInt(if (notSend) 1 else 0)
        parcel.writeInt(if (error) 1 else 0)
        // For a null object, writeParcelable writes a null marker, and readParcelable turns that
        // marker back into null.
        parcel.writeParcelable(invite, flags)
        parcel.writeInt(if (messageIsInvite) 1 else 0)
        parcel.writeInt(if (inviteLoad) 1 else 0)
        parcel.writeString(inviteCode)
        parcel.writeParcelable(action, flags)
        // Written in the same typed form as notices and read back with Author.CREATOR.
        parcel.writeTypedList(vips)
        if (ban_time == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // Uses the same presence flag as channel_type, here followed by a long instead of an
            // int.
            parcel.writeLong(ban_time!!)
        }
        // The generic writeList tags each element with its type, and the reader casts the
        // resulting ArrayList back to List<Embeds>. A null list reads back as null.
        parcel.writeList(embeds)
        parcel.writeParcelable(attributes, flags)
        // Written last, to match the final constructor argument.
        parcel.writeParcelable(attachments, flags)
    }

    // Named CREATOR so that it becomes the static field Android looks up to unparcel this class.
    companion object CREATOR : Parcelable.Creator<ChannelMessageDataEntity> {
        override fun createFromParcel(parcel: Parcel) = ChannelMessageDataEntity(parcel)
        /**
         * Arrays made for Parcel's array readers start filled with nulls.
         */
        override fun newArray(size: Int) = arrayOfNulls<ChannelMessageDataEntity>(size)
    }
}
