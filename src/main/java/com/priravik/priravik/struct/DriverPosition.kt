/*
 * Holds one driver's map position, parsed by Gson from JSON keys such as Lat, Lon and Bearing, and
 * passed between Android components as a Parcelable. The map icon and the reported bearing both
 * depend on categoryCode through VehicleTypeIcons. writeToParcel and CREATOR.createFromParcel must
 * keep the same field order: the nullable id as a presence flag plus a long, then latitude,
 * longitude, bearing, minZoom and categoryCode.
 */
package com.priravik.priravik.struct

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class DriverPosition @JvmOverloads constructor(
        @SerializedName("Id")
        val id: Long? = null,
        @SerializedName("Lat")
        val latitude: Double = 0.toDouble(),
        @SerializedName("Lon")
        val longitude: Double = 0.toDouble(),
        @SerializedName("Bearing")
        val bearing: Double = 0.toDouble(),
        @SerializedName("MinZoom")
        val minZoom: Int = 0,
        @SerializedName("CategoryCode")
        val categoryCode: String? = "CAR"
) : Parcelable {


    /**
     * Recomputed on every read from categoryCode, so it follows whatever
     * VehicleTypeIcons.getMapIcon returns for the current code.
     */
    val iconResId: Int
        get() = VehicleTypeIcons.getMapIcon(categoryCode)

    fun hasCategoryCode(): Boolean = VehicleTypeIcons.isCarType(categoryCode)

    /**
     * Lets callers destructure just the id, as in val (id) = position.
     */
    operator fun component1(): Long? = id

    /**
     * Returns the stored bearing only when VehicleTypeIcons.isCarType accepts categoryCode;
     * otherwise it returns 0.0. For example, a bearing of 90.0 with a code that isCarType rejects
     * gives 0.0.
     */
    fun getBearing(): Double? {
        if (hasCategoryCode()) {
            return bearing
        }
        return 0.0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A leading 1 or 0 records whether id is present, because writeLong cannot store null;
        // createFromParcel reads this flag before deciding whether to read a long.
        if (id != null) {
            parcel.writeInt(1)
            parcel.writeLong(id)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeDouble(latitude)
        parcel.writeDouble(longitude)
        parcel.writeDouble(bearing)
        parcel.writeInt(minZoom)
        parcel.writeString(categoryCode)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DriverPosition> = object : Parcelable.Creator<DriverPosition> {
            override fun createFromParcel(parcel: Parcel): DriverPosition {
                return DriverPosition(
                        if (parcel.readInt() != 0) parcel.readLong() else null,
                        parcel.readDouble(),
                        parcel.readDouble(),
                        parcel.readDouble(),
                        parcel.readInt(),
                        parcel.readString()
                )
            }

            override fun newArray(size: Int): Array<DriverPosition?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DriverPosition) return false

        if (id != other.id) return false
        // Using compareTo instead of == makes NaN equal to NaN and makes 0.0 differ from -0.0,
        // which matches the Double.hashCode values used in hashCode.
        if (latitude.compareTo(other.latitude) != 0) return false
        if (longitude.compareTo(other.longitude) != 0) return false
        if (bearing.compareTo(other.bearing) != 0) return false
        if (minZoom != other.minZoom) return false
        if (categoryCode != other.categoryCode) return false

        return true
    }

    override fun hashCode(): Int {
        var result = id?.hashCode() ?: 0
        result = 31 * result + latitude.hashCode()
        result = 31 * result + longitude.hashCode()
        result = 31 * result + bearing.hashCode()
        result = 31 * result + minZoom
        result = 31 * result + (categoryCode?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "DriverPosition(id=$id, latitude=$latitude, longitude=$longitude, bearing=$bearing, minZoom=$minZoom, categoryCode=$categoryCode)"
    }
}
