/*
 * Describes a phone number format, made of masks, a prefix, a type and a regex pair, as Gson
 * parses it from JSON, and passes it through a Parcel. writeToParcel and createFromParcel handle
 * the fields in the same order, and the string-list calls keep a null masks list null.
 * maxMaskLength uses countMaskPlaceholders to size input by the longest mask.
 */
package com.priravik.priravik.struct

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class PhoneFormat(
    @SerializedName("Masks") val masks: List<String>? = null,
    @SerializedName("Prefix") val prefix: String? = null,
    @SerializedName("Type") val type: String? = null,
    @SerializedName("RegExp") val regExp: String? = null,
    @SerializedName("RegExpReplace") val regExpReplace: String? = null
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<PhoneFormat> {

        /**
         * Counts '#' characters only, so the mask "(###) ###" gives 6.
         */
        fun countMaskPlaceholders(mask: String): Int = mask.count { it == '#' }

        override fun createFromParcel(parcel: Parcel): PhoneFormat {
            return PhoneFormat(
                parcel.createStringArrayList(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<PhoneFormat?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Takes the largest placeholder count over all masks, so "##" and "####" give 4, and a null or
     * empty list gives 0.
     */
    val maxMaskLength: Int
        get() = (masks?.map { countMaskPlaceholders(it) }?.maxOrNull()) ?: 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeStringList(masks)
        parcel.writeString(prefix)
        parcel.writeString(type)
        parcel.writeString(regExp)
        parcel.writeString(regExpReplace)
    }

    override fun describeContents(): Int {
        return 0
    }
}
