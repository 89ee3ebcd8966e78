/*
 * Describes a map tile source, with its URL template, zoom limits, tile size, tiles version and
 * style URL, filled from JSON and carried through a Parcel. Although a data class, it writes out
 * its own equals, hashCode and toString over all eight fields. createFromParcel reads values
 * positionally in the order writeToParcel writes them; only maxRenderingZoom carries a presence
 * flag, and mapStyleUrl is read with a non-null assertion, so a parcel holding null there throws.
 */
package com.priravik.priravik.struct

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class TileSourceInfo(
    @SerializedName("ID")
    private val id: Long,
    @SerializedName("SourceUriTemplate")
    val sourceUriTemplate: String?,
    @SerializedName("MaxRenderingZoom")
    val maxRenderingZoom: Int?,
    @SerializedName("MaxZoom")
    val maxZoom: Int,
    @SerializedName("MinZoom")
    val minZoom: Int,
    @SerializedName("TileSize")
    private val tileSize: Int,
    @SerializedName("TilesVersion")
    val tilesVersion: Long,
    @SerializedName("MapStyleUrl")
    val mapStyleUrl: String
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<TileSourceInfo> {
        override fun createFromParcel(parcel: Parcel): TileSourceInfo {
            // Arguments are positional, so their order must follow the constructor's parameters
            // and the write order.
            return TileSourceInfo(
                parcel.readLong(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readLong(),
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<TileSourceInfo?> {
            return arrayOfNulls(size)
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TileSourceInfo) return false

        // Private fields id and tileSize count too, so two sources differing only in tile size are
        // unequal.
        if (id != other.id || sourceUriTemplate != other.sourceUriTemplate ||
            maxRenderingZoom != other.maxRenderingZoom ||
            maxZoom != other.maxZoom || minZoom != other.minZoom ||
            tileSize != other.tileSize || tilesVersion != other.tilesVersion ||
            mapStyleUrl != other.mapStyleUrl
        ) return false

        return true
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + (sourceUriTemplate?.hashCode() ?: 0)
        result = 31 * result + (maxRenderingZoom?.hashCode() ?: 0)
        // Int fields are added directly, since an Int's hash is its own value.
        result = 31 * result + maxZoom
        result = 31 * result + minZoom
        result = 31 * result + tileSize
        result = 31 * result + tilesVersion.hashCode()
        result = 31 * result + mapStyleUrl.hashCode()
        return result
    }

    override fun toString(): String {
        // The template appears under the label urlTemplate, not its property name.
        return "TileSourceInfo(id=$id, urlTemplate=$sourceUriTemplate, maxRenderingZoom=$maxRenderingZoom, " +
            "maxZoom=$maxZoom, minZoom=$minZoom, tileSize=$tileSize, tilesVersion=$tilesVersion, " +
            "mapStyleUrl=$mapStyleUrl)"
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        // A null template is kept by writeString and comes back as null.
        parcel.writeString(sourceUriTemplate)
        // Flag 1 followed by the value, or just 0; the reader checks the flag before reading the
        // zoom.
        if (maxRenderingZoom != null) {
            parcel.writeInt(1)
            parcel.writeInt(maxRenderingZoom)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeInt(maxZoom)
        parcel.writeInt(minZoom)
        parcel.writeInt(tileSize)
        parcel.writeLong(tilesVersion)
        parcel.writeString(mapStyleUrl)
    }
}
