/*
 * Holds a picture URL and an optional list of PaintingPieces, mapped from JSON by Gson. The class
 * can be sent through a Parcel. The parcel layout is the URL string, then a flag, then, when the
 * flag is 1, a count followed by each piece in PaintingPieces' own format. createFromParcel reads
 * the same sequence back, so both sides must change together.
 */
package com.priravik.priravik.struct.status

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.priravik.priravik.struct.PaintingPieces

data class Plate(
        @SerializedName("PictureUrl")
        var pictureUrl: String? = null,

        @SerializedName("PaintingPieces")
        var paintingPieces: List<PaintingPieces>? = null
): Parcelable {

        override fun describeContents() = 0

        override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
                writeString(pictureUrl)
                // A null list writes only flag 0. A list of two pieces writes 1, 2, then both
                // pieces.
                paintingPieces?.let {
                        writeInt(1)
                        writeInt(it.size)
                        it.forEach { element ->
                                element.writeToParcel(this, 0)
                        }
                } ?: writeInt(0)
        }

        companion object {
                @JvmField
                val CREATOR: Parcelable.Creator<Plate> = PlateCreator()
        }

        class PlateCreator : Parcelable.Creator<Plate> {
                override fun createFromParcel(source: Parcel): Plate = Plate(
                        source.readString(),
                        if (source.readInt() != 0) {
                                // The count is present only after a nonzero flag. It sizes the
                                // list, and exactly that many pieces are read.
                                val size = source.readInt()
                                ArrayList<PaintingPieces>(size).apply {
                                        repeat(size) {
                                                add(PaintingPieces.CREATOR.createFromParcel(source))
                                        }
                                }
                        } else null
                )

                override fun newArray(size: Int): Array<Plate?> = arrayOfNulls(size)
        }
}
