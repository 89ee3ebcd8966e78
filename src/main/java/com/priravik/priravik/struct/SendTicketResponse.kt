/*
 * Response carrying the ID of a created ticket, parsed by Gson and parcelled as a nullable Long.
 */
package com.priravik.priravik.struct

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class SendTicketResponse(
    @SerializedName("ID")
    val ticketId: Long? = null
) : SuccessMessageResponse() {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // A null ID writes a single 0; otherwise it writes 1 and then the Long, so 42 becomes 1,
        // 42, which createFromParcel's flag check reads back.
        ticketId?.let {
            dest.writeInt(1)
            dest.writeLong(it)
        } ?: dest.writeInt(0)
    }

    companion object CREATOR : Parcelable.Creator<SendTicketResponse> {
        override fun createFromParcel(parcel: Parcel): SendTicketResponse {
            return SendTicketResponse(
                if (parcel.readInt() != 0) parcel.readLong()
                else null
            )
        }

        override fun newArray(size: Int): Array<SendTicketResponse?> {
            return arrayOfNulls(size)
        }
    }
}
