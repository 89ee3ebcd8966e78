/*
 * ClientCoordinate is a latitude, longitude and radius triple that Gson maps to lat, lon and
 * radius, and each part is nullable. fromLocation turns an Android Location into one. The parcel
 * methods write each of the three as a presence int, followed by a double only when the value is
 * present.
 */
package com.priravik.priravik.struct

import android.location.Location
import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class ClientCoordinate(
    @SerializedName("lat")
    var latitude: Double? = null,

    @SerializedName("lon")
    var longitude: Double? = null,

    @SerializedName("radius")
    var radius: Double? = null
): Parcelable {

    /**
     * Example: latitude 10.0, longitude null and radius 5.0 write 1, 10.0, 0, 1, 5.0. The reader
     * takes a double only after a nonzero flag.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (latitude != null) {
            parcel.writeInt(if (latitude != null) 1 else 0)
            latitude?.let { parcel.writeDouble(it) }
        } else {
            parcel.writeInt(0)
        }
        if (longitude != null) {
            parcel.writeInt(if (longitude != null) 1 else 0)
            longitude?.let { parcel.writeDouble(it) }
        } else {
            parcel.writeInt(0)
        }
        if (radius != null) {
            parcel.writeInt(if (radius != null) 1 else 0)
            radius?.let { parcel.writeDouble(it) }
        } else {
            parcel.writeInt(0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    class ClientCoordinateParcelCreator : Parcelable.Creator<ClientCoordinate> {
        override fun createFromParcel(parcel: Parcel): ClientCoordinate {
            val latitude: Double?
            if (parcel.readInt() != 0) {
                latitude = parcel.readDouble()
            } else {
                latitude = null
            }
            val longitude: Double?
            if (parcel.readInt() != 0) {
                longitude = parcel.readDouble()
            } else {
                longitude = null
            }
            val radius: Double?
            if (parcel.readInt() != 0) {
                radius = parcel.readDouble()
            } else {
                radius = null
            }
            return ClientCoordinate(latitude, longitude, radius)
        }

        override fun newArray(size: Int): Array<ClientCoordinate?> {
            return kotlin.arrayOfNulls(size)
        }
    }

    companion object {
        /**
         * A null Location yields null instead of an empty coordinate. The radius is the Location
         * accuracy, a Float in meters, widened to Double, so accuracy 12.5f becomes radius 12.5.
         */
        fun fromLocation(location: Location?): ClientCoordinate? {
            location ?: return null

            return ClientCoordinate().apply {
                latitude = location.latitude
                longitude = location.longitude
                radius = location.accuracy.toDouble()
            }
        }

        @JvmField
        val CREATOR: Parcelable.Creator<ClientCoordinate> = ClientCoordinateParcelCreator()
    }
}
