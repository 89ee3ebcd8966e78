/*
 * Extends SuccessMessageResponse with the order ID returned under the JSON key ID, and parcels
 * that ID as a presence flag followed by a long.
 */
package com.priravik.priravik.struct

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class MakeOrderResponse @JvmOverloads constructor(
        @SerializedName("ID")
        val orderId: Long? = null) : SuccessMessageResponse() {

    /**
     * Only orderId goes into the parcel, and CREATOR reads back only that flag and long, so the
     * two methods must keep the same layout.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (orderId != null) {
            parcel.writeInt(1)
            parcel.writeLong(orderId)
        } else {
            parcel.writeInt(0)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MakeOrderResponse> = object : Parcelable.Creator<MakeOrderResponse> {
            override fun createFromParcel(parcel: Parcel): MakeOrderResponse {
                return MakeOrderResponse(
                        if (parcel.readInt() != 0)
                            parcel.readLong()
                        else
                            null
                )
            }

            override fun newArray(size: Int): Array<MakeOrderResponse?> {
                return arrayOfNulls<MakeOrderResponse>(size)
            }
        }
    }

    /**
     * Equality and hashCode look only at orderId, so two responses with the same ID are equal
     * regardless of anything held in SuccessMessageResponse.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MakeOrderResponse) return false

        if (orderId != other.orderId) return false

        return true
    }

    override fun hashCode(): Int {
        return orderId?.hashCode() ?: 0
    }

    override fun toString(): String {
        return "MakeOrderResponse(orderId=$orderId)"
    }


}
