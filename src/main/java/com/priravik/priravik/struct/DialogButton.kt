/*
 * Describes a dialog button by key, label value, type number and URL, read by Gson from the short
 * JSON keys and passed through Parcels. As a data class, it gets equals, hashCode and toString
 * from these four properties.
 */
package com.priravik.priravik.struct

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class DialogButton constructor(
    @SerializedName("k")
    var key: String? = null,
    @SerializedName("v")
    val value: String? = null,
    @SerializedName("t")
    val type: Int? = 0,
    @SerializedName("u")
    val url: String? = null
) : Parcelable {

    @Suppress("MemberVisibilityCanBePrivate")
    companion object DialogButtonCompanion {
        /**
         * These type constants can be read from anywhere but set only inside the companion.
         */
        var typeZero = 0
            private set
        var typeOne = 1
            private set
        var typeTwo = 2
            private set

        @JvmField
        val CREATOR: Parcelable.Creator<DialogButton> = DialogButtonCreator()
    }

    class DialogButtonCreator : Parcelable.Creator<DialogButton> {
        override fun createFromParcel(parcel: Parcel): DialogButton {
            val key = parcel.readString()
            val value = parcel.readString()
            val type = if (parcel.readInt() == 0) null else parcel.readInt()
            val url = parcel.readString()
            return DialogButton(key, value, type, url)
        }

        override fun newArray(size: Int): Array<DialogButton?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, p1: Int) {
        parcel.writeString(key)
        parcel.writeString(value)
        // type defaults to 0 but may be null. When present it writes 1 then the value, and when
        // null it writes a lone 0, matching the creator's flag check.
        type?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: parcel.writeInt(0)
        parcel.writeString(url)
    }

}
