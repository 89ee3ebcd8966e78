/*
 * Holds one tracking update for an order: driver coordinates and bearing, other drivers'
 * positions, road text for reaching the start and for the trip, route points, a status code and a
 * vehicle category code, filled from JSON and passed as a Parcel. The category code is handed to
 * VehicleTypeIcons both to choose the map icon and to decide whether the bearing is exposed.
 * orderId has no SerializedName, so Gson matches it by the field name. Several fields are var so
 * callers can update position and bearing after creation. Parcel reads and writes share one field
 * order.
 */
package com.priravik.priravik.struct

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class TrackOrder(
    var orderId: Long? = null,
    @SerializedName("DateCoord")
    private val dateCoord: String? = null,
    @SerializedName("DriverLat")
    var driverLat: Double? = null,
    @SerializedName("DriverLon")
    var driverLon: Double? = null,
    @SerializedName("DriverBearing")
    private var driverBearing: Double? = 0.0,
    @SerializedName("DriversPositions")
    val driversPositions: List<DriverPosition>? = null,
    @SerializedName("CalcRoadToStart")
    val calcRoadToStart: String? = null,
    @SerializedName("CalcRoad")
    var calcRoad: String? = null,
    @SerializedName("Route")
    val route: List<Point>? = null,
    @SerializedName("StatusCode")
    private val statusCode: String? = null,
    @SerializedName("CategoryCode")
    val categoryCode: String? = "CAR"
) : Parcelable {

    /**
     * Looked up again on every read; nothing is cached.
     */
    val categoryType: Int get() = VehicleTypeIcons.getMapIcon(categoryCode)

    /**
     * Controls the getter below, which returns 0.0 instead of the stored bearing when this is
     * false.
     */
    val isCarCategory: Boolean get() = VehicleTypeIcons.isCarType(categoryCode)

    // Bearing is only reported for car categories
    fun getDriverBearing(): Double? = if (isCarCategory) driverBearing else 0.0

    /**
     * Stores the value whatever the category; a non-car order still reports 0.0 through the
     * getter.
     */
    fun setDriverBearing(bearing: Double) {
        driverBearing = bearing
    }

    /**
     * Compares the stored bearing, not the category-filtered getter, so two non-car orders with
     * different stored bearings are unequal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TrackOrder) return false

        if (orderId != other.orderId || dateCoord != other.dateCoord ||
            driverLat != other.driverLat || driverLon != other.driverLon ||
            driverBearing != other.driverBearing || driversPositions != other.driversPositions ||
            calcRoadToStart != other.calcRoadToStart ||
            calcRoad != other.calcRoad || route != other.route ||
            statusCode != other.statusCode || categoryCode != other.categoryCode
        ) return false

        return true
    }

    /**
     * Covers the same eleven fields as equals, each null adding 0.
     */
    override fun hashCode(): Int {
        var result = orderId?.hashCode() ?: 0
        result = 31 * result + (dateCoord?.hashCode() ?: 0)
        result = 31 * result + (driverLat?.hashCode() ?: 0)
        result = 31 * result + (driverLon?.hashCode() ?: 0)
        result = 31 * result + (driverBearing?.hashCode() ?: 0)
        result = 31 * result + (driversPositions?.hashCode() ?: 0)
        result = 31 * result + (calcRoadToStart?.hashCode() ?: 0)
        result = 31 * result + (calcRoad?.hashCode() ?: 0)
        result = 31 * result + (route?.hashCode() ?: 0)
        result = 31 * result + (statusCode?.hashCode() ?: 0)
        result = 31 * result + (categoryCode?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "TrackOrder(orderId=$orderId, dateCoord=$dateCoord, driverLat=$driverLat, driverLon=$driverLon, " +
            "driverBearing=$driverBearing, driversPositions=$driversPositions, calcRoadToStart=$calcRoadToStart, " +
            "calcRoad=$calcRoad, route=$route, statusCode=$statusCode, categoryCode=$categoryCode)"
    }

    /**
     * A null categoryCode read from the parcel is passed explicitly, so the "CAR" default does not
     * apply after a round trip.
     */
    constructor(parcel: Parcel) : this(
        orderId = if (parcel.readInt() == 0) null else parcel.readLong(),
        dateCoord = parcel.readString(),
        driverLat = if (parcel.readInt() == 0) null else parcel.readDouble(),
        driverLon = if (parcel.readInt() == 0) null else parcel.readDouble(),
        driverBearing = if (parcel.readInt() == 0) null else parcel.readDouble(),
        driversPositions = if (parcel.readInt() == 0) null else {
            // Size followed by the items, without per-item null flags
            val size = parcel.readInt()
            val list = ArrayList<DriverPosition>(size)
            repeat(size) { list.add(DriverPosition.CREATOR.createFromParcel(parcel)) }
            list
        },
        calcRoadToStart = parcel.readString(),
        calcRoad = parcel.readString(),
        route = if (parcel.readInt() == 0) null else {
            // Same size-then-items layout as the driver positions, with no per-item null flags.
            val size = parcel.readInt()
            val list = ArrayList<Point>(size)
            repeat(size) { list.add(Point.CREATOR.createFromParcel(parcel)) }
            list
        },
        statusCode = parcel.readString(),
        categoryCode = parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Mutable properties are copied to locals so the null check smart-casts and the value
        // cannot change between check and write.
        val orderId = this.orderId
        if (orderId == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(orderId)
        }
        parcel.writeString(dateCoord)
        val driverLat = this.driverLat
        if (driverLat == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeDouble(driverLat)
        }
        val driverLon = this.driverLon
        if (driverLon == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeDouble(driverLon)
        }
        val driverBearing = this.driverBearing
        if (driverBearing == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeDouble(driverBearing)
        }
        // Read-only properties smart-cast directly, so no local copy is needed.
        if (driversPositions == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(driversPositions.size)
            for (position in driversPositions) {
                position.writeToParcel(parcel, 0)
            }
        }
        parcel.writeString(calcRoadToStart)
        parcel.writeString(calcRoad)
        if (route == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(route.size)
            // Each point writes itself, read back by Point.CREATOR.createFromParcel in the
            // constructor.
            for (point in route) {
                point.writeToParcel(parcel, 0)
            }
        }
        parcel.writeString(statusCode)
        parcel.writeString(categoryCode)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android looks up this factory through the static CREATOR field when unparcelling.
     */
    companion object CREATOR : Parcelable.Creator<TrackOrder> {
        override fun createFromParcel(parcel: Parcel): TrackOrder {
            return TrackOrder(parcel)
        }

        override fun newArray(size: Int): Array<TrackOrder?> {
            return arrayOfNulls(size)
        }
    }


}
