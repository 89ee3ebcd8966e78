/*
 * Describes one way of delivering a code: whether it is the default, whether it is shown, its
 * channel and its display name, parsed by Gson and passed through a Parcel. Nullable fields are
 * written as a presence flag followed by the value, and createFromParcel reads them back in
 * exactly that order.
 */
package com.priravik.priravik.struct

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class SendCodeType(
    @SerializedName("IsDefault")
    val isDefault: Boolean? = null,
    @SerializedName("IsVisible")
    val isVisible: Boolean? = null,
    @SerializedName("Type")
    val type: DeliveryChannel? = null,
    @SerializedName("Name")
    val name: String? = null
) : Parcelable {

    /**
     * Gson matches the JSON string to a constant by its SerializedName, for example "voicecall" to
     * VoiceCall; value holds the same text for use in code.
     */
    enum class DeliveryChannel(val value: String) {
        @SerializedName("sms")
        SMS("sms"),
        @SerializedName("voicecall")
        VoiceCall("voicecall"),
        @SerializedName("droppedcall")
        DroppedCall("droppedcall"),
        @SerializedName("firebase")
        Firebase("firebase")
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            // Writes 0 for null, or 1 followed by 1 or 0 for true or false; false becomes 1, 0 and
            // null becomes a single 0, so the reader knows whether a second int follows.
            isDefault?.let {
                this.writeInt(1)
                this.writeInt(if (it) 1 else 0)
            } ?: dest.writeInt(0)
            isVisible?.let {
                this.writeInt(1)
                this.writeInt(if (it) 1 else 0)
            } ?: dest.writeInt(0)
            type?.let {
                this.writeInt(1)
                // Writes the constant's name, such as "VoiceCall", rather than value, because
                // createFromParcel rebuilds it with valueOf, which matches on name.
                this.writeString(it.name)
            } ?: dest.writeInt(0)
            this.writeString(name)
        }
    }

    companion object CREATOR : Parcelable.Creator<SendCodeType> {
        override fun createFromParcel(parcel: Parcel): SendCodeType =
            with(parcel) {
                SendCodeType(
                    if (readInt() != 0) {
                        readInt() != 0
                    } else null,
                    if (readInt() != 0) {
                        readInt() != 0
                    } else null,
                    if (readInt() != 0) {
                        DeliveryChannel.valueOf(readString()!!)
                    } else null,
                    readString()
                )
            }

        override fun newArray(size: Int): Array<SendCodeType?> = arrayOfNulls(size)
    }
}
