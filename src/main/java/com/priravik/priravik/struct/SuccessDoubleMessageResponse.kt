/*
 * Open SuccessMessageResponse subtype adding a second message string, parsed by Gson from Message2
 * and parcelled as one string.
 */
package com.priravik.priravik.struct

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

open class SuccessDoubleMessageResponse(
    @SerializedName("Message2")
    val message2: String? = null
) : SuccessMessageResponse() {

    /**
     * Writes only message2, the single value createFromParcel reads back into the constructor.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(message2)
    }

    companion object CREATOR : Parcelable.Creator<SuccessDoubleMessageResponse> {
        override fun createFromParcel(parcel: Parcel): SuccessDoubleMessageResponse {
            return SuccessDoubleMessageResponse(
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<SuccessDoubleMessageResponse?> {
            return arrayOfNulls(size)
        }
    }
}
