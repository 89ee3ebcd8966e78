/*
 * Groups a type and title with a list of CallMethodResponse entries and parcels them as the two
 * strings, then the list size, then each method in its own parcel form. The CREATOR reads these
 * back in the same order, using the size as the count of nested reads.
 */
package com.priravik.priravik.struct.status

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class CallContactResponse(
    @SerializedName("Type")
    val type: String,
    @SerializedName("Title")
    val title: String,
    @SerializedName("Methods")
    val methods: List<CallMethodResponse>
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<CallContactResponse> {
            // The !! throws if a null string comes back. List(n) runs the nested read n times in
            // index order, and a count of 0 gives an empty list.
            override fun createFromParcel(parcel: Parcel): CallContactResponse {
                return CallContactResponse(
                    parcel.readString()!!,
                    parcel.readString()!!,
                    List(parcel.readInt()) { CallMethodResponse.CREATOR.createFromParcel(parcel) }
                )
            }

            override fun newArray(size: Int): Array<CallContactResponse?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(type)
        parcel.writeString(title)
        parcel.writeInt(methods.size)
        // Each entry writes with flags 0 rather than the caller's flags.
        methods.forEach { it.writeToParcel(parcel, 0) }
    }
}
