/*
 * Gson model for a server price calculation that also travels through a Parcel. Four strings are
 * written first, then the optional price-details list encoded as a presence int, a count and each
 * item in turn, then feedTime. createFromParcel reads in that same order, so the two methods must
 * change together. Fields inherited from SuccessMessageResponse are not written, so a parceled
 * copy keeps only their constructor defaults.
 */
package com.priravik.priravik.struct

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class CalculateResponse(
		@SerializedName("CurrencyCode")
		var currencyCode: String? = null,

		@SerializedName("Price")
		var price: String? = null,

		@SerializedName("PriceString")
		var priceString: String? = null,

		@SerializedName("PriceSubtitle")
		var priceSubtitle: String? = null,

		@SerializedName("PriceDetails")
		var priceDetails: List<PriceDetailsItem>? = null,

		@SerializedName("FeedTime")
		var feedTime: String? = null

) : SuccessMessageResponse(), Parcelable {

	/**
	 * False for both a null list and an empty one.
	 */
	fun hasPriceDetails() = !(priceDetails.isNullOrEmpty())

	/** The server calculated the order. */
	val isValid: Boolean get() = success

	/** Calculated, with a price. */
	fun hasValidPrice() = isValid && !price.isNullOrBlank()


	override fun writeToParcel(parcel: Parcel, flags: Int) {
		parcel.writeString(currencyCode)
		parcel.writeString(price)
		parcel.writeString(priceString)
		parcel.writeString(priceSubtitle)
		// The local copy allows a smart cast and keeps the written count consistent with the items
		// written.
		val details = priceDetails
		if (details != null) {
			parcel.writeInt(1)
			// The count prefix tells the reader how many items follow; an empty list writes 1 then
			// 0 and comes back as an empty list, not null.
			parcel.writeInt(details.size)
			for (element in details) {
				// Each item writes itself inline into the same Parcel, with flags 0.
				element.writeToParcel(parcel, 0)
			}
		} else {
			parcel.writeInt(0)
		}
		parcel.writeString(feedTime)
	}

	override fun describeContents(): Int {
		return 0
	}

	companion object CREATOR : Parcelable.Creator<CalculateResponse> {
		override fun createFromParcel(parcel: Parcel): CalculateResponse {
			return CalculateResponse(
					parcel.readString(),
					parcel.readString(),
					parcel.readString(),
					parcel.readString(),
					if (parcel.readInt() != 0) {
						// For example, ints 1 and 2 make this read two PriceDetailsItem records
						// before feedTime; a leading 0 skips the count and gives null.
						mutableListOf<PriceDetailsItem>().apply {
							parcel.readInt().let { size ->
								for (index in 0 until size)
									add(PriceDetailsItem.CREATOR.createFromParcel(parcel))
							}

						}
					} else null,
					parcel.readString())
		}

		override fun newArray(size: Int): Array<CalculateResponse?> {
			return arrayOfNulls(size)
		}
	}

}
