/*
 * ConfirmAuthKeyResponse adds a nullable resetTimer flag to SuccessMessageResponse and can pass
 * through an Android Parcel.
 */
package com.priravik.priravik.struct

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class ConfirmAuthKeyResponse(

    @SerializedName("resetTimer")
    val resetTimer: Boolean? = null

) : SuccessMessageResponse(), Parcelable {

    /**
     * The parcel carries just resetTimer: 0 for null, or 1 followed by 1 for true or 0 for false.
     * The creator passes only that value to the constructor.
     */
    override fun writeToParcel(parcel: Parcel, int: Int) {
        if (resetTimer != null) {
            parcel.writeInt(if (resetTimer != null) 1 else 0)
            resetTimer?.let { parcel.writeInt(if (it) 1 else 0) }
        } else {
            parcel.writeInt(0)
        }
    }

    class ConfirmAuthKeyResponseParcelCreator : Parcelable.Creator<ConfirmAuthKeyResponse> {
        override fun createFromParcel(parcel: Parcel): ConfirmAuthKeyResponse {
            val resetTimer: Boolean?
            if (parcel.readInt() != 0) {
                resetTimer = parcel.readInt() != 0
            } else {
                resetTimer = null
            }

            return ConfirmAuthKeyResponse(resetTimer)
        }

        override fun newArray(size: Int): Array<ConfirmAuthKeyResponse?> {
            return kotlin.arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ConfirmAuthKeyResponse> = ConfirmAuthKeyResponseParcelCreator()
    }
}
