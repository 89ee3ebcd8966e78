/*
 * Extends KeyValue with a feedTime string that Gson reads from the "feedTime" key, and exposes the
 * inherited key and value through text getters.
 */
package com.priravik.priravik.struct

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class TariffCalculateResponse(
	@SerializedName("feedTime") val feedTime: String? = null) : KeyValue() {

    fun getKeyText(): String? = key

    fun getValueText(): String? = value

    /**
     * Equality and the hash use only feedTime, so two responses with different key or value but
     * the same feedTime compare equal and hash alike.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TariffCalculateResponse) return false
        if (feedTime != other.feedTime) return false
        return true
    }

    override fun hashCode(): Int {
        return feedTime?.hashCode() ?: 0
    }

    override fun toString(): String {
        return "TariffCalculateResponse(feedTime=$feedTime)"
    }

    /**
     * The parcel carries feedTime alone, and createFromParcel reads that one string back into the
     * constructor.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(feedTime)
    }

    companion object CREATOR : Parcelable.Creator<TariffCalculateResponse> {
        override fun createFromParcel(parcel: Parcel): TariffCalculateResponse {
            return TariffCalculateResponse(parcel.readString())
        }

        override fun newArray(size: Int): Array<TariffCalculateResponse?> {
            return arrayOfNulls(size)
        }
    }

}
