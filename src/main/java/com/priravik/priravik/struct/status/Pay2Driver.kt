/*
 * Carries a pay-to-driver button with its description and payment commands, filled by Gson from
 * the JSON keys shown and passed between Android components as a Parcel. writeToParcel and
 * Pay2DriverCreator.createFromParcel must handle the fields in the same order. Each nullable
 * non-string field is preceded by an int flag, where 1 means present and 0 means null. Each list
 * element is written and read through PayCommand's own parcel format.
 */
package com.priravik.priravik.struct.status

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Pay2Driver(
        @SerializedName("ButtonName")
        var buttonName: String? = null,

        @SerializedName("Description")
        var description: String? = null,

        @SerializedName("PayCommands")
        var payCommands: List<PayCommand>? = null,

        @SerializedName("IsFloating")
        var isFloating: Boolean? = null
) : Parcelable, Cloneable {

        override fun describeContents() = 0

        override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
                writeString(buttonName)
                writeString(description)
                // Writes flag 1, then the count, then each command. A null list writes only flag
                // 0, so the reader knows there is no count to read.
                payCommands?.let {
                        writeInt(1)
                        writeInt(it.size)
                        it.forEach { element ->
                                element.writeToParcel(this, 0)
                        }
                } ?: writeInt(0)
                // Writes a flag, then 0 or 1, so null, false and true all survive. For example,
                // false is written as 1, 0.
                isFloating?.let {
                        writeInt(1)
                        writeInt(if (it) 1 else 0)
                } ?: writeInt(0)
        }

        companion object {
                @JvmField
                val CREATOR: Parcelable.Creator<Pay2Driver> = Pay2DriverCreator()
        }

        class Pay2DriverCreator : Parcelable.Creator<Pay2Driver> {
                override fun createFromParcel(source: Parcel): Pay2Driver = Pay2Driver(
                        source.readString(),
                        source.readString(),
                        if (source.readInt() != 0) {
                                // The count is read only after a nonzero flag. This mirrors the
                                // writer's flag, count, elements layout.
                                val size = source.readInt()
                                ArrayList<PayCommand>(size).apply {
                                        repeat(size) {
                                                add(PayCommand.CREATOR.createFromParcel(source))
                                        }
                                }
                        } else null,
                        if (source.readInt() != 0) source.readInt() != 0 else null
                )

                override fun newArray(size: Int): Array<Pay2Driver?> = arrayOfNulls(size)
        }

        /**
         * The copy gets a new list holding the same PayCommand objects. A null payCommands becomes
         * an empty list in the copy, not null.
         */
        public override fun clone(): Pay2Driver = Pay2Driver(
                buttonName, description, ArrayList<PayCommand>().apply { payCommands?.let { addAll(it) } }, isFloating
        )
}
