/*
 * Holds three nullable Long values from JSON and parcels each one as a presence int, followed by
 * the long only when the value is not null. createFromParcel reads them in the same declaration
 * order. Example: the values 5000, null and 7 are written as 1,5000,0,1,7.
 */
package com.priravik.priravik.struct.status

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class FeaturesTimestamps(
    @SerializedName("AllowCallToDriverUntilDate")
    val allowCallToDriverUntilDate: Long?,
    @SerializedName("AllowChatWithDriverUntilDate")
    val allowChatWithDriverUntilDate: Long?,
    @SerializedName("AllowSosUntilDate")
    val allowSosUntilDate: Long?
) : Parcelable {

    companion object {
        @JvmField val CREATOR = object : Parcelable.Creator<FeaturesTimestamps> {
            override fun createFromParcel(parcel: Parcel): FeaturesTimestamps {
                // readLong is called only when the preceding int is non-zero. Arguments are
                // evaluated left to right, so each presence int pairs with its own value.
                return FeaturesTimestamps(
                    if (parcel.readInt() != 0) parcel.readLong() else null,
                    if (parcel.readInt() != 0) parcel.readLong() else null,
                    if (parcel.readInt() != 0) parcel.readLong() else null
                )
            }

            override fun newArray(size: Int): Array<FeaturesTimestamps?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Each val is smart-cast to Long after its null check, so writeLong receives a non-null value.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (allowCallToDriverUntilDate != null) {
            parcel.writeInt(1)
            parcel.writeLong(allowCallToDriverUntilDate)
        } else {
            parcel.writeInt(0)
        }
        if (allowChatWithDriverUntilDate != null) {
            parcel.writeInt(1)
            parcel.writeLong(allowChatWithDriverUntilDate)
        } else {
            parcel.writeInt(0)
        }
        if (allowSosUntilDate != null) {
            parcel.writeInt(1)
            parcel.writeLong(allowSosUntilDate)
        } else {
            parcel.writeInt(0)
        }
    }

}
