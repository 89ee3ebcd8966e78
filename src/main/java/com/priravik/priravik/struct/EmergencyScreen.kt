/*
 * Describes the emergency screen: a description text, whether new contacts may be added, and an
 * optional list of EmergencyPhone entries, all filled by Gson and passed on as a Parcelable. The
 * phone list is flattened into the same parcel rather than written as separate Parcelable objects.
 * Because of that, writeToParcel here and EmergencyPhone's own writeToParcel and CREATOR must stay
 * in step.
 */
package com.priravik.priravik.struct

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

class EmergencyScreen(
        @SerializedName("Description")
        @get:JvmName("description") val description: String,
        @SerializedName("CanAddNew")
        @get:JvmName("canAddNew") val canAddNew: Boolean,
        @SerializedName("EmergencyPhones")
        @get:JvmName("emergencyPhones") val emergencyPhones: List<EmergencyPhone>?) : Parcelable {


    fun getCanAddNew(): Boolean {
        return canAddNew
    }

    fun getDescription(): String = description

    fun getEmergencyPhones(): List<EmergencyPhone>? = emergencyPhones

    /**
     * The layout is description, then canAddNew as 1 or 0, then a presence flag for the list. When
     * the list exists, the flag is followed by its size and then each phone's fields in list
     * order; for example, two phones give flag 1, size 2, then id, name and phone twice.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(description)
        parcel.writeInt(if (canAddNew) 1 else 0)
        if (emergencyPhones != null) {
            parcel.writeInt(1)
            parcel.writeInt(emergencyPhones.size)
            emergencyPhones.forEach {
                it.writeToParcel(parcel, 0)
            }
        } else {
            parcel.writeInt(0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<EmergencyScreen> = object : Parcelable.Creator<EmergencyScreen> {
            // Reads in exactly the write order. A flag of 0 yields a null list rather than an
            // empty one, so null and empty lists survive the round trip as distinct values.
            override fun createFromParcel(parcel: Parcel): EmergencyScreen? {
                return EmergencyScreen(
                        parcel.readString()!!,
                        parcel.readInt() != 0,
                        if (parcel.readInt() != 0) {
                            val listSize = parcel.readInt()
                            val list = ArrayList<EmergencyPhone>(listSize)
                            repeat(listSize) {
                                list.add(EmergencyPhone.CREATOR.createFromParcel(parcel))
                            }
                            list
                        } else {
                            null
                        }
                )
            }

            override fun newArray(size: Int): Array<EmergencyScreen?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is EmergencyScreen) return false

        if (description != other.description) return false
        if (canAddNew != other.canAddNew) return false
        if (emergencyPhones != other.emergencyPhones) return false

        return true
    }

    override fun hashCode(): Int {
        var result = description.hashCode()
        result = 31 * result + (if (canAddNew) 1 else 0)
        result = 31 * result + (emergencyPhones?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "EmergencyScreen(description=$description, canAddNew=$canAddNew, emergencyPhones=$emergencyPhones)"
    }
}
