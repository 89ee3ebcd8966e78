/*
 * Holds a position, a color string, symbol text and a font size, mapped by Gson to capitalized
 * JSON keys. Parcelling keeps any null Int distinct from its default of 0.
 */
package com.priravik.priravik.struct

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class PaintingPieces(
        @SerializedName("X")
        val x: Int? = 0,
        @SerializedName("Y")
        val y: Int? = 0,
        @SerializedName("Color")
        val color: String? = null,
        @SerializedName("Symbols")
        val symbols: String? = null,
        @SerializedName("FontSize")
        val fontSize: Int? = 0
) : Parcelable  {

    override fun describeContents(): Int = 0

    /**
     * Each nullable Int is written as a flag followed by the value only when present, so x = 5 and
     * y = null write 1, 5, 0 before the color string.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (this.x != null) {
            parcel.writeInt(1)
            parcel.writeInt(this.x)
        } else {
            parcel.writeInt(0)
        }

        if (this.y != null) {
            parcel.writeInt(1)
            parcel.writeInt(this.y)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(this.color)
        parcel.writeString(this.symbols)
        if (this.fontSize != null) {
            parcel.writeInt(1)
            parcel.writeInt(this.fontSize)
        } else {
            parcel.writeInt(0)
        }
    }

    class ParcelCreator : Parcelable.Creator<PaintingPieces> {
        /**
         * Kotlin evaluates arguments left to right, so the reads follow the write order x, y,
         * color, symbols, fontSize. A null read stays null instead of falling back to the default
         * 0.
         */
        override fun createFromParcel(parcel: Parcel): PaintingPieces {
            return PaintingPieces(
                    if (parcel.readInt() != 0) parcel.readInt() else null,
                    if (parcel.readInt() != 0) parcel.readInt() else null,
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() != 0) parcel.readInt() else null
            )
        }

        override fun newArray(size: Int): Array<PaintingPieces?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PaintingPieces> = ParcelCreator()
    }
}
