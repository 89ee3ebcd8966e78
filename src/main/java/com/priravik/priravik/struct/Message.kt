/*
 * Represents one message, with its IDs, author fields, text, type and IsRead value, parsed by Gson
 * and passed between components as a Parcelable. Every nullable number is parcelled as a 1 or 0
 * presence flag followed by its value, strings are written directly, and CREATOR must read them
 * back in the same order.
 */
package com.priravik.priravik.struct

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

/**
 * Defaults apply only when a caller omits an argument: id, noteId and type start at 0, isRead at
 * -1, and the text fields start as null.
 */
open class Message @JvmOverloads constructor(
        @SerializedName("ID")
        val id: Long? = 0,
        @SerializedName("NoteId")
        val noteId: Int? = 0,
        @SerializedName("User")
        val user: String? = null,
        @SerializedName("Date")
        val date: String? = null,
        @SerializedName("DriverName")
        val driverName: String? = null,
        @SerializedName("Text")
        val text: String? = null,
        @SerializedName("Type")
        val type: Int? = 0,
        @SerializedName("IsRead")
        val isRead: Int? = -1
) : Parcelable {


    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (id != null) {
            parcel.writeInt(1)
            parcel.writeLong(id)
        } else {
            parcel.writeInt(0)
        }
        if (noteId != null) {
            parcel.writeInt(1)
            parcel.writeInt(noteId)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(user)
        parcel.writeString(date)
        parcel.writeString(driverName)
        parcel.writeString(text)
        if (type != null) {
            parcel.writeInt(1)
            parcel.writeInt(type)
        } else {
            parcel.writeInt(0)
        }
        if (isRead != null) {
            parcel.writeInt(1)
            parcel.writeInt(isRead)
        } else {
            parcel.writeInt(0)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Message> = object : Parcelable.Creator<Message> {
            // Each flagged read checks the presence int before consuming the value. A null id
            // written as a single 0 therefore takes one int rather than an int plus a long, which
            // keeps the later fields aligned.
            override fun createFromParcel(parcel: Parcel): Message {
                return Message(
                        if (parcel.readInt() != 0) parcel.readLong() else null,
                        if (parcel.readInt() != 0) parcel.readInt() else null,
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        if (parcel.readInt() != 0) parcel.readInt() else null,
                        if (parcel.readInt() != 0) parcel.readInt() else null
                )
            }

            override fun newArray(size: Int): Array<Message?> {
                return arrayOfNulls<Message>(size)
            }
        }
    }

}
