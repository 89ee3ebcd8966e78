/*
 * Holds three flags for a meet point and carries them across Android parcels as three ints, 1 for
 * true and 0 for false, written and read in one fixed order; the JSON names come from the Gson
 * annotations.
 */
package com.priravik.priravik.struct.route_meta

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

@Suppress("EqualsOrHashCode")
data class MeetPointMeta(
    //обязательна ли точка
    @SerializedName("isRequired")
    var isRequired: Boolean = false,
    //использовать подсказки
    @SerializedName("useSuggestions")
    var useSuggestions: Boolean = true,
    @SerializedName("isSetNeeded")
    var isSetNeeded: Boolean = false
) : Parcelable {

    companion object CREATOR : Parcelable.Creator<MeetPointMeta> {
        override fun createFromParcel(parcel: Parcel): MeetPointMeta {
            // Reads in the order writeToParcel wrote, isRequired, useSuggestions, isSetNeeded, and
            // treats any nonzero int as true.
            return MeetPointMeta(parcel.readInt() != 0, parcel.readInt() != 0, parcel.readInt() != 0)
        }

        override fun newArray(size: Int): Array<MeetPointMeta?> {
            return arrayOfNulls(size)
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(if (isRequired) 1 else 0)
        parcel.writeInt(if (useSuggestions) 1 else 0)
        parcel.writeInt(if (isSetNeeded) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }
}
