/*
 * Stores a geographic point with an optional latitude, longitude and name, parsed by Gson and
 * passed through a Parcel. Each coordinate is written as a flag and then a double, so a missing
 * coordinate comes back null rather than 0.0.
 */
package com.priravik.priravik.struct

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Point(
    @SerializedName("Lat") val lat: Double? = null,
    @SerializedName("Lon") val lon: Double? = null,
    @SerializedName("Name") val name: String? = null
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<Point> {
        override fun createFromParcel(parcel: Parcel): Point {
            return Point(
                parcel.readInt().takeIf { i -> i != 0 }?.let { parcel.readDouble() },
                parcel.readInt().takeIf { i -> i != 0 }?.let { parcel.readDouble() },
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<Point?> {
            return arrayOfNulls(size)
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (lat != null) {
            parcel.writeInt(1)
            parcel.writeDouble(lat)
        } else {
            parcel.writeInt(0)
        }
        if (lon != null) {
            parcel.writeInt(1)
            parcel.writeDouble(lon)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(name)
    }

    override fun describeContents(): Int {
        return 0
    }
}
