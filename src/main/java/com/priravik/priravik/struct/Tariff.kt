/*
 * Describes one tariff as Gson maps it from JSON: display strings, numeric flags, nested service
 * options, carriers and route metadata, plus an additionalInfo field with no SerializedName key.
 * Code checks classify the tariff by its code string. clone builds a copy with new lists and
 * cloned route metadata, and equals and hashCode cover the same fifteen fields. writeToParcel and
 * CREATOR.createFromParcel share one fixed field order with count-prefixed lists and 1/0 presence
 * flags. The companion also compares tariff lists by class id.
 */
package com.priravik.priravik.struct

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

import com.priravik.priravik.struct.route_meta.PointMeta
import com.priravik.priravik.struct.route_meta.RouteMeta

class Tariff(
        @SerializedName("ClassID") var classId: Int = 0,
        @SerializedName("Code") var code: String? = null,
        @SerializedName("Name") var name: String = "",
        @SerializedName("PricePrefix") var pricePrefix: String? = null,
        @SerializedName("MinPriceString") var minPriceString: String? = null,
        @SerializedName("Description") var description: String? = null,
        @SerializedName("SelectedDescription") private var selectedDescription: String? = null,
        @SerializedName("IsDefault") var isDefault: Int = 0,
        @SerializedName("Taximeter") var taximeter: Int = 0,
        @SerializedName("Services") var services: List<Option>? = null,
        @SerializedName("Carriers") var carriers: List<Carrier>? = null,
        @SerializedName("ClientHint") var clientHint: String? = null,
        @SerializedName("RouteMeta") var routeMeta: RouteMeta? = null,
        @SerializedName("NeedShowingCommentInAdditionals") var isNeedShowingCommentInAdditionals: Boolean = true,
        var additionalInfo: String? = null
) : StructBase(), Parcelable, Cloneable {

    /**
     * Exact, case-sensitive match on code; a null code makes this and the other code checks return
     * false.
     */
    fun isCourierNew(): Boolean = code == "COURIER_NEW"

    fun isBringPurchaseNew(): Boolean = code == "BRING_A_PURCHASE_NEW"

    fun isCourierOrPurchase(): Boolean = isCourierNew() || isBringPurchaseNew()

    /**
     * Same test as isCourierNew, so the two always agree.
     */
    fun isCourier(): Boolean = isCourierNew()

    fun isCleaning(): Boolean = code == "APARTMENT_CLEANING" || code == "HOUSE_CLEANING" || code == "OFFICE_CLEANING" || code == "DRYCLEANING"

    /**
     * Starts from a default Tariff and copies every field, including the private
     * selectedDescription, which is reachable here because the copy is the same class. Services
     * and carriers become new lists built from each element's clone() or copy(), and routeMeta is
     * cloned, so the copy gets its own list objects; null lists stay null.
     */
    public override fun clone() = Tariff().apply {
        classId = this@Tariff.classId
        code = this@Tariff.code
        name = this@Tariff.name
        pricePrefix = this@Tariff.pricePrefix
        minPriceString = this@Tariff.minPriceString
        description = this@Tariff.description
        selectedDescription = this@Tariff.selectedDescription
        additionalInfo = this@Tariff.additionalInfo
        isDefault = this@Tariff.isDefault
        taximeter = this@Tariff.taximeter
        services = this@Tariff.services?.map { it.clone() }
        carriers = this@Tariff.carriers?.map { it.copy() }
        clientHint = this@Tariff.clientHint

        routeMeta = this@Tariff.routeMeta?.clone()
        isNeedShowingCommentInAdditionals = this@Tariff.isNeedShowingCommentInAdditionals
    }

    /**
     * Returns true on the first carrier whose carrierId equals the argument; a null or empty
     * carriers list, or carriers with only null ids, give false.
     */
    fun hasCarrier(carrierId: Int): Boolean {
        carriers?.forEach {
            if (it.carrierId != null && it.carrierId == carrierId) {
                return true
            }
        }
        return false
    }

    /**
     * Requires the exact same runtime class, then compares every constructor field, including
     * additionalInfo, which toString leaves out; lists compare element by element through List
     * equality.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as Tariff

        if (classId != other.classId) return false
        if (code != other.code) return false
        if (name != other.name) return false
        if (pricePrefix != other.pricePrefix) return false
        if (minPriceString != other.minPriceString) return false
        if (description != other.description) return false
        if (selectedDescription != other.selectedDescription) return false
        if (isDefault != other.isDefault) return false
        if (taximeter != other.taximeter) return false
        if (services != other.services) return false
        if (carriers != other.carriers) return false
        if (clientHint != other.clientHint) return false
        if (routeMeta != other.routeMeta) return false
        if (isNeedShowingCommentInAdditionals != other.isNeedShowingCommentInAdditionals) return false
        if (additionalInfo != other.additionalInfo) return false

        return true
    }

    /**
     * Combines the same fields as equals with the usual 31 multiplier. Null values contribute 0,
     * and isDefault and taximeter are added as raw ints, so equal tariffs always hash alike.
     */
    override fun hashCode(): Int {
        var result = classId
        result = 31 * result + (code?.hashCode() ?: 0)
        result = 31 * result + name.hashCode()
        result = 31 * result + (pricePrefix?.hashCode() ?: 0)
        result = 31 * result + (minPriceString?.hashCode() ?: 0)
        result = 31 * result + (description?.hashCode() ?: 0)
        result = 31 * result + (selectedDescription?.hashCode() ?: 0)
        result = 31 * result + isDefault
        result = 31 * result + taximeter
        result = 31 * result + (services?.hashCode() ?: 0)
        result = 31 * result + (carriers?.hashCode() ?: 0)
        result = 31 * result + (clientHint?.hashCode() ?: 0)
        result = 31 * result + (routeMeta?.hashCode() ?: 0)
        result = 31 * result + isNeedShowingCommentInAdditionals.hashCode()
        result = 31 * result + (additionalInfo?.hashCode() ?: 0)
        return result
    }

    /**
     * Looks up the route point for an address index. A missing routeMeta, a missing points list,
     * or an out-of-range index such as 3 with two points all yield null instead of throwing.
     */
    fun getPointMeta(addressPosition: Int): PointMeta? = routeMeta?.points?.getOrNull(addressPosition)

    override fun toString(): String {
        // Shows only classId and name, so 7 and "Start" give "7 Start".
        return String.format("%d %s", classId, name)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Field order here must match createFromParcel exactly, since Parcel values carry no names; a
     * new field must be written and read at the same position.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(classId)
        parcel.writeString(code)
        parcel.writeString(name)
        parcel.writeString(pricePrefix)
        parcel.writeString(minPriceString)
        parcel.writeString(description)
        parcel.writeString(selectedDescription)
        parcel.writeInt(isDefault)
        parcel.writeInt(taximeter)
        // Copying to a local lets the compiler smart-cast the mutable property. A list of two
        // options is written as 1, 2, then both option records; a null list is written as a single
        // 0.
        val tmpServices = services
        if (tmpServices != null) {
            parcel.writeInt(1)
            parcel.writeInt(tmpServices.size)
            tmpServices.forEach { it.writeToParcel(parcel, 0) }
        } else {
            parcel.writeInt(0)
        }
        val tmpCarriers = carriers
        if (tmpCarriers != null) {
            parcel.writeInt(1)
            parcel.writeInt(tmpCarriers.size)
            tmpCarriers.forEach { it.writeToParcel(parcel, 0) }
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(clientHint)
        // routeMeta uses the same 1/0 presence flag but no count.
        val tmpRouteMeta = routeMeta
        if (tmpRouteMeta != null) {
            parcel.writeInt(1)
            tmpRouteMeta.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeInt(if (isNeedShowingCommentInAdditionals) 1 else 0)
        // Written last and read last: the final constructor argument in createFromParcel reads it
        // after every other field.
        parcel.writeString(additionalInfo)
    }

    companion object CREATOR : Parcelable.Creator<Tariff> {
        override fun createFromParcel(parcel: Parcel): Tariff {
            val classId = parcel.readInt()
            val code = parcel.readString()
            val name = parcel.readString()
            val pricePrefix = parcel.readString()
            val minPriceString = parcel.readString()
            val description = parcel.readString()
            val selectedDescription = parcel.readString()
            val isDefault = parcel.readInt()
            val taximeter = parcel.readInt()
            // Reads the flag, then the count, then exactly that many Option records, rebuilding
            // the list in its written order; a 0 flag leaves services null rather than empty.
            var services: ArrayList<Option>? = null
            val servicesExist = parcel.readInt()
            if (servicesExist != 0) {
                var count = parcel.readInt()
                services = ArrayList<Option>(count)
                while (count != 0) {
                    services.add(Option.CREATOR.createFromParcel(parcel))
                    count--
                }
            }
            var carriers: ArrayList<Carrier>? = null
            val carriersExist = parcel.readInt()
            if (carriersExist != 0) {
                var count = parcel.readInt()
                carriers = ArrayList<Carrier>(count)
                while (count != 0) {
                    carriers.add(Carrier.CREATOR.createFromParcel(parcel))
                    count--
                }
            }
            val clientHint = parcel.readString()
            val routeMeta = if (parcel.readInt() != 0) {
                RouteMeta.CREATOR.createFromParcel(parcel)
            } else {
                null
            }
            val isNeedShowingCommentInAdditionals = parcel.readInt() != 0
            return Tariff(
                    classId,
                    code,
                    name,
                    pricePrefix,
                    minPriceString,
                    description,
                    selectedDescription,
                    isDefault,
                    taximeter,
                    services,
                    carriers,
                    clientHint,
                    routeMeta,
                    isNeedShowingCommentInAdditionals,
                    parcel.readString())
        }

        override fun newArray(size: Int): Array<Tariff?> {
            return arrayOfNulls(size)
        }

        /**
         * Treats two null lists as equal and a single null as different. Otherwise the sizes must
         * match and the union of both class id sets must be no larger than list1. With distinct
         * ids, [1, 2] and [2, 1] give true, while [1, 2] and [1, 3] give a union of size 3 and
         * false.
         */
        fun areSameIds(list1: List<Tariff>?, list2: List<Tariff>?): Boolean {
            if (list1 == null && list2 == null)
                return true

            if (list1 == null && list2 != null || list1 != null && list2 == null)
                return false

            if (list1?.size != list2?.size)
                return false

            return list1?.map { it.classId }?.union(list2?.map { it.classId } ?: setOf())?.size == list1?.size
        }

    }

}
