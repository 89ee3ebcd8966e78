/*
 * Holds an error's type, code and description, read from JSON by Gson field names, and carries
 * them between Android components through a Parcel.
 */
package com.priravik.priravik.struct

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class SendCodeLastError(
    @SerializedName("type")
    val type: String? = null,
    @SerializedName("code")
    val code: String? = null,
    @SerializedName("description")
    val description: String? = null
): Parcelable {
    override fun describeContents(): Int  = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(type)
        dest.writeString(code)
        dest.writeString(description)
    }

    companion object CREATOR : Parcelable.Creator<SendCodeLastError> {
        override fun createFromParcel(parcel: Parcel): SendCodeLastError {
            // Reads the three strings in the same order writeToParcel wrote them; a change to
            // either order must be mirrored in the other, or the fields silently swap.
            return SendCodeLastError(parcel.readString(), parcel.readString(), parcel.readString())
        }

        override fun newArray(size: Int): Array<SendCodeLastError?> {
            return arrayOfNulls(size)
        }
    }
}
