/*
 * Gson-mapped bank card binding that also travels through a Parcel; the nullable binding id is
 * written as a presence int followed by a long, and the three strings follow in a fixed order.
 */
package com.priravik.priravik.struct

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class BankCard(
	@SerializedName("BindingId")
	var bindingId: Long? = null,

	@SerializedName("MaskedPan")
	var maskedPan: String? = null,

	@SerializedName("Name")
	var name: String? = null,

	@SerializedName("CardStatus")
	var cardStatus: String? = null

) : Parcelable {

	/**
	 * Exact, case-sensitive match, so a null or lowercase status counts as inactive.
	 */
	val isActive: Boolean
		get() = "ACTIVE" == cardStatus

	override fun writeToParcel(parcel: android.os.Parcel, flags: Int) {
		// Copied into a local so the mutable property can be smart-cast to non-null.
		val id = bindingId
		if (id != null) {
			parcel.writeInt(1)
			parcel.writeLong(id)
		} else {
			parcel.writeInt(0)
		}
		parcel.writeString(maskedPan)
		parcel.writeString(name)
		parcel.writeString(cardStatus)
	}

	override fun describeContents(): Int {
		return 0
	}

	companion object CREATOR : android.os.Parcelable.Creator<BankCard> {
        override fun createFromParcel(parcel: android.os.Parcel): BankCard {
            // Must mirror the write order: presence int, then the long only when it is nonzero,
            // then maskedPan, name and cardStatus.
            return BankCard(
            	if(parcel.readInt() != 0) parcel.readLong() else null,
            	parcel.readString(),
            	parcel.readString(),
            	parcel.readString())
        }

        override fun newArray(size: Int): Array<BankCard?> {
            return arrayOfNulls(size)
        }
    }

}
