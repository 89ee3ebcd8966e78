/*
 * Describes an extended promo offer with button, description, pictures and an optional nested
 * SharePromo block of share texts, parsed by Gson. writeToParcel and createFromParcel use a fixed
 * field order: strings are written directly, while the nullable Int id and the nested object each
 * get a presence flag first. The nested SharePromo writes itself into the same Parcel, so the
 * outer reader hands the Parcel to its creator at that point.
 */
package com.priravik.priravik.struct

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class SharePromoResponseEx(
    @SerializedName("ButtonTitle")
    val buttonTitle: String?,
    @SerializedName("ButtonUrl")
    val buttonUrl: String?,
    @SerializedName("Description")
    val description: String?,
    @SerializedName("Id")
    val id: Int?,
    @SerializedName("Name")
    val name: String?,
    @SerializedName("Picture")
    val picture: String?,
    @SerializedName("PicturePreview")
    val picturePreview: String?,
    @SerializedName("SharePromo")
    val sharePromo: SharePromo?
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(buttonTitle)
        dest.writeString(buttonUrl)
        dest.writeString(description)
        // id is flagged because a bare Int cannot carry null: 0 means absent, 1 means the next int
        // is the ID.
        id?.let {
            dest.writeInt(1)
            dest.writeInt(it)
        } ?: dest.writeInt(0)
        dest.writeString(name)
        dest.writeString(picture)
        dest.writeString(picturePreview)
        // The nested object is written inline after its flag with no length prefix, so the reader
        // must consume exactly its three strings next.
        sharePromo?.let {
            dest.writeInt(1)
            it.writeToParcel(dest, 0)
        } ?: dest.writeInt(0)
    }

    /**
     * Share button text, share text and URL for a promo; every field is a nullable string,
     * parcelled in declaration order.
     */
    data class SharePromo(
            @SerializedName("ShareButtonText")
            val shareButtonText: String?,
            @SerializedName("ShareText")
            val shareText: String?,
            @SerializedName("ShareUrl")
            val shareUrl: String?
    ) : Parcelable {
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(shareButtonText)
            dest.writeString(shareText)
            dest.writeString(shareUrl)
        }

        companion object CREATOR : Parcelable.Creator<SharePromo> {
            override fun createFromParcel(parcel: Parcel): SharePromo {
                return SharePromo(parcel.readString(), parcel.readString(), parcel.readString())
            }

            override fun newArray(size: Int): Array<SharePromo?> {
                return arrayOfNulls(size)
            }
        }
    }

    companion object CREATOR : Parcelable.Creator<SharePromoResponseEx> {
        override fun createFromParcel(parcel: Parcel): SharePromoResponseEx {
            return SharePromoResponseEx(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() != 0) {
                    parcel.readInt()
                } else {
                    null
                },
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() != 0) {
                    // Delegates to the nested creator, which reads the three strings that follow
                    // the 1 flag.
                    SharePromo.createFromParcel(parcel)
                } else null
            )
        }

        override fun newArray(size: Int): Array<SharePromoResponseEx?> {
            return arrayOfNulls(size)
        }
    }

}
