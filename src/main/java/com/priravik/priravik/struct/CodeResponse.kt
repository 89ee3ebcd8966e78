/*
 * CodeResponse is the server's reply to a code request, mapped by Gson, with the delivery channel,
 * code length, auth key and a retry delay. remainingSeconds counts that delay down against
 * receivedAtMillis. A caller has to set receivedAtMillis after receiving the reply, because it is
 * neither a constructor parameter nor written to the parcel. In the parcel, booleans, numbers and
 * the enum each take a presence int before their value. createFromParcel reads fields in the same
 * order that writeToParcel writes them.
 */
package com.priravik.priravik.struct

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class CodeResponse(

    @SerializedName("Success")
    val success: Boolean? = false,

    @SerializedName("Message")
    val message: String? = null,

    @SerializedName("Type")
    val type: SendCodeType.DeliveryChannel? = null,

    @SerializedName("Length")
    val length: Int? = 0,

    @SerializedName("AuthKey")
    val authKey: String? = null,

    @SerializedName("ResultCode")
    val resultCode: String? = null,

    /**
     * Время в секундах до возможности повторной отправки кода
     */
    @SerializedName("NextTryInSeconds")
    val nextTryInSeconds: Int? = null,

    /**
     * Флаг для отображения сообщения о возможности заказать автомобиль позвонив.
     */

    @SerializedName("SuggestToCallForOrdering")
    val suggestToCallForOrdering: Boolean? = false,

    ) : Parcelable {

    /**
     * It defaults to 0, which makes remainingSeconds return 0. Because it is declared in the body,
     * the data class equals, hashCode, toString and copy leave it out.
     */
    var receivedAtMillis = 0L

    /**
     * Example: nextTryInSeconds 60 with receivedAtMillis set 25,400 ms ago gives an elapsed time
     * of 25 by whole-second division, and a result of 35. After 60 s or more the difference is not
     * positive, and takeIf turns it into 0. A null or non-positive delay also gives 0.
     */
    val remainingSeconds: Int get() =
        if ((nextTryInSeconds ?: 0) > 0 && receivedAtMillis > 0) {
            val elapsedTimeInSeconds = (System.currentTimeMillis() - receivedAtMillis) / 1000
            ((nextTryInSeconds ?: 0) - elapsedTimeInSeconds)
                .takeIf { it > 0 }
                ?.toInt() ?: 0
        } else 0


    class CodeResponseParcelCreator : Parcelable.Creator<CodeResponse> {
        override fun createFromParcel(parcel: Parcel): CodeResponse {
            val success: Boolean?
            if (parcel.readInt() != 0) {
                success = parcel.readInt() != 0
            } else {
                success = null
            }
            val message: String?
            message = parcel.readString()
            val type: SendCodeType.DeliveryChannel?
            if (parcel.readInt() != 0) {
                // The enum travels by its name, and valueOf throws IllegalArgumentException if the
                // name matches no DeliveryChannel constant.
                type = parcel.readString()!!.let { SendCodeType.DeliveryChannel.valueOf(it) }
            } else {
                type = null
            }
            val length: Int?
            if (parcel.readInt() != 0) {
                length = parcel.readInt()
            } else {
                length = null
            }
            val authKey: String?
            authKey = parcel.readString()
            val resultCode: String?
            resultCode = parcel.readString()
            val nextTryInSeconds: Int?
            if (parcel.readInt() != 0) {
                nextTryInSeconds = parcel.readInt()
            } else {
                nextTryInSeconds = null
            }
            val suggestToCallForOrdering: Boolean?
            if (parcel.readInt() != 0) {
                suggestToCallForOrdering = parcel.readInt() != 0
            } else {
                suggestToCallForOrdering = null
            }

            return CodeResponse(
                success, message, type, length,
                authKey, resultCode, nextTryInSeconds,
                suggestToCallForOrdering
            )
        }

        override fun newArray(size: Int): Array<CodeResponse?> {
            return kotlin.arrayOfNulls(size)
        }
    }

    /**
     * A Boolean is written as flag 1, then 1 for true or 0 for false. A null Boolean writes only
     * 0.
     */
    override fun writeToParcel(parcel: Parcel, int: Int) {
        if (success != null) {
            parcel.writeInt(if (success != null) 1 else 0)
            success?.let { parcel.writeInt(if (it) 1 else 0) }
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(message)
        if (type != null) {
            parcel.writeInt(if (type != null) 1 else 0)
            type?.let { parcel.writeString(it.name) }
        } else {
            parcel.writeInt(0)
        }
        if (length != null) {
            parcel.writeInt(if (length != null) 1 else 0)
            length?.let { parcel.writeInt(it) }
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(authKey)
        parcel.writeString(resultCode)
        if (nextTryInSeconds != null) {
            parcel.writeInt(if (nextTryInSeconds != null) 1 else 0)
            nextTryInSeconds?.let { parcel.writeInt(it) }
        } else {
            parcel.writeInt(0)
        }
        if (suggestToCallForOrdering != null) {
            parcel.writeInt(if (suggestToCallForOrdering != null) 1 else 0)
            suggestToCallForOrdering?.let { parcel.writeInt(if (it) 1 else 0) }
        } else {
            parcel.writeInt(0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CodeResponse> = CodeResponseParcelCreator()
    }
}
