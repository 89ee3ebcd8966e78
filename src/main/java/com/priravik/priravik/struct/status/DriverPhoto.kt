/*
 * Holds two nullable URL strings from JSON and parcels them as two strings, preview first.
 * createFromParcel reads them in the same order, so swapping either side would swap the URLs. A
 * null value stays null through the round trip.
 */
package com.priravik.priravik.struct.status

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class DriverPhoto(
    @SerializedName("PreviewUrl")
    val previewUrl: String?,
    @SerializedName("SourceUrl")
    val sourceUrl: String?
) : Parcelable {

    companion object {
        @JvmField val CREATOR = object : Parcelable.Creator<DriverPhoto> {
            override fun createFromParcel(parcel: Parcel): DriverPhoto {
                return DriverPhoto(parcel.readString(), parcel.readString()
                )
            }

            override fun newArray(size: Int): Array<DriverPhoto?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(previewUrl)
        parcel.writeString(sourceUrl)
    }
}
