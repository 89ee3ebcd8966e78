/*
 * Carries a server reply's message, success flag, optional dialog and optional error details,
 * filled by Gson from capitalized JSON keys and passed between Android components as a Parcelable.
 * writeToParcel and createFromParcel share one order: message, success as 1/0, a presence flag
 * followed by the dialog, then the error.
 */
package com.priravik.priravik.struct

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

open class SuccessMessageResponse(
        @SerializedName("Message") val message: String? = null,
        @SerializedName("Success") val success: Boolean = false,
        @SerializedName("UniversalDialog") val universalDialog: PushMessage? = null,
        @SerializedName("Error") val error: ErrorDetails? = null
) : Parcelable {

    /**
     * Only message and success appear, so a default reply prints "null false".
     */
    override fun toString(): String {
        return "$message $success"
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeString(message)
            writeInt(if (success) 1 else 0)
            if (universalDialog != null) {
                writeInt(1)
                universalDialog.writeToParcel(this, 0)
            } else {
                writeInt(0)
            }
            writeParcelable(error, flags)
        }
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<SuccessMessageResponse> {
        override fun createFromParcel(parcel: Parcel): SuccessMessageResponse {
            // Kotlin evaluates these arguments left to right, so the reads follow the order in
            // which writeToParcel wrote the values.
            return SuccessMessageResponse(
                    parcel.readString(),
                    parcel.readInt() != 0,
                    if (parcel.readInt() != 0) PushMessage.CREATOR.createFromParcel(parcel) else null,
                    parcel.readParcelable(SuccessMessageResponse::class.java.classLoader)
            )
        }

        override fun newArray(size: Int): Array<SuccessMessageResponse?> = arrayOfNulls(size)
    }
}
