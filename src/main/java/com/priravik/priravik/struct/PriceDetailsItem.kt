/*
 * Holds one row of price details, namely a title, a subtitle and a value, all as strings from
 * JSON. The parcel carries the three strings in a fixed order. writeString and readString carry
 * null themselves, so no presence flags are needed.
 */
package com.priravik.priravik.struct

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class PriceDetailsItem(
    @SerializedName("Title") val title: String? = null,
    @SerializedName("Subtitle") val subtitle: String? = null,
    @SerializedName("Value") val value: String? = null
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<PriceDetailsItem> {
        /**
         * Reading order must match writeToParcel: title, subtitle, value.
         */
        override fun createFromParcel(parcel: Parcel): PriceDetailsItem {
            return PriceDetailsItem(
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<PriceDetailsItem?> {
            return arrayOfNulls(size)
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(subtitle)
        parcel.writeString(value)
    }

    override fun describeContents(): Int {
        return 0
    }
}
