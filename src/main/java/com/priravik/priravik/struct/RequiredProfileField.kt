/*
 * Pairs a PersonDataField type with a name string, read by Gson from the Type and Name keys and
 * passed as a Parcelable. The type goes into the parcel as its name string and comes back through
 * PersonDataField.valueOf, followed by the name, in that fixed order.
 */
package com.priravik.priravik.struct

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class RequiredProfileField(
    @field:SerializedName("Type") val type: PersonDataField,
    @field:SerializedName("Name") private val name: String) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (other === this) {
            return true
        }
        return if (other !is RequiredProfileField) {
            false
        } else type == other.type && name == other.name
    }

    // Gson can leave the fields null, so both are checked
    override fun hashCode(): Int {
        return 31 * (type?.hashCode() ?: 0) + (name?.hashCode() ?: 0)
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(type.name)
        dest.writeString(name)
    }

    override fun toString(): String {
        return "RequiredProfileField(type=$type, name=$name)"
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RequiredProfileField> = RequiredProfileFieldCreator()
    }

    class RequiredProfileFieldCreator : Parcelable.Creator<RequiredProfileField> {
        override fun createFromParcel(parcel: Parcel): RequiredProfileField {
            // Both constructor parameters are non-null, so the assertions throw
            // NullPointerException if either string read back is null.
            return RequiredProfileField(PersonDataField.valueOf(parcel.readString()!!), parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<RequiredProfileField?> {
            return arrayOfNulls(size)
        }
    }
}
