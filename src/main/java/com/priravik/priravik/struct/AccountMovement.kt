/*
 * Gson-mapped account movement with amounts kept as strings, which also crosses Android component
 * boundaries through a Parcel. Fields are written and read in the same fixed order, and the
 * nullable spending flag uses a presence int before its value.
 */
package com.priravik.priravik.struct

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

  data class AccountMovement(
        @SerializedName("BonusSum")
        var bonusSum: String? = null,

        @SerializedName("Sum")
        var sum: String? = null,

        @SerializedName("Description")
        var description: String? = null,

        @SerializedName("Spending")
        var spending: Boolean? = false
) : Parcelable {

  /**
   * Returns spending as is, so it can be null after a read from JSON or a Parcel.
   */
  val isSpending: Boolean? get() = spending

  override fun writeToParcel(parcel: Parcel, flags: Int) {
	parcel.writeString(bonusSum)
	parcel.writeString(sum)
	parcel.writeString(description)
	// presence flag first, then the value itself
	spending?.let {
	  parcel.writeInt(1)
	  parcel.writeInt(if (it) 1 else 0)
	} ?: parcel.writeInt(0)
  }

  override fun describeContents(): Int {
	return 0
  }

  companion object CREATOR : Parcelable.Creator<AccountMovement> {
	override fun createFromParcel(parcel: Parcel): AccountMovement {
	  // The read order must match writeToParcel exactly: three strings, then the presence int,
	  // which reads the value only when it is nonzero. For example, ints 1 and 0 give false, and a
	  // single 0 gives null.
	  return AccountMovement(
		  parcel.readString(),
		  parcel.readString(),
		  parcel.readString(),
		  if (parcel.readInt() != 0) parcel.readInt() != 0 else null)
	}

	override fun newArray(size: Int): Array<AccountMovement?> {
	  return arrayOfNulls(size)
	}
  }
}
