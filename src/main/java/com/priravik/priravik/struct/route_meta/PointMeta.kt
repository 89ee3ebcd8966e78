/*
 * Describes one point slot of a route form: text labels, integer flags where 1 means on, an icon
 * type, an optional nested MeetPointMeta and a POI category, filled from JSON by Gson and passed
 * along as a Parcelable. The parcel layout follows the constructor order, with the nested meta
 * preceded by a 1/0 presence int, and createFromParcel must read exactly what writeToParcel
 * writes. The address field sits outside the constructor, so it is left out of the parcel and of
 * the data-class equals, hashCode and copy. RouteMeta.clone calls clone once per point.
 */
package com.priravik.priravik.struct.route_meta

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.DrawableRes
import com.google.gson.annotations.SerializedName
import com.priravik.base.R

@Suppress("EqualsOrHashCode")
data class PointMeta(
    //список улиц для всего города
    @SerializedName("AddressesList")
    var addressesList: Boolean = false,

    //заголовок
    @SerializedName("Title")
    var title: String? = null,

    //подзаголовок
    @SerializedName("Subtitle")
    var subtitle: String? = null,

    //подсказка для дополнительного ввода
    @SerializedName("MeetHint")
    var meetHint: String? = null,

    //точка обслуживания ( гео зона )
    @SerializedName("GeoPoint")
    var geoPoint: Int = 0,

    //точка обязательна
    @SerializedName("Required")
    var required: Int = 0,

    //тип иконки
    @SerializedName("IconType")
    var iconType: String? = null,

    //тип точки
    @SerializedName("Type")
    var type: String? = null,

    //возможность удаления точки из отображения на форме
    @SerializedName("Removable")
    var removable: Int = 0,

    //метаданные для точки сбора
    @SerializedName("MeetPoint")
    var meetPoint: MeetPointMeta? = null,

    //категория POI точки
    @SerializedName("PoiCategory")
    var poiCategory: String? = null
) : Parcelable, Cloneable {

    companion object CREATOR : Parcelable.Creator<PointMeta> {
        override fun createFromParcel(parcel: Parcel): PointMeta {
            return PointMeta(
                parcel.readInt() != 0,
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt(),
                if (parcel.readInt() != 0) {
                    MeetPointMeta.CREATOR.createFromParcel(parcel)
                } else {
                    null
                },
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<PointMeta?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Only the exact value 1 counts, so required = 2 gives false; the same holds for isGeoPoint
     * and isRemovable.
     */
    val isRequired get() = required == 1

    val isGeoPoint get() = geoPoint == 1

    val isRemovable get() = removable == 1

    /**
     * False for null, empty or whitespace-only hints such as "  ".
     */
    val hasMeetHint get() = !meetHint.isNullOrBlank()

    fun hasMeetHint(): Boolean = hasMeetHint

    /**
     * Set at runtime only; RoutePoint.getDisplayAddress prefers it over title when it is
     * non-empty.
     */
    var address: String? = null

    @DrawableRes
    fun getIconResId(): Int? {
        return when(iconType) {
            "bring_and_purchase" -> R.drawable.ic_shopping_24dp
            "courier" -> R.drawable.ic_cargo_24dp
            else -> null
        }
    }

    /**
     * The nested meetPoint is shared with the source, not copied, and address starts out null.
     */
    public override fun clone(): PointMeta {
        val clone = PointMeta()
        clone.addressesList = addressesList
        clone.title = title
        clone.subtitle = subtitle
        clone.meetHint = meetHint
        clone.geoPoint = geoPoint
        clone.required = required
        clone.iconType = iconType
        clone.type = type
        clone.removable = removable
        clone.meetPoint = meetPoint
        clone.poiCategory = poiCategory
        return clone
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(if (addressesList) 1 else 0)
        parcel.writeString(title)
        parcel.writeString(subtitle)
        parcel.writeString(meetHint)
        parcel.writeInt(geoPoint)
        parcel.writeInt(required)
        parcel.writeString(iconType)
        parcel.writeString(type)
        parcel.writeInt(removable)
        // Writes the presence flag before the nested block so createFromParcel knows whether to
        // read one.
        meetPoint?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, 0)
        } ?: parcel.writeInt(0)
        parcel.writeString(poiCategory)
    }

    override fun describeContents(): Int {
        return 0
    }
}
