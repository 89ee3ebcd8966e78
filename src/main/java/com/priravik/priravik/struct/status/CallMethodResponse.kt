/*
 * Describes one contact method: it picks a drawable icon from the type string, reformats the phone
 * separators and reports whether confirmation text is present. It is parcelled as six strings in
 * declaration order. The first two strings are non-null and the last four may be null.
 */
package com.priravik.priravik.struct.status

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.DrawableRes
import com.google.gson.annotations.SerializedName
import com.priravik.base.R

data class CallMethodResponse(
    @SerializedName("Type")
    val type: String,
    @SerializedName("Name")
    val name: String,
    @SerializedName("Phone")
    val phone: String?,
    @SerializedName("Description")
    val description: String?,
    @SerializedName("Confirmation")
    val confirmation: String?,
    @SerializedName("SmsText")
    val smsText: String?
) : Parcelable {

    @DrawableRes
    fun getIconResId(): Int {
        // Matches the exact type string, and any unlisted type gets the same icon as
        // "call_direct".
        return when (type) {
            "call_support" -> R.drawable.ic_support_service_gray_24dp
            "call_emergency_contacts" -> R.drawable.ic_emergency_contact_gray_24dp
            "call_direct" -> R.drawable.ic_phone_grey600_24dp
            "call_direct_police" -> R.drawable.ic_sos_call_24dp
            "back_call" -> R.drawable.ic_phone_callback_24dp
            "dtmf" -> R.drawable.ic_phone_hidden_24dp
            "sip" -> R.drawable.ic_phone_internet_24dp
            "sms_emergency_contact" -> R.drawable.ic_message_24dp
            else -> R.drawable.ic_phone_grey600_24dp
        }
    }

    /**
     * Replaces every "|" with ";", so "123|456" becomes "123;456". A null phone gives null.
     */
    fun getFormattedPhone(): String? {
        return phone?.replace("|", ";")
    }

    /**
     * True only when confirmation has at least one non-whitespace character, so null, "" and "  "
     * all give false.
     */
    val hasConfirmation: Boolean
        get() {
            return !confirmation.isNullOrBlank()
        }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<CallMethodResponse> {
            // The !! on the first two reads throws if type or name comes back null. The other four
            // strings may stay null.
            override fun createFromParcel(parcel: Parcel): CallMethodResponse {
                return CallMethodResponse(
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString()
                )
            }

            override fun newArray(size: Int): Array<CallMethodResponse?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * This write order must match the read order in createFromParcel, or the values land in the
     * wrong fields.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(type)
        parcel.writeString(name)
        parcel.writeString(phone)
        parcel.writeString(description)
        parcel.writeString(confirmation)
        parcel.writeString(smsText)
    }
}
