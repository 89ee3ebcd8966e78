/*
 * Describes a splash screen's logo URL, display mode and delay as supplied by Gson, and carries
 * them in Parcels. The raw mode number stays private and is exposed only through the mode
 * property, which converts it to a SplashMode each time it is read. Parcel writing and
 * CustomSplashSettingsCreator share one field order, with presence flags for the two nullable
 * numbers.
 */
package com.priravik.priravik.struct

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class CustomSplashSettings(
    @SerializedName("logoUrl")
    val logoUrl: String? = null,
    @SerializedName("mode")
    private val modeCode: Int? = null,
    @SerializedName("delay")
    val delay: Long? = null
) : Parcelable {

    /**
     * Only code 1 selects TRANSLATE_TOP; null, 0, 2 or any other value falls back to DEFAULT.
     */
    val mode: SplashMode
        get() = when(modeCode) {
            1 -> SplashMode.TRANSLATE_TOP
            else -> SplashMode.DEFAULT
        }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeString(logoUrl)
            modeCode?.let {
                writeInt(1)
                writeInt(it)
            } ?: writeInt(0)
            // delay uses an Int flag but a Long payload. For example, 1500 writes Int 1 then Long
            // 1500, so after a nonzero flag the reader must call readLong.
            delay?.let {
                writeInt(1)
                writeLong(it)
            } ?: writeInt(0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CustomSplashSettings) return false
        if (logoUrl != other.logoUrl) return false
        // This compares the raw code, so codes 0 and 2 make two objects unequal even though both
        // map to DEFAULT.
        if (modeCode != other.modeCode) return false
        if (delay != other.delay) return false
        return true
    }

    override fun hashCode(): Int {
        var result = logoUrl?.hashCode() ?: 0
        result = 31 * result + (modeCode?.hashCode() ?: 0)
        result = 31 * result + (delay?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        // The label mode here shows the raw modeCode, not the derived SplashMode.
        return "CustomSplashSettings(logoUrl=$logoUrl, mode=$modeCode, delay=$delay)"
    }

    enum class SplashMode {
        DEFAULT, TRANSLATE_TOP
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CustomSplashSettings> = CustomSplashSettingsCreator()
    }

    class CustomSplashSettingsCreator : Parcelable.Creator<CustomSplashSettings> {
        override fun createFromParcel(parcel: Parcel): CustomSplashSettings {
            with(parcel) {
                val logoUrl = readString()
                val modeCode = if (readInt() == 0) null else readInt()
                val delay = if (readInt() == 0) null else readLong()
                return CustomSplashSettings(logoUrl, modeCode, delay)
            }
        }

        override fun newArray(size: Int): Array<CustomSplashSettings?> = arrayOfNulls(size)
    }
}
