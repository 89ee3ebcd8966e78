/*
 * Wraps a single error code string, parsed from the JSON key Code, and lets it be passed as a
 * Parcelable; the class is open so other types can extend it.
 */
package com.priravik.priravik.struct

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

open class ErrorDetails @JvmOverloads constructor(
        @SerializedName("Code")
        val code: String? = null) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        // writeString and readString carry a null code through unchanged.
        out.writeString(code)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ErrorDetails> = object : Parcelable.Creator<ErrorDetails> {
            override fun createFromParcel(`in`: Parcel): ErrorDetails {
                return ErrorDetails(`in`.readString())
            }

            override fun newArray(size: Int): Array<ErrorDetails?> {
                return arrayOfNulls(size)
            }
        }
    }
}
