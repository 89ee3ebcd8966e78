/*
 * Describes a services dialog: a code, a button label, a title, a message, a list of Option
 * entries, a dismiss message and an accent flag. These are mapped from JSON by Gson and can be
 * sent through a Parcel. The parcel order is the four strings, then the options as flag, count and
 * elements, then dismissMessage, then isAccent as an int. createFromParcel reads the same order
 * back. equals compares all seven fields, and clone relies on the data class copy.
 */
package com.priravik.priravik.struct.status

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.priravik.priravik.struct.Option

data class ServicesDialog(
        @SerializedName("DialogCode")
        var dialogCode: String? = null,

        @SerializedName("ButtonName")
        var buttonName: String? = null,

        @SerializedName("Title")
        var title: String? = null,

        @SerializedName("Message")
        var message: String? = null,

        @SerializedName("Services")
        var options: ArrayList<Option>? = null,

        @SerializedName("DismissMessage")
        var dismissMessage: String? = null,

        @SerializedName("IsAccent")
        var isAccent: Boolean = true
) : Parcelable, Cloneable {

        override fun describeContents() = 0

        override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
                writeString(dialogCode)
                writeString(buttonName)
                writeString(title)
                writeString(message)
                options?.let {
                        writeInt(1)
                        writeInt(it.size)
                        it.forEach { element ->
                                element.writeToParcel(this, 0)
                        }
                } ?: writeInt(0)
                writeString(dismissMessage)
                // isAccent is not nullable, so it needs no presence flag. It is written as 1 or 0
                // and read back as nonzero.
                writeInt(if(isAccent) 1 else 0)
        }

        /**
         * Two dialogs are equal only when all fields match. options is compared with List
         * equality, so the result depends on how Option defines equals.
         */
        override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (javaClass != other?.javaClass) return false

                other as ServicesDialog

                if (dialogCode != other.dialogCode) return false
                if (buttonName != other.buttonName) return false
                if (title != other.title) return false
                if (message != other.message) return false
                if (options != other.options) return false
                if (dismissMessage != other.dismissMessage) return false
                return isAccent == other.isAccent
        }

        companion object {
                @JvmField
                val CREATOR: Parcelable.Creator<ServicesDialog> = ServicesDialogCreator()
        }

        class ServicesDialogCreator : Parcelable.Creator<ServicesDialog> {
                override fun createFromParcel(source: Parcel): ServicesDialog = ServicesDialog(
                        source.readString(),
                        source.readString(),
                        source.readString(),
                        source.readString(),
                        if (source.readInt() != 0) {
                                // The count follows only a nonzero flag. It sizes the list and
                                // sets how many Option entries are read.
                                val size = source.readInt()
                                ArrayList<Option>(size).apply {
                                        repeat(size) {
                                                add(Option.CREATOR.createFromParcel(source))
                                        }
                                }
                        } else null,
                        source.readString(),
                        source.readInt() != 0
                )

                override fun newArray(size: Int): Array<ServicesDialog?> = arrayOfNulls(size)
        }

        /**
         * copy makes a shallow copy. The clone shares the same options list instance, so changes
         * to that list show in both objects.
         */
        public override fun clone(): ServicesDialog = copy()
}
