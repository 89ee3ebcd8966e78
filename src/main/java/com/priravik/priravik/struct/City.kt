/*
 * City carries a city record from JSON, including place, region and optional coordinates, and can
 * pass through an Android Parcel. The three Int ids are written as plain ints and keep their -1
 * default when the JSON lacks them. lat and lon instead use a presence flag before the double.
 * createFromParcel must read in exactly the order writeToParcel writes.
 */
package com.priravik.priravik.struct

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class City(

    @SerializedName("DatacenterGuid")
    val datacenterGuid: String? = null,

    @SerializedName(value = "Id", alternate = ["ID"])
    val id: Int = -1,

    @SerializedName(value = "PlaceId", alternate = ["PlaceID"])
    val placeId: Int = -1,

    @SerializedName("Name")
    val name: String = "",

    @SerializedName("Region")
    val region: String = "",

    @SerializedName("Tariffs")
    val tariffs: String = "",

    @SerializedName("Latitude")
    val lat: Double? = null,

    @SerializedName("Longitude")
    val lon: Double? = null,

    @SerializedName("RegionId")
    val regionId: Int = -1

) : Parcelable {
    // The forms the address search screen reads.
    fun id(): Int = id
    fun lat(): Double? = lat
    fun lon(): Double? = lon

    /**
     * The order is datacenterGuid, id, placeId, name, region, tariffs, lat, lon, regionId. For
     * example, lat 55.75 and lon null write 1, 55.75, then 0.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(datacenterGuid)
        parcel.writeInt(id)
        parcel.writeInt(placeId)
        parcel.writeString(name)
        parcel.writeString(region)
        parcel.writeString(tariffs)
        if (lat != null) {
            parcel.writeInt(if (lat != null) 1 else 0)
            lat?.let { parcel.writeDouble(it) }
        } else {
            parcel.writeInt(0)
        }
        if (lon != null) {
            parcel.writeInt(if (lon != null) 1 else 0)
            lon?.let { parcel.writeDouble(it) }
        } else {
            parcel.writeInt(0)
        }
        parcel.writeInt(regionId)
    }

    override fun describeContents(): Int {
        return 0
    }

    class CityParcelCreator : Parcelable.Creator<City> {
        override fun createFromParcel(parcel: Parcel): City {
            val datacenterGuid: String?
            datacenterGuid = parcel.readString()
            val id: Int
            id = parcel.readInt()
            val placeId: Int
            placeId = parcel.readInt()
            // name, region and tariffs are declared non-null, and the !! turns a null read from
            // the parcel into a NullPointerException here.
            val name: String
            name = parcel.readString()!!
            val region: String
            region = parcel.readString()!!
            val tariffs: String
            tariffs = parcel.readString()!!
            val lat: Double?
            if (parcel.readInt() != 0) {
                lat = parcel.readDouble()
            } else {
                lat = null
            }
            val lon: Double?
            if (parcel.readInt() != 0) {
                lon = parcel.readDouble()
            } else {
                lon = null
            }
            // regionId comes last and has no flag, so -1 round-trips unchanged.
            val regionId: Int
            regionId = parcel.readInt()
            return City(datacenterGuid, id, placeId, name, region, tariffs, lat,
                        lon, regionId)
        }

        override fun newArray(size: Int): Array<City?> {
            return kotlin.arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<City> = CityParcelCreator()
    }
}
