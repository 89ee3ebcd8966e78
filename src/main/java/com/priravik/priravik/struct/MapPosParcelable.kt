/*
 * Wraps the x, y and z coordinates of a Carto MapPos so that a map position can be put into a
 * Bundle or Intent as a Parcelable. fromMapPos copies the three values in, and toMapPos builds a
 * MapPos back from them.
 */
package com.priravik.priravik.struct

import android.os.Parcel
import android.os.Parcelable

import com.carto.core.MapPos

class MapPosParcelable(private val x: Double, private val y: Double, private val z: Double) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeDouble(x)
        parcel.writeDouble(y)
        parcel.writeDouble(z)
    }

    override fun describeContents(): Int = 0

    /**
     * Builds a new MapPos from the stored coordinates on every call.
     */
    fun toMapPos(): MapPos {
        return MapPos(x, y, z)
    }

    companion object Factory {
        @JvmField
        val CREATOR: Parcelable.Creator<MapPosParcelable> = object : Parcelable.Creator<MapPosParcelable> {
            override fun createFromParcel(parcel: Parcel): MapPosParcelable {
                return MapPosParcelable(
                        parcel.readDouble(),
                        parcel.readDouble(),
                        parcel.readDouble()
                )
            }

            override fun newArray(size: Int): Array<MapPosParcelable?> {
                return arrayOfNulls(size)
            }
        }

        fun fromMapPos(mapPos: MapPos): MapPosParcelable {
            return MapPosParcelable(mapPos.x, mapPos.y, mapPos.z)
        }

    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MapPosParcelable) return false

        if (x.compareTo(other.x) != 0) return false
        if (y.compareTo(other.y) != 0) return false
        if (z.compareTo(other.z) != 0) return false

        return true
    }

    override fun hashCode(): Int {
        var result = x.hashCode()
        result = 31 * result + y.hashCode()
        result = 31 * result + z.hashCode()
        return result
    }

    override fun toString(): String {
        return "MapPosParcelable(x=$x, y=$y, z=$z)"
    }
}
