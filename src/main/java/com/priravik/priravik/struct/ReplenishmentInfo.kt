/*
 * Carries three optional strings, hint, currency and text, read by Gson from the JSON keys Hint,
 * Currency and Text and passed as a Parcelable. writeToParcel and ReplenishmentInfoCreator handle
 * the strings by position in that order, so the two must change together.
 */
package com.priravik.priravik.struct

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class ReplenishmentInfo(
    @field:SerializedName("Hint") val hint: String? = null,
    @field:SerializedName("Currency") val currency: String? = null,
    @field:SerializedName("Text") val text: String? = null) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (other === this) {
            return true
        }
        // Equal when all three strings match, with null matching null; null or any other type
        // gives false.
        return if (other !is ReplenishmentInfo) {
            false
        } else hint == other.hint && currency == other.currency && text == other.text
    }

    override fun hashCode(): Int {
        // Folds hint, then currency, then text as 31 * result + hash, with null as 0, so equal
        // objects hash alike.
        var result = if (hint != null) hint.hashCode() else 0
        result = 31 * result + (currency?.hashCode() ?: 0)
        result = 31 * result + (text?.hashCode() ?: 0)
        return result
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(hint)
        dest.writeString(currency)
        dest.writeString(text)
    }

    class ReplenishmentInfoCreator : Parcelable.Creator<ReplenishmentInfo> {
        override fun createFromParcel(parcel: Parcel): ReplenishmentInfo {
            // Arguments are evaluated left to right, so the three reads return hint, currency and
            // text in write order.
            return ReplenishmentInfo(parcel.readString(), parcel.readString(), parcel.readString())
        }

        override fun newArray(size: Int): Array<ReplenishmentInfo?> {
            return arrayOfNulls(size)
        }
    }

    override fun toString(): String {
        return "ReplenishmentInfo(hint=$hint, currency=$currency, text=$text)"
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ReplenishmentInfo> = ReplenishmentInfoCreator()
    }
}
