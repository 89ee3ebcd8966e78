/*
 * Parcelable holder of a place's id, name and description, defaulting to -1 and empty strings,
 * with value equality over all three fields.
 */
package com.priravik.priravik.feature.address_search

import android.os.Parcel
import android.os.Parcelable

class PlaceDetails(
    var id: Int = -1,
    var name: String = "",
    var description: String = "")
    : Parcelable {

    // The place is a city: the search screen reads it under these names.
    fun cityId(): Int = id
    fun cityName(): String = name
    fun cityDescription(): String = description

    override fun describeContents(): Int = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PlaceDetails) return false

        if (id != other.id) return false
        if (name != other.name) return false
        if (description != other.description) return false

        return true
    }

    override fun hashCode(): Int {
        // Standard 31-multiplier mix: for id 2 the result is 31 * (31 * 2 + name hash) +
        // description hash.
        var result = id
        result = 31 * result + name.hashCode()
        result = 31 * result + description.hashCode()
        return result
    }

    override fun toString(): String {
        return "PlaceDetails(id=$id, name=$name, description=$description)"
    }

    /**
     * Field order here must match the reads in CREATOR: the int first, then the two strings.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeInt(id)
            writeString(name)
            writeString(description)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PlaceDetails> = object : Parcelable.Creator<PlaceDetails> {
            override fun createFromParcel(parcel: Parcel): PlaceDetails =
                    PlaceDetails(parcel.readInt(), parcel.readString()!!, parcel.readString()!!)
            override fun newArray(size: Int): Array<PlaceDetails?> = arrayOfNulls(size)
        }
    }
}
