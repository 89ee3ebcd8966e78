/*
 * Holds eleven nullable Boolean flags read from JSON keys and carries them across Android Parcel
 * boundaries. Each flag is written as a presence int, then its value as 1 or 0 only when it is not
 * null, and read back in the same declaration order. Example: addPrices=true is written as 1,1,
 * false as 1,0, and null as the single int 0. Because the stream has no field names, the property
 * order, the reads in createFromParcel and the writes in writeToParcel must all match.
 */
package com.priravik.priravik.struct.status

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class AllowedChangesResponse(
    @SerializedName("AddPrices")
    val addPrices: Boolean? = false,
    @SerializedName("AdditionalPoints")
    val additionalPoints: Boolean? = false,
    @SerializedName("AddPricesAdditionalPrice")
    val addPricesAdditionalPrice: Boolean? = false,
    @SerializedName("Date")
    val date: Boolean? = false,
    @SerializedName("EndPoint")
    val endPoint: Boolean? = false,
    @SerializedName("PaymentMethod")
    val paymentMethod: Boolean? = false,
    @SerializedName("Rem")
    val rem: Boolean? = false,
    @SerializedName("StartPoint")
    val startPoint: Boolean? = false,
    @SerializedName("StartRem")
    val startRem: Boolean? = false,
    @SerializedName("AppendPoints")
    val appendPoints: Boolean? = false,
    @SerializedName("TariffClass")
    val tariffClass: Boolean? = false
): Parcelable {
    companion object {
        @JvmField
        val CREATOR = object: Parcelable.Creator<AllowedChangesResponse> {
            override fun createFromParcel(parcel: Parcel): AllowedChangesResponse {
                // Kotlin evaluates arguments left to right, so each line consumes the ints for the
                // property at the same position. The value int is read only when the presence int
                // is non-zero. Example: the stream 1,0,0,1,1 yields addPrices=false,
                // additionalPoints=null and addPricesAdditionalPrice=true.
                return AllowedChangesResponse(
                    if (parcel.readInt() != 0) parcel.readInt() != 0 else null,
                    if (parcel.readInt() != 0) parcel.readInt() != 0 else null,
                    if (parcel.readInt() != 0) parcel.readInt() != 0 else null,
                    if (parcel.readInt() != 0) parcel.readInt() != 0 else null,
                    if (parcel.readInt() != 0) parcel.readInt() != 0 else null,
                    if (parcel.readInt() != 0) parcel.readInt() != 0 else null,
                    if (parcel.readInt() != 0) parcel.readInt() != 0 else null,
                    if (parcel.readInt() != 0) parcel.readInt() != 0 else null,
                    if (parcel.readInt() != 0) parcel.readInt() != 0 else null,
                    if (parcel.readInt() != 0) parcel.readInt() != 0 else null,
                    if (parcel.readInt() != 0) parcel.readInt() != 0 else null,
                )
            }

            // Returns an array of the requested size filled with nulls, as Parcelable.Creator
            // requires for typed array reads.
            override fun newArray(size: Int): Array<AllowedChangesResponse?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Returns 0 because the object holds only primitive values and no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Each flag is a read-only val, so after the null check Kotlin smart-casts it to Boolean for
     * the inner if. Null is written as the single presence int 0, with no value int after it.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (addPrices != null) {
            parcel.writeInt(1)
            parcel.writeInt(if (addPrices) 1 else 0)
        } else {
            parcel.writeInt(0)
        }
        if (additionalPoints != null) {
            parcel.writeInt(1)
            parcel.writeInt(if (additionalPoints) 1 else 0)
        } else {
            parcel.writeInt(0)
        }
        if (addPricesAdditionalPrice != null) {
            parcel.writeInt(1)
            parcel.writeInt(if (addPricesAdditionalPrice) 1 else 0)
        } else {
            parcel.writeInt(0)
        }
        if (date != null) {
            parcel.writeInt(1)
            parcel.writeInt(if (date) 1 else 0)
        } else {
            parcel.writeInt(0)
        }
        if (endPoint != null) {
            parcel.writeInt(1)
            parcel.writeInt(if (endPoint) 1 else 0)
        } else {
            parcel.writeInt(0)
        }
        if (paymentMethod != null) {
            parcel.writeInt(1)
            parcel.writeInt(if (paymentMethod) 1 else 0)
        } else {
            parcel.writeInt(0)
        }
        if (rem != null) {
            parcel.writeInt(1)
            parcel.writeInt(if (rem) 1 else 0)
        } else {
            parcel.writeInt(0)
        }
        if (startPoint != null) {
            parcel.writeInt(1)
            parcel.writeInt(if (startPoint) 1 else 0)
        } else {
            parcel.writeInt(0)
        }
        if (startRem != null) {
            parcel.writeInt(1)
            parcel.writeInt(if (startRem) 1 else 0)
        } else {
            parcel.writeInt(0)
        }
        if (appendPoints != null) {
            parcel.writeInt(1)
            parcel.writeInt(if (appendPoints) 1 else 0)
        } else {
            parcel.writeInt(0)
        }
        // Adding a new flag needs another block after this one and a matching read as the last
        // constructor argument in createFromParcel.
        if (tariffClass != null) {
            parcel.writeInt(1)
            parcel.writeInt(if (tariffClass) 1 else 0)
        } else {
            parcel.writeInt(0)
        }
    }

}
