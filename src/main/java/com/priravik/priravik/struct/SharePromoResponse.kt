/*
 * Holds a promo code with its prompt and share text, parsed by Gson and parcelled as three strings
 * in declaration order.
 */
package com.priravik.priravik.struct

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.priravik.priravik.util.DefaultValues

data class SharePromoResponse (
    @SerializedName("Code")
    val code: String? = null,
    @SerializedName("Prompt")
    val prompt: String? = null,
    @SerializedName("ShareText")
    val shareText: String? = null
) : Parcelable {
    /**
     * The text form yields only the code, passed through DefaultValues.orEmpty, so the prompt and
     * share text never appear in it.
     */
    override fun toString(): String {
        return DefaultValues.orEmpty(code)
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The write order must match the constructor argument order used in createFromParcel.
        dest.writeString(code)
        dest.writeString(prompt)
        dest.writeString(shareText)
    }

    companion object CREATOR : Parcelable.Creator<SharePromoResponse> {
        override fun createFromParcel(parcel: Parcel): SharePromoResponse {
            return SharePromoResponse(parcel.readString(), parcel.readString(), parcel.readString())
        }

        override fun newArray(size: Int): Array<SharePromoResponse?> {
            return arrayOfNulls(size)
        }
    }
}
