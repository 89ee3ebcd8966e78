/*
 * Holds a route-based template: ordered route points, an account, a payment type, tariff ids,
 * service options, a remark and delivery info. Gson fills it from the annotated JSON keys, and
 * Android passes it between components as a Parcelable. Through PaymentSelection it shows itself
 * as a selectable entry: the first route point gives the title, the remark serves as both code and
 * selected option, services and tariffs become options and selected indexes, and extras flattens
 * the fields into a ParamsMap. matchesTrip turns a trip into a Template and compares only route,
 * account and tariffs. writeToParcel and CREATOR must handle the fields in the same order.
 */
package com.priravik.priravik.struct

import android.os.Parcel
import android.os.Parcelable
import androidx.collection.ArrayMap
import com.google.gson.annotations.SerializedName
import com.priravik.priravik.struct.status.Status
import com.priravik.priravik.util2.AppUtils
import com.priravik.priravik.util2.ParamsMap
import com.priravik.priravik.util2.RoutePointMerger

class Template(

    @SerializedName("ID")
    var id: Int? = null,
    @SerializedName("Position")
    var position: Int = 0,
    @SerializedName("Name")
    var name: String? = null,
    @SerializedName("Route")
    var route: ArrayList<RoutePointResponse?> = ArrayList(),
    @SerializedName("AccountId")
    private var accountIdRaw: Int? = null,
    @SerializedName("PaymentType")
    var paymentType: String? = null,
    @SerializedName("MarkerColor")
    var markerColor: String? = null,
    @SerializedName("Services")
    var servicesString: String? = null,
    @SerializedName("ServicesEx")
    var services: List<Option>? = null,
    @SerializedName("Tariffs")
    var tariffs: ArrayList<Int>? = null,
    @SerializedName("Type")
    var type: Int = 0,
    @SerializedName("Rem")
    var rem: String? = null,
    @SerializedName("DeliveryInfo")
    var deliveryInfo: DeliveryInfo? = null

) : Parcelable, Cloneable, PaymentSelection {

    /**
     * A null raw account reads as 0, so callers never see null. equals still tells a null raw
     * value from an explicit 0, while hashCode uses this folded value, so equal templates always
     * hash alike.
     */
    val accountId: Int
        get() = accountIdRaw ?: 0

    // a missing account is stored as 0
    fun setAccountId(value: Int?) {
        accountIdRaw = value ?: 0
    }

    /**
     * True when there is no account, whether the raw value is null or 0; accountIdRaw = 7 gives
     * false.
     */
    override val isEnabled: Boolean
        get() = accountId == 0

    /**
     * Null when the route is empty or its first entry is null.
     */
    override val title: String?
        get() = route.firstOrNull()?.addressTypeCode

    override val subtitle: String?
        get() = null

    override val isSelected: Boolean
        get() = false

    override val code: String?
        get() = rem

    override fun setSelectedOption(value: String?) {
        rem = value
    }

    override val options: List<Option>? get() = services

    override val selectedIndexes: List<Int>? get() = tariffs

    override val extras: MetadataHolder
        get() {
            val res = ArrayMap<String, Any?>()

            // The id is stored twice as a string, under "id" and under "templateId"; with no id,
            // neither key is present.
            id?.let { pk ->
                res["id"] = pk.toString()
                res["templateId"] = pk.toString()
            }
            res["name"] = name
            // A null, empty or whitespace-only remark is left out of the map rather than stored.
            if (!rem.isNullOrBlank()) {
                res["rem"] = rem
            }
            res["markerColor"] = markerColor

            tariffs?.let {
                res["tariffs"] = it
            }
            // Always written as a string, so a null account is sent as "0".
            res["account"] = accountId.toString()
            res["paymentType"] = paymentType

            services?.let {
                // The map gets clones of each option, not the template's own list.
                res["servicesex"] = it.map { it.clone() }
            }
            // Route entries are added after the fixed keys, so a route key with the same name
            // replaces the value set above. deliveryInfo is added afterwards and wins over any
            // route key of that name.
            res.putAll(RoutePointMerger.merge(route).toMap())

            deliveryInfo?.let {
                res["deliveryInfo"] = it
            }

            return ParamsMap(res)
        }

    fun setRemarkHook(hook: String?) {
    }

    // replaces the services outright when party is set, otherwise merges them
    fun updateServices(list: List<Option>?, party: Boolean = false) {
        this.services = if (!party) {
            AppUtils.mergeOptionsFiltered(this.services, list, true)
        } else {
            list
        }
    }

    /**
     * Only route, account and tariffs decide a match; name, services, payment type, remark and
     * delivery info are ignored. Accounts compare through accountId, so a null account matches 0.
     */
    fun matchesTrip(trip: Status): Boolean {
        val tr2tpl = trip.toTemplate()
        if (!AppUtils.areListsEqual(this.route, tr2tpl.route))
            return false

        if (this.accountId != tr2tpl.accountId)
            return false

        if (!AppUtils.areListsEqual(this.tariffs, tr2tpl.tariffs))
            return false

        return true
    }

    /**
     * Null points are dropped and any middle points are skipped. For example, route [A, null, B,
     * C] gives A's title, a non-breaking space, an arrow, a space, then C's title. A single point
     * gives its title alone, and an empty or all-null route gives "".
     */
    fun buildName() {
        val l = this.route.filterNotNull()
        this.name = if (l.isNotEmpty()) {
            var u = l[0].formatTitle(null)
            if (l.size > 1)
                u = u + "\u00A0\u2192 " + l[l.size - 1].formatTitle(null)
            u
        } else {
            ""
        }
    }

    /**
     * Compares every field. Route, services and tariffs go through AppUtils.areListsEqual rather
     * than ==, and the account is compared by its raw nullable value.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Template) return false

        if (this.position != other.position) return false
        if (this.type != other.type) return false
        if (this.id != other.id) return false
        if (this.name != other.name) return false
        if (!AppUtils.areListsEqual(this.route, other.route)) return false
        if (this.accountIdRaw != other.accountIdRaw) return false
        if (this.paymentType != other.paymentType) return false
        if (this.markerColor != other.markerColor) return false
        if (this.servicesString != other.servicesString) return false
        if (!AppUtils.areListsEqual(this.services, other.services)) return false
        if (!AppUtils.areListsEqual(this.tariffs, other.tariffs)) return false
        if (this.rem != other.rem) return false
        if (this.deliveryInfo != other.deliveryInfo) return false

        return true
    }

    /**
     * Folds every field in a fixed order with multiplier 31; a null field adds 0, and lists add
     * their own hashCode.
     */
    override fun hashCode(): Int {
        var result = id ?: 0
        result = 31 * result + position
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + route.hashCode()
        result = 31 * result + accountId
        result = 31 * result + (paymentType?.hashCode() ?: 0)
        result = 31 * result + (markerColor?.hashCode() ?: 0)
        result = 31 * result + (servicesString?.hashCode() ?: 0)
        result = 31 * result + (services?.hashCode() ?: 0)
        result = 31 * result + (tariffs?.hashCode() ?: 0)
        result = 31 * result + type
        result = 31 * result + (rem?.hashCode() ?: 0)
        result = 31 * result + (deliveryInfo?.hashCode() ?: 0)
        return result
    }

    /**
     * Route points and options are cloned one by one, and null route entries stay null. tariffs
     * and deliveryInfo are the same objects as in this template, so changing the clone's tariff
     * list also changes this one.
     */
    public override fun clone(): Template {
        val res = Template()
        res.id = id
        res.position = position
        res.name = name
        res.route = ArrayList(route.map {
            it?.clone()
        })
        res.accountIdRaw = accountIdRaw
        res.paymentType = paymentType
        res.markerColor = markerColor
        res.servicesString = servicesString
        res.services = services?.map {
            it.clone()
        }
        res.tariffs = tariffs
        res.type = type
        res.rem = rem
        res.deliveryInfo = deliveryInfo
        return res
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun toString(): String {
        return "Template(id=$id, position=$position, name=$name, route=$route, account=$accountIdRaw, paymentType=$paymentType, markerColor=$markerColor, servicesString=$servicesString, services=$services, tariffs=$tariffs, type=$type, rem=$rem, deliveryInfo=$deliveryInfo)"
    }

    /**
     * Each nullable field is written as a flag of 1 followed by its value, or as a single 0 when
     * null; for example, id = 5 writes 1 then 5. The order here must match CREATOR field for
     * field.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        id?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: parcel.writeInt(0)
        parcel.writeInt(position)
        parcel.writeString(name)
        // Writes the count, then a flag per entry, so nulls inside the route survive; for example,
        // [p, null] writes 2, 1, p's data, 0.
        parcel.writeInt(route.size)
        for (i in route) {
            if (i != null) {
                parcel.writeInt(1)
                i.writeToParcel(parcel, 0)
            } else {
                parcel.writeInt(0)
            }
        }
        accountIdRaw?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: parcel.writeInt(0)
        parcel.writeString(paymentType)
        parcel.writeString(markerColor)
        parcel.writeString(servicesString)
        // Options get no flag of their own, since the list holds non-null elements: the layout is
        // 1, size, then each option.
        services?.let {
            parcel.writeInt(1)
            parcel.writeInt(it.size)
            for (i in it) {
                i.writeToParcel(parcel, 0)
            }
        } ?: parcel.writeInt(0)
        tariffs?.let {
            parcel.writeInt(1)
            parcel.writeInt(it.size)
            for (i in it) {
                parcel.writeInt(i)
            }
        } ?: parcel.writeInt(0)
        parcel.writeInt(type)
        parcel.writeString(rem)
        deliveryInfo?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, 0)
        } ?: parcel.writeInt(0)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<Template> = object : Parcelable.Creator<Template> {
            // Arguments are evaluated left to right in constructor parameter order, which is the
            // order writeToParcel wrote them. Reordering either the parameters or the writes
            // shifts every later field.
            override fun createFromParcel(parcel: Parcel): Template {
                return Template(
                    if (parcel.readInt() != 0) parcel.readInt() else null,
                    parcel.readInt(),
                    parcel.readString(),
                    parcel.readInt().let { size ->
                        ArrayList<RoutePointResponse?>(size).apply {
                            repeat(size) {
                                add(if (parcel.readInt() != 0) RoutePointResponse.CREATOR.createFromParcel(parcel) else null)
                            }
                        }
                    },
                    if (parcel.readInt() != 0) parcel.readInt() else null,
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() != 0) {
                        parcel.readInt().let { size ->
                            ArrayList<Option>(size).apply {
                                repeat(size) {
                                    add(Option.CREATOR.createFromParcel(parcel))
                                }
                            }
                        }
                    } else null,
                    if (parcel.readInt() != 0) {
                        parcel.readInt().let { size ->
                            ArrayList<Int>(size).apply {
                                repeat(size) {
                                    add(parcel.readInt())
                                }
                            }
                        }
                    } else null,
                    parcel.readInt(),
                    parcel.readString(),
                    if (parcel.readInt() != 0) DeliveryInfo.CREATOR.createFromParcel(parcel) else null
                )
            }

            // Returns an array of the requested size with every slot null.
            override fun newArray(size: Int): Array<Template?> {
                return arrayOfNulls(size)
            }
        }
    }
}
