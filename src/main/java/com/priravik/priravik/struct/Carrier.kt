/*
 * Carrier holds one carrier as mapped from JSON by Gson, together with its list of Option
 * services, and can pass through an Android Parcel. writeToParcel and
 * CarrierParcelCreator.createFromParcel must agree on one field order: carrierId, name,
 * description, isDefault, then options. Each nullable number is written as a presence int (1 or
 * 0), followed by the value only when it is present. A flag of 0 therefore means null, and nothing
 * more is read for that field. copy() builds a fresh Carrier that has its own options list.
 */
package com.priravik.priravik.struct

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Carrier(

    @SerializedName("ID")
    var carrierId: Int? = 0,

    @SerializedName("Name")
    var name: String? = null,

    @SerializedName("Description")
    var description: String? = null,

    @SerializedName("IsDefault")
    var isDefault: Int? = 0,

    @SerializedName("Services")
    var options: ArrayList<Option>? = null
) : Parcelable {

    /**
     * Scalar fields are assigned directly. The options list is rebuilt, so adding to or removing
     * from the copy's list leaves this one untouched, and each element is the result of
     * Option.clone(). A null options stays null rather than becoming an empty list.
     */
    fun copy(): Carrier {
        val clone = Carrier()
        clone.carrierId = carrierId
        clone.name = name
        clone.description = description
        clone.isDefault = isDefault
        if (options != null) {
            clone.options = ArrayList()

            options?.forEach {
                clone.options?.add(it.clone())
            }
        }

        return clone
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Example: carrierId 5 writes the ints 1, 5, and a null carrierId writes just 0. A
        // carrierId of 0 writes 1, 0, so the flag, not the value, tells zero from null.
        if (carrierId != null) {
            parcel.writeInt(if (carrierId != null) 1 else 0)
            carrierId?.let { parcel.writeInt(it) }
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(name)
        parcel.writeString(description)
        if (isDefault != null) {
            parcel.writeInt(if (isDefault != null) 1 else 0)
            isDefault?.let { parcel.writeInt(it) }
        } else {
            parcel.writeInt(0)
        }
        // Options go as flag 1, then the element count, then each Option in its own layout.
        // Option.CREATOR must read back exactly what Option.writeToParcel writes, or every later
        // read shifts.
        if (options != null) {
            parcel.writeInt(if (options != null) 1 else 0)
            options?.let {
                parcel.writeInt(it.size)
                for (item in it) {
                    item.writeToParcel(parcel, 0)
                }
            }
        } else {
            parcel.writeInt(0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    class CarrierParcelCreator : Parcelable.Creator<Carrier> {
        override fun createFromParcel(parcel: Parcel): Carrier {
            val carrierId: Int?
            if (parcel.readInt() != 0) {
                carrierId = parcel.readInt()
            } else {
                carrierId = null
            }
            val name: String?
            name = parcel.readString()
            val description: String?
            description = parcel.readString()
            val isDefault: Int?
            if (parcel.readInt() != 0) {
                isDefault = parcel.readInt()
            } else {
                isDefault = null
            }
            val options: ArrayList<Option>?
            if (parcel.readInt() != 0) {
                val optionsSize: Int
                optionsSize = parcel.readInt()
                val optionsValue = ArrayList<Option>(optionsSize)
                    run {
                        var optionsValueItemIndex: Int
                        optionsValueItemIndex = 0
                        while (optionsValueItemIndex < optionsSize) {
                            optionsValue.add(Option.CREATOR.createFromParcel(parcel))
                            optionsValueItemIndex = optionsValueItemIndex + 1
                        }
                    }
                options = optionsValue
            } else {
                options = null
            }
            return Carrier(carrierId, name, description, isDefault, options)
        }

        override fun newArray(size: Int): Array<Carrier?> {
            return kotlin.arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Carrier> = CarrierParcelCreator()
    }
}
