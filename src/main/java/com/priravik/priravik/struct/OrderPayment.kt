/*
 * Holds an order payment's price, formatted price and description. It provides value equality, a
 * copying clone and Parcelable support whose writer and creator handle the three fields in the
 * same order.
 */
package com.priravik.priravik.struct

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class OrderPayment(
        @SerializedName("Price")
        var price: Double = 0.0,
        @SerializedName("PriceString")
        var priceString: String? = null,
        @SerializedName("Description")
        var description: String? = null
) : Parcelable, Cloneable {
    /**
     * Creates a default instance and copies each field; the strings are immutable, so the copy
     * does not share any mutable state.
     */
    public override fun clone() = OrderPayment().apply {
        price = this@OrderPayment.price
        priceString = this@OrderPayment.priceString
        description = this@OrderPayment.description
    }

    override fun describeContents() = 0

    /**
     * Writes price, priceString and description, in the order the ParcelCreator constructor call
     * reads them back.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeDouble(price)
        writeString(priceString)
        writeString(description)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is OrderPayment) return false

        // compareTo is used instead of == for the Double, so NaN equals NaN here and 0.0 differs
        // from -0.0, which matches Double.hashCode below.
        if (price.compareTo(other.price) != 0) return false
        if (priceString != other.priceString) return false
        if (description != other.description) return false

        return true
    }

    override fun hashCode(): Int {
        var result = price.hashCode()
        result = 31 * result + (priceString?.hashCode() ?: 0)
        result = 31 * result + (description?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "OrderPayment(price=$price, priceString=$priceString, description=$description)"
    }

    class ParcelCreator : Parcelable.Creator<OrderPayment> {
        override fun createFromParcel(parcel: Parcel): OrderPayment {
            return OrderPayment(parcel.readDouble(), parcel.readString(), parcel.readString())
        }

        override fun newArray(size: Int): Array<OrderPayment?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<OrderPayment> = ParcelCreator()
    }
}
