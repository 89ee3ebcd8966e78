/*
 * Carries a record with an id, status, date, target ids, phone, note type, text, answers and a
 * new-messages value. Gson fills it from the annotated JSON keys, and Android passes it around as
 * a Parcelable. isClosed reads the status, and the secondary constructor builds a ticket from a
 * KeyValue's key and value. equals and hashCode cover all twelve fields, and writeToParcel and
 * CREATOR must keep the same field order.
 */
package com.priravik.priravik.struct

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * The defaults (0 for the ids, -1 for newMessagesExist) apply only when an argument is omitted.
 * CREATOR passes null explicitly for absent values, so a null that was parcelled stays null
 * instead of becoming 0. Note that text maps to the JSON key "SendTicket" and baseId maps to "v".
 */
class Ticket(

    @SerializedName("ID")
    var id: Long? = null,

    @SerializedName("v")
    var baseId: Int? = 0,

    @SerializedName("Status")
    var status: String? = null,

    @SerializedName("Date")
    var date: String? = null,

    @SerializedName("BaseIdTarget")
    var baseIdTarget: Int? = 0,

    @SerializedName("GroupIdTarget")
    var groupIdTarget: Int? = 0,

    @SerializedName("Phone")
    var phone: String? = null,

    @SerializedName("NoteTypeId")
    var noteTypeId: Int? = 0,

    @SerializedName("NoteType")
    var noteType: String? = null,

    @SerializedName("SendTicket")
    var text: String? = null,

    @SerializedName("Answers")
    var answers: String? = null,

    @SerializedName("NewMessagesExist")
    var newMessagesExist: Int? = -1

) : Parcelable {

    /**
     * An exact, case-sensitive match, so a null status or "closed" gives false.
     */
    val isClosed: Boolean
        get() = "CLOSED" == status

    /**
     * A null keyValue leaves every default in place. Otherwise noteType is always taken from the
     * value, even when the key can't be parsed; for example, key "12" gives noteTypeId 12, while
     * key "abc" keeps 0.
     */
    constructor(keyValue: KeyValue?) : this() {
        if (keyValue != null) {
            try {
                noteTypeId = keyValue.key!!.toInt()
            } catch (e: Throwable) {
                // a missing or non-numeric key keeps the default note type id
            }
            noteType = keyValue.value
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Compares all twelve fields with ==, so nullable boxed numbers are compared by value and null
     * equals only null.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Ticket) return false

        if (this.id != other.id) return false
        if (this.baseId != other.baseId) return false
        if (this.status != other.status) return false
        if (this.date != other.date) return false
        if (this.baseIdTarget != other.baseIdTarget) return false
        if (this.groupIdTarget != other.groupIdTarget) return false
        if (this.phone != other.phone) return false
        if (this.noteTypeId != other.noteTypeId) return false
        if (this.noteType != other.noteType) return false
        if (this.text != other.text) return false
        if (this.answers != other.answers) return false
        if (this.newMessagesExist != other.newMessagesExist) return false

        return true
    }

    /**
     * Uses the same fields as equals in the same order, with a null adding 0, so equal tickets
     * hash alike.
     */
    override fun hashCode(): Int {
        var result = id?.hashCode() ?: 0
        result = 31 * result + (baseId?.hashCode() ?: 0)
        result = 31 * result + (status?.hashCode() ?: 0)
        result = 31 * result + (date?.hashCode() ?: 0)
        result = 31 * result + (baseIdTarget?.hashCode() ?: 0)
        result = 31 * result + (groupIdTarget?.hashCode() ?: 0)
        result = 31 * result + (phone?.hashCode() ?: 0)
        result = 31 * result + (noteTypeId?.hashCode() ?: 0)
        result = 31 * result + (noteType?.hashCode() ?: 0)
        result = 31 * result + (text?.hashCode() ?: 0)
        result = 31 * result + (answers?.hashCode() ?: 0)
        result = 31 * result + (newMessagesExist?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "Ticket(id=$id, baseId=$baseId, status=$status, date=$date, baseIdTarget=$baseIdTarget, groupIdTarget=$groupIdTarget, phone=$phone, noteTypeId=$noteTypeId, noteType=$noteType, text=$text, answers=$answers, newMessagesExist=$newMessagesExist)"
    }

    /**
     * Each nullable number is written as a flag and then its value, or as a single 0; for example,
     * baseId 3 writes 1 then 3. The id goes out as a long after its flag. Strings are written
     * directly, since Parcel.writeString accepts null.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        id?.let {
            parcel.writeInt(1)
            parcel.writeLong(it)
        } ?: parcel.writeInt(0)
        baseId?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: parcel.writeInt(0)
        parcel.writeString(status)
        parcel.writeString(date)
        baseIdTarget?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: parcel.writeInt(0)
        groupIdTarget?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: parcel.writeInt(0)
        parcel.writeString(phone)
        noteTypeId?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: parcel.writeInt(0)
        parcel.writeString(noteType)
        parcel.writeString(text)
        parcel.writeString(answers)
        newMessagesExist?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: parcel.writeInt(0)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<Ticket> = object : Parcelable.Creator<Ticket> {
            // Reads the fields back in the same order writeToParcel wrote them: after its flag the
            // id is read as a long, and the other numbers as ints.
            override fun createFromParcel(parcel: Parcel): Ticket {
                return Ticket(
                    if (parcel.readInt() != 0) parcel.readLong() else null,
                    if (parcel.readInt() != 0) parcel.readInt() else null,
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() != 0) parcel.readInt() else null,
                    if (parcel.readInt() != 0) parcel.readInt() else null,
                    parcel.readString(),
                    if (parcel.readInt() != 0) parcel.readInt() else null,
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() != 0) parcel.readInt() else null
                )
            }

            // Returns an array of the requested size with every slot null.
            override fun newArray(size: Int): Array<Ticket?> {
                return arrayOfNulls(size)
            }
        }
    }
}
