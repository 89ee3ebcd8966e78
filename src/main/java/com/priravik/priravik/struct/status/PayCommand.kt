/*
 * Describes one payment command: a bank phone, a command, a text and a type, all mapped from JSON
 * by Gson. In the parcel form, the three strings come first, then the type. The type is stored as
 * a presence flag followed by the enum constant name, and createFromParcel reads it back with
 * valueOf. Because of this, a written name must match an existing constant.
 */
package com.priravik.priravik.struct.status

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class PayCommand(
        @SerializedName("BankPhone")
        var bankPhone: String?,

        @SerializedName("Command")
        var command: String?,

        @JvmField
        @SerializedName("Text")
        var text: String?,

        @SerializedName("Type")
        var type: PayCommandType?
) : Parcelable {

        override fun describeContents() = 0

        override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
                writeString(bankPhone)
                writeString(command)
                writeString(text)
                // The enum constant name is written, such as USSD_TYPE, not its JSON value.
                type?.let {
                        writeInt(1)
                        writeString(it.name)
                } ?: writeInt(0)
        }

        companion object {
                @JvmField
                val CREATOR: Parcelable.Creator<PayCommand> = PayCommandCreator()
        }

        class PayCommandCreator : Parcelable.Creator<PayCommand> {
                /**
                 * The type name is read only when the flag is nonzero, matching writeToParcel's
                 * flag-then-name order.
                 */
                override fun createFromParcel(source: Parcel): PayCommand = PayCommand(
                        source.readString(),
                        source.readString(),
                        source.readString(),
                        if (source.readInt() != 0) PayCommandType.valueOf(source.readString()!!) else null
                )

                override fun newArray(size: Int): Array<PayCommand?> = arrayOfNulls(size)
        }

        /**
         * SerializedName maps the JSON values sms, ussd, copyphone and paid to these constants for
         * Gson only. Parcels use the constant names instead.
         */
        enum class PayCommandType {
                @SerializedName("sms") SMS_TYPE,
                @SerializedName("ussd") USSD_TYPE,
                @SerializedName("copyphone") COPY_PHONE_TYPE,
                @SerializedName("paid") PAID_TYPE
        }
}
