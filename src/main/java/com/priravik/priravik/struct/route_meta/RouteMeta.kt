/*
 * Holds the ordered point slots of a route and an optional point limit, parsed by Gson and passed
 * as a Parcelable. Each nullable field is written behind a 1/0 presence int, and the list also
 * carries its size, so a null list and an empty list come back distinct. clone copies each point
 * through PointMeta.clone.
 */
package com.priravik.priravik.struct.route_meta

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

@Suppress("EqualsOrHashCode")
data class RouteMeta(
        @SerializedName("Points")
        var points: MutableList<PointMeta>? = null,
        @SerializedName("MaxPoints")
        var maxPoints: Int? = null
): Parcelable, Cloneable {

        companion object CREATOR : Parcelable.Creator<RouteMeta> {
                override fun createFromParcel(parcel: Parcel): RouteMeta {
                        // Format is flag, count, then that many PointMeta blocks; two points start
                        // the stream with 1, 2, an empty list writes 1, 0 and a null list writes
                        // only 0.
                        val pointList = if (parcel.readInt() != 0) {
                                val points = parcel.readInt()
                                val list = ArrayList<PointMeta>(points)
                                var index = points
                                while (index != 0) {
                                        list.add(PointMeta.createFromParcel(parcel))
                                        index--
                                }
                                list
                        } else null
                        // maxPoints comes after the point data behind its own flag, so a null
                        // limit and a limit of 0 stay distinct.
                        val maxPoints = if (parcel.readInt() != 0) {
                                parcel.readInt()
                        } else null
                        return RouteMeta(pointList, maxPoints)
                }

                override fun newArray(size: Int): Array<RouteMeta?> {
                        return arrayOfNulls(size)
                }
        }

        /**
         * Returns the index of the first point whose geoPoint is 1; for geoPoint values 0, 2, 1 it
         * returns 2, and it returns null when points is null or nothing matches.
         */
        fun getGeoPointIndex(): Int? {
                points?.forEachIndexed { index, pointMeta -> if (pointMeta.isGeoPoint) {
                        return index
                } }
                return null
        }

        public override fun clone(): RouteMeta {
                val clone = RouteMeta()
                clone.points = points?.map { it.clone() } as MutableList<PointMeta>?
                clone.maxPoints = maxPoints
                return clone
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
                points?.let {
                        parcel.writeInt(1)
                        parcel.writeInt(it.size)
                        it.forEach { item -> item.writeToParcel(parcel, 0) }
                } ?: parcel.writeInt(0)
                maxPoints?.let { 
                        parcel.writeInt(1)
                        parcel.writeInt(it)
                } ?: parcel.writeInt(0)
        }

        override fun describeContents(): Int {
                return 0
        }
}
