/*
 * Holds the user's phone, auth key, call centre and city, carried as a Parcel, and turns them into
 * a string map of request values, leaving out blank text and a city without a positive id.
 */
package com.priravik.priravik.struct

import android.os.Parcel
import android.os.Parcelable

data class User(
    var phone: String? = "",
    var authKey: String? = "",
    var callCentre: String? = "",
    var location: City? = null
) : Parcelable {

    companion object CREATOR : Parcelable.Creator<User> {
        override fun createFromParcel(parcel: Parcel): User {
            return User(parcel)
        }

        override fun newArray(size: Int): Array<User?> {
            return arrayOfNulls(size)
        }
    }


    val city: City? get() = location

    fun getCityId(): String? {
        // Ids of zero or less become -1 and are then filtered out: id 0 yields null, so toMap adds
        // no "city" key.
        val cityId = if ((location?.id ?: -1) > 0) location?.id else -1
        return cityId?.takeIf { it > 0 }?.toString()
    }

    fun toMap(): MutableMap<String, String> {
        // ArrayMap is a compact map from androidx, returned through the MutableMap interface.
        val map: MutableMap<String, String> = androidx.collection.ArrayMap<String, String>()
        phone?.takeIf { it.isNotBlank() }?.let { map["phone"] = it }
        authKey?.takeIf { it.isNotBlank() }?.let { map["authKey"] = it }

        // callCentre never goes into the map.
        getCityId()?.let { map["city"] = it }
        return map
    }

    /**
     * Three strings, then a flag before the City, in writeToParcel's order.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else City.CREATOR.createFromParcel(parcel)
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(phone)
        parcel.writeString(authKey)
        parcel.writeString(callCentre)
        if (location == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // City writes itself after the presence flag 1, read back by City.CREATOR.
            location!!.writeToParcel(parcel, 0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }
}
