/*
 * Holds one order's state, parsed from JSON by Gson, and turns it into display text, request
 * parameters, a Template and Parcel data. Properties built on statusCode classify the order. The
 * display and deadline checks read the current time through a shared ExternalOptions object, which
 * is transient and is left out of the Parcel, equals and hashCode. hasSignificantChanges compares
 * two snapshots under one override timestamp. writeToParcel and StatusCreator must write and read
 * the same fields in the same order, with each nullable value preceded by a 0/1 flag.
 */
package com.priravik.priravik.struct.status

import android.content.Context
import android.graphics.Bitmap
import android.os.Parcel
import android.os.Parcelable
import android.text.SpannableString
import com.google.gson.annotations.SerializedName
import com.priravik.priravik.struct.AlertLevels
import com.priravik.priravik.struct.DeliveryInfo
import com.priravik.priravik.struct.ItemVisibility
import com.priravik.priravik.struct.MetadataHolder
import com.priravik.priravik.struct.Option
import com.priravik.priravik.struct.OrderPayment
import com.priravik.priravik.struct.PaymentMethod
import com.priravik.priravik.struct.PaymentSelection
import com.priravik.priravik.struct.RoutePointResponse
import com.priravik.priravik.struct.Template
import com.priravik.priravik.util2.AppUtils
import com.priravik.priravik.util2.ParamsMap
import com.priravik.priravik.util2.RoutePointMerger
import ru.priravik.tools.StringExtension

@Suppress("UNUSED", "CanBeParameter")
class Status(
        @SerializedName("ID") var id: Long = 0L,
        @SerializedName("CityId") var cityId: Int = 0,
        @SerializedName("DateCreateTimeStamp") var dateCreateTimeStamp: Long = 0L,
        @SerializedName("AllowReview") var allowReview: Boolean = false,
        @SerializedName("AllowCancel") var allowCancel: Boolean = false,
        @SerializedName("AllowedOrderChanges") var allowedChangesResponse: AllowedChangesResponse? = null,
        @SerializedName("Arrive") var arrive: String? = null,
        @SerializedName("Closed") var isClosed: Boolean = false,
        @SerializedName("Date") var date: String? = null,
        @SerializedName("DateStart") var dateStart: String? = null,
        @SerializedName("Status") var status: String? = null,
        @SerializedName("StatusShort") var statusShort: String? = null,
        @SerializedName("Payment") var payment: List<OrderPayment>? = null,
        @SerializedName("Route") var route: String? = null,
        @SerializedName("RouteEx") var routeEx: ArrayList<RoutePointResponse?> = ArrayList(),
        @SerializedName("DriverAccept") var driverAccept: Int = 1,
        @SerializedName("CarInfoShort") var carInfoShort: String? = null,
        @SerializedName("Tariff") var tariff: String? = null,
        @SerializedName("Tariffs") var tariffs: ArrayList<Int>? = null,
        @SerializedName("CurrencyCode") var currencyCode: String? = null,
        @SerializedName("Price") var price: Double = 0.0,
        @SerializedName("PriceString") var priceString: String? = null,
        @SerializedName("PriceStringEx") var priceStringEx: String? = null,
        @SerializedName("Rem") var remText: String? = null,
        @SerializedName("RemString") var remString: String? = null,
        @SerializedName("NegativeReview") var negativeReview: String? = null,
        @SerializedName("PositiveReview") var positiveReview: String? = null,
        @SerializedName("DateEx") var dateEx: String? = null,
        @SerializedName("Account") var account: Int? = null,
        @SerializedName("PaymentType") var paymentType: String? = null,
        @SerializedName("Services") var servicesString: String? = null,
        @SerializedName("ServicesEx") var services: List<Option>? = null,
        @SerializedName("ServicesText") var servicesText: String? = null,
        @SerializedName("WaitStatus") var waitStatus: String? = null,
        @SerializedName("TrackUrl") var trackUrl: String? = null,
        @SerializedName("NewMessages") var newMessages: Int? = null,
        @SerializedName("StatusCode") var statusCode: String? = null,
        @SerializedName("ExtendWaitTimeEx") var extendWaitTime: Long = 0L,
        @SerializedName("IsArchived") var isArchived: Int = 0,
        @SerializedName("AddEndPointPrompt") var isAddEndPointPrompt: Boolean = false,
        @SerializedName("CarrierId") var carrierId: Int = -1,
        @SerializedName("DriverPhone") var driverPhone: String? = null,
        @SerializedName("Driver") var driver: String? = null,
        @SerializedName("Car") var car: String? = null,
        @SerializedName("CarColor") var carColor: String? = null,
        @SerializedName("CarNumber") var carNumber: String? = null,
        @SerializedName("ServicesDialogEx") var servicesDialogs: ArrayList<ServicesDialog>? = null,
        @SerializedName("Phone2") var phone2: String? = null,
        @SerializedName("PointEditingAlert") var pointEditingAlert: String? = null,
        @SerializedName("Pay2Driver") var pay2Driver: Pay2Driver? = null,
        @SerializedName("WaitingDeadline") var waitingDeadline: Long = 0L,
        @SerializedName("StatusIAmOut") var statusIAmOut: String? = null,
        @SerializedName("Plate") var plate: Plate? = null,
        @SerializedName("DriverPhoto") var driverPhoto: DriverPhoto? = null,
        @SerializedName("FeaturesTimestamps") var featuresTimestamps: FeaturesTimestamps? = null,
        @SerializedName("AuctionButton") var auctionButton: ServicesDialog? = null,
        @SerializedName("AuctionInProgress") var isAuctionInProgress: Boolean = false,
        @SerializedName("PurchasePriceText") var purchasePriceText: String? = null,
        @SerializedName("DeliveryInfo") var deliveryInfo: DeliveryInfo? = null,
        @SerializedName("AdditionalInfoIAmOut") var additionalInfoIAmOut: String? = null,
        @SerializedName("PriceWasIncreased") var priceWasIncreased: Boolean? = null,
        @SerializedName("DriverEvp") var driverEvp: String? = null,
        @SerializedName("IsReturnRouteAvailable") var isReturnRouteAvailable: Boolean = false
) : Parcelable, Cloneable, PaymentSelection {

    // Transient, so Gson skips it, and it is not in the Parcel, equals or hashCode. When it is
    // null, every time-based check sees a current timestamp of 0. The deadline checks and the
    // extend-wait check then return false, and getDriverSetStatus passes a difference of 0.
    @Transient
    var externalOptions: ExternalOptions? = null

    val isWaitingForClient: Boolean
        get() = statusCode == "WAIT_CLIENT" || statusCode == "WAIT_CLIENT_A" || statusCode == "WAIT_CLIENT_RE"

    // Needs the isClosed flag as well as the code. A CLOSED_CANCEL code with isClosed false gives
    // false.
    val isClosedCancel: Boolean
        get() = isClosed && statusCode == "CLOSED_CANCEL"

    // True for any closed order whose code is not CLOSED_CANCEL, including an order whose code is
    // null.
    val isClosedNotCancelled: Boolean
        get() = isClosed && !isClosedCancel

    // Also covers DRIVER_SET_PRE, but the display properties below rebuild the text only for the
    // exact DRIVER_SET code.
    val isDriverSet: Boolean
        get() = statusCode == "DRIVER_SET" || statusCode == "DRIVER_SET_PRE"

    val isDriverWaiting: Boolean
        get() = statusCode == "DRIVER_WAIT" || statusCode == "DRIVER_WAIT_ARE"

    val isDoing: Boolean
        get() = statusCode == "DOING"

    val isEntered: Boolean
        get() = statusCode == "ENTERED"

    // hasSignificantChanges checks this first, so any of these four codes makes every comparison
    // report a change.
    val isWaitingAny: Boolean
        get() = isWaitingForClient || statusCode == "MIS_DO_WAITING"

    // Only the exact DRIVER_SET code gets its text rebuilt from waitingDeadline and the current
    // time. Every other code, including DRIVER_SET_PRE, returns status unchanged. The result
    // depends on the clock, so two reads of the same object can differ.
    val statusForDisplay: String?
        get() = if ("DRIVER_SET" == statusCode) {
            getDriverSetStatus(status)
        } else {
            status
        }

    // Same rule as statusForDisplay, applied to statusShort.
    val statusShortForDisplay: String?
        get() = if ("DRIVER_SET" == statusCode) {
            getDriverSetStatus(statusShort)
        } else {
            statusShort
        }

    // extendWaitTime is in seconds and is scaled to milliseconds. Example: extendWaitTime 100 and
    // a current timestamp of 150000 give 100000 < 150000, so the result is true. The elvis binds
    // tighter than <, so missing options compare against 0 and give false. A value of 0 or less is
    // never expired.
    val isExtendWaitTimeExpired: Boolean
        get() = extendWaitTime > 0 && extendWaitTime * 1000 < externalOptions?.getCurrentTimestamp() ?: 0L

    // Each of the three checks reads one deadline from featuresTimestamps. hasSignificantChanges
    // compares them between two snapshots, so a deadline reached on one side only counts as a
    // change.
    val isFirstTimestampPassed: Boolean
        get() = isTimestampPassed(featuresTimestamps?.allowCallToDriverUntilDate)

    val isSecondTimestampPassed: Boolean
        get() = isTimestampPassed(featuresTimestamps?.allowChatWithDriverUntilDate)

    val isThirdTimestampPassed: Boolean
        get() = isTimestampPassed(featuresTimestamps?.allowSosUntilDate)

    // Built with no payment method, so the map never has paymentType or bindingId. A new map is
    // built on every read.
    override val extras: MetadataHolder
        get() = toRequestMap(null)

    // Enabled only when account is null or 0.
    override val isEnabled: Boolean
        get() = getAccountId() == 0

    // Selected when a non-blank dateEx is set.
    override val isSelected: Boolean
        get() = !dateEx.isNullOrBlank()

    override val options: List<Option>?
        get() = services

    // Returns the tariffs list itself, not a copy.
    override val selectedIndexes: List<Int>?
        get() = tariffs

    // Reads and writes phone2, which toRequestMap sends only when it is not blank.
    override var subtitle: String?
        get() = phone2
        set(value) {
            phone2 = value
        }

    // Null when routeEx is empty or its first point is null.
    override val title: String?
        get() = routeEx.firstOrNull()?.addressTypeCode

    // Reads remText, the same field that setSelectedOption writes.
    override val code: String?
        get() = remText

    // Writes remText, the value sent as "rem".
    override fun setSelectedOption(s: String?) {
        remText = s
    }

    // Only routeEx, services, servicesDialogs and pay2Driver get new copies of their
    // elements. Every other object and list, including tariffs and externalOptions, is shared with
    // the source.
    public override fun clone(): Status {
        // Starts from the default constructor, so any field not assigned below keeps its default
        // value.
        val clone = Status()

        clone.id = id
        clone.cityId = cityId
        clone.dateCreateTimeStamp = dateCreateTimeStamp
        clone.allowReview = allowReview
        clone.allowCancel = allowCancel
        clone.allowedChangesResponse = allowedChangesResponse
        clone.arrive = arrive
        clone.isClosed = isClosed
        clone.date = date
        clone.dateStart = dateStart
        clone.status = status
        clone.statusShort = statusShort
        clone.payment = payment?.let { ArrayList(it.map(OrderPayment::clone)) }
        clone.payment = payment
        clone.route = route
        // The list is new and each non-null point is cloned, so adding or removing points on the
        // clone leaves this object's route alone. Null points stay null.
        clone.routeEx = ArrayList(routeEx.map { it?.clone() })
        clone.driverAccept = driverAccept
        clone.carInfoShort = carInfoShort
        clone.tariff = tariff
        clone.tariffs = tariffs
        clone.currencyCode = currencyCode
        clone.price = price
        clone.priceString = priceString
        clone.priceStringEx = priceStringEx
        clone.remText = remText
        clone.remString = remString
        clone.negativeReview = negativeReview
        clone.positiveReview = positiveReview
        clone.account = account
        clone.paymentType = paymentType
        clone.dateEx = dateEx
        clone.servicesString = servicesString
        // When services is null, the clone keeps its default null.
        services?.let { clone.services = ArrayList(it.map(Option::clone)) }
        clone.servicesText = servicesText
        clone.waitStatus = waitStatus
        clone.trackUrl = trackUrl
        clone.newMessages = newMessages
        clone.statusCode = statusCode
        clone.extendWaitTime = extendWaitTime
        clone.isArchived = isArchived
        clone.isAddEndPointPrompt = isAddEndPointPrompt
        clone.carrierId = carrierId
        clone.driverPhone = driverPhone
        clone.driver = driver
        clone.car = car
        clone.carColor = carColor
        clone.carNumber = carNumber
        servicesDialogs?.let { clone.servicesDialogs = ArrayList(it.map { servicesDialog -> servicesDialog.clone() as ServicesDialog }) }
        clone.phone2 = phone2
        clone.pointEditingAlert = pointEditingAlert
        pay2Driver?.let { clone.pay2Driver = it.clone() }
        clone.waitingDeadline = waitingDeadline
        clone.statusIAmOut = statusIAmOut
        clone.plate = plate
        clone.driverPhoto = driverPhoto
        clone.featuresTimestamps = featuresTimestamps
        clone.auctionButton = auctionButton
        clone.isAuctionInProgress = isAuctionInProgress
        clone.purchasePriceText = purchasePriceText
        clone.deliveryInfo = deliveryInfo
        clone.additionalInfoIAmOut = additionalInfoIAmOut
        clone.priceWasIncreased = priceWasIncreased
        clone.driverEvp = driverEvp
        clone.isReturnRouteAvailable = isReturnRouteAvailable
        // This is a shared reference. When hasSignificantChanges sets an override timestamp on the
        // clone's options, this object's time-based checks use that time too.
        clone.externalOptions = externalOptions

        return clone
    }

    // Takes the plate-image path only when both icon and plate are present. Otherwise the label is
    // parsed as HTML after #plate# is replaced with carNumber, or with nothing when carNumber is
    // null. A null label gives an empty span. Example: "Car #plate#" with carNumber "A1" becomes
    // "Car A1".
    fun getStatusText(context: Context, icon: Bitmap?): SpannableString {
        var statusLabel = status
        // Same rule as statusForDisplay: only the exact DRIVER_SET code is rebuilt.
        if (ORDER_STATUS_DRIVER_SET == statusCode) {
            statusLabel = getDriverSetStatus(status)
        }
        if (icon != null && plate != null) {
            return SpannableString.valueOf(AppUtils.buildPlateText(context, statusLabel
                    ?: "", icon, plate!!))
        }
        return SpannableString.valueOf(if (statusLabel != null) StringExtension.fromHtml(statusLabel.replace("#plate#", carNumber
                ?: "")) else StringExtension.fromHtml(""))
    }

    // Passes AlertLevels the deadline, converted from seconds to milliseconds, minus the current
    // timestamp, along with the limit from externalOptions, which is 0 when absent. Example:
    // waitingDeadline 1000 and a current timestamp of 940000 give 1000000 - 940000 = 60000. The
    // argument must not be null, or the !! throws.
    private fun getDriverSetStatus(s: String?): String {
        var minutesToDriverLeft = 0L
        val currentTimestamp = externalOptions?.getCurrentTimestamp() ?: 0L
        // A missing or zero timestamp leaves the difference at 0, so a deadline is never
        // subtracted from 0.
        if (currentTimestamp != 0L) {
            minutesToDriverLeft = waitingDeadline * 1000 - currentTimestamp
        }
        return AlertLevels.getMinutesToDriverText(s!!, minutesToDriverLeft, externalOptions?.minutesLimitForDriverSet
                ?: 0)
    }

    // With a bitmap, statusIAmOut and plate must both be non-null, or the !! throws. Without a
    // bitmap, a null or blank statusIAmOut gives "?". Otherwise the text is parsed as HTML after
    // #plate# is replaced with carNumber, or with nothing when carNumber is null.
    fun getSubString(context: Context, bitmap: Bitmap?): SpannableString {
        val spannableString = if (bitmap != null) {
            SpannableString.valueOf(AppUtils.buildPlateText(context, statusIAmOut!!, bitmap, plate!!))
        } else {
            SpannableString.valueOf(if (statusIAmOut.isNullOrBlank()) "?"
            else StringExtension.fromHtml(statusIAmOut!!.replace("#plate#", carNumber ?: "")))
        }
        return spannableString
    }

    // Returns true when either argument is null. Otherwise any waiting status, a different display
    // text, an expired extend-wait time, or a deadline reached on one side only counts as a
    // change.
    fun hasSignificantChanges(status: Status?, timestamp: Long?): Boolean {
        if (status == null || timestamp == null) return true
        // Set before any check so that the other snapshot's time-based values use the given time.
        // This object's own checks use its own options, which are the same object when the
        // argument came from clone().
        status.externalOptions?.setOverrideTimestamp(timestamp)
        if (isWaitingAny) return true
        // In DRIVER_SET state each side's text is rebuilt against that side's own current
        // timestamp.
        if (this.statusForDisplay != status.statusForDisplay) return true
        if (isExtendWaitTimeExpired) return true
        if (isFirstTimestampPassed != status.isFirstTimestampPassed) return true
        if (isSecondTimestampPassed != status.isSecondTimestampPassed) return true
        if (isThirdTimestampPassed != status.isThirdTimestampPassed) return true
        return false
    }

    // Feature timestamps are in seconds, the current timestamp in milliseconds
    private fun isTimestampPassed(timestampSeconds: Long?): Boolean {
        if (this.featuresTimestamps == null) return false
        val optionsTimestamp = externalOptions?.getCurrentTimestamp() ?: 0L
        val timeLimitSeconds = timestampSeconds
        // True only while the current time is still before the limit. A null, zero or negative
        // limit, a missing featuresTimestamps, or a current timestamp of 0 all give false.
        // Example: a limit of 1000 and a current timestamp of 999000 give 999000 < 1000000, so
        // true. At 1000000 the result is false.
        return timeLimitSeconds != null && timeLimitSeconds > 0L && optionsTimestamp > 0L && optionsTimestamp < timeLimitSeconds * 1000
    }

    // Copies the order's reusable fields into a new Template. Route points are cloned one by one.
    // tariffs and deliveryInfo are shared with this object. buildName runs last, after every field
    // has been set.
    fun toTemplate(): Template {
        val template = Template()

        template.deliveryInfo = deliveryInfo
        template.setAccountId(account)
        template.paymentType = paymentType

        val clonedRoutes = ArrayList<RoutePointResponse?>()
        for (route in routeEx) {
            clonedRoutes.add(route?.clone())
        }
        template.route = clonedRoutes

        template.tariffs = tariffs
        template.servicesString = servicesString
        template.updateServices(services)
        template.rem = remText
        template.buildName()
        return template
    }

    // With the flag set, keeps only options whose getVisibilityFor(this) is VISIBLE and returns
    // them in a new list. Otherwise it returns the services list itself. A null list stays null
    // either way.
    fun getServicesFiltered(isForWaitingClient: Boolean = false): List<Option>? {
        return if (isForWaitingClient) {
            services?.filter { it.getVisibilityFor(this) == ItemVisibility.VISIBLE }?.toList()
        } else {
            services
        }
    }

    // id, orderId and date are put before the merged route parameters, so a route key with the
    // same name replaces them. Every entry put after the merge replaces a route key with the same
    // name. account is always sent, as 0 when absent. The tariffs key is always present, with a
    // null value when tariffs is null.
    fun toRequestMap(paymentMethod: PaymentMethod?): MetadataHolder {
        val requestParams = RoutePointMerger.merge(routeEx)

        val params = androidx.collection.ArrayMap<String, Any?>()
        params["id"] = "$id"
        params["orderId"] = "$id"
        // dateEx is sent as "date" only when it is not blank, which matches the isSelected rule.
        if (!dateEx.isNullOrBlank()) params["date"] = dateEx
        params.putAll(requestParams.toMap())

        if (!remText.isNullOrBlank()) params["rem"] = remText

        params["account"] = getAccountId().toString()
        // paymentType and bindingId come only from the argument. A method with no current card
        // adds only paymentType.
        paymentMethod?.let {
            params["paymentType"] = it.displayType
            val card = it.currentCard
            card?.let { params["bindingId"] = it.bindingId.toString() }
        }
        // paymentData comes from externalOptions whatever the argument is, so extras can carry it
        // too.
        externalOptions?.getPaymentData()?.let { params["paymentData"] = it }

        params["tariffs"] = tariffs

        // -1, the default, means no carrier key is sent.
        if (carrierId != -1) {
            params["carrier"] = carrierId.toString()
        }

        // getServicesFiltered() with its default argument returns every service. Each option is
        // cloned, so later changes to services do not reach the map.
        getServicesFiltered()?.let { params["servicesex"] = it.map(Option::clone) }

        if (!phone2.isNullOrBlank()) {
            params["phone2"] = phone2
        }

        deliveryInfo?.let { params["deliveryInfo"] = it }

        return ParamsMap(params)
    }

    // A null account counts as 0. isEnabled and toRequestMap both read the account through here.
    fun getAccountId(): Int {
        return account ?: 0
    }

    // Also true when index is out of range or the point at that index is null.
    fun isRoutePointEmpty(index: Int): Boolean {
        val text = routeEx.elementAtOrNull(index)?.comment
        return text.isNullOrBlank()
    }

    // By default the new options are merged into the existing ones through AppUtils. With
    // replaceOldOptions set, options replaces the list outright, and a null argument clears it.
    fun setServicesEx(options: List<Option>?, replaceOldOptions: Boolean = false) {
        services = if (!replaceOldOptions) AppUtils.mergeOptionsFiltered(services, options, true) else options
    }

    // Needs the isReturnRouteAvailable flag and at least two route points.
    fun hasReturnRoute(): Boolean {
        return isReturnRouteAvailable && routeEx.size > 1
    }

    override fun describeContents(): Int {
        return 0
    }

    // The field order here must match the read order in StatusCreator. Each nullable object or
    // boxed number is written as a 0/1 flag, followed by its value only when the flag is 1.
    // Nullable lists add their size after the flag. Booleans become 1 or 0. externalOptions is not
    // written.
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(id)
        dest.writeInt(cityId)
        dest.writeLong(dateCreateTimeStamp)
        dest.writeInt(if (allowReview) 1 else 0)
        dest.writeInt(if (allowCancel) 1 else 0)
        if (allowedChangesResponse != null) {
            dest.writeInt(1)
            allowedChangesResponse?.writeToParcel(dest, 0)
        } else {
            dest.writeInt(0)
        }
        dest.writeString(arrive)
        dest.writeInt(if (isClosed) 1 else 0)
        dest.writeString(date)
        dest.writeString(dateStart)
        dest.writeString(status)
        dest.writeString(statusShort)
        val payments = payment
        // A null list writes only the 0 flag. An empty list writes the 1 flag and a size of 0, so
        // the two stay distinct after reading.
        if (payments != null) {
            dest.writeInt(1)
            dest.writeInt(payments.size)
            for (i in payments) {
                i.writeToParcel(dest, 0)
            }
        } else {
            dest.writeInt(0)
        }
        dest.writeString(route)
        // routeEx is never null, so there is no list-level flag, only the size and a flag for
        // each element that may be null.
        dest.writeInt(routeEx.size)
        for (i in routeEx) {
            if (i != null) {
                dest.writeInt(1)
                i.writeToParcel(dest, 0)
            } else {
                dest.writeInt(0)
            }
        }
        dest.writeInt(driverAccept)
        dest.writeString(carInfoShort)
        dest.writeString(tariff)
        val tariffList = tariffs
        if (tariffList != null) {
            dest.writeInt(1)
            dest.writeInt(tariffList.size)
            for (i in tariffList) {
                dest.writeInt(i)
            }
        } else {
            dest.writeInt(0)
        }
        dest.writeString(currencyCode)
        dest.writeDouble(price)
        dest.writeString(priceString)
        dest.writeString(priceStringEx)
        dest.writeString(remText)
        dest.writeString(remString)
        dest.writeString(negativeReview)
        dest.writeString(positiveReview)
        dest.writeString(dateEx)
        if (account != null) {
            dest.writeInt(1)
            dest.writeInt(account!!)
        } else {
            dest.writeInt(0)
        }
        dest.writeString(paymentType)
        dest.writeString(servicesString)
        val serviceList = services
        if (serviceList != null) {
            dest.writeInt(1)
            dest.writeInt(serviceList.size)
            for (i in serviceList) {
                i.writeToParcel(dest, 0)
            }
        } else {
            dest.writeInt(0)
        }
        dest.writeString(servicesText)
        dest.writeString(waitStatus)
        dest.writeString(trackUrl)
        if (newMessages != null) {
            dest.writeInt(1)
            dest.writeInt(newMessages!!)
        } else {
            dest.writeInt(0)
        }
        dest.writeString(statusCode)
        dest.writeLong(extendWaitTime)
        dest.writeInt(isArchived)
        dest.writeInt(if (isAddEndPointPrompt) 1 else 0)
        dest.writeInt(carrierId)
        dest.writeString(driverPhone)
        dest.writeString(driver)
        dest.writeString(car)
        dest.writeString(carColor)
        dest.writeString(carNumber)
        val dialogs = servicesDialogs
        if (dialogs != null) {
            dest.writeInt(1)
            dest.writeInt(dialogs.size)
            for (i in dialogs) {
                i.writeToParcel(dest, 0)
            }
        } else {
            dest.writeInt(0)
        }
        dest.writeString(phone2)
        dest.writeString(pointEditingAlert)
        if (pay2Driver != null) {
            dest.writeInt(1)
            pay2Driver?.writeToParcel(dest, 0)
        } else {
            dest.writeInt(0)
        }
        dest.writeLong(waitingDeadline)
        dest.writeString(statusIAmOut)
        if (plate != null) {
            dest.writeInt(1)
            plate?.writeToParcel(dest, 0)
        } else {
            dest.writeInt(0)
        }
        if (driverPhoto != null) {
            dest.writeInt(1)
            driverPhoto?.writeToParcel(dest, 0)
        } else {
            dest.writeInt(0)
        }
        if (featuresTimestamps != null) {
            dest.writeInt(1)
            featuresTimestamps?.writeToParcel(dest, 0)
        } else {
            dest.writeInt(0)
        }
        if (auctionButton != null) {
            dest.writeInt(1)
            auctionButton?.writeToParcel(dest, 0)
        } else {
            dest.writeInt(0)
        }
        dest.writeInt(if (isAuctionInProgress) 1 else 0)
        dest.writeString(purchasePriceText)
        if (deliveryInfo != null) {
            dest.writeInt(1)
            deliveryInfo?.writeToParcel(dest, 0)
        } else {
            dest.writeInt(0)
        }
        dest.writeString(additionalInfoIAmOut)
        // A nullable Boolean takes two ints: a presence flag, then 1 or 0 for the value.
        if (priceWasIncreased != null) {
            dest.writeInt(1)
            dest.writeInt(if (priceWasIncreased!!) 1 else 0)
        } else {
            dest.writeInt(0)
        }
        dest.writeString(driverEvp)
        dest.writeInt(if (isReturnRouteAvailable) 1 else 0)

    }

    override fun toString(): String {
        return "Status(id=$id, cityId=$cityId, dateCreateTimeStamp=$dateCreateTimeStamp, allowReview=$allowReview, allowCancel=$allowCancel, allowedChangesResponse=$allowedChangesResponse, arrive=$arrive, isClosed=$isClosed, date=$date, dateStart=$dateStart, status=$status, statusShort=$statusShort, payment=$payment, route=$route, routeEx=$routeEx, driverAccept=$driverAccept, carInfoShort=$carInfoShort, tariff=$tariff, tariffs=$tariffs, currencyCode=$currencyCode, price=$price, priceString=$priceString, priceStringEx=$priceStringEx, rem=$remText, remString=$remString, negativeReview=$negativeReview, positiveReview=$positiveReview, dateEx=$dateEx, account=$account, paymentType=$paymentType, servicesString=$servicesString, services=$services, servicesText=$servicesText, waitStatus=$waitStatus, trackUrl=$trackUrl, newMessages=$newMessages, statusCode=$statusCode, extendWaitTime=$extendWaitTime, enableReceipt=$isArchived, isAddEndPointPrompt=$isAddEndPointPrompt, carrierId=$carrierId, driverPhone=$driverPhone, driver=$driver, car=$car, carColor=$carColor, carNumber=$carNumber, servicesDialogs=$servicesDialogs, otherPhone=$phone2, pointEditingAlert=$pointEditingAlert, pay2Driver=$pay2Driver, deadlineTimeStamp=$waitingDeadline, statusIAmOut=$statusIAmOut, plate=$plate, driverPhoto=$driverPhoto, featuresTimestamps=$featuresTimestamps, auctionButton=$auctionButton, isAuctionInProgress=$isAuctionInProgress, purchasePriceText=$purchasePriceText, deliveryInfo=$deliveryInfo, additionalInfoIAmOut=$additionalInfoIAmOut, priceWasIncreased=$priceWasIncreased, driverEvp=$driverEvp, isReturnRouteAvailable=$isReturnRouteAvailable)"
    }

    // Compares every constructor field but not externalOptions. tariffs, payment, routeEx and
    // services go through AppUtils.areListsEqual, while servicesDialogs uses the list's own
    // equals.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other?.javaClass != javaClass) return false

        other as Status

        if (id != other.id) return false
        if (cityId != other.cityId) return false
        if (dateCreateTimeStamp != other.dateCreateTimeStamp) return false
        if (allowReview != other.allowReview) return false
        if (allowCancel != other.allowCancel) return false
        if (isClosed != other.isClosed) return false
        if (driverAccept != other.driverAccept) return false
        if (!AppUtils.areListsEqual(tariffs, other.tariffs)) return false
        if (price.compareTo(other.price) != 0) return false
        if (extendWaitTime != other.extendWaitTime) return false
        if (isArchived != other.isArchived) return false
        if (isAddEndPointPrompt != other.isAddEndPointPrompt) return false
        if (carrierId != other.carrierId) return false
        if (waitingDeadline != other.waitingDeadline) return false
        if (allowedChangesResponse != other.allowedChangesResponse) return false
        if (arrive != other.arrive) return false
        if (date != other.date) return false
        if (dateStart != other.dateStart) return false
        if (status != other.status) return false
        if (statusShort != other.statusShort) return false
        if (currencyCode != other.currencyCode) return false
        if (!AppUtils.areListsEqual(payment, other.payment)) return false
        if (route != other.route) return false
        if (!AppUtils.areListsEqual(routeEx, other.routeEx)) return false
        if (carInfoShort != other.carInfoShort) return false
        if (tariff != other.tariff) return false
        if (priceString != other.priceString) return false
        if (priceStringEx != other.priceStringEx) return false
        if (remText != other.remText) return false
        if (remString != other.remString) return false
        if (negativeReview != other.negativeReview) return false
        if (positiveReview != other.positiveReview) return false
        if (dateEx != other.dateEx) return false
        if (account != other.account) return false
        if (paymentType != other.paymentType) return false
        if (servicesString != other.servicesString) return false
        if (!AppUtils.areListsEqual(services, other.services)) return false
        if (servicesText != other.servicesText) return false
        if (waitStatus != other.waitStatus) return false
        if (trackUrl != other.trackUrl) return false
        if (newMessages != other.newMessages) return false
        if (statusCode != other.statusCode) return false
        if (driverPhone != other.driverPhone) return false
        if (driver != other.driver) return false
        if (car != other.car) return false
        if (carColor != other.carColor) return false
        if (carNumber != other.carNumber) return false
        if (servicesDialogs != other.servicesDialogs) return false
        if (phone2 != other.phone2) return false
        if (pointEditingAlert != other.pointEditingAlert) return false
        if (pay2Driver != other.pay2Driver) return false
        if (statusIAmOut != other.statusIAmOut) return false
        if (plate != other.plate) return false
        if (driverPhoto != other.driverPhoto) return false
        if (featuresTimestamps != other.featuresTimestamps) return false
        if (auctionButton != other.auctionButton) return false
        if (isAuctionInProgress != other.isAuctionInProgress) return false
        // Blank purchase price texts count as equal
        if (purchasePriceText.isNullOrBlank() != other.purchasePriceText.isNullOrBlank() || !purchasePriceText.isNullOrBlank() && purchasePriceText != other.purchasePriceText) return false
        if (deliveryInfo != other.deliveryInfo) return false
        if (additionalInfoIAmOut != other.additionalInfoIAmOut) return false
        if (priceWasIncreased != other.priceWasIncreased) return false
        if (driverEvp != other.driverEvp) return false
        if (isReturnRouteAvailable != other.isReturnRouteAvailable) return false

        return true
    }

    // Combines the fields with the usual 31 multiplier and leaves out externalOptions. A null
    // field adds 0, and account and newMessages add their values directly.
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + cityId
        result = 31 * result + dateCreateTimeStamp.hashCode()
        result = 31 * result + (if (allowReview) 1 else 0)
        result = 31 * result + (if (allowCancel) 1 else 0)
        result = 31 * result + (allowedChangesResponse?.hashCode() ?: 0)
        result = 31 * result + (arrive?.hashCode() ?: 0)
        result = 31 * result + (if (isClosed) 1 else 0)
        result = 31 * result + (date?.hashCode() ?: 0)
        result = 31 * result + (dateStart?.hashCode() ?: 0)
        result = 31 * result + (status?.hashCode() ?: 0)
        result = 31 * result + (statusShort?.hashCode() ?: 0)
        result = 31 * result + (payment?.hashCode() ?: 0)
        result = 31 * result + (route?.hashCode() ?: 0)
        result = 31 * result + routeEx.hashCode()
        result = 31 * result + driverAccept
        result = 31 * result + (carInfoShort?.hashCode() ?: 0)
        result = 31 * result + (tariff?.hashCode() ?: 0)
        result = 31 * result + (tariffs?.hashCode() ?: 0)
        result = 31 * result + price.hashCode()
        result = 31 * result + (priceString?.hashCode() ?: 0)
        result = 31 * result + (currencyCode?.hashCode() ?: 0)
        result = 31 * result + (priceStringEx?.hashCode() ?: 0)
        result = 31 * result + (remText?.hashCode() ?: 0)
        result = 31 * result + (remString?.hashCode() ?: 0)
        result = 31 * result + (negativeReview?.hashCode() ?: 0)
        result = 31 * result + (positiveReview?.hashCode() ?: 0)
        result = 31 * result + (dateEx?.hashCode() ?: 0)
        result = 31 * result + (account ?: 0)
        result = 31 * result + (paymentType?.hashCode() ?: 0)
        result = 31 * result + (servicesString?.hashCode() ?: 0)
        result = 31 * result + (services?.hashCode() ?: 0)
        result = 31 * result + (servicesText?.hashCode() ?: 0)
        result = 31 * result + (waitStatus?.hashCode() ?: 0)
        result = 31 * result + (trackUrl?.hashCode() ?: 0)
        result = 31 * result + (newMessages ?: 0)
        result = 31 * result + (statusCode?.hashCode() ?: 0)
        result = 31 * result + extendWaitTime.hashCode()
        result = 31 * result + isArchived
        result = 31 * result + (if (isAddEndPointPrompt) 1 else 0)
        result = 31 * result + carrierId
        result = 31 * result + (driverPhone?.hashCode() ?: 0)
        result = 31 * result + (driver?.hashCode() ?: 0)
        result = 31 * result + (car?.hashCode() ?: 0)
        result = 31 * result + (carColor?.hashCode() ?: 0)
        result = 31 * result + (carNumber?.hashCode() ?: 0)
        result = 31 * result + (servicesDialogs?.hashCode() ?: 0)
        result = 31 * result + (phone2?.hashCode() ?: 0)
        result = 31 * result + (pointEditingAlert?.hashCode() ?: 0)
        result = 31 * result + (pay2Driver?.hashCode() ?: 0)
        result = 31 * result + waitingDeadline.hashCode()
        result = 31 * result + (statusIAmOut?.hashCode() ?: 0)
        result = 31 * result + (plate?.hashCode() ?: 0)
        result = 31 * result + (driverPhoto?.hashCode() ?: 0)
        result = 31 * result + (featuresTimestamps?.hashCode() ?: 0)
        result = 31 * result + (auctionButton?.hashCode() ?: 0)
        result = 31 * result + (if (isAuctionInProgress) 1 else 0)
        result = 31 * result + (purchasePriceText?.hashCode() ?: 0)
        result = 31 * result + (deliveryInfo?.hashCode() ?: 0)
        result = 31 * result + (additionalInfoIAmOut?.hashCode() ?: 0)
        result = 31 * result + (priceWasIncreased?.hashCode() ?: 0)
        result = 31 * result + (driverEvp?.hashCode() ?: 0)
        result = 31 * result + isReturnRouteAvailable.hashCode()
        return result
    }

    // Reads fields by position. Kotlin evaluates constructor arguments left to right, so each read
    // below must sit where its write sits in writeToParcel. Each 1..n loop reads nothing when the
    // count is 0, so an empty list comes back empty, not null. The result always has a null
    // externalOptions.
    private class StatusCreator : Parcelable.Creator<Status> {
        override fun createFromParcel(parcel: Parcel): Status {
            // A 0 flag skips the nested object and leaves the field null.
            return Status(parcel.readLong(), parcel.readInt(), parcel.readLong(), parcel.readInt() != 0, parcel.readInt() != 0, if (parcel.readInt() != 0) AllowedChangesResponse.CREATOR.createFromParcel(parcel) else null, parcel.readString(), parcel.readInt() != 0, parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(), if (parcel.readInt() != 0) ArrayList<OrderPayment>().apply {
                for (i in 1..parcel.readInt()) {
                    add(OrderPayment.CREATOR.createFromParcel(parcel))
                }
            } else null, parcel.readString(), ArrayList<RoutePointResponse?>().apply {
                // routeEx has no list flag. The count comes first, then a 0/1 flag before each
                // point.
                for (i in 1..parcel.readInt()) {
                    add(if (parcel.readInt() != 0) RoutePointResponse.CREATOR.createFromParcel(parcel) else null)
                }
            }, parcel.readInt(), parcel.readString(), parcel.readString(), if (parcel.readInt() != 0) ArrayList<Int>().apply {
                for (i in 1..parcel.readInt()) {
                    add(parcel.readInt())
                }
            } else null, parcel.readString(), parcel.readDouble(), parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(), if (parcel.readInt() != 0) {
                // The account value is read only after a 1 flag. Otherwise the argument is null.
                parcel.readInt()
            } else {
                null
            }, parcel.readString(), parcel.readString(), if (parcel.readInt() != 0) {
                ArrayList<Option>().apply {
                    for (i in 1..parcel.readInt()) {
                        add(Option.CREATOR.createFromParcel(parcel))
                    }
                }
            } else {
                null
            }, parcel.readString(), parcel.readString(), parcel.readString(), if (parcel.readInt() != 0) {
                parcel.readInt()
            } else {
                null
            }, parcel.readString(), parcel.readLong(), parcel.readInt(), parcel.readInt() != 0, parcel.readInt(), parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(), if (parcel.readInt() != 0) ArrayList<ServicesDialog>().apply {
                for (i in 1..parcel.readInt()) {
                    add(ServicesDialog.CREATOR.createFromParcel(parcel))
                }
            } else null, parcel.readString(), parcel.readString(), if (parcel.readInt() != 0) Pay2Driver.CREATOR.createFromParcel(parcel) else null, parcel.readLong(), parcel.readString(), if (parcel.readInt() != 0) Plate.CREATOR.createFromParcel(parcel) else null, if (parcel.readInt() != 0) DriverPhoto.CREATOR.createFromParcel(parcel) else null, if (parcel.readInt() != 0) FeaturesTimestamps.CREATOR.createFromParcel(parcel) else null, if (parcel.readInt() != 0) ServicesDialog.CREATOR.createFromParcel(parcel) else null, parcel.readInt() != 0, parcel.readString(), if (parcel.readInt() != 0) DeliveryInfo.CREATOR.createFromParcel(parcel) else null, parcel.readString(), if (parcel.readInt() != 0) parcel.readInt() != 0 else null, parcel.readString(), parcel.readInt() != 0)
        }

        override fun newArray(size: Int): Array<Status?> {
            return arrayOfNulls(size)
        }
    }

    // Carries time and payment values alongside a Status. getCurrentTimestamp passes the
    // helloReceiveTime and serverTimestamp, each 0 when null, and the override to
    // AppUtils.getServerTime. setOverrideTimestamp is how hasSignificantChanges fixes the time for
    // a comparison. The class is Parcelable with the same flag-then-value format, and equals and
    // hashCode cover all five fields.
    class ExternalOptions(val helloReceiveTime: Long? = null, val serverTimestamp: Long? = null, val minutesLimitForDriverSet: Int? = null, private var paymentData: String? = null, private var overrideTimestamp: Long? = null) : Parcelable {

        fun getCurrentTimestamp(): Long {
            return AppUtils.getServerTime(helloReceiveTime ?: 0L, serverTimestamp ?: 0L, overrideTimestamp)
        }

        /**
         * Changes a possibly shared instance, so every Status that holds this object sees the new
         * time.
         */
        fun setOverrideTimestamp(value: Long?) {
            overrideTimestamp = value
        }

        fun getPaymentData(): String? {
            return paymentData
        }

        fun setPaymentDataValue(value: String?) {
            paymentData = value
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * The order must match ExternalOptionsCreator. paymentData is written as a nullable string
         * with no flag, and the other four values are written as a flag followed by the value.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            if (null != helloReceiveTime) {
                parcel.writeInt(1)
                parcel.writeLong(helloReceiveTime!!)
            } else {
                parcel.writeInt(0)
            }
            if (null != serverTimestamp) {
                parcel.writeInt(1)
                parcel.writeLong(serverTimestamp)
            } else {
                parcel.writeInt(0)
            }
            if (null != minutesLimitForDriverSet) {
                parcel.writeInt(1)
                parcel.writeInt(minutesLimitForDriverSet!!)
            } else {
                parcel.writeInt(0)
            }
            parcel.writeString(paymentData)
            if (null != overrideTimestamp) {
                parcel.writeInt(1)
                parcel.writeLong(overrideTimestamp!!)
            } else {
                parcel.writeInt(0)
            }
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ExternalOptions) return false

            if (helloReceiveTime != other.helloReceiveTime) return false
            if (serverTimestamp != other.serverTimestamp) return false
            if (minutesLimitForDriverSet != other.minutesLimitForDriverSet) return false
            if (paymentData != other.paymentData) return false
            if (overrideTimestamp != other.overrideTimestamp) return false

            return true
        }

        override fun hashCode(): Int {
            var result = helloReceiveTime?.hashCode() ?: 0
            result = 31 * result + (serverTimestamp?.hashCode() ?: 0)
            result = 31 * result + (minutesLimitForDriverSet?.hashCode() ?: 0)
            result = 31 * result + (paymentData?.hashCode() ?: 0)
            result = 31 * result + (overrideTimestamp?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "ExternalOptions(helloReceiveTime=$helloReceiveTime, serverTimestamp=$serverTimestamp, minutesLimitForDriverSet=$minutesLimitForDriverSet, paymentData=$paymentData, overrideTimestamp=$overrideTimestamp)"
        }

        private class ExternalOptionsCreator : Parcelable.Creator<ExternalOptions> {
            /**
             * takeIf turns a 0 flag into null and skips the value read, so each optional value is
             * read only when a 1 flag comes before it.
             */
            override fun createFromParcel(parcel: Parcel): ExternalOptions {
                return ExternalOptions(
                        parcel.readInt().takeIf { it != 0 }?.let { parcel.readLong() },
                        parcel.readInt().takeIf { it != 0 }?.let { parcel.readLong() },
                        parcel.readInt().takeIf { it != 0 }?.let { parcel.readInt() },
                        parcel.readString(),
                        parcel.readInt().takeIf { it != 0 }?.let { parcel.readLong() })
            }

            override fun newArray(size: Int): Array<ExternalOptions?> {
                return arrayOfNulls(size)
            }
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<ExternalOptions> = ExternalOptionsCreator()
        }
    }

    // Same CREATOR rule as in ExternalOptions, here for Status itself.
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Status> = StatusCreator()
        /**
         * Used by getStatusText. statusForDisplay and statusShortForDisplay compare against the
         * same literal.
         */
        const val ORDER_STATUS_DRIVER_SET = "DRIVER_SET"
    }

}
