/*
 * Holds a free-text note plus sender and recipient names and phones for a delivery, mapped by Gson
 * from matching lowercase keys and sent through Parcels. All five fields are mutable strings,
 * written and read in the same fixed order. There are no presence flags because Parcel's string
 * calls carry null themselves. equals and hashCode compare all five values.
 */
package com.priravik.priravik.struct

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class DeliveryInfo (
    @SerializedName("info") var info: String? = null,
    @SerializedName("senderName") var senderName: String? = null,
    @SerializedName("senderPhone") var senderPhone: String? = null,
    @SerializedName("recipientName") var recipientName: String? = null,
    @SerializedName("recipientPhone") var recipientPhone: String? = null
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // This order defines the Parcel layout: info, sender name, sender phone, recipient name,
        // recipient phone. The creator reads them back in the same order, and swapping two lines
        // on one side would silently swap those values rather than fail.
        parcel.writeString(info)
        parcel.writeString(senderName)
        parcel.writeString(senderPhone)
        parcel.writeString(recipientName)
        parcel.writeString(recipientPhone)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DeliveryInfo) return false

        if (info != other.info) return false
        if (senderName != other.senderName) return false
        if (senderPhone != other.senderPhone) return false
        if (recipientName != other.recipientName) return false
        if (recipientPhone != other.recipientPhone) return false

        return true
    }

    /**
     * Because every field is a var, the hash follows the current values. Changing a field after
     * the object has been added to a hash-based collection leaves it filed under its old hash.
     */
    override fun hashCode(): Int {
        var result = info?.hashCode() ?: 0
        result = 31 * result + (senderName?.hashCode() ?: 0)
        result = 31 * result + (senderPhone?.hashCode() ?: 0)
        result = 31 * result + (recipientName?.hashCode() ?: 0)
        result = 31 * result + (recipientPhone?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "DeliveryInfo(info=$info, senderName=$senderName, senderPhone=$senderPhone, recipientName=$recipientName, recipientPhone=$recipientPhone)"
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DeliveryInfo> = DeliveryInfoCreator()
    }

    class DeliveryInfoCreator : Parcelable.Creator<DeliveryInfo> {
        override fun createFromParcel(parcel: Parcel): DeliveryInfo {
            // Strings are read in write order, and a null string comes back as null.
            val info = parcel.readString()
            val senderName = parcel.readString()
            val senderPhone = parcel.readString()
            val recipientName = parcel.readString()
            val recipientPhone = parcel.readString()
            return DeliveryInfo(info, senderName, senderPhone, recipientName, recipientPhone)
        }

        override fun newArray(size: Int): Array<DeliveryInfo?> = arrayOfNulls(size)
    }

}
