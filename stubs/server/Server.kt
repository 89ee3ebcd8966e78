// Stands in for the company's server: a small working replacement that the app reaches over HTTP
// and WebSocket on 127.0.0.1, with in-memory state (State.kt) and a small data set (Data.kt).
//
// ===================================== PROTOCOL DECISIONS =====================================
// Where the app's code is silent, these are the decisions the client (ApiServiceImpl) follows.
// They come from the callers and the ApiAction names (shared/notes/api.md sections 1-7).
//
// HOSTS. Point the app at http://127.0.0.1:PORT/ through AppPreferences.hosts (SharedPreferences
//   "priravik", key "hosts") or the debug override (hostOverrideEnabled + hostOverride). The app
//   pings GET {host}Services/Public.svc/Ping, and this server answers with its base URL as plain
//   text ("http://127.0.0.1:PORT/"). BASE = that text + "Services/Public.svc/". EVERY action,
//   including the api/v1 and api/v2 paths, is BASE + ApiAction.action (after format() for "%s").
// VERBS. POST with a JSON body (Gson, application/json) for the actions whose name ends in "Post"
//   and for HELLO, SEND_CODE2, CONFIRM_AUTH_KEY and EMERGENCY_ADD; PUT for EMERGENCY_EDIT; DELETE
//   for EMERGENCY_DEL; GET with query parameters for every other action.
// ON EVERY REQUEST, as query parameters: User.toMap() of the stored account (phone, authKey,
//   city) and ParamsProvider.getHeaders() (platform, source, udid, device, version, locale,
//   density), plus the interceptors' latitude, longitude, radius, rt and sig. The server reads
//   phone + authKey (the session) and city; it ignores sig, rt and the headers. Phones are digits.
// SESSION. Actions marked "auth" below need a confirmed session: phone + authKey that
//   CONFIRM_AUTH_KEY accepted. Without one they answer HTTP 401 with the envelope.
// REPLIES. 200 with JSON. A "SuccessMessageResponse" is the envelope
//   {"Success":Boolean,"Message":String?,"UniversalDialog":PushMessage?,"Error":{"Code":String}?};
//   subclasses add their own fields to the same object. A refused request inside a working call
//   (wrong code, bad route, nothing to cancel) is 200 with Success=false and Message. TRIP actions
//   take the order id as "orderId" and answer 404 (with the envelope) for an unknown order, as
//   TripErrorHandler expects. Any status >= 300 means the call failed (BadResponseException).
// TIMES are Unix seconds (ServerTimeStamp, WaitingDeadline, ExtendWaitTimeEx, ExpirationTimestamp,
//   FeaturesTimestamps). Text dates, and the order's "date" parameter (a pre-order), are
//   "dd.MM.yyyy HH:mm" in the server's zone (AppConfig.TimeZoneName). Status.Arrive is the whole
//   minutes to the driver's arrival, as text, while DRIVER_SET. Status.PointEditingAlert, from
//   DRIVER_SET on while the order is active, is the text the app shows before a route change.
// ROUTE in a request map: the keys of RouteParams.toMap() (startLatitude, startLongitude,
//   startStreet, startHouse, startQuick, startAddressName, startPlaceId, startRem, the same with
//   "end", and additionalPoints as RoutePointResponse.toXml() points inside <points>..</points>).
//   A request map (Order.extras, Status.toRequestMap, Template.extras) goes as the JSON body.
//
// ApiService method -> verb + action (path under BASE) | parameters | reply type   [auth?]
//  hello(user, tag, error)         POST api/v2/login | query tag, error (the exception's message);
//                                  body HelloBody | AppConfig (Success=false, AuthCode 0 with no
//                                  phone/authKey, -4 with an unconfirmed one; with the login
//                                  screen's NeedShowPromoViewInAuth and CallCenterNumber)
//  helloPing(user, authKey)        the same as hello with tag=push; the reply is ignored
//  getSendCodeTypes(user)          GET api/v2/login/code/types | - | SendCodeTypes
//  sendAuthCode(user, locale, channel, isRetry, error)
//                                  POST api/v2/login/code/{channel}/send, {channel} = the wire name
//                                  of DeliveryChannel (sms, voicecall) | body SendCodeBody {phone,
//                                  locale, type, smstoken, isDefault ("1" when isRetry), error, mcc}
//                                  | CodeResponse with AuthKey, Length 4, NextTryInSeconds; a bad
//                                  phone gives ResultCode "-1", an unknown channel "-3"; from the
//                                  fourth code within a code's lifetime SuggestToCallForOrdering
//                                  (the app offers the call centre)
//  confirmAuthKey(user, channel, token, code)
//                                  POST api/v2/login/code/{channel}/confirm | body {phone, authKey
//                                  (CodeResponse.AuthKey), code, token} | ConfirmAuthKeyResponse;
//                                  Success binds the session (phone + authKey)
//  getCountryInfos()               GET api/v2/countries | - | [CountryInfo]
//  getCountries()                  GET CitiesEx | - | [Country] with Cities
//  getCity(id, lat, lon)           GET GetCityEx | cityId, lat, lon | City (by id, else nearest)
//  getAppConfig()                  GET Settings | - | Settings2 (the fields of struct.settings.Settings)
//  getUserSettings()               GET Profile | - | ProfileResponse                        [auth]
//  saveUserSettings(profile)       POST EditPost | body ProfileResponse | envelope           [auth]
//  submitComplaint(token, advertId, appsFlyerId, reason, message)
//                                  POST SetPushTokenPost | body PushTokenInfo | envelope (ignored)
//  sendLocationUpdate(referrer, clickTs, installTs, source, advertisingId, appsFlyerId)
//                                  GET SetInstallInfo | referrer, clickTimestamp, installTimestamp,
//                                  source, advertisingId, appsFlyerId | envelope (ignored)
//  requestAuthKey(value)           GET GetVmesteLoginLinkEx | value | envelope; the String is Message [auth]
//  parsePushMessage(orderExtras)   POST OfferFromComment | body = the request map (rem = comment)
//                                  | PushMessage or null: a dialog offering the services that the
//                                  comment names ("child seat", "pet", "luggage")
//  sendPushAck(msg, type, value)   GET SetMessageStatusEx | messageId, orderId, type, value |
//                                  envelope; marks the notification read                     [auth]
//  getRoutePoints(lat, lon, placeType, osmId, dbId, street, house, cityId, tariffs, category)
//                                  GET AddressesEx | lat, lon, type, osmId, dbId, street, house,
//                                  cityId, tariffs, category | [RoutePointResponse], the nearest
//                                  first (map search; "lat"/"lon", not "latitude", which
//                                  ParamsInterceptor owns)
//  getRoutePointsByType(type, query, cityId, exact, tariffs, category)
//                                  GET AddressesEx | type, query, cityId, exact, tariffs, category
//                                  | [RoutePointResponse] (text search; history first, and the
//                                  history alone for an empty query)
//  getRoutePoint(lat, lon)         GET GetMyLocation | lat, lon | RoutePointResponse; 404 when no
//                                  address lies within 2 km
//  getDriverPositions(loc, tariffs) GET NearDrivers | lat, lon, tariffs (CSV) | [DriverPosition]
//  getAddressSuggestions(cityId, pointId, house)
//                                  GET MeetPoints | cityId, pointId, house | [String]
//  checkPromoAvailable(pointId, house) GET ValidatePoint | pointId, house | Boolean
//  getSupportPhones()              GET GetMarkerColors | - | [String] (marker colours)
//  getFavorites(type)              GET Templates | type | [Template]: the favourites (Type 0 route, [auth]
//                                  1 address) in their order, then the address history as Type 2
//                                  (ID = the history entry's id)
//  saveFavorite(extras)            POST TemplateSetPost | body Template.extras | envelope     [auth]
//                                  (a history entry's id saves it as a new favourite)
//  removeFavorites(ids)            GET TemplateDel | ids (CSV) | envelope                     [auth]
//  sendRating(id, position)        GET TemplateSetOrder | id, position | envelope            [auth]
//  clearSession()                  GET ClearHistoryAddresses | - | envelope                   [auth]
//  getSharePromoList()             GET GetMyPromoEx | - | [SharePromoResponseEx]             [auth]
//  getSharePromo()                 GET GetMyPromo | - | SharePromoResponse                   [auth]
//  activatePromoCode(code)         GET ActivatePromoEx | code | ActivatePromoCodeResponse    [auth]
//  getCardList()                   GET TariffsEx | (city) | [TariffCategory] of the city; each
//                                  carrier of a tariff offers the tariff's services
//  calculateTariffs(action, extras) POST TariffsCalculatePost | body map | [TariffCalculateResponse]
//                                  {key = class id, value = price text, feedTime}; with
//                                  CarriersCalculatePost key = carrier id, for the first tariff
//  getAddressText(classId, categoryId) GET GetTariffDescription | classId, categoryId | String
//  calculateOrder(extras)          POST CalculatePost | body map | CalculateResponse
//  makeOrder(extras)               POST OrderPost (new order) | body Order.extras | MakeOrderResponse;
//                                  a start place with meet points and no startRem gives
//                                  Error.Code "NoMeetPoint"                                  [auth]
//                                  An edit (the map has orderId) goes to POST OrderSetPost.
//  confirmOrder(extras)            as makeOrder (OrderPost); saveOrderDraft(extras) POST CalculatePost
//  getOrderStatus(orderId)         GET Status | orderId | Status                       [auth, TRIP]
//  getOrders(), getStatuses()      GET Status | - | [Status] of the city in "city" (all without it) [auth]
//  getTrackOrder(orderId)          GET TrackOrderById | orderId | TrackOrder; CalcRoad and
//                                  CalcRoadToStart are WKT "LINESTRING(lon lat, ...)"   [auth, TRIP]
//  getOrderDetails(orderId)        GET GetOrderCancelTypeEx | orderId | CancelReasons, JSON
//                                  {"OrderId":String,"Reasons":[KeyValue]}              [auth, TRIP]
//  updateCardOption(orderId, statusCode, reason)  (cancel)
//                                  GET OrderCancelEx | orderId, statusCode, reasonKey, reasonValue
//                                  | envelope                                          [auth, TRIP]
//  cancelOrder(orderId)  ("I'm coming out")  GET WaitMe | orderId | envelope          [auth, TRIP]
//  removeCard(orderId)   (extend search)     GET AddWaitTime | orderId | envelope     [auth, TRIP]
//  deleteMessage(orderId) (delete from history) GET MarkDeleted | orderId | envelope  [auth, TRIP]
//  updateOrderStatus(orderId, offerId) (decline) GET DeclineOffer | orderId, offerId | envelope [auth, TRIP]
//  sendTicketComment(orderId, offerId) (accept)  GET AcceptOffer | orderId, offerId | envelope  [auth, TRIP]
//  (auction, not yet called)       GET OpenAuction / CloseAuction | orderId | envelope [auth, TRIP]
//  updateOrderPreferences(orderId, like, keys, comment)
//                                  POST SaveOrderReviewPost | body FeedbackRequest {id, like, keys,
//                                  comment} | envelope                                       [auth]
//  updateOrderOptions(orderId, options) POST ServicesSetPost | body {orderId, servicesex:[Option]}
//                                  | envelope (selected = Value "1")                   [auth, TRIP]
//  updateTicketStatus(orderId, type) GET Notify | orderId, type | envelope            [auth, TRIP]
//                                  type PAID: the rider paid the driver (Pay2Driver goes away)
//  notifyDriverCall(orderId, to)   GET Notify | orderId, type=NOTIFY, to | envelope    [auth, TRIP]
//  cancelDriverCall(orderId)       GET Notify | orderId, type=CANCEL_CALL | envelope   [auth, TRIP]
//  sendReceipt(orderId, to), requestDoubleMessage(orderId, to)
//                                  GET SendReceipt | orderId, to | SuccessDoubleMessageResponse [auth, TRIP]
//  getCallMethods(orderId, voip, sos) GET CallTypes | orderId (-1: none), voip, sos |
//                                  [CallContactResponse]                               [auth, TRIP]
//  updateOrder(orderId, contactType, methodType)  (call)
//                                  GET CallTo | orderId, contactType, methodType | envelope [auth, TRIP]
//  getMessages(orderId)            GET ChatMessages | orderId | [Message] (Type 0 rider, 1 driver) [auth, TRIP]
//  sendTicketMessage(orderId, text) GET SendChatMessage | orderId, text | envelope     [auth, TRIP]
//  getPaymentMethods(orderId, tariffIds) POST GetPaymentMethodsPost | body {orderId?, tariffs:[Int]}
//                                  | [PaymentMethod]: ID 0 cash, 1 account (IsCurrent: the rider's own, not a corporate one), 2 card [auth]
//  getAccountMovements(methodId)   GET AccountMovementsEx | paymentMethodId | [AccountMovement] [auth]
//  getReplenishmentInfo()          GET ReplenishmentInfo | - | ReplenishmentInfo             [auth]
//  getPaymentToken(sum, guid)      GET AcquiringAddPay | sum, guid | AcquiringResponse; FormUrl is
//                                  a page of this server that credits the account once a guid [auth]
//  createCardBinding(methodId)     GET AlfaCreateBinding | paymentMethodId | AcquiringResponse;
//                                  FormUrl is a page that binds a test card                  [auth]
//  deleteCardBinding(methodId, bindingId) (delete card)
//                                  GET AlfadeleteBinding | paymentMethodId, bindingId | AcquiringResponse [auth]
//  setDefaultBankCard(methodId, bindingId) (default card)
//                                  GET SetDefaultBankCard | paymentMethodId, bindingId | envelope [auth]
//  getBankCards(methodId)          GET GetBankCards | paymentMethodId | [BankCard]           [auth]
//  getKeyValues()                  GET TicketTypes | - | [KeyValue]
//  getTickets(orderId?)            GET CreatedTickets | orderId (left out for none) | [Ticket] [auth]
//  getTicketMessages(ticketId)     GET TicketMessages | ticketId | [TicketMessage]: the Message
//                                  fields (Type 0 rider, 1 support) plus DateEx = Unix seconds as text [auth]
//  sendTicket(TicketMessage2)      POST SendTicketPost | body {id?, ticketType, text, orderId} |
//                                  SendTicketResponse {ID}; support answers after a minute   [auth]
//  getEmergencyScreen() / emergencyScreen  GET api/v1/emergency-phones | - | EmergencyScreen [auth]
//  sendFeedback(name, phone)       POST api/v1/emergency-phones | body {name, phone} | envelope [auth]
//  sendEmergencyPhone(phone)       PUT api/v1/emergency-phones/{id} | body {id, name, phone} | envelope [auth]
//  deleteTicket(id)                DELETE api/v1/emergency-phones/{id} | - | envelope        [auth]
//
// PAGES (text/html) for the in-app web view: GET page/rules, page/privacy (the legal links),
//   page/support (a menu link) and page/promo (the promo's share link); the pay and card forms of
//   AcquiringAddPay and AlfaCreateBinding answer once. Their links give the app its commands as
//   UrlHandler reads them: "?action=<UrlAction>&message=..." (close_browser, show_toast, ...).
// PUSHMESSAGE JSON (UniversalDialog, the "dialog" socket message, OfferFromComment) uses the keys
//   of the FCM data map: {"uuid","messageid","messagetype","message","orderid","createdat" (Unix
//   seconds),"params": PushMsgParams}. LINKITEM (AppConfig.MenuItems, the "browser" message):
//   {"Url","Title","Type","OpenInApp"}. The menu item types with counters are "notifications"
//   and "support".
//
// WEBSOCKET. URL = AppConfig.SocketToolkit.Server = "ws://127.0.0.1:PORT/ws", headers CS-Token =
//   SocketToolkit.Token (one per session, from hello) and CS-Phone (not checked). Every message,
//   both ways, is one text frame with the MessageFactory envelope
//   {"type":String,"action":String?,"body":JSON?,"text":String?,"payload":JSON?}. A message with a
//   non-empty "text" asks for an acknowledgement: the client sends "payload" back as it is (this
//   server puts an envelope {"type":"ack","body":{"key":messageid}} there, on "dialog" messages).
//   Client -> server:  status/get   body OrderCounters (fromStatus, on open) -> status_all + menu_state
//                      location/set body {"lat","lon","radius"} (fromLocation)
//                      ping/set, menu_click/set MenuItemLastClick, menu_clicks/set [MenuItemLastClick]
//                      (timestamp in Unix seconds; milliseconds are accepted), ack
//   Server -> client:  status/set [Status] on every change of an order; status_all [Status];
//                      status/delete_one {"key":orderId}; offer/add AuctionOffer; offer/del
//                      {"OfferId"}; dialog PushMessage; menu_state MenuState.
//                      sip/set SipAuthData, once the socket opens while State.internetCalls is
//                      on (off by default): the rider's SIP account for calls with the driver
//                      {"Login": the phone, "Password": the socket token, "Server" and
//                      "StunServer": 127.0.0.1:PORT (this server stands in for both; nothing is
//                      sent to them)}.
// INTERNET CALLS. CallTypes offers the driver's method "sip" ("Call over the internet") when the
//   app says voip=true. CallTo contactType=driver, methodType=sip has the driver call back over
//   SIP: the rider's registered account rings (the pjsua2 stand-in's Account.call, in this
//   process; no SIP goes over the network), the caller "DriverName" <sip:driver{id}@127.0.0.1:PORT>.
//   Without a registered account the reply is Success=false.
//
// STATUS LINKS AND PAYMENT. TrackUrl = {host}track/{id} (a link to share; nothing serves it);
//   DriverPhoto PreviewUrl = SourceUrl = {host}photo/{driverId} (GET answers a PNG); while the
//   order can change (not closed, not DOING), ServicesDialogEx holds one dialog "services" (button
//   "Options") with the tariff's services, as ServicesSetPost takes them; a cash order
//   with a driver, while DOING or CLOSED and not yet paid, carries Pay2Driver {ButtonName,
//   Description, IsFloating=false, PayCommands: copyphone (driver's phone), ussd (*100#), paid}.
// ORDER LIFE-CYCLE on the clock (seconds): ENTERED -> DRIVER_SET after 30 (the nearest free driver
//   of the class; a pre-order waits until 15 min before its date; OpenAuction instead sends offers
//   5 s later that live 60 s and AcceptOffer assigns) -> DRIVER_WAIT at WaitingDeadline (driver's
//   distance at 30 km/h, at least 60) -> WAIT_CLIENT on WaitMe -> DOING 30 s after WaitMe or 180 s
//   after arrival -> CLOSED (Closed=true) after the route's minutes. Cancel gives CLOSED_CANCEL.
//   With no driver by ExtendWaitTimeEx (300 s; AddWaitTime adds 180) the order is cancelled.
//   Price = max(minimum, base + perKm * km + perMin * minutes) * city factor (* carrier) + services;
//   km = straight legs * 1.3, minutes = km at 30 km/h. Payment by account (1) is taken from the
//   bonus and the balance at the end of the trip.
// ==============================================================================================
package server

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import io.ktor.application.call
import io.ktor.application.install
import io.ktor.http.ContentType
import io.ktor.http.HttpStatusCode
import io.ktor.http.cio.websocket.CloseReason
import io.ktor.http.cio.websocket.Frame
import io.ktor.http.cio.websocket.close
import io.ktor.http.cio.websocket.readText
import io.ktor.request.httpMethod
import io.ktor.request.port
import io.ktor.request.receiveText
import io.ktor.response.respondBytes
import io.ktor.response.respondText
import io.ktor.routing.get
import io.ktor.routing.route
import io.ktor.routing.routing
import io.ktor.server.cio.CIO
import io.ktor.server.engine.ApplicationEngine
import io.ktor.server.engine.embeddedServer
import io.ktor.websocket.DefaultWebSocketServerSession
import io.ktor.websocket.WebSockets
import io.ktor.websocket.webSocket
import java.net.ServerSocket
import java.util.Locale
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.concurrent.thread
import kotlin.math.roundToLong

/** A driver's photo (a 1x1 PNG): what GET {host}photo/{driverId} answers. */
private val PHOTO: ByteArray = java.util.Base64.getDecoder()
    .decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==")

/** One request: query parameters, the JSON body, the groups of the matched path and the session's account. */
class Call(val query: Map<String, String>, val body: JsonObject?, val groups: List<String>, val acc: Account?, val base: String) {
    val me: Account get() = acc!!

    fun str(name: String): String? = body?.get(name)?.takeIf { !it.isJsonNull }
        ?.let { if (it.isJsonPrimitive) it.asString else it.toString() } ?: query[name]

    fun long(name: String) = str(name)?.trim()?.toDoubleOrNull()?.toLong()
    fun int(name: String) = long(name)?.toInt()
    fun double(name: String) = str(name)?.trim()?.toDoubleOrNull()
    fun bool(name: String) = str(name)?.let { it == "true" || it == "1" } ?: false
    fun ints(name: String): List<Int> = body?.get(name)?.takeIf { it.isJsonArray }?.asJsonArray?.mapNotNull { it.asString.toIntOrNull() }
        ?: str(name).orEmpty().split(',', '[', ']', ' ').mapNotNull { it.toIntOrNull() }
}

class Server(val state: State = State()) {
    private val gson: Gson = GsonBuilder().disableHtmlEscaping().create()
    private var engine: ApplicationEngine? = null
    private var ticker: Thread? = null
    private val sockets = ConcurrentHashMap<String, CopyOnWriteArrayList<DefaultWebSocketServerSession>>()
    private val pages = mutableMapOf<String, () -> String>()
    private val infoPages = mapOf(
        "page/rules" to page("Terms of service", "A ride is ordered, taken and paid as the app shows it."),
        "page/privacy" to page("Privacy policy", "Your phone, name and trips are kept to serve your rides."),
        "page/support" to page("Support", "Write to us in the app (Menu, Feedback) or call +7 800 000-00-00.",
            "<a href=\"?action=share_info&subject=Support&info=%2B78000000000\">Share the number</a>"),
        "page/promo" to page("Invite a friend", "Give a friend your code: both of you get a bonus of 100."))

    private fun page(title: String, text: String, link: String = "") =
        "<html><body><h3>$title</h3><p>$text</p>$link <a href=\"?action=close_browser\">Close</a></body></html>"
    private val actions = mutableListOf<Action>()

    private class Action(val method: String, val path: Regex, val auth: Boolean, val run: Call.() -> Any?)

    private fun on(method: String, path: String, auth: Boolean = true, run: Call.() -> Any?) {
        actions += Action(method, Regex(path), auth, run)
    }

    val clock get() = state.clock

    /** Starts on 127.0.0.1 and returns the bound port (a free one for 0). */
    fun start(port: Int = 0): Int {
        val bound = if (port == 0) ServerSocket(0).use { it.localPort } else port
        state.push = { acc, type, action, body ->
            send(acc, envelope(type, action, body, if (type == "dialog") (body as? Map<*, *>)?.get("messageid") as? String else null))
        }
        engine = embeddedServer(CIO, port = bound, host = "127.0.0.1") {
            install(WebSockets)
            routing {
                route("/Services/Public.svc/{path...}") { handle { answer(this.call) } }
                get("/photo/{id}") { call.respondBytes(PHOTO, ContentType.Image.PNG) }
                webSocket("/ws") { socket(this) }
            }
        }.start(wait = false)
        return bound
    }

    fun stop() {
        ticker?.interrupt()
        engine?.stop(100, 1000)
        engine = null
    }

    /** Moves the server's clock on; orders move through their statuses and the changes are pushed. */
    fun advance(seconds: Long) = synchronized(state) { state.advance(seconds) }

    /** The last login code issued for a phone (digits), as the SMS would carry it. */
    fun lastCode(phone: String): String? = synchronized(state) { state.lastCodes[digits(phone)] }

    /** Runs the clock in real time, a second a tick (main() does this; tests advance by hand). */
    fun startTicker() {
        ticker = thread(isDaemon = true, name = "server-clock") {
            try {
                while (true) { Thread.sleep(1000); advance(1) }
            } catch (_: InterruptedException) {
            }
        }
    }

    private suspend fun answer(call: io.ktor.application.ApplicationCall) {
        val path = call.parameters.getAll("path").orEmpty().joinToString("/")
        val method = call.request.httpMethod.value
        val base = "http://${call.request.headers["Host"] ?: "127.0.0.1:${call.request.port()}"}/"
        val query = call.request.queryParameters.entries().associate { it.key to it.value.firstOrNull().orEmpty() }
        val text = if (method == "POST" || method == "PUT") call.receiveText() else ""
        val (status, reply) = synchronized(state) {
            try {
                state.baseUrl = base
                if (path == "Ping") return@synchronized 200 to base
                infoPages[path]?.let { return@synchronized 200 to it }
                pages[path]?.let { page ->
                    pages.remove(path)
                    return@synchronized 200 to page()
                }
                val body = text.takeIf { it.isNotBlank() }?.let { JsonParser.parseString(it) }?.takeIf { it.isJsonObject }?.asJsonObject
                var match: MatchResult? = null
                val action = actions.firstOrNull { it.method == method && it.path.matchEntire(path).also { m -> match = m } != null }
                    ?: throw Fail(404, "No action $method $path")
                val acc = state.account(query["phone"], query["authKey"])
                if (action.auth && acc == null) throw Fail(401, "Log in first")
                200 to gson.toJson(action.run(Call(query, body, match!!.groupValues.drop(1), acc, base)))
            } catch (f: Fail) {
                f.status to gson.toJson(no(f.message, f.code))
            } catch (e: Exception) {
                e.printStackTrace()
                500 to gson.toJson(no(e.toString()))
            }
        }
        val type = when {
            path == "Ping" -> ContentType.Text.Plain
            reply.startsWith("<") -> ContentType.Text.Html
            else -> ContentType.Application.Json
        }
        call.respondText(reply, type, HttpStatusCode.fromValue(status))
    }

    // --- WebSocket ---

    private suspend fun socket(ws: DefaultWebSocketServerSession) {
        val acc = synchronized(state) {
            state.sessionBySocketToken(ws.call.request.headers["CS-Token"])?.let { state.accounts[it.phone] }
        }
        if (acc == null) {
            ws.close(CloseReason(CloseReason.Codes.VIOLATED_POLICY, "unknown token"))
            return
        }
        val list = sockets.getOrPut(acc.phone) { CopyOnWriteArrayList() }
        list.add(ws)
        if (state.internetCalls) {
            val host = ws.call.request.headers["Host"] ?: "127.0.0.1:${ws.call.request.port()}"
            val token = ws.call.request.headers["CS-Token"]
            ws.outgoing.send(Frame.Text(envelope("sip", "set", mapOf("Login" to acc.phone, "Password" to token, "Server" to host, "StunServer" to host))))
        }
        try {
            for (frame in ws.incoming) {
                if (frame !is Frame.Text) continue
                val replies = synchronized(state) { runCatching { fromClient(acc, frame.readText()) }.getOrElse { emptyList() } }
                replies.forEach { ws.outgoing.send(Frame.Text(it)) }
            }
        } finally {
            list.remove(ws)
        }
    }

    private fun envelope(type: String, action: String?, body: Any?, ack: String? = null): String = gson.toJson(mapOf(
        "type" to type, "action" to action, "body" to body, "text" to ack,
        "payload" to ack?.let { mapOf("type" to "ack", "body" to mapOf("key" to it)) }))

    private fun send(acc: Account, message: String) {
        sockets[acc.phone]?.forEach { it.outgoing.trySend(Frame.Text(message)) }
    }

    private fun fromClient(acc: Account, text: String): List<String> {
        val msg = JsonParser.parseString(text).asJsonObject
        val body: JsonElement? = msg.get("body")?.takeIf { !it.isJsonNull }
        fun click(o: JsonObject) {
            val type = o.get("type")?.asString ?: return
            val at = o.get("timestamp")?.asLong ?: return
            acc.menuClicks[type] = if (at > 100_000_000_000L) at / 1000 else at
        }
        return when (msg.get("type")?.asString) {
            "status" -> listOf(envelope("status_all", null, ordersOf(acc, acc.cityId)), envelope("menu_state", null, state.menuState(acc)))
            "location" -> {
                body?.asJsonObject?.let { acc.position = it.get("lat").asDouble to it.get("lon").asDouble }
                emptyList()
            }
            "menu_click" -> { body?.asJsonObject?.let(::click); listOf(envelope("menu_state", null, state.menuState(acc))) }
            "menu_clicks" -> { body?.asJsonArray?.forEach { click(it.asJsonObject) }; listOf(envelope("menu_state", null, state.menuState(acc))) }
            "ack" -> {
                val id = body?.asJsonObject?.get("key")?.asString
                println("[server] ${acc.phone} received message $id")
                emptyList()
            }
            else -> emptyList()
        }
    }

    private fun ordersOf(acc: Account, cityId: Int?) =
        state.orders.values.filter { it.account === acc && !it.deleted && (cityId == null || it.cityId == cityId) }.map { state.status(it) }

    // --- helpers ---

    private fun ok(message: String? = null, vararg more: Pair<String, Any?>) = mapOf("Success" to true, "Message" to message) + more
    private fun no(message: String?, code: String? = null) =
        mapOf("Success" to false, "Message" to message, "Error" to code?.let { mapOf("Code" to it) })

    /** Runs a check that may refuse with Success=false, and turns that into the envelope. */
    private inline fun refusable(block: () -> Any?): Any? = try {
        block()
    } catch (f: Fail) {
        if (f.status != 200) throw f
        no(f.message, f.code)
    }

    private fun Call.cityOf(): CityData = state.city(int("city")) ?: acc?.cityId?.let { state.city(it) } ?: Data.cities.first()

    private fun Call.route(): List<RoutePt> {
        fun pt(prefix: String): RoutePt? {
            val lat = double("${prefix}Latitude") ?: return null
            val lon = double("${prefix}Longitude") ?: return null
            return RoutePt(lat, lon, int("${prefix}Street"), str("${prefix}House"), int("${prefix}Quick"),
                str("${prefix}AddressName"), int("${prefix}PlaceId") ?: state.nearestCity(lat, lon).id, str("${prefix}Rem"))
        }
        fun tag(xml: String, name: String) = Regex("<$name>(.*?)</$name>").find(xml)?.groupValues?.get(1)
            ?.replace("&lt;", "<")?.replace("&gt;", ">")?.replace("&quot;", "\"")?.replace("&amp;", "&")?.takeIf { it.isNotEmpty() && it != "null" }
        val middle = Regex("<point>(.*?)</point>").findAll(str("additionalPoints").orEmpty()).mapNotNull { m ->
            val xml = m.groupValues[1]
            val lat = tag(xml, "latitude")?.toDoubleOrNull() ?: return@mapNotNull null
            val lon = tag(xml, "longitude")?.toDoubleOrNull() ?: return@mapNotNull null
            RoutePt(lat, lon, tag(xml, "street")?.toIntOrNull(), tag(xml, "house"), tag(xml, "quick")?.toIntOrNull(),
                tag(xml, "addressName"), tag(xml, "place")?.toIntOrNull() ?: state.nearestCity(lat, lon).id, tag(xml, "rem"))
        }.toList()
        return (listOfNotNull(pt("start")) + middle + listOfNotNull(pt("end"))).map { state.described(it) }
    }

    /** Selected service ids of a "servicesex" list: a boolean option with Value "1", any other with a value. */
    private fun Call.services(): List<Int> = body?.get("servicesex")?.takeIf { it.isJsonArray }?.asJsonArray?.mapNotNull { e ->
        val o = e.asJsonObject
        val value = o.get("Value")?.takeIf { !it.isJsonNull }?.asString ?: o.get("SelectedKey")?.takeIf { !it.isJsonNull }?.asString
        val type = o.get("Type")?.takeIf { !it.isJsonNull }?.asString ?: "boolean"
        o.get("ID")?.asInt?.takeIf { if (type == "boolean") value == "1" else value != null }
    } ?: emptyList()

    private fun Call.tariffOf(city: CityData): TariffData =
        ints("tariffs").firstNotNullOfOrNull { state.tariff(it) } ?: state.tariff(int("tariff")) ?: Data.tariffs.first()

    private fun Call.order(): Order = state.order(me, long("orderId") ?: long("id"))

    private fun cityJson(c: CityData) = mapOf("DatacenterGuid" to "dc-${c.countryId}", "Id" to c.id, "PlaceId" to c.id,
        "Name" to c.name, "Region" to c.region, "Tariffs" to Data.tariffs.joinToString(",") { it.classId.toString() },
        "Latitude" to c.lat, "Longitude" to c.lon, "RegionId" to c.countryId)

    private fun profile(acc: Account) = acc.profile.toMap()

    private fun requiredFields(acc: Account) = listOf("Name" to "Name", "Email" to "E-mail")
        .filter { (field, _) -> (acc.profile[field] as? String).isNullOrBlank() }.take(1).map { mapOf("Type" to it.first, "Name" to it.second) }

    private fun paymentMethods(acc: Account, city: CityData): List<Map<String, Any?>> {
        val card = acc.cards.firstOrNull { it.bindingId == acc.defaultCard }
        return listOf(
            mapOf("ID" to 0, "Type" to "Cash", "Name" to "Cash", "ShortName" to "Cash", "Active" to true, "Owned" to true, "IsCurrent" to true),
            mapOf("ID" to 1, "Type" to "Account", "Name" to "Personal account", "ShortName" to "Account", "Active" to true,
                "Owned" to true, "Balance" to acc.balance, "RealBalanceString" to state.money(acc.balance, city),
                "BalanceString" to state.money(acc.balance + acc.bonus, city), "BonusString" to state.money(acc.bonus, city),
                "BonusSum" to acc.bonus.roundToLong().toString(), "ReplenishmentScreenSupported" to true, "IsCurrent" to true,
                "BonusPrompt" to "Bonuses pay for trips first"),
            mapOf("ID" to 2, "Type" to "Card", "Name" to "Bank card", "ShortName" to (card?.pan ?: "Card"), "Active" to (card != null),
                "Owned" to true, "CardStatus" to (if (card != null) "ACTIVE" else "NONE"), "BankCards" to bankCards(acc), "IsCurrent" to false,
                "Description" to (card?.name ?: "Add a card to pay by card")),
        )
    }

    private fun bankCards(acc: Account) = acc.cards.map {
        mapOf("BindingId" to it.bindingId, "MaskedPan" to it.pan, "Name" to it.name,
            "CardStatus" to (if (it.bindingId == acc.defaultCard) "ACTIVE" else "INACTIVE"))
    }

    private fun ticketJson(acc: Account, t: Ticket) = mapOf("ID" to t.id, "v" to t.lines.size, "Status" to (if (t.closed) "CLOSED" else "OPEN"),
        "Date" to state.dateText(t.created), "Phone" to acc.phone, "NoteTypeId" to t.type,
        "NoteType" to ticketTypes.firstOrNull { it.first == t.type }?.second, "SendTicket" to t.lines.firstOrNull()?.text,
        "Answers" to t.lines.lastOrNull { !it.fromClient }?.text, "NewMessagesExist" to t.lines.count { !it.fromClient && !it.read })

    private val ticketTypes = listOf(1 to "A question about a trip", 2 to "Payment", 3 to "Lost item", 6 to "Cancellation fee")

    private val colours = listOf("#E53935", "#FB8C00", "#FDD835", "#43A047", "#1E88E5", "#8E24AA")

    private fun lineJson(l: Line, driver: String?) = mapOf("ID" to l.id, "NoteId" to 0, "User" to (if (l.fromClient) "Me" else driver ?: "Support"),
        "Date" to state.dateText(l.at), "DriverName" to driver, "Text" to l.text, "Type" to (if (l.fromClient) 0 else 1),
        "IsRead" to (if (l.read) 1 else 0), "DateEx" to l.at.toString())

    private fun emergencyJson(acc: Account) = mapOf("Description" to "These people get an SMS with your trip when you press SOS",
        "CanAddNew" to (acc.emergency.size < 5), "EmergencyPhones" to acc.emergency.map { mapOf("id" to it.first, "name" to it.second, "phone" to it.third) })

    init {
        // --- login and configuration ---
        on("POST", "api/v2/login", auth = false) {
            val phone = digits(query["phone"])
            val authKey = query["authKey"].orEmpty()
            val session = state.sessions[authKey]?.takeIf { it.confirmed && it.phone == phone }
            if (session == null) {
                return@on mapOf("Success" to false, "AuthCode" to (if (phone.isEmpty() || authKey.isEmpty()) 0 else -4),
                    "Message" to (if (authKey.isEmpty()) null else "The session has ended. Log in again"), "ServerTimeStamp" to clock.now,
                    "NeedShowPromoViewInAuth" to true, "CallCenterNumber" to "+78000000000")
            }
            val acc = state.accounts[phone]!!
            val asked = int("city")?.let { state.city(it) }
            if (asked != null) acc.cityId = asked.id
            if (str("tag") != "auto") println("[server] hello ${acc.phone} tag=${str("tag")} error=${str("error")}")
            val suggested = acc.cityId == null
            val city = state.city(acc.cityId) ?: (double("latitude")?.let { lat -> state.nearestCity(lat, double("longitude") ?: 0.0) }
                ?: Data.cities.first())
            val host = base.removePrefix("http://")
            mapOf("Success" to true, "AuthKey" to authKey, "AuthCode" to 0, "PhoneId" to phone.takeLast(9).toLongOrNull(),
                "SosEnabled" to true, "ChangeCity" to false, "ImmediateUpdate" to false, "EnableUseNewPremiumProgram" to 1,
                "Email" to acc.profile["Email"], "EmailSubscription" to acc.profile["EmailSubscription"],
                "Name" to acc.profile["Name"], "Surname" to acc.profile["Surname"], "Patronymic" to acc.profile["Patronymic"],
                "Birth" to acc.profile["Birth"], "ServiceRulesUrl" to "${base}Services/Public.svc/page/rules",
                "PrivacyPolicyUrl" to "${base}Services/Public.svc/page/privacy",
                "LastChanges" to mapOf("Orders" to acc.ordersVersion, "Templates" to acc.templatesVersion),
                "CallCenterNumber" to "+78000000000", "CallCenterNumberText" to "+7 800 000-00-00",
                "NeedShowDialogWithSuggestedCity" to suggested, "SuggestedCity" to (if (suggested) cityJson(city) else null),
                "AuthorizePlace" to cityJson(city), "HideSurname" to 0, "HidePatronymic" to 1, "EnablePromo" to 1,
                "CardBindingAllowed" to true, "AddressesList4FirstPoint" to true, "AddressesList4OtherPoints" to true,
                "AskMeetPoint" to true, "EntranceRequired" to false, "TariffDescriptionEnabled" to true, "Order4OtherPhones" to true,
                "SocketToolkit" to mapOf("Server" to "ws://${host}ws", "Token" to session.socketToken),
                "Currency" to state.country(city).currency, "MinPreOrderTime" to 30, "ServerTimeStamp" to clock.now,
                "AlertLevels" to mapOf("LowBatteryLevel" to 15, "LowVolumeLevel" to 20),
                "ReviewPositive" to listOf(mapOf("key" to "clean", "value" to "Clean car"), mapOf("key" to "polite", "value" to "Polite driver"),
                    mapOf("key" to "route", "value" to "Good route")),
                "ReviewNegative" to listOf(mapOf("key" to "late", "value" to "Late"), mapOf("key" to "dirty", "value" to "Dirty car"),
                    mapOf("key" to "driving", "value" to "Rough driving")),
                "MenuItems" to listOf(
                    mapOf("Url" to "exampleapp://app?action=notifications", "Title" to "Notifications", "Type" to "notifications", "OpenInApp" to true),
                    mapOf("Url" to "${base}Services/Public.svc/page/support", "Title" to "Support", "Type" to "support", "OpenInApp" to true)),
                "ProfileRequiredFields" to requiredFields(acc), "TimeZoneName" to java.util.TimeZone.getDefault().id)
        }
        on("GET", "api/v2/login/code/types", auth = false) {
            ok(null, "Types" to listOf(
                mapOf("Type" to "sms", "Name" to "SMS", "IsDefault" to true, "IsVisible" to true),
                mapOf("Type" to "voicecall", "Name" to "Voice call", "IsDefault" to false, "IsVisible" to true)))
        }
        on("POST", "api/v2/login/code/([^/]+)/send", auth = false) {
            val channel = groups[0].lowercase()
            val phone = digits(str("phone") ?: query["phone"])
            when {
                channel != "sms" && channel != "voicecall" ->
                    mapOf("Success" to false, "ResultCode" to "-3", "Message" to "This way of sending the code is not available")
                !Regex("7\\d{10}").matches(phone) ->
                    mapOf("Success" to false, "ResultCode" to "-1", "Message" to "Enter a phone number of 11 digits starting with 7")
                else -> {
                    val earlier = state.sessions.values.count { it.phone == phone && clock.now - it.issuedAt <= State.CODE_TTL }
                    val session = state.issueCode(phone, channel)
                    mapOf("Success" to true, "Type" to channel, "Length" to 4, "AuthKey" to session.authKey, "ResultCode" to "0",
                        "NextTryInSeconds" to 30, "SuggestToCallForOrdering" to (earlier >= 3),
                        "Message" to (if (channel == "sms") "We have sent a code to +$phone" else "We are calling +$phone"))
                }
            }
        }
        on("POST", "api/v2/login/code/([^/]+)/confirm", auth = false) {
            val refusal = state.confirm(digits(str("phone") ?: query["phone"]), str("authKey").orEmpty(), str("code").orEmpty())
            if (refusal == null) ok(null, "resetTimer" to false)
            else no(refusal) + ("resetTimer" to (refusal != "Wrong code"))
        }
        on("GET", "api/v2/countries", auth = false) {
            Data.countries.map { c ->
                mapOf("Code" to c.code, "MCC" to c.mcc, "Name" to c.name, "PhoneFormats" to listOf(mapOf(
                    "Masks" to listOf("+# (###) ###-##-##"), "Prefix" to "7", "Type" to "mobile", "RegExp" to "^7\\d{10}$")))
            }
        }
        on("GET", "CitiesEx", auth = false) {
            Data.countries.map { c ->
                mapOf("ID" to c.id, "MCC" to c.mcc, "CountryCode" to c.code, "Name" to c.name, "Locale" to c.locale,
                    "CurrencyCode" to c.currency, "Cities" to Data.cities.filter { it.countryId == c.id }.map { cityJson(it) })
            }
        }
        on("GET", "GetCityEx", auth = false) {
            val lat = double("lat")
            cityJson(state.city(int("cityId")) ?: lat?.let { state.nearestCity(it, double("lon") ?: 0.0) } ?: throw Fail(404, "No city"))
        }
        on("GET", "Settings", auth = false) {
            val en = mapOf("Name" to "English", "ServerCode" to "en", "LanguageCode" to "en", "CountryCode" to "US")
            val ru = mapOf("Name" to "Русский", "ServerCode" to "ru", "LanguageCode" to "ru", "CountryCode" to "RU")
            mapOf("DefaultLocale" to en, "Locales" to listOf(en, ru), "MarkerGravityRadius" to 50, "HighlightMapObjects" to true,
                "FirstAddressParams" to mapOf("PermissibleRadius" to 100, "TimeWindow" to 60, "DistanceWindow" to 50),
                "NearMapObjectRadius" to 100, "NearMapObjectInCacheOnly" to false, "ArrivalDriverTimeLimit" to 600,
                "ShareMessage" to "Ride with us: %s")
        }
        on("GET", "Profile") { profile(me) }
        on("POST", "EditPost") {
            val fields = listOf("Surname", "Name", "Patronymic", "Birth", "Email", "EmailSubscription", "IdentityCard", "Sex", "SexName")
            val email = str("Email")
            if (!email.isNullOrBlank() && !Regex("[^@\\s]+@[^@\\s]+\\.[^@\\s]+").matches(email)) return@on no("Check the e-mail address")
            fields.forEach { f -> body?.get(f)?.let { me.profile[f] = if (it.isJsonNull) null else if (f == "EmailSubscription") it.asInt else it.asString } }
            me.profile["SexName"] = when (me.profile["Sex"]) { "0" -> "Male"; "1" -> "Female"; else -> me.profile["SexName"] }
            ok("Saved")
        }
        on("POST", "SetPushTokenPost", auth = false) {
            acc?.pushToken = str("token")
            ok()
        }
        on("GET", "SetInstallInfo", auth = false) {
            acc?.installInfo = listOf("referrer", "clickTimestamp", "installTimestamp", "source", "advertisingId", "appsFlyerId")
                .associateWith { str(it) }
            ok()
        }
        on("GET", "GetVmesteLoginLinkEx") {
            val value = str("value") ?: return@on no("Nothing to send")
            me.callbacks.add(value)
            ok("Received: $value")
        }
        on("POST", "OfferFromComment", auth = false) {
            val comment = str("rem").orEmpty().lowercase()
            val city = cityOf()
            val tariff = tariffOf(city)
            val named = Data.services.filter { s -> s.id in tariff.services && s.name.lowercase().split(' ').any { it.length > 2 && comment.contains(it) } }
            if (named.isEmpty()) return@on null
            mapOf("uuid" to UUID.randomUUID().toString(), "messageid" to state.nextId().toString(), "messagetype" to "SERVICES",
                "message" to "Your comment mentions: ${named.joinToString { it.name }}. Add it as an option so the driver is ready?",
                "orderid" to str("orderId"), "createdat" to clock.now,
                "params" to mapOf("showtype" to 0, "ttl" to 0, "dr" to 0, "nm" to 0, "header" to "Add an option?",
                    "btns" to listOf(mapOf("k" to "ok", "v" to "OK", "t" to 0))))
        }
        on("GET", "SetMessageStatusEx") {
            val id = str("messageId")
            val n = me.notices.firstOrNull { it.id.toString() == id || it.uuid == id } ?: return@on no("No such message")
            n.read = true
            state.menuChanged(me)
            ok()
        }

        // --- addresses and the map ---
        on("GET", "AddressesEx", auth = false) {
            val lat = double("lat")
            if (lat != null) {
                val lon = double("lon") ?: 0.0
                val near = state.nearest(lat, lon, 0.3, 10).ifEmpty { state.nearest(lat, lon, 2.0, 1) }
                return@on near.map { state.point(it) }
            }
            val query = str("query").orEmpty()
            val cityId = int("cityId")
            val history = acc?.history.orEmpty().filter { (_, p) ->
                (cityId == null || p.cityId == cityId) &&
                    (query.isBlank() || (state.point(p)["Title"] as String).lowercase().contains(query.lowercase().trim()))
            }.map { (id, p) -> state.point(p, id, "history") }
            history + state.search(query, cityId, bool("exact")).map { state.point(it) }
        }
        on("GET", "GetMyLocation", auth = false) {
            val a = state.nearest(double("lat") ?: throw Fail(404, "No place"), double("lon") ?: 0.0, 2.0, 1).firstOrNull()
                ?: throw Fail(404, "No place here")
            state.point(a)
        }
        on("GET", "NearDrivers", auth = false) {
            val lat = double("lat") ?: return@on emptyList<Any>()
            val lon = double("lon") ?: 0.0
            val classes = ints("tariffs")
            state.drivers.filter { !it.busy && distKm(lat, lon, it.lat, it.lon) < 10 && (classes.isEmpty() || it.classId in classes) }.map {
                mapOf("Id" to it.id, "Lat" to it.lat, "Lon" to it.lon, "Bearing" to bearing(it.lat to it.lon, lat to lon),
                    "MinZoom" to 10, "CategoryCode" to state.tariff(it.classId)?.code)
            }
        }
        on("GET", "MeetPoints", auth = false) {
            val house = str("house")?.trim()
            Data.addresses.filter { it.streetId == int("pointId") && (house.isNullOrEmpty() || it.house == house) }
                .flatMap { it.meetPoints }.distinct()
        }
        on("GET", "ValidatePoint", auth = false) {
            Data.addresses.any { it.streetId == int("pointId") && it.house.equals(str("house")?.trim(), ignoreCase = true) }
        }
        on("GET", "GetMarkerColors", auth = false) { colours }

        // --- favourites, history, promo ---
        on("GET", "Templates") {
            val type = int("type")
            val history = me.history.mapIndexed { i, (id, p) ->
                gson.toJsonTree(mapOf("ID" to id.toInt(), "Position" to i, "Route" to listOf(state.point(p, id, "history")), "Type" to 2)).asJsonObject
            }
            (me.templates.sortedBy { it.get("Position").asInt } + history).filter { type == null || it.get("Type").asInt == type }
        }
        on("POST", "TemplateSetPost") {
            val route = route()
            if (route.isEmpty()) return@on no("Choose an address")
            val id = int("templateId") ?: int("id")
            val old = me.templates.firstOrNull { it.get("ID").asInt == id }
            if (id != null && old == null && me.history.none { it.first.toInt() == id }) throw Fail(404, "No such favourite")
            val t = gson.toJsonTree(mapOf("ID" to (old?.let { id } ?: state.nextId().toInt()),
                "Position" to (old?.get("Position")?.asInt ?: ((me.templates.maxOfOrNull { it.get("Position").asInt } ?: 0) + 1)),
                "Name" to (str("name") ?: state.point(route.last())["Title"]), "Route" to route.map { state.point(it) },
                "AccountId" to (int("account") ?: 0), "PaymentType" to str("paymentType"), "MarkerColor" to (str("markerColor") ?: colours[0]),
                "ServicesEx" to body?.get("servicesex"), "Tariffs" to ints("tariffs"), "Type" to (if (route.size >= 2) 0 else 1),
                "Rem" to str("rem"), "DeliveryInfo" to body?.get("deliveryInfo"))).asJsonObject
            old?.let { me.templates.remove(it) }
            me.templates.add(t)
            me.templatesVersion++
            ok(null, "ID" to t.get("ID").asInt)
        }
        on("GET", "TemplateDel") {
            val ids = ints("ids")
            if (!me.templates.removeAll { it.get("ID").asInt in ids }) return@on no("No such favourite")
            me.templatesVersion++
            ok()
        }
        on("GET", "TemplateSetOrder") {
            val t = me.templates.firstOrNull { it.get("ID").asInt == int("id") } ?: throw Fail(404, "No such favourite")
            val sorted = me.templates.sortedBy { it.get("Position").asInt }.toMutableList()
            sorted.remove(t)
            sorted.add((int("position") ?: 0).coerceIn(0, sorted.size), t)
            sorted.forEachIndexed { i, o -> o.addProperty("Position", i) }
            me.templatesVersion++
            ok()
        }
        on("GET", "ClearHistoryAddresses") { me.history.clear(); ok() }
        on("GET", "GetMyPromo") {
            mapOf("Code" to me.promoCode, "Prompt" to "Give a friend your code: both of you get a bonus of 100",
                "ShareText" to "My code for a ride: ${me.promoCode}")
        }
        on("GET", "GetMyPromoEx") {
            listOf(mapOf("Id" to 1, "Name" to "Invite a friend", "Description" to "A bonus of 100 for you and a friend",
                "ButtonTitle" to "Share", "SharePromo" to mapOf("ShareButtonText" to "Share the code",
                    "ShareText" to "My code for a ride: ${me.promoCode}", "ShareUrl" to "${base}Services/Public.svc/page/promo")))
        }
        on("GET", "ActivatePromoEx") {
            val code = str("code").orEmpty().trim().uppercase()
            val owner = state.accounts.values.firstOrNull { it.promoCode == code }
            when {
                code == me.promoCode -> no("This is your own code")
                code in me.usedPromos -> no("You have used this code already")
                owner == null && code != "WELCOME" -> no("No such promo code")
                else -> {
                    me.usedPromos += code
                    me.bonus += 100.0
                    state.movement(me, 1, 0.0, 100.0, "Promo code $code")
                    owner?.let { it.bonus += 100.0; state.movement(it, 1, 0.0, 100.0, "A friend used your code") }
                    ok("A bonus of 100 is on your account", "PromoItem" to mapOf("Id" to 1, "Name" to code,
                        "Description" to "A bonus of 100"))
                }
            }
        }

        // --- tariffs and prices ---
        on("GET", "TariffsEx", auth = false) {
            val city = cityOf()
            Data.categories.map { (id, name) ->
                mapOf("Id" to id, "Name" to name, "SubTitle" to (if (id == 1L) "Rides" else "Parcels"), "Code" to name.lowercase(),
                    "MultiTariffsEnabled" to (id == 1L), "Tariffs" to Data.tariffs.filter { it.categoryId == id }.map { t ->
                        val services = Data.services.filter { it.id in t.services }.map { state.option(it, city, false) }
                        mapOf("ClassID" to t.classId, "Code" to t.code, "Name" to t.name, "PricePrefix" to "from",
                            "MinPriceString" to state.money(t.min * city.factor, city), "Description" to t.description,
                            "SelectedDescription" to t.description, "IsDefault" to (if (t.classId == 1) 1 else 0),
                            "Taximeter" to (if (t.taximeter) 1 else 0),
                            "Services" to services,
                            "Carriers" to Data.carriers.filter { it.id in t.carriers }.map {
                                mapOf("ID" to it.id, "Name" to it.name, "IsDefault" to (if (it.id == 1) 1 else 0), "Services" to services)
                            },
                            "RouteMeta" to t.routeMeta,
                            "NeedShowingCommentInAdditionals" to (t.classId == 4))
                    })
            }
        }
        fun Call.quoteCity(): CityData = route().firstOrNull()?.let { state.city(it.cityId) } ?: cityOf()
        fun Call.feed(city: CityData, t: TariffData): String? {
            val start = route().firstOrNull() ?: return null
            val d = state.drivers.filter { !it.busy && it.cityId == city.id && it.classId == t.classId }
                .minByOrNull { distKm(it.lat, it.lon, start.lat, start.lon) } ?: return null
            return "${(distKm(d.lat, d.lon, start.lat, start.lon) * State.ROAD_FACTOR / State.SPEED_KMH * 60).roundToLong() + 1} min"
        }
        on("POST", "TariffsCalculatePost", auth = false) {
            val city = quoteCity()
            Data.tariffs.mapNotNull { t ->
                val q = runCatching { state.quote(city, t, route(), services()) }.getOrNull() ?: return@mapNotNull null
                mapOf("key" to t.classId.toString(), "value" to state.money(q.total, city), "feedTime" to feed(city, t))
            }
        }
        on("POST", "CarriersCalculatePost", auth = false) {
            val city = quoteCity()
            val t = tariffOf(city)
            Data.carriers.filter { it.id in t.carriers }.mapNotNull { c ->
                val q = runCatching { state.quote(city, t, route(), services(), c.id) }.getOrNull() ?: return@mapNotNull null
                mapOf("key" to c.id.toString(), "value" to state.money(q.total, city), "feedTime" to feed(city, t))
            }
        }
        on("GET", "GetTariffDescription", auth = false) {
            val t = state.tariff(int("classId")) ?: throw Fail(404, "No tariff")
            val city = cityOf()
            "${t.description}. Boarding ${state.money(t.base * city.factor, city)}, ${state.money(t.perKm * city.factor, city)} a km, " +
                "${state.money(t.perMin * city.factor, city)} a minute, at least ${state.money(t.min * city.factor, city)}."
        }
        on("POST", "CalculatePost", auth = false) {
            refusable {
                val city = quoteCity()
                val t = tariffOf(city)
                val q = state.quote(city, t, route(), services(), int("carrier"))
                ok(null, "CurrencyCode" to state.country(city).currency, "Price" to q.total.roundToLong().toString(),
                    "PriceString" to state.money(q.total, city),
                    "PriceSubtitle" to "%.1f km, %d min".format(Locale.US, q.km, q.minutes),
                    "PriceDetails" to listOf(mapOf("Title" to t.name, "Subtitle" to "%.1f km".format(Locale.US, q.km), "Value" to state.money(q.fare, city))) +
                        q.services.map { (s, p) -> mapOf("Title" to s.name, "Value" to state.money(p, city)) },
                    "FeedTime" to feed(city, t))
            }
        }

        // --- orders ---
        fun Call.fill(o: Order, city: CityData) {
            o.route = route()
            o.tariff = tariffOf(city)
            o.carrier = int("carrier")?.takeIf { it > 0 }
            o.services = services()
            o.quote = state.quote(city, o.tariff, o.route, o.services, o.carrier)
            o.paymentId = int("account") ?: 0
            o.paymentType = str("paymentType")
            o.bindingId = long("bindingId")
            o.rem = str("rem")
            o.phone2 = str("phone2")
            o.deliveryInfo = body?.get("deliveryInfo")
        }
        fun Call.makeOrder(): Any? = refusable {
            val city = quoteCity()
            val start = route().firstOrNull()
            val place = Data.addresses.firstOrNull { it.place != null && start != null && distKm(it.lat, it.lon, start.lat, start.lon) < 0.05 }
            if (place != null && place.meetPoints.isNotEmpty() && str("startRem").isNullOrBlank())
                throw Fail(200, "Choose where the driver meets you", "NoMeetPoint")
            if (int("account") == 2 && me.cards.none { it.bindingId == (long("bindingId") ?: me.defaultCard) }) throw Fail(200, "Add a bank card first")
            val o = state.createOrder(me, city) { o ->
                fill(o, city)
                o.bindingId = o.bindingId ?: me.defaultCard
                o.date = str("date")?.takeIf { it.isNotBlank() }
                state.parseDate(o.date)?.let { o.startAt = maxOf(clock.now, it - State.PREORDER_LEAD); o.searchUntil = o.startAt + State.SEARCH_WINDOW }
            }
            ok(null, "ID" to o.id)
        }
        on("POST", "OrderPost") { makeOrder() }
        on("POST", "OrderSetPost") {
            refusable {
                val o = order()
                if (o.closed || o.code == "DOING") return@refusable no("The order can no longer be changed")
                val city = state.city(o.cityId)!!
                val before = o.tariff
                fill(o, city)
                if (o.code != "ENTERED") o.tariff = before
                o.price = o.quote.total
                o.route.forEach { state.remember(me, it) }
                state.changed(o)
                ok("The order is changed", "ID" to o.id)
            }
        }
        on("GET", "Status") {
            if (str("orderId") == null) ordersOf(me, int("city")) else state.status(order())
        }
        on("GET", "TrackOrderById") {
            val o = order()
            val at = state.driverAt(o)
            fun wkt(points: List<Pair<Double, Double>>) = "LINESTRING(" + points.joinToString(", ") { "${it.second} ${it.first}" } + ")"
            val route = o.route.map { it.lat to it.lon }
            mapOf("DateCoord" to state.dateText(clock.now), "DriverLat" to at?.first, "DriverLon" to at?.second,
                "DriverBearing" to at?.let { bearing(it, if (o.code == "DOING") route.last() else route.first()) },
                "DriversPositions" to emptyList<Any>(),
                "CalcRoadToStart" to (if (at != null && o.code == "DRIVER_SET") wkt(listOf(at, route.first())) else ""),
                "CalcRoad" to (if (route.size >= 2) wkt(route) else ""),
                "Route" to o.route.map { mapOf("Lat" to it.lat, "Lon" to it.lon, "Name" to state.point(it)["Title"]) },
                "StatusCode" to o.code, "CategoryCode" to o.tariff.code)
        }
        on("GET", "GetOrderCancelTypeEx") {
            val o = order()
            mapOf("OrderId" to o.id.toString(), "Reasons" to listOf("1" to "The driver is taking too long", "2" to "My plans changed",
                "3" to "I ordered by mistake", "4" to "The driver asked me to cancel").map { mapOf("key" to it.first, "value" to it.second) })
        }
        on("GET", "OrderCancelEx") {
            val o = order()
            if (o.closed || o.code == "DOING") return@on no("The order can no longer be cancelled")
            state.cancel(o, "Cancelled" + (str("reasonValue")?.takeIf { it.isNotBlank() }?.let { ": $it" } ?: ""))
            ok("The order is cancelled")
        }
        on("GET", "WaitMe") {
            val o = order()
            if (o.code != "DRIVER_WAIT") return@on no("The driver has not arrived yet")
            o.outAt = clock.now
            o.code = "WAIT_CLIENT"
            o.text = "You are coming out"
            state.changed(o)
            ok("The driver knows you are coming out")
        }
        on("GET", "AddWaitTime") {
            val o = order()
            if (o.code != "ENTERED") return@on no("The car is already found")
            o.searchUntil = maxOf(o.searchUntil, clock.now) + State.EXTEND
            state.changed(o)
            ok("We keep searching")
        }
        on("GET", "MarkDeleted") {
            val o = order()
            if (!o.closed) return@on no("An active order can't be deleted")
            o.deleted = true
            me.ordersVersion++
            state.push(me, "status", "delete_one", mapOf("key" to o.id.toString()))
            ok()
        }
        on("GET", "OpenAuction") {
            val o = order()
            if (o.code != "ENTERED") return@on no("The car is already found")
            state.openAuction(o)
            ok("Drivers will send their offers")
        }
        on("GET", "CloseAuction") {
            val o = order()
            state.closeAuction(o)
            state.changed(o)
            ok()
        }
        on("GET", "AcceptOffer") {
            val o = order()
            val offer = o.offers.firstOrNull { it.id == str("offerId") } ?: return@on no("The offer has expired")
            o.price = offer.price
            state.assign(o, offer.driver, clock.now)
            ok("The driver is on the way")
        }
        on("GET", "DeclineOffer") {
            val o = order()
            val offer = o.offers.firstOrNull { it.id == str("offerId") } ?: return@on no("The offer has expired")
            state.dropOffer(o, offer)
            ok()
        }
        on("POST", "SaveOrderReviewPost") {
            val o = state.order(me, long("id") ?: long("orderId"))
            if (o.code != "CLOSED" || o.reviewed) return@on no("This trip can't be rated")
            o.reviewed = true
            println("[server] review of ${o.id}: like=${str("like")} keys=${str("keys")} comment=${str("comment")}")
            state.changed(o)
            ok("Thank you for the review")
        }
        on("POST", "ServicesSetPost") {
            refusable {
                val o = order()
                if (o.closed || o.code == "DOING") return@refusable no("The order can no longer be changed")
                o.services = services()
                o.quote = state.quote(state.city(o.cityId)!!, o.tariff, o.route, o.services, o.carrier)
                o.price = o.quote.total
                state.changed(o)
                ok("The options are changed")
            }
        }
        on("GET", "Notify") {
            val o = order()
            val type = str("type") ?: "NOTIFY"
            o.notified += listOfNotNull(type, str("to")).joinToString(":")
            if (type == "PAID") {
                o.paid = true
                state.changed(o)
            }
            println("[server] order ${o.id}: the driver is told $type ${str("to").orEmpty()}")
            ok()
        }
        on("GET", "SendReceipt") {
            val o = order()
            val to = str("to")?.trim()
            if (o.code != "CLOSED") return@on no("A receipt is issued for a finished trip")
            if (to.isNullOrEmpty() || !to.contains('@')) return@on no("Check the e-mail address")
            o.receiptTo = to
            println("[server] receipt of ${o.id} to $to")
            ok("The receipt is sent to $to", "Message2" to "Trip ${o.id}: ${state.money(o.price, state.city(o.cityId)!!)}")
        }
        on("GET", "CallTypes") {
            val o = long("orderId")?.takeIf { it > 0 }?.let { state.order(me, it) }
            val contacts = mutableListOf<Map<String, Any?>>()
            o?.driver?.takeIf { !o.closed }?.let { d ->
                contacts += mapOf("Type" to "driver", "Title" to "Driver", "Methods" to listOfNotNull(
                    mapOf("Type" to "phone", "Name" to "Call", "Phone" to d.phone),
                    mapOf("Type" to "callback", "Name" to "Ask the driver to call back", "Confirmation" to "The driver will call you back"),
                    if (bool("voip")) mapOf("Type" to "sip", "Name" to "Call over the internet") else null))
            }
            if (bool("sos")) {
                contacts += mapOf("Type" to "emergency", "Title" to "Emergency", "Methods" to listOf(
                    mapOf("Type" to "phone", "Name" to "112", "Phone" to "112")) + me.emergency.map { (_, name, phone) ->
                    mapOf("Type" to "sms", "Name" to name, "Phone" to phone,
                        "SmsText" to "I need help. My trip: ${o?.let { state.carText(it.driver ?: return@let null) } ?: "no trip"}")
                })
            }
            contacts += mapOf("Type" to "support", "Title" to "Support", "Methods" to listOf(
                mapOf("Type" to "phone", "Name" to "Call", "Phone" to "+78000000000"),
                mapOf("Type" to "callback", "Name" to "Request a callback", "Confirmation" to "Support will call you back")))
            contacts
        }
        on("GET", "CallTo") {
            val o = long("orderId")?.takeIf { it > 0 }?.let { state.order(me, it) }
            val contact = str("contactType")
            val method = str("methodType")
            if (contact == "driver" && o?.driver == null) return@on no("No driver is assigned")
            if (contact == "driver" && method == "sip") {
                val host = base.removePrefix("http://").trimEnd('/')
                val driver = o!!.driver!!
                if (!org.pjsip.pjsua2.Account.call("sip:${me.phone}@$host", "\"${driver.name}\" <sip:driver${driver.id}@$host>")) {
                    return@on no("The app is not connected for internet calls")
                }
            }
            me.callbacks += "$contact/$method/${o?.id}"
            println("[server] ${me.phone} asks $contact for $method (order ${o?.id})")
            ok(if (method == "callback") (if (contact == "driver") "The driver will call you back" else "Support will call you back within 5 minutes") else null)
        }
        on("GET", "ChatMessages") {
            val o = order()
            val list = o.chat.map { lineJson(it, o.driver?.name) }
            if (o.chat.any { !it.fromClient && !it.read }) { o.chat.filter { !it.fromClient }.forEach { it.read = true }; state.changed(o) }
            list
        }
        on("GET", "SendChatMessage") {
            val o = order()
            val text = str("text")?.trim()
            if (o.driver == null || o.closed) return@on no("There is no driver to write to")
            if (text.isNullOrEmpty()) return@on no("Write a message")
            o.chat.add(Line(state.nextId(), true, text, clock.now))
            ok()
        }

        // --- payments ---
        on("POST", "GetPaymentMethodsPost") {
            long("orderId")?.let { state.order(me, it) }
            paymentMethods(me, cityOf())
        }
        on("GET", "AccountMovementsEx") {
            val city = cityOf()
            me.movements[int("paymentMethodId") ?: 1].orEmpty().map {
                mapOf("Sum" to state.money(it.sum, city), "BonusSum" to state.money(it.bonus, city), "Description" to "${state.dateText(it.at)} ${it.description}",
                    "Spending" to it.spending)
            }
        }
        on("GET", "ReplenishmentInfo") {
            val city = cityOf()
            mapOf("Hint" to "From 100 to 15000", "Currency" to state.country(city).currency,
                "Text" to "The money reaches your account at once; it pays for trips by account")
        }
        on("GET", "AcquiringAddPay") {
            val sum = double("sum") ?: return@on mapOf("ErrorMessage" to "Enter the sum")
            val guid = str("guid") ?: UUID.randomUUID().toString()
            if (sum < 100 || sum > 15000) return@on mapOf("ErrorMessage" to "The sum must be from 100 to 15000")
            val page = "page/pay/${UUID.randomUUID()}"
            val acc = me
            pages[page] = {
                if (acc.paidGuids.add(guid)) {
                    acc.balance += sum
                    state.movement(acc, 1, sum, 0.0, "Top-up")
                }
                "<html><body><h3>Paid ${sum.roundToLong()}</h3><a href=\"?action=show_toast&message=Paid%20${sum.roundToLong()}\">Done</a></body></html>"
            }
            mapOf("FormUrl" to "${base}Services/Public.svc/$page", "Inside" to true)
        }
        on("GET", "AlfaCreateBinding") {
            val page = "page/bind/${UUID.randomUUID()}"
            val acc = me
            pages[page] = {
                val card = Card(state.nextId(), "4111 11** **** %04d".format(1000 + acc.cards.size), "VISA")
                acc.cards += card
                if (acc.defaultCard == null) acc.defaultCard = card.bindingId
                "<html><body><h3>Card ${card.pan} is added</h3><a href=\"?action=show_toast&message=Card%20added\">Done</a></body></html>"
            }
            mapOf("FormUrl" to "${base}Services/Public.svc/$page", "Inside" to true)
        }
        on("GET", "AlfadeleteBinding") {
            val id = long("bindingId")
            if (!me.cards.removeAll { it.bindingId == id }) return@on mapOf("ErrorMessage" to "No such card")
            if (me.defaultCard == id) me.defaultCard = me.cards.firstOrNull()?.bindingId
            mapOf("Inside" to true)
        }
        on("GET", "SetDefaultBankCard") {
            val id = long("bindingId")
            if (me.cards.none { it.bindingId == id }) return@on no("No such card")
            me.defaultCard = id
            ok()
        }
        on("GET", "GetBankCards") { bankCards(me) }

        // --- support and emergency phones ---
        on("GET", "TicketTypes", auth = false) { ticketTypes.map { mapOf("key" to it.first.toString(), "value" to it.second) } }
        on("GET", "CreatedTickets") {
            val orderId = long("orderId")?.takeIf { it > 0 }
            orderId?.let { state.order(me, it) }
            me.tickets.filter { orderId == null || it.orderId == orderId }.map { ticketJson(me, it) }
        }
        on("GET", "TicketMessages") {
            val t = me.tickets.firstOrNull { it.id == long("ticketId") } ?: throw Fail(404, "No ticket")
            val list = t.lines.map { lineJson(it, null) + ("OrderId" to t.orderId) }
            t.lines.filter { !it.fromClient }.forEach { it.read = true }
            me.notices.filter { it.menuType == "support" && it.text.endsWith(" ${t.id}") }.forEach { it.read = true }
            list
        }
        on("POST", "SendTicketPost") {
            val text = str("text")?.trim()
            if (text.isNullOrEmpty()) return@on no("Write a message")
            val id = long("id")
            val t = if (id != null) me.tickets.firstOrNull { it.id == id } ?: throw Fail(404, "No ticket")
            else Ticket(state.nextId(), int("ticketType") ?: 1, long("orderId")?.takeIf { it > 0 }, clock.now).also { me.tickets.add(0, it) }
            if (t.closed) return@on no("The ticket is closed")
            t.lines.add(Line(state.nextId(), true, text, clock.now, read = true))
            t.answerDue = clock.now + State.SUPPORT_REPLY
            ok(null, "ID" to t.id)
        }
        on("GET", "api/v1/emergency-phones") { emergencyJson(me) }
        on("POST", "api/v1/emergency-phones") {
            val phone = digits(str("phone"))
            if (me.emergency.size >= 5) return@on no("At most five phones")
            if (phone.length < 10 || str("name").isNullOrBlank()) return@on no("Enter a name and a phone number")
            me.emergency += Triple(state.nextId().toInt(), str("name")!!.trim(), phone)
            ok()
        }
        on("PUT", "api/v1/emergency-phones/(\\d+)") {
            val i = me.emergency.indexOfFirst { it.first == groups[0].toInt() }
            if (i < 0) throw Fail(404, "No such phone")
            val phone = digits(str("phone"))
            if (phone.length < 10 || str("name").isNullOrBlank()) return@on no("Enter a name and a phone number")
            me.emergency[i] = Triple(me.emergency[i].first, str("name")!!.trim(), phone)
            ok()
        }
        on("DELETE", "api/v1/emergency-phones/(\\d+)") {
            if (!me.emergency.removeAll { it.first == groups[0].toInt() }) throw Fail(404, "No such phone")
            ok()
        }
    }
}

/** Starts the server on the port given (0 or none: a free one), prints the port and runs the clock in real time. */
fun main(args: Array<String>) {
    val server = Server()
    val port = server.start(args.firstOrNull()?.toIntOrNull() ?: 0)
    server.startTicker()
    println("Server replacement listening on http://127.0.0.1:$port/ (port $port)")
    Thread.currentThread().join()
}
