/*
 * Models one auction offer: Gson fills the constructor properties from the named JSON keys, and
 * Android can pass the object between components as a Parcelable. writeToParcel and CREATOR work
 * as a pair. The writer emits eight values in a fixed order and the creator reads them back in
 * that same order, so a change to one must be mirrored in the other. clone, equals and hashCode
 * all cover the same eight properties, including the two mutable ones, timeReceived and
 * waitingConfirm.
 */
package com.priravik.priravik.struct.auction

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class AuctionOffer(
    @SerializedName("OfferId") val offerId: String,
    @SerializedName("Car") val car: String,
    @SerializedName("FeedTime") val feedTime: String?,
    @SerializedName("Distance") val distance: String?,
    @SerializedName("Price") val price: String?,
    @SerializedName("ExpirationTimestamp") val expirationTimestamp: Long,
    var timeReceived: Long,
    var waitingConfirm: Boolean
) : Parcelable, Cloneable {


    companion object {
        /**
         * Reads strings, longs and an int back by position. offerId and car use !!, so a parcel
         * holding null in either slot throws a NullPointerException instead of building an offer.
         */
        @JvmField val CREATOR = object : Parcelable.Creator<AuctionOffer> {
            override fun createFromParcel(parcel: Parcel) =
                AuctionOffer(
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readLong(),
                    parcel.readLong(),
                    parcel.readInt() != 0
                )

            override fun newArray(size: Int): Array<AuctionOffer?> = arrayOfNulls(size)
        }
    }

    /**
     * Builds a new offer from the current values, so later changes to the copy's timeReceived or
     * waitingConfirm leave the original untouched.
     */
    public override fun clone(): AuctionOffer = AuctionOffer(
        offerId = offerId,
        car = car,
        feedTime = feedTime,
        distance = distance,
        price = price,
        expirationTimestamp = expirationTimestamp,
        timeReceived = timeReceived,
        waitingConfirm = waitingConfirm
    )

    /**
     * Because timeReceived and waitingConfirm are compared too, an offer with the same offerId but
     * waitingConfirm flipped counts as a different offer.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as AuctionOffer

        if (offerId != other.offerId) return false
        if (car != other.car) return false
        if (feedTime != other.feedTime) return false
        if (distance != other.distance) return false
        if (price != other.price) return false
        if (expirationTimestamp != other.expirationTimestamp) return false
        if (timeReceived != other.timeReceived) return false
        if (waitingConfirm != other.waitingConfirm) return false

        return true
    }

    /**
     * Combines the fields as result = 31 * result + fieldHash, using 0 for null strings; changing
     * a mutable field after storing the offer in a hash set or map changes its hash.
     */
    override fun hashCode(): Int {
        var result = offerId.hashCode()
        result = 31 * result + car.hashCode()
        result = 31 * result + (feedTime?.hashCode() ?: 0)
        result = 31 * result + (distance?.hashCode() ?: 0)
        result = 31 * result + (price?.hashCode() ?: 0)
        result = 31 * result + expirationTimestamp.hashCode()
        result = 31 * result + timeReceived.hashCode()
        result = 31 * result + waitingConfirm.hashCode()
        return result
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(offerId)
        parcel.writeString(car)
        parcel.writeString(feedTime)
        parcel.writeString(distance)
        parcel.writeString(price)
        parcel.writeLong(expirationTimestamp)
        parcel.writeLong(timeReceived)
        // The Boolean is stored as 1 or 0, and the creator reads any nonzero int as true.
        parcel.writeInt(if (waitingConfirm) 1 else 0)
    }

    /**
     * The expiration time appears under the label timestamp here.
     */
    override fun toString(): String =
        "AuctionOffer(offerId=$offerId, car=$car, feedTime=$feedTime, distance=$distance, price=$price, timestamp=${expirationTimestamp}, timeReceived=$timeReceived, waitingConfirm=$waitingConfirm)"
}
