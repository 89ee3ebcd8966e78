/*
 * Holds a key and value pair that Gson accepts under several spellings, such as k, Key or key, and
 * that is parcelled as two strings in key-then-value order.
 */
package com.priravik.priravik.struct

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

open class KeyValue @JvmOverloads constructor(
        @SerializedName(value = "key", alternate = ["k", "Key"])
        val key: String? = null,
        @SerializedName(value = "value", alternate = ["v", "Value"])
        val value: String? = null) : Parcelable {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Comparing javaClass means a subclass instance never equals a plain KeyValue, even when
        // the key and value are the same.
        if (javaClass != other?.javaClass) return false

        other as KeyValue

        if (key != other.key) return false
        if (value != other.value) return false

        return true
    }

    override fun hashCode(): Int {
        var result = key?.hashCode() ?: 0
        result = 31 * result + (value?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        // Only the value is rendered, so two entries with different keys but the same value print
        // identically; a null value prints as the text null.
        return String.format("%s", value)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(key)
        out.writeString(value)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<KeyValue> {
            override fun createFromParcel(`in`: Parcel): KeyValue {
                return KeyValue(`in`.readString(), `in`.readString())
            }

            override fun newArray(size: Int): Array<KeyValue?> {
                return arrayOfNulls(size)
            }
        }
    }
}
