/*
 * Holds one route point (street, house, city or place) that Gson fills from server JSON through
 * the SerializedName keys. getAddressType classifies the point by which of pointId, addressId and
 * cityId are present, and formatTitle uses that class to decide whether to put the place name
 * before the title. toXml renders the point as a <point> element, and the Parcelable pair
 * writeToParcel and CREATOR.createFromParcel carries it between Android components. Those two must
 * read and write the fields in the same order. equals and isSamePoint compare coordinates with a
 * tolerance rather than exactly, and hashCode is built so that it stays consistent with that.
 */
package com.priravik.priravik.struct

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.priravik.priravik.util2.AppUtils
import ru.priravik.lib.Lib
import ru.priravik.tools.StringExtension
import kotlin.math.abs

/**
 * An address or place of a route, as the server gives it. Each property is also readable (and some
 * writable) through its getX()/setX() function; the JVM names keep the two forms apart.
 */
data class RoutePointResponse(
    @SerializedName("ID")
    @get:JvmName("pointId") var pointId: Int? = null,
    @SerializedName("Name")
    @get:JvmName("name") var name: String? = null,
    @SerializedName("House")
    @get:JvmName("house") @set:JvmName("house") var house: String? = null,
    @SerializedName("AddressID")
    @get:JvmName("addressId") @set:JvmName("addressId") var addressId: Int? = null,
    @SerializedName("AddressName")
    @get:JvmName("addressName") @set:JvmName("addressName") var addressName: String? = null,
    @SerializedName("ZoneName")
    var zoneName: String? = null,
    @SerializedName("Comment")
    @get:JvmName("comment") @set:JvmName("comment") var comment: String? = null,
    @SerializedName("CityID")
    @get:JvmName("cityId") var cityId: Int? = null,
    @SerializedName("IsAddress")
    var isAddress: Int? = null,
    @SerializedName("PlaceName")
    @get:JvmName("placeName") @set:JvmName("placeName") var placeName: String? = null,
    @SerializedName("PlaceDescription")
    @get:JvmName("placeDescription") @set:JvmName("placeDescription") var placeDescription: String? = null,
    @SerializedName("PatternName")
    @get:JvmName("patternName") var patternName: String? = null,
    @SerializedName("MarkerColor")
    @get:JvmName("markerColor") var markerColor: String? = null,
    @SerializedName("Latitude")
    @get:JvmName("latitude") @set:JvmName("latitude") var latitude: Double? = null,
    @SerializedName("Longitude")
    @get:JvmName("longitude") @set:JvmName("longitude") var longitude: Double? = null,
    @SerializedName("AddressHistoryOccasionalId")
    @get:JvmName("historyId") var historyId: Long = 0,
    @SerializedName("Title")
    var title: String? = null,
    @SerializedName("Subtitle")
    var subtitle: String? = null,
    @SerializedName("Highlight")
    @get:JvmName("highlight") var highlight: Highlight? = null,
    @SerializedName("AddressTypeCode")
    @get:JvmName("addressTypeCode") var addressTypeCode: String? = null
) : Parcelable, Cloneable {

    // The kinds of point that getAddressType picks from, based on which ids are set.
    enum class AddressType { None, Street, FullAddress, MyPoi, RuralPoi, UrbanPoi, City, Village }

    fun getPointId(): Int? = pointId

    fun getName(): String? = name

    fun getHouse(): String? = house

    fun getAddressId(): Int? = addressId

    fun getAddressName(): String? = addressName

    fun getCityId(): Int? = cityId

    fun getLatitude(): Double? = latitude

    fun getLongitude(): Double? = longitude

    fun getComment(): String? = comment

    fun getPlaceName(): String? = placeName

    fun getPlaceDescription(): String? = placeDescription

    fun getPatternName(): String? = patternName

    fun getIsAddress(): Int? = isAddress

    fun getMarkerColor(): String? = markerColor

    fun getHighlight(): Highlight? = highlight

    fun getHistoryId(): Long = historyId

    fun getAddressTypeCode(): String? = addressTypeCode

    // The short forms the address search screen reads; placeId is the place (POI) id.
    fun lat(): Double? = latitude
    fun lon(): Double? = longitude
    // getAddressType treats a non-null addressId as a POI, so this id is non-null only for
    // RuralPoi and UrbanPoi points.
    fun placeId(): Int? = addressId

    // These setters and the JvmName-renamed property setters write the same backing fields, so
    // Kotlin and Java callers see the same state.
    fun setLatitude(latitude: Double?) {
        this.latitude = latitude
    }

    fun setLongitude(longitude: Double?) {
        this.longitude = longitude
    }

    fun setAddressId(id: Int?) {
        this.addressId = id
    }

    fun setAddressName(name: String?) {
        this.addressName = name
    }

    fun setComment(comment: String?) {
        this.comment = comment
    }

    fun setHouse(house: String?) {
        this.house = house
    }

    fun setPlaceName(name: String?) {
        this.placeName = name
    }

    fun setPlaceDescription(name: String?) {
        this.placeDescription = name
    }

    // Checks run in order. Worked cases: addressId=null, pointId=null, cityId=3, isAddress=1 gives
    // City, and any other isAddress gives Village. addressId=null, pointId=12 gives Street or
    // FullAddress depending on house. addressId=null, pointId=null, cityId=null gives None.
    // addressId=7, pointId=null gives RuralPoi, and addressId=7, pointId=12 gives UrbanPoi.
    fun getAddressType(): AddressType {
        return if (addressId == null && pointId == null && cityId != null) {
            if (isAddress != null && isAddress == 1) {
                AddressType.City
            } else {
                AddressType.Village
            }
        } else if (addressId == null) {
            if (pointId != null) {
                // A house that is only whitespace counts as missing, so house=" " gives Street and
                // house="5" gives FullAddress.
                if (house == null || house!!.isBlank()) AddressType.Street else AddressType.FullAddress
            } else {
                AddressType.None
            }
        } else if (pointId == null) {
            AddressType.RuralPoi
        } else {
            AddressType.UrbanPoi
        }
    }

    // A missing pointId or addressId produces an empty element. House, addressName and comment are
    // passed through Lib.htmlSpecialChars before insertion. House, addressName and comment use ""
    // when null.
    fun toXml(): String {
        // Maps pointId to <street>, addressId to <quick>, cityId to <place> and comment to <rem>.
        // Latitude and longitude use Kotlin's default Double-to-string conversion and are not
        // escaped.
        return "<point>" +
                "<street>" + (pointId?.toString() ?: "") + "</street>" +
                "<house>" + Lib.htmlSpecialChars(house ?: "") + "</house>" +
                "<quick>" + (addressId?.toString() ?: "") + "</quick>" +
                "<addressName>" + Lib.htmlSpecialChars(addressName ?: "") + "</addressName>" +
                "<place>" + AppUtils.toStringOrEmpty(cityId) + "</place>" +
                "<latitude>" + latitude + "</latitude>" +
                "<longitude>" + longitude + "</longitude>" +
                "<rem>" + Lib.htmlSpecialChars(comment ?: "") + "</rem>" +
                "</point>"
    }

    // Returns the subtitle, optionally with the comment added; a null subtitle starts as "".
    fun subtitleWithComment(showComment: Boolean): String {
        var summary = subtitle.orEmpty()
        if (showComment && !comment.isNullOrBlank()) {
            // With subtitle "Center" and comment "gate 2" the result is "Center (gate 2)". With an
            // empty subtitle it is just "gate 2". A blank comment is never added.
            summary += if (summary.isBlank()) comment else " ($comment)"
        }
        return summary
    }

    // The cityId argument is the city the caller is currently showing; the title is returned
    // unchanged when no city is given or when it matches this point's own cityId.
    fun formatTitle(cityId: Int?): String? {
        if (cityId == null || this.cityId == cityId) {
            return title
        }
        // For a point in a different city, street, address and POI titles get placeName in front,
        // joined by StringExtension.joinIgnoreIfEmpty with ", ". City, Village and None keep the
        // bare title.
        return when (getAddressType()) {
            AddressType.Street,
            AddressType.FullAddress,
            AddressType.RuralPoi,
            AddressType.UrbanPoi -> StringExtension.joinIgnoreIfEmpty(", ", this.placeName, title)
            else -> title
        }
    }

    // Falls back to addressName only when title is null or blank; addressName may itself be null,
    // which leaves title null.
    fun fillEmptyTitle() {
        if (title.isNullOrBlank()) {
            title = addressName
        }
    }

    // Builds a new instance with the no-argument constructor and copies all 20 properties one by
    // one.
    public override fun clone(): RoutePointResponse {
        return RoutePointResponse().also {
            it.pointId = pointId

            it.name = name

            it.house = house

            it.addressId = addressId

            it.addressName = addressName

            it.zoneName = zoneName

            it.comment = comment

            it.cityId = cityId

            it.placeName = placeName
            it.placeDescription = placeDescription
            it.patternName = patternName
            it.markerColor = markerColor
            it.isAddress = isAddress

            it.latitude = latitude

            it.longitude = longitude

            it.historyId = historyId
            it.title = title
            it.subtitle = subtitle
            // This is a reference assignment, so the clone and the original share the same
            // Highlight instance.
            it.highlight = highlight
            it.addressTypeCode = addressTypeCode
        }
    }

    // Like equals, but ignores the comment and treats coordinates that are both missing as equal
    fun isSamePoint(o: Any?): Boolean {
        if (this === o) return true
        if (javaClass != o?.javaClass) return false
        o as RoutePointResponse

        if (pointId != o.pointId) return false
        if (name != o.name) return false
        if (house != o.house) return false
        if (addressId != o.addressId) return false
        if (addressName != o.addressName) return false
        if (zoneName != o.zoneName) return false
        if (cityId != o.cityId) return false
        if (isAddress != o.isAddress) return false
        if (placeName != o.placeName) return false
        if (placeDescription != o.placeDescription) return false
        if (patternName != o.patternName) return false
        if (markerColor != o.markerColor) return false
        // Coordinates that both exist match when they differ by less than 0.0000005. For example,
        // 55.7512340 and 55.7512343 differ by 0.0000003 and match. If only one side has a value,
        // the points differ.
        if (latitude != o.latitude) {
            val lat1 = latitude ?: return false
            val lat2 = o.latitude ?: return false
            if (abs(lat1 - lat2) >= 0.0000005) return false
        }
        if (longitude != o.longitude) {
            val lng1 = longitude ?: return false
            val lng2 = o.longitude ?: return false
            if (abs(lng1 - lng2) >= 0.0000005) return false
        }
        if (historyId != o.historyId) return false
        if (title != o.title) return false
        if (subtitle != o.subtitle) return false
        if (highlight != o.highlight) return false
        if (addressTypeCode != o.addressTypeCode) return false

        return true
    }

    // Replaces the data-class equals. It compares every field, including comment, but compares
    // latitude and longitude only when both sides are present and differ by less than 0.0000005.
    override fun equals(o: Any?): Boolean {
        if (this === o) return true
        if (javaClass != o?.javaClass) return false
        o as RoutePointResponse

        if (pointId != o.pointId) return false
        if (name != o.name) return false
        if (house != o.house) return false
        if (addressId != o.addressId) return false
        if (addressName != o.addressName) return false
        if (zoneName != o.zoneName) return false
        if (comment != o.comment) return false
        if (cityId != o.cityId) return false
        if (isAddress != o.isAddress) return false
        if (placeName != o.placeName) return false
        if (placeDescription != o.placeDescription) return false
        if (patternName != o.patternName) return false
        if (markerColor != o.markerColor) return false
        if (latitude == null || o.latitude == null || abs(latitude!! - o.latitude!!) >= 0.0000005) return false
        if (longitude == null || o.longitude == null || abs(longitude!! - o.longitude!!) >= 0.0000005) return false
        if (historyId != o.historyId) return false
        if (title != o.title) return false
        if (subtitle != o.subtitle) return false
        // Highlight is a data class, so this compares its two coordinates exactly, with no
        // tolerance.
        if (highlight != o.highlight) return false
        if (addressTypeCode != o.addressTypeCode) return false

        return true
    }

    // Uses the same fields as equals and folds them with the multiplier 31. A missing value
    // contributes 0. Coordinates, which equals compares with a tolerance, contribute only whether
    // they are present.
    override fun hashCode(): Int {
        var result = pointId ?: 0
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + (house?.hashCode() ?: 0)
        result = 31 * result + (addressId ?: 0)
        result = 31 * result + (addressName?.hashCode() ?: 0)
        result = 31 * result + (zoneName?.hashCode() ?: 0)
        result = 31 * result + (comment?.hashCode() ?: 0)
        result = 31 * result + (cityId ?: 0)
        result = 31 * result + (isAddress ?: 0)
        result = 31 * result + (placeName?.hashCode() ?: 0)
        result = 31 * result + (placeDescription?.hashCode() ?: 0)
        result = 31 * result + (patternName?.hashCode() ?: 0)
        result = 31 * result + (markerColor?.hashCode() ?: 0)
        result = 31 * result + (if (latitude != null) 1 else 0)
        result = 31 * result + (if (longitude != null) 1 else 0)
        // Long.hashCode combines the upper and lower 32 bits of historyId into one Int.
        result = 31 * result + historyId.hashCode()
        result = 31 * result + (title?.hashCode() ?: 0)
        result = 31 * result + (subtitle?.hashCode() ?: 0)
        result = 31 * result + (highlight?.hashCode() ?: 0)
        result = 31 * result + (addressTypeCode?.hashCode() ?: 0)
        return result
    }

    // Replaces the data-class toString. Some labels differ from the property names: pointId prints
    // as id, latitude and longitude as lat and lon, and addressTypeCode as addressType.
    override fun toString(): String {
        return "RoutePointResponse(id=$pointId, name=$name, house=$house, addressID=$addressId, " +
                "addressName=$addressName, zoneName=$zoneName, comment=$comment, cityID=$cityId, " +
                "isAddress=$isAddress, placeName=$placeName, placeDescription=$placeDescription, " +
                "patternName=$patternName, markerColor=$markerColor, lat=$latitude, lon=$longitude, " +
                "historyId=$historyId, title=$title, subtitle=$subtitle, highlight=$highlight, " +
                "addressType=$addressTypeCode)"
    }

    // Returns 0 because the parcel holds only plain values and no file descriptors.
    override fun describeContents(): Int {
        return 0
    }

    // Each nullable Int, Double or Highlight is written as a flag int (1 if present, 0 if absent),
    // followed by the value only when present. Strings go straight to writeString, which accepts
    // null. Changing the order here requires the same change in CREATOR.createFromParcel.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (pointId != null) {
            parcel.writeInt(1)
            parcel.writeInt(pointId!!)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(name)
        parcel.writeString(house)
        if (addressId != null) {
            parcel.writeInt(1)
            parcel.writeInt(addressId!!)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(addressName)
        parcel.writeString(zoneName)
        parcel.writeString(comment)
        if (cityId != null) {
            parcel.writeInt(1)
            parcel.writeInt(cityId!!)
        } else {
            parcel.writeInt(0)
        }
        if (isAddress != null) {
            parcel.writeInt(1)
            parcel.writeInt(isAddress!!)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(placeName)
        parcel.writeString(placeDescription)
        parcel.writeString(patternName)
        parcel.writeString(markerColor)
        if (latitude != null) {
            parcel.writeInt(1)
            parcel.writeDouble(latitude!!)
        } else {
            parcel.writeInt(0)
        }
        if (longitude != null) {
            parcel.writeInt(1)
            parcel.writeDouble(longitude!!)
        } else {
            parcel.writeInt(0)
        }
        // historyId is non-null, so it is written without a presence flag.
        parcel.writeLong(historyId)
        parcel.writeString(title)
        parcel.writeString(subtitle)
        // The Highlight is written inline into the same parcel after its flag, so the reader must
        // call Highlight.createFromParcel at this same position.
        if (highlight != null) {
            parcel.writeInt(1)
            highlight!!.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(addressTypeCode)
    }

    // A bare coordinate pair. Its fields are private and are exposed only through the getters and
    // the lat()/lon() short forms, which match those of the outer class.
    data class Highlight(
        @SerializedName("Latitude")
        private var latitude: Double? = null,
        @SerializedName("Longitude")
        private var longitude: Double? = null
    ): Parcelable, Cloneable {
        fun getLatitude(): Double? = latitude
        fun getLongitude(): Double? = longitude
        fun lat(): Double? = latitude
        fun lon(): Double? = longitude

        /**
         * Object.clone makes a shallow field copy and works because the class declares Cloneable;
         * without that, it would throw CloneNotSupportedException.
         */
        public override fun clone(): Any {
            return super.clone()
        }

        override fun describeContents(): Int = 0

        /**
         * Uses the same flag-then-value layout as the outer class: for each coordinate, an int 1
         * followed by the double, or just an int 0.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            if (latitude != null) {
                parcel.writeInt(1)
                parcel.writeDouble(latitude!!)
            } else {
                parcel.writeInt(0)
            }
            if (longitude != null) {
                parcel.writeInt(1)
                parcel.writeDouble(longitude!!)
            } else {
                parcel.writeInt(0)
            }
        }

        /**
         * Naming the companion CREATOR gives the class the static CREATOR field that Android's
         * Parcelable machinery looks up.
         */
        companion object CREATOR : Parcelable.Creator<Highlight> {
            override fun createFromParcel(parcel: Parcel): Highlight {
                return Highlight(
                    if (parcel.readInt() != 0) parcel.readDouble() else null,
                    if (parcel.readInt() != 0) parcel.readDouble() else null
                )
            }

            override fun newArray(size: Int): Array<Highlight?> {
                return arrayOfNulls(size)
            }
        }
    }

    // The constructor arguments are positional and follow the declaration order, and each
    // expression consumes the parcel in the order writeToParcel wrote it. For example, a null
    // pointId was written as a single 0, so the first readInt returns 0, the result is null, and
    // no value int is read.
    companion object CREATOR : Parcelable.Creator<RoutePointResponse> {
        override fun createFromParcel(parcel: Parcel): RoutePointResponse {
            return RoutePointResponse(
                if (parcel.readInt() != 0) parcel.readInt() else null,
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() != 0) parcel.readInt() else null,
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() != 0) parcel.readInt() else null,
                if (parcel.readInt() != 0) parcel.readInt() else null,
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() != 0) parcel.readDouble() else null,
                if (parcel.readInt() != 0) parcel.readDouble() else null,
                parcel.readLong(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() != 0) Highlight.createFromParcel(parcel) else null,
                parcel.readString()
            )
        }

        /**
         * Android calls this to allocate typed arrays when unparcelling lists or arrays of points;
         * the slots start as null.
         */
        override fun newArray(size: Int): Array<RoutePointResponse?> {
            return arrayOfNulls(size)
        }
    }
}
