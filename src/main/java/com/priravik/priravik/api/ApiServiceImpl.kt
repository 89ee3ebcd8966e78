/*
 * Every public method maps its arguments onto one ApiAction and hands them to call, which runs the
 * whole exchange on Dispatchers.IO, builds the query from the headers, an optional User and the
 * method's own params, and decodes the answer with Gson into the Type it is given. Methods that
 * answer with the shared success envelope go through envelope, and order-like bodies are taken
 * from MetadataHolder.extras through extras. The class keeps no mutable state of its own, and
 * every call asks HostsRepository for the host again. Bad statuses, transport errors and decoding
 * errors all reach the caller after being logged, while coroutine cancellation passes straight
 * through.
 */
package com.priravik.priravik.api

import android.content.Context
import android.location.Location
import com.google.gson.reflect.TypeToken
import com.priravik.priravik.analytics.ErrorReporter
import com.priravik.priravik.api.hosts.HostsRepository
import com.priravik.priravik.data.JsonProvider
import com.priravik.priravik.exceptions.BadResponseException
import com.priravik.priravik.feature.debug.DebugManagerWrapper
import com.priravik.priravik.feature.receivers.NetworkManager
import com.priravik.priravik.settings.AppPreferences
import com.priravik.priravik.struct.ABTestGroup
import com.priravik.priravik.struct.AccountMovement
import com.priravik.priravik.struct.AcquiringResponse
import com.priravik.priravik.struct.ActivatePromoCodeResponse
import com.priravik.priravik.struct.BankCard
import com.priravik.priravik.struct.CalculateResponse
import com.priravik.priravik.struct.CancelReasons
import com.priravik.priravik.struct.City
import com.priravik.priravik.struct.CodeResponse
import com.priravik.priravik.struct.ConfirmAuthKeyResponse
import com.priravik.priravik.struct.Country
import com.priravik.priravik.struct.CountryInfo
import com.priravik.priravik.struct.DriverPosition
import com.priravik.priravik.struct.EmergencyPhone
import com.priravik.priravik.struct.EmergencyScreen
import com.priravik.priravik.struct.FeedbackRequest
import com.priravik.priravik.struct.KeyValue
import com.priravik.priravik.struct.MakeOrderResponse
import com.priravik.priravik.struct.MetadataHolder
import com.priravik.priravik.struct.Message
import com.priravik.priravik.struct.Option
import com.priravik.priravik.struct.PaymentMethod
import com.priravik.priravik.struct.ProfileResponse
import com.priravik.priravik.struct.PushMessage
import com.priravik.priravik.struct.PushTokenInfo
import com.priravik.priravik.struct.ReplenishmentInfo
import com.priravik.priravik.struct.RoutePointResponse
import com.priravik.priravik.struct.SendCodeLastError
import com.priravik.priravik.struct.SendCodeType
import com.priravik.priravik.struct.SendCodeTypes
import com.priravik.priravik.struct.SendTicketResponse
import com.priravik.priravik.struct.SharePromoResponse
import com.priravik.priravik.struct.SharePromoResponseEx
import com.priravik.priravik.struct.SuccessDoubleMessageResponse
import com.priravik.priravik.struct.SuccessMessageResponse
import com.priravik.priravik.struct.TariffCalculateResponse
import com.priravik.priravik.struct.TariffCategory
import com.priravik.priravik.struct.Template
import com.priravik.priravik.struct.Ticket
import com.priravik.priravik.struct.TicketMessage
import com.priravik.priravik.struct.TicketMessage2
import com.priravik.priravik.struct.TrackOrder
import com.priravik.priravik.struct.User
import com.priravik.priravik.struct.body.HelloBody
import com.priravik.priravik.struct.body.SendCodeBody
import com.priravik.priravik.struct.config.AppConfig
import com.priravik.priravik.struct.settings.Settings2
import com.priravik.priravik.struct.status.CallContactResponse
import com.priravik.priravik.struct.status.Status
import com.priravik.priravik.util2.AppInfoProvider
import io.ktor.client.HttpClient
import io.ktor.client.request.parameter
import io.ktor.client.request.request
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.readText
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.contentType
import java.lang.reflect.Type
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import ru.priravik.tools.LegacyEmulatorDetector
import ru.priravik.tools.MobileCellHelper
import ru.priravik.tools.remoteconfig.RemoteConfigManager

/**
 * The server calls. Each one goes to the host that HostsRepository chose by Ping, at
 * {host}Services/Public.svc/{action}; GET with query parameters, or POST/PUT/DELETE with a Gson
 * body for the actions that take one. Every call carries ParamsProvider.getHeaders() as query
 * parameters (the stored account's phone, authKey and city among them; a call given a User sends
 * that user's instead). A status of 300 or above throws BadResponseException; every outcome goes
 * to ActionTracker (TripErrorHandler reads the 404s of TRIP actions there) and every failure to
 * ErrorReporter.
 */
internal class ApiServiceImpl(
    private val context: Context,
    private val debugManagerWrapper: DebugManagerWrapper,
    private val errorReporter: ErrorReporter,
    private val hostManager: HostsRepository,
    private val actionTracker: ActionTracker,
    private val networkManager: NetworkManager,
    private val httpClient: HttpClient,
    private val jsonProvider: JsonProvider,
    private val remoteConfigManager: RemoteConfigManager,
    private val paramsProvider: ParamsProvider,
    private val prefs: AppPreferences,
    private val mobileCellHelper: MobileCellHelper
) : ApiService {

    /**
     * The anonymous TypeToken subclass keeps the full generic type, such as List<CountryInfo>,
     * which a plain Class cannot carry; without it Gson would fill the list with maps instead of
     * CountryInfo objects.
     */
    private inline fun <reified T> typeOf(): Type = object : TypeToken<T>() {}.type

    /**
     * Every request path ends here. The defaults give a GET with no own params, no body and the
     * stored account's credentials, and the whole exchange, including reading the body, runs on
     * the IO dispatcher.
     */
    private suspend fun <T> call(
        action: ApiAction,
        type: Type,
        method: HttpMethod = HttpMethod.Get,
        params: Map<String, Any?> = emptyMap(),
        body: Any? = null,
        user: User? = null
    ): T = withContext(Dispatchers.IO) {
        // The map keeps insertion order, and later puts overwrite earlier ones, so a method's own
        // param with the same name as a header replaces the header value.
        val query = LinkedHashMap<String, String>()
        query.putAll(paramsProvider.getHeaders())
        // The three credential keys are removed before the user's map is added, so a key the
        // user's map lacks is not sent at all rather than falling back to the stored account's
        // value.
        user?.let { query.remove("phone"); query.remove("authKey"); query.remove("city"); query.putAll(it.toMap()) }
        // Null arguments vanish from the request and the rest become strings through toString: a
        // null latitude is dropped, true becomes "true", and 12L becomes "12".
        val own = params.filterValues { it != null }.mapValues { it.value.toString() }
        query.putAll(own)
        // This is what ActionTracker sees: the own params plus only the top-level String or Number
        // entries of a Map body, with the body winning on a shared key. Headers, nested lists and
        // non-Map bodies such as FeedbackRequest are left out, so for mapOf("orderId" to 5L,
        // "servicesex" to options) only orderId=5 is added.
        val tracked = own + ((body as? Map<*, *>)?.entries?.filter { it.value is String || it.value is Number }
            ?.associate { it.key.toString() to it.value.toString() } ?: emptyMap())
        // Code and text are declared outside try so the catch can report whatever was reached.
        // Both stay null when the host lookup or the connection fails, and both are set when the
        // server answered with a bad status.
        var code: Int? = null
        var text: String? = null
        try {
            // The host is asked for on every call, inside try, so a failure to get one is tracked
            // and reported like any other.
            val host = hostManager.getActiveHost()
            val response = httpClient.request<HttpResponse> {
                this.method = method
                // The host and the action string are joined as they are, with no separator added
                // here.
                url("$host${action.action}")
                query.forEach { parameter(it.key, it.value) }
                // Only calls with a body get a JSON content type, so a GET or the DELETE in
                // deleteTicket sends none. extras turns a null order into an empty map, which
                // still counts as a body.
                if (body != null) {
                    contentType(ContentType.Application.Json)
                    this.body = body
                }
            }
            // Code and text are taken before the status check so that a rejected call still passes
            // its status and server text to the catch below.
            code = response.status.value
            text = response.readText()
            // This is thrown inside the try, so it is caught below like any other failure: a 404
            // is tracked with code 404 and the error text, reported, and then rethrown to the
            // caller.
            if (response.status.value >= 300) throw BadResponseException(action.action, response.status)
            // Decoding follows the Type argument, not T, which is erased at runtime; a Type that
            // does not describe T shows up only when the caller uses the result.
            val result: T = jsonProvider.gson.fromJson(text, type)
            // Success is recorded with the decoded object and a null error.
            actionTracker.next(action, tracked, code, result, null)
            result
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            // Failures pass the raw text rather than a decoded result, since decoding may be what
            // failed.
            actionTracker.next(action, tracked, code, text, e)
            // The connectivity state is read at the moment of failure and sent along with the
            // action name.
            errorReporter.reportError(context, action.action, networkManager.isNetworkConnected(), e)
            // The original exception reaches the caller, so each public method throws on any
            // failure instead of returning a default.
            throw e
        }
    }

    /**
     * This is a shortcut for actions whose answer is the shared SuccessMessageResponse; callers
     * that need only the side effect ignore the returned value.
     */
    private suspend fun envelope(action: ApiAction, method: HttpMethod = HttpMethod.Get, params: Map<String, Any?> = emptyMap(), body: Any? = null) =
        call<SuccessMessageResponse>(action, SuccessMessageResponse::class.java, method, params, body)

    /**
     * A null holder or null extras become an empty map, so the request still goes out with an
     * empty map as its body.
     */
    private fun extras(order: MetadataHolder?): Map<String, Any?> = order?.extras ?: emptyMap()

    override suspend fun hello(user: User, tag: String?, error: Exception?): AppConfig {
        // This collects the cached remote config values under keys starting with "abtest_". An
        // empty or missing value drops that key, and groups is null when getCachedKeys returns
        // null.
        val groups = remoteConfigManager.getCachedKeys("abtest_")?.mapNotNull { key ->
            remoteConfigManager.getCachedString(key)?.takeIf { it.isNotEmpty() }?.let { ABTestGroup(key, it) }
        }
        // The emulator check is sent as 1 or 0 rather than as a Boolean.
        val body = HelloBody(isEmulator = if (LegacyEmulatorDetector.isEmulator(context)) 1 else 0, abTestGroups = groups)
        // A null tag or error is left out of the query by call, and only the exception's message
        // is sent.
        return call(ApiAction.HELLO, AppConfig::class.java, HttpMethod.Post, mapOf("tag" to tag, "error" to error?.message), body, user)
    }

    /**
     * A null message comes back as an empty string, never as null.
     */
    override suspend fun requestAuthKey(value: String): String =
        envelope(ApiAction.GET_VMESTE_LINK, params = mapOf("value" to value)).message.orEmpty()

    override suspend fun sendAuthCode(user: User, authKey: String, deliveryChannel: SendCodeType.DeliveryChannel?, isRetry: Boolean, error: Throwable?): CodeResponse {
        // The phone goes out as digits only, so "+7 (900) 123-45-67" becomes "79001234567". A
        // retry is flagged as "1" and a first attempt as "0", and a previous error is described by
        // its class simple name and message.
        val body = SendCodeBody(
            locale = authKey,
            phone = user.phone?.filter { it.isDigit() },
            type = deliveryChannel?.value,
            isDefault = if (isRetry) "1" else "0",
            lastError = error?.let { SendCodeLastError(it.javaClass.simpleName, null, it.message) },
            mcc = AppInfoProvider(context, debugManagerWrapper.getDebugSettings()).getMcc()
        )
        // The delivery channel's value is formatted into the action itself, and the user argument
        // replaces the stored credentials in the query.
        return call(ApiAction.SEND_CODE2.format(deliveryChannel?.value), CodeResponse::class.java, HttpMethod.Post, body = body, user = user)
    }

    override suspend fun confirmAuthKey(user: User, authKey: String?, phone: String?, code: String): ConfirmAuthKeyResponse {
        // The body is a Map, so its non-null String entries (phone digits, authKey, code, token)
        // also go to ActionTracker; the phone argument is sent under the name token.
        val body = mapOf("phone" to user.phone?.filter { it.isDigit() }, "authKey" to user.authKey, "code" to code, "token" to phone)
        // The action is formatted with the authKey argument in lower case.
        return call(ApiAction.CONFIRM_AUTH_KEY.format(authKey?.lowercase()), ConfirmAuthKeyResponse::class.java, HttpMethod.Post, body = body, user = user)
    }

    override suspend fun getCountryInfos(): List<CountryInfo> = call(ApiAction.COUNTRIES, typeOf<List<CountryInfo>>())

    override suspend fun getSendCodeTypes(user: User): SendCodeTypes =
        call(ApiAction.GET_SEND_CODE_TYPES, SendCodeTypes::class.java, user = user)

    /**
     * The push data map is posted as the body, so its String and Number entries are also tracked.
     */
    override suspend fun parsePushMessage(data: Map<String, Any?>): PushMessage? =
        call(ApiAction.OFFER_FROM_COMMENT, PushMessage::class.java, HttpMethod.Post, body = data)

    override suspend fun sendPushAck(pushMessage: PushMessage, cityUUID: String?, pushToken: String?): SuccessMessageResponse =
        envelope(ApiAction.SET_MESSAGE_STATUS, params = mapOf("messageId" to pushMessage.messageId, "orderId" to pushMessage.orderId,
            "type" to cityUUID, "value" to pushToken))

    override suspend fun getCity(id: Int?, latitude: Double?, longitude: Double?): City =
        call(ApiAction.GET_CITY, City::class.java, params = mapOf("cityId" to id, "lat" to latitude, "lon" to longitude))

    /**
     * Every argument travels as a query param under the name given here, and the nullable ones are
     * omitted when null.
     */
    override suspend fun getRoutePoints(latitude: Double, longitude: Double, radiusOrSearchString: Int, requestId: Long?, markerId: Long?,
                                        queryString: String?, street: String?, zoom: Int?, city: String?, country: String?): List<RoutePointResponse> =
        call(ApiAction.ADDRESSES_EX, typeOf<List<RoutePointResponse>>(), params = mapOf("lat" to latitude, "lon" to longitude,
            "type" to radiusOrSearchString, "osmId" to requestId, "dbId" to markerId, "street" to queryString, "house" to street,
            "cityId" to zoom, "tariffs" to city, "category" to country))

    override suspend fun getRoutePointsByType(type: Int, query: String?, id: Int?, exact: Boolean, city: String?, country: String?): List<RoutePointResponse> =
        call(ApiAction.ADDRESSES_EX, typeOf<List<RoutePointResponse>>(), params = mapOf("type" to type, "query" to query, "cityId" to id,
            "exact" to exact, "tariffs" to city, "category" to country))

    /**
     * With no location, both lat and lon are omitted and only the tariffs value remains, if there
     * is one.
     */
    override suspend fun getDriverPositions(location: Location?, yesExact: Int?): List<DriverPosition> =
        call(ApiAction.NEAR_DRIVERS, typeOf<List<DriverPosition>>(), params = mapOf("lat" to location?.latitude,
            "lon" to location?.longitude, "tariffs" to yesExact))

    override suspend fun getRoutePoint(id: Double?, id2: Double?): RoutePointResponse =
        call(ApiAction.GET_MY_LOCATION, RoutePointResponse::class.java, params = mapOf("lat" to id, "lon" to id2))

    override suspend fun getFavorites(type: Int?): List<Template> = call(ApiAction.FAVORITES, typeOf<List<Template>>(), params = mapOf("type" to type))

    override suspend fun saveFavorite(favorite: MetadataHolder): SuccessMessageResponse =
        envelope(ApiAction.FAVORITES_SET, HttpMethod.Post, body = extras(favorite))

    /**
     * The ids go out as one comma-separated param: listOf(3, 7) is sent as ids=3,7, and an empty
     * list is sent as an empty value.
     */
    override suspend fun removeFavorites(id: List<Int>): SuccessMessageResponse =
        envelope(ApiAction.FAVORITES_DEL, params = mapOf("ids" to id.joinToString(",")))

    override suspend fun deleteCardBinding(paymentMethodId: Int, bindingId: Long): AcquiringResponse =
        call(ApiAction.ALFA_DELETE_BINDING, AcquiringResponse::class.java, params = mapOf("paymentMethodId" to paymentMethodId, "bindingId" to bindingId))

    override suspend fun checkPromoAvailable(currency: Int?, promocode: String): Boolean =
        call(ApiAction.VALIDATE_POINT, Boolean::class.java, params = mapOf("pointId" to currency, "house" to promocode))

    override suspend fun getAppConfig(): Settings2 = call(ApiAction.SETTINGS, Settings2::class.java)

    override suspend fun getSupportPhones(): List<String> = call(ApiAction.GET_MARKER_COLORS, typeOf<List<String>>())

    override suspend fun getUserSettings(): ProfileResponse = call(ApiAction.PROFILE, ProfileResponse::class.java)

    override suspend fun saveUserSettings(settings: ProfileResponse): SuccessMessageResponse =
        envelope(ApiAction.EDIT, HttpMethod.Post, body = settings)

    override suspend fun getKeyValues(): List<KeyValue> = call(ApiAction.TICKET_TYPES, typeOf<List<KeyValue>>())

    override suspend fun calculateTariffs(action: ApiAction, order: MetadataHolder): List<TariffCalculateResponse> =
        call(action, typeOf<List<TariffCalculateResponse>>(), HttpMethod.Post, body = extras(order))

    /**
     * The null filter drops orderId when price is null, while a null cityId becomes an empty list,
     * so tariffs is always in the body.
     */
    override suspend fun getPaymentMethods(price: Long?, cityId: List<Int>?): List<PaymentMethod> =
        call(ApiAction.GET_PAYMENT_METHODS, typeOf<List<PaymentMethod>>(), HttpMethod.Post,
            body = mapOf("orderId" to price, "tariffs" to cityId.orEmpty()).filterValues { it != null })

    override suspend fun getSharePromoList(): List<SharePromoResponseEx> = call(ApiAction.GET_MY_PROMO, typeOf<List<SharePromoResponseEx>>())

    override suspend fun getSharePromo(): SharePromoResponse = call(ApiAction.GET_MY_PROMO_OLD, SharePromoResponse::class.java)

    override suspend fun getCountries(): List<Country> = call(ApiAction.CITIES_EX, typeOf<List<Country>>())

    override suspend fun getStatuses(): List<Status> = call(ApiAction.STATUS, typeOf<List<Status>>())

    override suspend fun getCardList(): List<TariffCategory> = call(ApiAction.TARIFFS, typeOf<List<TariffCategory>>())

    override suspend fun getAccountMovements(type: Int): List<AccountMovement> =
        call(ApiAction.ACCOUNT_MOVEMENTS, typeOf<List<AccountMovement>>(), params = mapOf("paymentMethodId" to type))

    override suspend fun getReplenishmentInfo(): ReplenishmentInfo = call(ApiAction.REPLENISHMENT_INFO, ReplenishmentInfo::class.java)

    /** VoIP is offered only where the connection can carry a call. */
    override suspend fun getCallMethods(tariff: Long, driver: Boolean, devicePhone: Boolean?): List<CallContactResponse> =
        call(ApiAction.GET_CALL_CONTACTS, typeOf<List<CallContactResponse>>(), params = mapOf("orderId" to tariff,
            "voip" to (driver && mobileCellHelper.isFastConnection(context)), "sos" to devicePhone))

    override suspend fun getEmergencyScreen(): EmergencyScreen = call(ApiAction.EMERGENCY_PHONES, EmergencyScreen::class.java)

    override suspend fun removeCard(cardId: Long): SuccessMessageResponse = envelope(ApiAction.ADD_WAIT_TIME, params = mapOf("orderId" to cardId))

    override suspend fun sendRating(value: Int, id: Int): SuccessMessageResponse =
        envelope(ApiAction.TEMPLATE_SET_ORDER, params = mapOf("id" to value, "position" to id))

    override suspend fun clearSession(): SuccessMessageResponse = envelope(ApiAction.CLEAR_HISTORY_ADDRESSES)

    override suspend fun getOrderStatus(tariff: Long): Status = call(ApiAction.STATUS, Status::class.java, params = mapOf("orderId" to tariff))

    /**
     * The phone's id is formatted into the action and the whole object is sent as the PUT body;
     * because it is not a Map, ActionTracker sees no params from it.
     */
    override suspend fun sendEmergencyPhone(emergencyPhone: EmergencyPhone): SuccessMessageResponse =
        envelope(ApiAction.EMERGENCY_EDIT.format(emergencyPhone.id), HttpMethod.Put, body = emergencyPhone)

    override suspend fun getPaymentToken(sum: String, guid: String): AcquiringResponse =
        call(ApiAction.ACQUIRING_ADD_PAY, AcquiringResponse::class.java, params = mapOf("sum" to sum, "guid" to guid))

    override suspend fun getBankCards(paymentMethodId: Int): List<BankCard> =
        call(ApiAction.BANK_CARDS, typeOf<List<BankCard>>(), params = mapOf("paymentMethodId" to paymentMethodId))

    override suspend fun createCardBinding(paymentMethodId: Int): AcquiringResponse =
        call(ApiAction.ALFA_CREATE_BINDING, AcquiringResponse::class.java, params = mapOf("paymentMethodId" to paymentMethodId))

    override suspend fun cancelOrder(orderId: Long): SuccessMessageResponse = envelope(ApiAction.CLIENT_GO_OUT, params = mapOf("orderId" to orderId))

    override suspend fun calculateOrder(order: MetadataHolder?): CalculateResponse =
        call(ApiAction.CALCULATE, CalculateResponse::class.java, HttpMethod.Post, body = extras(order))

    override suspend fun activatePromoCode(promocode: String): ActivatePromoCodeResponse =
        call(ApiAction.ACTIVATE_PROMO, ActivatePromoCodeResponse::class.java, params = mapOf("code" to promocode))

    override suspend fun updateCardOption(cardId: Long, option: String?, value: KeyValue): SuccessMessageResponse =
        envelope(ApiAction.CANCEL_ORDER, params = mapOf("orderId" to cardId, "statusCode" to option, "reasonKey" to value.key,
            "reasonValue" to value.value))

    /**
     * The response is discarded, so this returns Unit, but a failure still throws from call.
     */
    override suspend fun sendLocationUpdate(cityUUID: String?, cityId: Long, id: Long, bearing: Int, latitude: String?, longitude: String?) {
        envelope(ApiAction.SEND_INSTALL_REFERRER, params = mapOf("referrer" to cityUUID, "clickTimestamp" to cityId,
            "installTimestamp" to id, "source" to bearing, "advertisingId" to latitude, "appsFlyerId" to longitude))
    }

    /**
     * Both driver-call methods use the same action and differ only in the fixed type value and the
     * to param.
     */
    override suspend fun cancelDriverCall(tariff: Long): SuccessMessageResponse =
        envelope(ApiAction.NOTIFY, params = mapOf("orderId" to tariff, "type" to "CANCEL_CALL"))

    override suspend fun notifyDriverCall(orderId: Long, to: String): SuccessMessageResponse =
        envelope(ApiAction.NOTIFY, params = mapOf("orderId" to orderId, "type" to "NOTIFY", "to" to to))

    override suspend fun getTrackOrder(tariff: Long): TrackOrder = call(ApiAction.TRACK_ORDER, TrackOrder::class.java, params = mapOf("orderId" to tariff))

    override suspend fun getAddressSuggestions(type: Int?, id: Int?, query: String?): List<String> =
        call(ApiAction.GET_MEET_POINTS, typeOf<List<String>>(), params = mapOf("cityId" to type, "pointId" to id, "house" to query))

    override suspend fun getAddressText(type: Int, id: Int): String =
        call(ApiAction.GET_TARIFF_DESCRIPTION, String::class.java, params = mapOf("classId" to type, "categoryId" to id))

    /**
     * This posts to the same action as calculateOrder and keeps only the envelope answer.
     */
    override suspend fun saveOrderDraft(order: MetadataHolder): SuccessMessageResponse =
        envelope(ApiAction.CALCULATE, HttpMethod.Post, body = extras(order))

    /** A map with the order's id edits that order (OrderSetPost); one without makes a new order. */
    override suspend fun makeOrder(order: MetadataHolder?): MakeOrderResponse =
        call(if (extras(order).containsKey("orderId")) ApiAction.ORDER_SET else ApiAction.ORDER, MakeOrderResponse::class.java,
            HttpMethod.Post, body = extras(order))

    /**
     * This uses the same action as a new order in makeOrder, but answers only with the envelope.
     */
    override suspend fun confirmOrder(order: MetadataHolder): SuccessMessageResponse = envelope(ApiAction.ORDER, HttpMethod.Post, body = extras(order))

    override suspend fun getOrderDetails(orderId: Long): CancelReasons =
        call(ApiAction.CANCEL_REASONS, CancelReasons::class.java, params = mapOf("orderId" to orderId))

    /**
     * A null bindingId is left out of the query.
     */
    override suspend fun setDefaultBankCard(paymentMethodId: Int, bindingId: Long?): SuccessMessageResponse =
        envelope(ApiAction.SET_DEFAULT_BANK_CARD, params = mapOf("paymentMethodId" to paymentMethodId, "bindingId" to bindingId))

    override suspend fun updateOrderStatus(orderId: Long, status: String?): SuccessMessageResponse =
        envelope(ApiAction.DECLINE_OFFER, params = mapOf("orderId" to orderId, "offerId" to status))

    /**
     * The orderId goes in both the query and the FeedbackRequest body; since the body is not a
     * Map, ActionTracker records only orderId.
     */
    override suspend fun updateOrderPreferences(orderId: Long, isOtherPerson: Boolean, values: Set<String>?, username: String?): SuccessMessageResponse =
        envelope(ApiAction.SAVE_ORDER_REVIEW_POST, HttpMethod.Post, params = mapOf("orderId" to orderId),
            body = FeedbackRequest(orderId, isOtherPerson, values, username))

    override suspend fun sendTicket(ticket: TicketMessage2): SendTicketResponse =
        call(ApiAction.SEND_TICKET_POST, SendTicketResponse::class.java, HttpMethod.Post, body = ticket)

    /**
     * This is a DELETE with the id formatted into the action and no body, so no content type is
     * set.
     */
    override suspend fun deleteTicket(orderId: Long): SuccessMessageResponse = envelope(ApiAction.EMERGENCY_DEL.format(orderId), HttpMethod.Delete)

    override suspend fun getTickets(orderId: Long?): List<Ticket> = call(ApiAction.CREATED_TICKETS, typeOf<List<Ticket>>(), params = mapOf("orderId" to orderId))

    override suspend fun getTicketMessages(tariff: Long): List<TicketMessage> =
        call(ApiAction.TICKET_MESSAGES, typeOf<List<TicketMessage>>(), params = mapOf("ticketId" to tariff))

    /**
     * As in sendLocationUpdate, the envelope is dropped and only a failure surfaces.
     */
    override suspend fun updateTicketStatus(orderId: Long, status: String) {
        envelope(ApiAction.NOTIFY, params = mapOf("orderId" to orderId, "type" to status))
    }

    override suspend fun sendTicketComment(orderId: Long, comment: String?): SuccessMessageResponse =
        envelope(ApiAction.ACCEPT_OFFER, params = mapOf("orderId" to orderId, "offerId" to comment))

    override suspend fun sendTicketMessage(orderId: Long, message: String): SuccessMessageResponse =
        envelope(ApiAction.SEND_CHAT_MESSAGE, params = mapOf("orderId" to orderId, "text" to message))

    override suspend fun getMessages(tariff: Long): List<Message> = call(ApiAction.CHAT_MESSAGES, typeOf<List<Message>>(), params = mapOf("orderId" to tariff))

    override suspend fun deleteMessage(messageId: Long): SuccessMessageResponse = envelope(ApiAction.HISTORY_DELETE, params = mapOf("orderId" to messageId))

    /**
     * The body is built by PushTokenInfo.create from the context and the given fields, and the
     * result is dropped.
     */
    override suspend fun submitComplaint(name: String?, email: String?, phone: String?, order_id: String?, subject: String?) {
        envelope(ApiAction.SEND_PUSH_TOKEN, HttpMethod.Post, body = PushTokenInfo.create(context, name, email, phone, order_id, subject))
    }

    /**
     * This is a Map body whose two String entries also go to ActionTracker.
     */
    override suspend fun sendFeedback(email: String, message: String): SuccessMessageResponse =
        envelope(ApiAction.EMERGENCY_ADD, HttpMethod.Post, body = mapOf("name" to email, "phone" to message))

    override suspend fun updateOrder(orderId: Long, orderUUId: String?, cityUUID: String?): SuccessMessageResponse =
        envelope(ApiAction.CALL_TO, params = mapOf("orderId" to orderId, "contactType" to orderUUId, "methodType" to cityUUID))

    /**
     * Only orderId from this body reaches ActionTracker, because the options list is not a String
     * or Number.
     */
    override suspend fun updateOrderOptions(orderId: Long, options: List<Option>): SuccessMessageResponse =
        envelope(ApiAction.SET_SERVICES, HttpMethod.Post, body = mapOf("orderId" to orderId, "servicesex" to options))

    /**
     * Unlike the envelope calls, this decodes into SuccessDoubleMessageResponse; a null message
     * leaves out the to param.
     */
    override suspend fun requestDoubleMessage(orderId: Long, message: String?): SuccessDoubleMessageResponse =
        call(ApiAction.SEND_RECEIPT, SuccessDoubleMessageResponse::class.java, params = mapOf("orderId" to orderId, "to" to message))
}
