/*
 * Carries one emergency contact, with its id, name and phone number, read from JSON by Gson and
 * passed between Android components as a Parcelable. The name and phone can be changed after
 * creation, but the id cannot.
 */
package com.priravik.priravik.struct

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class EmergencyPhone(
        @SerializedName("id")
        @get:JvmName("id") val id: Int,
        @SerializedName("name")
        @get:JvmName("name") @set:JvmName("name") var name: String,
        @SerializedName("phone")
        @get:JvmName("phone") @set:JvmName("phone") var phone: String) : Parcelable {

    fun getId(): Int = id

    fun getName(): String = name

    fun getPhone(): String = phone

    fun setName(name: String) {
        this.name = name
    }

    fun setPhone(phone: String) {
        this.phone = phone
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(name)
        parcel.writeString(phone)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<EmergencyPhone> = object : Parcelable.Creator<EmergencyPhone> {
            override fun createFromParcel(parcel: Parcel): EmergencyPhone {
                // The !! calls throw if the parcel holds a null string, so both strings must be
                // non-null when written, which the non-null constructor parameters already
                // require.
                return EmergencyPhone(parcel.readInt(), parcel.readString()!!, parcel.readString()!!)
            }

            override fun newArray(size: Int): Array<EmergencyPhone?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is EmergencyPhone) return false

        if (id != other.id) return false
        if (name != other.name) return false
        if (phone != other.phone) return false

        return true
    }

    override fun hashCode(): Int {
        var result = id
        result = 31 * result + name.hashCode()
        result = 31 * result + phone.hashCode()
        return result
    }

    override fun toString(): String {
        return "EmergencyPhone(id=$id, name=$name, phone=$phone)"
    }

}
