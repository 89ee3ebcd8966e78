/*
 * Carries display options parsed from JSON: first-address types plus preliminary and cash-payment
 * flags. It can also pass them between Android components as a Parcelable. writeToParcel and
 * ParcelCreator.createFromParcel must handle the fields in the same order: the string list, then
 * each nullable Boolean. Each Boolean is written as a presence int, then, only when present, a 0
 * or 1 value int. The static CREATOR field is what Android reads to rebuild instances.
 */
package com.priravik.priravik.struct

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class VisibleParams(
    @SerializedName("FirstAddressTypes")
    val firstAddressTypes: List<String>? = null,
    @SerializedName("Preliminary")
    val preliminary: Boolean? = null,
    @SerializedName("CashPaymentType")
    val cashPaymentType: Boolean? = null
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is VisibleParams) return false

        if (firstAddressTypes != other.firstAddressTypes) return false
        if (preliminary != other.preliminary) return false
        if (cashPaymentType != other.cashPaymentType) return false

        return true
    }

    override fun hashCode(): Int {
        var result = firstAddressTypes?.hashCode() ?: 0
        result = 31 * result + (preliminary?.hashCode() ?: 0)
        result = 31 * result + (cashPaymentType?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "VisibleParams(firstAddressTypes=$firstAddressTypes, preliminary=$preliminary, cashPaymentType=$cashPaymentType)"
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeStringList(firstAddressTypes)
        // For example, true writes 1 then 1, false writes 1 then 0, and null writes a single 0.
        // This lets the reader restore null distinctly from false.
        preliminary?.let {
            parcel.writeInt(1)
            parcel.writeInt(if (it) 1 else 0)
        } ?: parcel.writeInt(0)
        cashPaymentType?.let {
            parcel.writeInt(1)
            parcel.writeInt(if (it) 1 else 0)
        } ?: parcel.writeInt(0)
    }

    class ParcelCreator : Parcelable.Creator<VisibleParams> {
        override fun createFromParcel(parcel: Parcel): VisibleParams {
            return VisibleParams(
                firstAddressTypes = parcel.createStringArrayList(),
                preliminary = if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                cashPaymentType = if (parcel.readInt() == 0) null else parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<VisibleParams?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<VisibleParams> = ParcelCreator()
    }
}
