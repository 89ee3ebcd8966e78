/*
 * Carries a country's code, MCC, name and phone formats, which Gson fills from the capitalized
 * JSON keys, and passes them through Parcels. writeToParcel and CountryInfoCreator use the same
 * fixed order. The phone format list is guarded by a presence flag, so null and an empty list stay
 * distinct after a round trip. Only name is mutable.
 */
package com.priravik.priravik.struct

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class CountryInfo(
    @SerializedName("Code")
    val code: String? = null,
    @SerializedName("MCC")
    val mcc: String? = null,
    @SerializedName("Name")
    var name: String? = null,
    @SerializedName("PhoneFormats")
    val phoneFormats: List<PhoneFormat>? = null
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeString(code)
            writeString(mcc)
            writeString(name)
            // A null list writes only 0. A list writes 1, then its size, then each PhoneFormat, so
            // an empty list gives 1 then 0 rather than a lone 0.
            phoneFormats?.let {
                writeInt(1)
                writeInt(it.size)
                for (i in it) {
                    i.writeToParcel(this, 0)
                }
            } ?: writeInt(0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CountryInfo) return false
        if (code != other.code) return false
        if (mcc != other.mcc) return false
        if (name != other.name) return false
        // List equality compares elements in order, so this check relies on PhoneFormat's own
        // equals.
        if (phoneFormats != other.phoneFormats) return false
        return true
    }

    override fun hashCode(): Int {
        var result = code?.hashCode() ?: 0
        result = 31 * result + (mcc?.hashCode() ?: 0)
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + (phoneFormats?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "CountryInfo(code=$code, mcc=$mcc, name=$name, phoneFormats=$phoneFormats)"
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CountryInfo> = CountryInfoCreator()
    }

    class CountryInfoCreator : Parcelable.Creator<CountryInfo> {
        override fun createFromParcel(parcel: Parcel): CountryInfo {
            with(parcel) {
                val code = readString()
                val mcc = readString()
                val name = readString()

                // This mirrors the writer: a 0 flag restores null; otherwise the size is read and
                // that many PhoneFormat records follow.
                val phoneFormats = if (readInt() == 0) {
                    null
                } else {
                    val size = readInt()
                    val formats = ArrayList<PhoneFormat>(size)
                    for (i in 0 until size) {
                        formats.add(PhoneFormat.CREATOR.createFromParcel(this))
                    }
                    formats
                }

                return CountryInfo(code, mcc, name, phoneFormats)
            }
        }

        override fun newArray(size: Int): Array<CountryInfo?> = arrayOfNulls(size)
    }
}
