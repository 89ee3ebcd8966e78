/*
 * Holds one named debug value with an optional type, and writes and reads it through a Parcel.
 */
package com.priravik.priravik.feature.debug

import android.os.Parcel
import android.os.Parcelable

data class DebugField(
    val name: String,
    var value: String,
    val valueType: String?
) : Parcelable {

    /**
     * valueType is not checked.
     */
    fun isValid(): Boolean {
        return name.isNotEmpty() && value.isNotEmpty()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(value)
        parcel.writeString(valueType)
    }

    class DebugFieldCreator : Parcelable.Creator<DebugField> {

        override fun createFromParcel(parcel: Parcel): DebugField {
            // Fields are read in the order writeToParcel writes them; a null name or value throws
            // because of the non-null assertions.
            return DebugField(parcel.readString()!!, parcel.readString()!!, parcel.readString())
        }

        override fun newArray(size: Int): Array<out DebugField?> {
            return arrayOfNulls(size)
        }
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<DebugField> = DebugFieldCreator()
    }

}
