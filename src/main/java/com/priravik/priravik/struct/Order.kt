/*
 * Holds an order being assembled, with its route points, tariffs, carrier, options, payment method
 * and text fields, and exposes them in three ways. The PaymentSelection members map order fields
 * onto that interface. Each read of extras builds a parameter map from the current fields and from
 * device network info. The validity checks look at the route and the tariffs. clone gives the copy
 * its own route list and cloned options but shares the other objects, and writeToParcel and
 * ParcelCreator must handle the fields in exactly the same order.
 */
package com.priravik.priravik.struct

import android.os.Parcel
import android.os.Parcelable
import androidx.collection.ArrayMap
import com.google.gson.annotations.SerializedName
import com.priravik.priravik.PriravikApplication
import com.priravik.priravik.util2.AppUtils
import com.priravik.priravik.util2.ParamsMap
import com.priravik.priravik.util2.RoutePointMerger
import ru.priravik.tools.DeviceInfo
import java.util.UUID

/**
 * Mutable order draft that also serves as a PaymentSelection and is flattened into request
 * parameters by extras. Nullable collections stay null rather than empty, and the parcel format
 * keeps that difference.
 */
class Order(
        var orderId: Long? = null,
        var tariffs: MutableList<Tariff>? = null,
        var carrier: Carrier? = null,
        var services: MutableList<Option>? = null,
        var routePoints: MutableList<RoutePointResponse?> = ArrayList(),
        var paymentMethod: PaymentMethod? = null,
        var date: String? = null,
        var remarkText: String? = null,
        private var guid: String? = null,
        var refOrgId: String? = null,
        var refOrderId: String? = null,
        var secondaryPhone: String? = null,
        var deliveryInfo: DeliveryInfo? = null,
        var paymentData: String? = null
) : Parcelable, Cloneable, PaymentSelection {

    /**
     * Address type code of the first route point, or null when the list is empty or the first slot
     * is null.
     */
    override val title: String?
        get() = routePoints.firstOrNull()?.getAddressTypeCode()

    override val options: List<Option>?
        get() = services

    /**
     * True only when a payment method is set and its id is 0; a null method gives false.
     */
    override val isEnabled: Boolean
        get() = paymentMethod?.id == 0

    override val code: String?
        get() = remarkText

    override fun setSelectedOption(code: String?) {
        remarkText = code
    }

    /**
     * Any non-blank date counts as selected; null, empty or whitespace-only dates do not.
     */
    override val isSelected: Boolean
        get() = !date.isNullOrBlank()

    /**
     * Class ids of the tariffs in list order, so tariffs with ids 3 and 7 give [3, 7]; null when
     * tariffs is null.
     */
    override val selectedIndexes: List<Int>?
        get() = tariffs?.map {
            it.classId
        }?.toList()

    override val subtitle: String?
        get() = secondaryPhone

    // Request parameters describing this order
    override val extras: MetadataHolder
        get() = ParamsMap(ArrayMap<String, Any?>().apply {
            put("date", date)
            // Always present, as an empty list when tariffs is null.
            put("tariffs", collectTariffIds())
            carrier?.let {
                put("carrier", it.carrierId)
            }
            putAll(RoutePointMerger.merge(routePoints).toMap())
            put("rem", AppUtils.toStringOrEmpty(remarkText))
            // Account and payment type are sent only when a payment method is set, and bindingId
            // also needs a current card.
            paymentMethod?.let {
                put("account", it.id)
                put("paymentType", it.displayType)
                it.currentCard?.let { memento ->
                    put("bindingId", memento.bindingId)
                }
            }
            // The key is left out when services is null, but an empty list is still sent when no
            // option is visible.
            visibleOptions()?.let {
                put("servicesex", it)
            }
            put("guid", guid)
            val imei = DeviceInfo.getImei(PriravikApplication.instance)
            imei?.let {
                put("imei", it)
            }
            if (refOrgId.isNullOrBlank().not()) {
                put("refOrgId", refOrgId)
            }
            if (refOrderId.isNullOrBlank().not()) {
                put("refOrderId", refOrderId)
            }
            if (secondaryPhone.isNullOrBlank().not()) {
                put("phone2", secondaryPhone)
            }
            deliveryInfo?.let {
                put("deliveryInfo", deliveryInfo)
            }
            paymentData?.let {
                put("paymentData", paymentData)
            }

            // SSID and BSSID are queried again on every read and sent only when non-blank.
            val currentSSID = DeviceInfo.getWifiSSID(PriravikApplication.instance)
            if (currentSSID.isNullOrBlank().not()) {
                put("ssid", currentSSID)
            }
            val currentBSSID = DeviceInfo.getWifiBSSID(PriravikApplication.instance)
            if (currentBSSID.isNullOrBlank().not()) {
                put("bssid", currentBSSID)
            }
        })

    /**
     * Keeps the options whose visibility for this order is the VISIBLE instance, compared by
     * identity; returns null when services is null.
     */
    private fun visibleOptions() =
            services?.filter {
                it.getVisibilityFor(this) === ItemVisibility.VISIBLE
            }?.toList()

    /**
     * Copies the class ids into a new ArrayList, so callers can change it without touching
     * tariffs.
     */
    fun collectTariffIds(): ArrayList<Int> {
        return ArrayList(tariffs.orEmpty().map { it.classId })
    }

    /**
     * Requires the first two slots to be non-null, so [A, null, B] gives false even though two
     * points exist.
     */
    val hasFullRoute: Boolean
        get() = routePoints.size >= 2
                && routePoints[0] != null
                && routePoints[1] != null


    /**
     * A null point counts as blank, as does one whose comment is null or blank; an index outside
     * the list throws IndexOutOfBoundsException.
     */
    fun isRoutePointBlank(index: Int) =
            routePoints[index]?.getComment().isNullOrBlank()

    /**
     * True while the GooglePay method is chosen but no non-blank paymentData has been stored yet.
     */
    val isGooglePayPending: Boolean
        get() = paymentMethod?.displayType == "GooglePay"
                && paymentData.isNullOrBlank()

    // Every order constructed without a guid gets a fresh one
    init {
        if (guid == null) {
            generateGuid()
        }
    }

    /**
     * Replaces the guid with a new random UUID string, which later extras and clones then carry.
     */
    fun generateGuid() {
        guid = UUID.randomUUID().toString()
    }

    /**
     * Passes with a non-null first point plus a tariff whose taximeter is 1, or with at least two
     * slots holding any non-null point. For example, [null, B] with no such tariff passes through
     * the second branch, while [null] fails both.
     */
    val isValidForOrder: Boolean
        get() = (routePoints.size >= 1
                && routePoints.firstOrNull() != null
                && tariffs?.firstOrNull { it.taximeter == 1 } != null)
                || (routePoints.size >= 2 && routePoints.filterNotNull().isNotEmpty())

    /**
     * Order() already generates a guid, so copying guid afterwards keeps the clone's identifier
     * equal to the source's. Tariffs, carrier, payment method and delivery info are shared
     * references. services gets a new list of cloned options, and routePoints gets a new list
     * holding the same point objects.
     */
    public override fun clone(): Order {
        val result = Order()
        result.orderId = orderId
        result.guid = guid
        result.tariffs = tariffs
        result.carrier = carrier
        services?.let { options ->
            result.services = mutableListOf<Option>().apply {
                addAll(options.map { it.clone() })
            }
        }
        result.remarkText = remarkText
        result.paymentMethod = paymentMethod
        result.date = date
        result.routePoints = ArrayList(routePoints)
        result.refOrgId = refOrgId
        result.refOrderId = refOrderId
        result.secondaryPhone = secondaryPhone
        result.deliveryInfo = deliveryInfo
        result.paymentData = paymentData
        return result
    }

    override fun describeContents(): Int = 0

    /**
     * Each nullable object or list is preceded by an int flag, 1 for present and 0 for null, and
     * lists also write their size before the items. createFromParcel reads in this same sequence,
     * so any reordering here must be mirrored there.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (orderId != null) {
            parcel.writeInt(1)
            parcel.writeLong(orderId!!)
        } else {
            parcel.writeInt(0)
        }
        if (tariffs != null) {
            parcel.writeInt(1)
            val countOfTariffs = tariffs!!.size
            parcel.writeInt(countOfTariffs)
            for (i in 0 until countOfTariffs) {
                tariffs!![i].writeToParcel(parcel, 0)
            }
        } else {
            parcel.writeInt(0)
        }
        if (carrier != null) {
            parcel.writeInt(1)
            carrier!!.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        if (services != null) {
            parcel.writeInt(1)
            val countOfServices = services!!.size
            parcel.writeInt(countOfServices)
            for (i in 0 until countOfServices) {
                services!![i].writeToParcel(parcel, 0)
            }
        } else {
            parcel.writeInt(0)
        }
        // The route list itself is never null, so it has no presence flag, but each slot carries
        // its own flag so null slots survive the round trip.
        val countOfRputePoints = routePoints.size
        parcel.writeInt(countOfRputePoints)
        for (i in 0 until countOfRputePoints) {
            val routePoint = routePoints[i]
            if (routePoint != null) {
                parcel.writeInt(1)
                routePoint.writeToParcel(parcel, 0)
            } else {
                parcel.writeInt(0)
            }
        }
        if (paymentMethod != null) {
            parcel.writeInt(1)
            paymentMethod!!.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(date)
        parcel.writeString(remarkText)
        parcel.writeString(guid)
        parcel.writeString(refOrgId)
        parcel.writeString(refOrderId)
        parcel.writeString(secondaryPhone)
        if (deliveryInfo != null) {
            parcel.writeInt(1)
            deliveryInfo!!.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(paymentData)
    }

    class ParcelCreator : Parcelable.Creator<Order> {
        override fun createFromParcel(parcel: Parcel): Order {
            // A flag of 0 means the value was null and nothing more was written for it, so the
            // next read moves on to the following field.
            val orderId = if (parcel.readInt() != 0) parcel.readLong() else null
            val tariffs = if (parcel.readInt() != 0) {
                var count = parcel.readInt()
                val list = ArrayList<Tariff>(count)
                while (count != 0) {
                    list.add(Tariff.CREATOR.createFromParcel(parcel))
                    count--
                }
                list
            } else {
                null
            }
            val carrier = if (parcel.readInt() != 0) Carrier.CREATOR.createFromParcel(parcel) else null
            val services = if (parcel.readInt() != 0) {
                var count = parcel.readInt()
                val list = ArrayList<Option>(count)
                while (count != 0) {
                    list.add(Option.CREATOR.createFromParcel(parcel))
                    count--
                }
                list
            } else {
                null
            }
            var routePointCount = parcel.readInt()
            val routePoints = ArrayList<RoutePointResponse?>(routePointCount)
            while (routePointCount != 0) {
                routePoints.add(if (parcel.readInt() != 0) RoutePointResponse.CREATOR.createFromParcel(parcel) else null)
                routePointCount--
            }
            val paymentMethod = if (parcel.readInt() != 0) PaymentMethod.CREATOR.createFromParcel(parcel) else null
            val date = parcel.readString()
            val remarkText = parcel.readString()
            // The guid read back is passed to the constructor, so the init block keeps it rather
            // than generating a new one whenever it is non-null.
            val guid = parcel.readString()
            val refOrgId = parcel.readString()
            val refOrderId = parcel.readString()
            val secondaryPhone = parcel.readString()
            val deliveryInfo = if (parcel.readInt() != 0) DeliveryInfo.CREATOR.createFromParcel(parcel) else null
            val paymentData = parcel.readString()
            return Order(orderId, tariffs, carrier, services, routePoints, paymentMethod, date, remarkText, guid,
                    refOrgId, refOrderId, secondaryPhone, deliveryInfo, paymentData)
        }

        override fun newArray(size: Int): Array<Order?> = arrayOfNulls(size)
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which is where the Android parcel framework
         * looks for it.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<Order> = ParcelCreator()
    }
}
