/*
 * Pairs a point's form metadata with the point chosen for it, parcels both behind 1/0 presence
 * flags, and takes display text from the chosen point first and from the metadata second.
 */
package com.priravik.priravik.struct.route_meta

import android.os.Parcel
import android.os.Parcelable
import com.priravik.priravik.struct.RoutePointResponse

@Suppress("EqualsOrHashCode")
data class RoutePoint(
    var meta: PointMeta? = null,
    var point: RoutePointResponse? = null
): Parcelable {

    companion object CREATOR : Parcelable.Creator<RoutePoint> {
        override fun createFromParcel(parcel: Parcel): RoutePoint {
            return RoutePoint(
                if (parcel.readInt() != 0) PointMeta.createFromParcel(parcel) else null, 
                if (parcel.readInt() != 0) RoutePointResponse.createFromParcel(parcel) else null
            )
        }

        override fun newArray(size: Int): Array<RoutePoint?> {
            return arrayOfNulls(size)
        }
    }
    val isPointMissing get() = point == null

    fun getDisplayTitle(nearbyCity: Boolean = true): String? = point?.subtitleWithComment(nearbyCity) ?: meta?.subtitle

    /**
     * Fallback order is point.formatTitle, then meta.address if not empty, then meta.title; with
     * no point and an address of "" the title is shown. address is not parcelled, so after
     * unparcelling this falls through to title.
     */
    fun getDisplayAddress(type: Int? = null) : String? = point?.formatTitle(type) ?: meta?.address?.takeIf { it.isNotEmpty() } ?: meta?.title

    override  fun writeToParcel(parcel: Parcel, flags: Int) {
        meta?.let { 
            parcel.writeInt(1)
            it.writeToParcel(parcel, 0)
        } ?: parcel.writeInt(0)
        point?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, 0)
        } ?: parcel.writeInt(0)
    }

    override fun describeContents(): Int {
        return 0
    }
}
