/*
 * Wraps the list of available code delivery types as a SuccessMessageResponse subtype and flattens
 * it into a Parcel by delegating each element to SendCodeType's own parcel format.
 */
package com.priravik.priravik.struct

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class SendCodeTypes(
    @SerializedName("Types")
    val types: MutableList<SendCodeType>? = null
) : SuccessMessageResponse(), Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        types?.let {
            // The layout is a presence flag, then the count, then each element; a null list writes
            // only 0, while an empty list writes 1, 0.
            dest.writeInt(1)
            dest.writeInt(it.size)
            for (item in it) {
                item.writeToParcel(dest, 0)
            }
        } ?: dest.writeInt(0)
    }

    companion object CREATOR : Parcelable.Creator<SendCodeTypes> {
        override fun createFromParcel(parcel: Parcel): SendCodeTypes {
            return SendCodeTypes(
                if (parcel.readInt() != 0) {
                    mutableListOf<SendCodeType>().apply {
                        // The count is read once when the range is built, then each iteration
                        // consumes one full SendCodeType record.
                        for (i in 0 until parcel.readInt()) {
                            add(SendCodeType.CREATOR.createFromParcel(parcel))
                        }
                    }
                } else null
            )
        }

        override fun newArray(size: Int): Array<SendCodeTypes?> {
            return arrayOfNulls(size)
        }
    }
}
