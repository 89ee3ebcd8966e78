/*
 * A trip message carrying an order id, route points, date text, status, a closed flag and a
 * waiting deadline, filled from JSON by the SerializedName keys and moved between Android
 * components as a Parcel. The Parcel constructor reads the fields in exactly the order
 * writeToParcel writes them, so a change to one side must be made on the other. Each nullable
 * number, boolean and the route list is preceded by an int flag, 0 for null and 1 for present.
 */
package com.priravik.priravik.struct

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class TicketMessage(
    @SerializedName("OrderId")
    val orderId: Long? = null,
    @SerializedName("RouteEx")
    val route: ArrayList<RoutePointResponse>? = null,
    @SerializedName("DateEx")
    val dateEx: String? = null,
    @SerializedName("Status")
    val status: String? = null,
    @SerializedName("Closed")
    private val closed: Boolean? = false,
    @SerializedName("WaitingDeadline")
    val waitingDeadline: Long? = 0
) : Message() {
    /**
     * The trip the message is about, with its route and date, under the names the ticket screen
     * reads them by.
     */
    val trip: Long? get() = orderId
    val routePoints: ArrayList<RoutePointResponse>? get() = route
    val dateTime: String? get() = dateEx

    /**
     * Date first, then id, with null printed as text: dateEx null and orderId 5 give "null 5".
     */
    override fun toString(): String {
        return "$dateEx $orderId"
    }

    /**
     * All six constructor fields take part, including the private closed flag, matching hashCode.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TicketMessage) return false

        if (orderId != other.orderId) return false
        if (route != other.route || dateEx != other.dateEx || status != other.status || closed != other.closed ||
            waitingDeadline != other.waitingDeadline
        ) return false

        return true
    }

    /**
     * Same fields as equals, combined with a multiplier of 31; a null field adds 0 before the next
     * multiply.
     */
    override fun hashCode(): Int {
        var result = orderId?.hashCode() ?: 0
        result = 31 * result + (route?.hashCode() ?: 0)
        result = 31 * result + (dateEx?.hashCode() ?: 0)
        result = 31 * result + (status?.hashCode() ?: 0)
        result = 31 * result + (closed?.hashCode() ?: 0)
        result = 31 * result + (waitingDeadline?.hashCode() ?: 0)
        return result
    }

    /**
     * Each flag read here decides whether the next value exists, so skipping a read shifts every
     * later field.
     */
    constructor(parcel: Parcel) : this(
        orderId = if (parcel.readInt() == 0) null else parcel.readLong(),
        route = if (parcel.readInt() == 0) null else {
            // Size followed by the items, without per-item null flags
            val size = parcel.readInt()
            // The written size serves as the initial capacity, and exactly that many items are
            // read back.
            val list = ArrayList<RoutePointResponse>(size)
            repeat(size) { list.add(RoutePointResponse.CREATOR.createFromParcel(parcel)) }
            list
        },
        dateEx = parcel.readString(),
        status = parcel.readString(),
        closed = if (parcel.readInt() == 0) null else parcel.readInt() != 0,
        waitingDeadline = if (parcel.readInt() == 0) null else parcel.readLong()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (orderId == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(orderId)
        }
        if (route == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(route.size)
            for (response in route) {
                // Each point writes itself, matched on read by
                // RoutePointResponse.CREATOR.createFromParcel.
                response.writeToParcel(parcel, 0)
            }
        }
        // writeString stores null itself, so the strings need no presence flag.
        parcel.writeString(dateEx)
        parcel.writeString(status)
        if (closed == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (closed) 1 else 0)
        }
        if (waitingDeadline == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(waitingDeadline)
        }
    }

    /**
     * Android finds the factory through the static field named CREATOR, which a companion object
     * with this name supplies.
     */
    companion object CREATOR : Parcelable.Creator<TicketMessage> {
        override fun createFromParcel(parcel: Parcel): TicketMessage {
            return TicketMessage(parcel)
        }

        override fun newArray(size: Int): Array<TicketMessage?> {
            return arrayOfNulls(size)
        }
    }
}
