/*
 * Stores the visibility rule for an option: a description, the visibility to apply when a rule
 * fails, and the rule params. Because it is a data class, its equals and hashCode, which Option
 * uses, compare all three fields. It is parceled by hand, with a 1/0 flag before each nullable
 * enum or params.
 */
package com.priravik.priravik.struct

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class OptionVisibleParams(
    @SerializedName("DisableDescription") val disableDescription: String? = null,
    @SerializedName("VisibleType") val visibleType: ItemVisibility? = null,
    @SerializedName("Params") val params: VisibleParams? = null
): Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<OptionVisibleParams> = OptionVisibleParamsCreator()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(disableDescription)
        if (visibleType == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The enum is stored by its name. On reading, valueOf throws IllegalArgumentException
            // if the name is not a constant of ItemVisibility.
            parcel.writeString(visibleType.name)
        }
        if (params == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            params.writeToParcel(parcel, 0)
        }
    }

    class OptionVisibleParamsCreator: Parcelable.Creator<OptionVisibleParams> {
        /**
         * Arguments are read left to right, in the same order as writeToParcel: the description,
         * then flag and name, then flag and params.
         */
        override fun createFromParcel(parcel: Parcel) =
            OptionVisibleParams(
                parcel.readString(),
                if (parcel.readInt() == 0) null else ItemVisibility.valueOf(parcel.readString()!!),
                    if (parcel.readInt() == 0) null else VisibleParams.CREATOR.createFromParcel(parcel)
            )

        override fun newArray(size: Int): Array<OptionVisibleParams?> {
            return arrayOfNulls<OptionVisibleParams>(size)
        }
    }

}
