/*
 * Holds a server string and a token string read by Gson from JSON and moved through a Parcel in
 * that order.
 */
package com.priravik.priravik.struct

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class SocketToolkit(
    @SerializedName("Server")
    val server: String? = null,
    @SerializedName("Token")
    val token: String? = null
) : Parcelable {
    override fun describeContents(): Int  = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // createFromParcel reads server first and then token; because both are strings, swapping
        // either order would silently swap the two values.
        dest.writeString(server)
        dest.writeString(token)
    }

    companion object CREATOR : Parcelable.Creator<SocketToolkit> {
        override fun createFromParcel(parcel: Parcel): SocketToolkit {
            return SocketToolkit(parcel.readString(), parcel.readString())
        }

        override fun newArray(size: Int): Array<SocketToolkit?> {
            return arrayOfNulls(size)
        }
    }
}
