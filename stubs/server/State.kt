// Stands in for the company's server: the in-memory model of the local replacement in
// stubs/server (sessions, accounts, orders and their life-cycle on a clock, prices, geocoding).
// Server.kt holds the protocol decisions and the HTTP and WebSocket routing.
package server

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID
import kotlin.math.asin
import kotlin.math.atan2
import kotlin.math.ceil
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.roundToLong
import kotlin.math.sin
import kotlin.math.sqrt

/** Server time in Unix seconds; it moves only by advance() (tests) or the ticker of main(). */
class Clock(var now: Long = System.currentTimeMillis() / 1000)

class Fail(val status: Int, message: String, val code: String? = null) : Exception(message)

class Session(val authKey: String, val phone: String, var code: String, var issuedAt: Long, var confirmed: Boolean = false) {
    val socketToken: String = UUID.randomUUID().toString()
}

class RoutePt(val lat: Double, val lon: Double, val streetId: Int? = null, val house: String? = null,
              val addressId: Int? = null, val name: String? = null, val cityId: Int? = null, val rem: String? = null)

class Quote(val km: Double, val minutes: Int, val fare: Double, val services: List<Pair<ServiceData, Double>>, val total: Double)

class Offer(val id: String, val driver: Driver, val price: Double, val expires: Long)

class Line(val id: Long, val fromClient: Boolean, val text: String, val at: Long, var read: Boolean = false)

class Ticket(val id: Long, val type: Int, val orderId: Long?, val created: Long) {
    val lines = mutableListOf<Line>()
    var closed = false
    var answerDue: Long? = null
}

class Notice(val id: Long, val uuid: String, val type: String, val header: String, val text: String, val orderId: Long?,
             val at: Long, val menuType: String, var read: Boolean = false)

class Card(val bindingId: Long, val pan: String, val name: String)

class Movement(val sum: Double, val bonus: Double, val description: String, val spending: Boolean, val at: Long)

class Account(val phone: String) {
    val profile = mutableMapOf<String, Any?>("EmailSubscription" to 0, "EmergencyScreen" to true)
    var cityId: Int? = null
    var ordersVersion = 0L
    var templatesVersion = 0L
    val templates = mutableListOf<JsonObject>()
    val history = mutableListOf<Pair<Long, RoutePt>>()
    var balance = 0.0
    var bonus = 0.0
    val movements = mutableMapOf<Int, MutableList<Movement>>()
    val cards = mutableListOf<Card>()
    var defaultCard: Long? = null
    val promoCode = "RIDE" + phone.takeLast(4)
    val usedPromos = mutableSetOf<String>()
    val paidGuids = mutableSetOf<String>()
    val tickets = mutableListOf<Ticket>()
    val emergency = mutableListOf<Triple<Int, String, String>>()
    val notices = mutableListOf<Notice>()
    val menuClicks = mutableMapOf<String, Long>()
    var pushToken: String? = null
    var installInfo: Map<String, String?> = emptyMap()
    var position: Pair<Double, Double>? = null
    val callbacks = mutableListOf<String>()
}

class Order(val id: Long, val account: Account, val cityId: Int, val created: Long) {
    lateinit var route: List<RoutePt>
    lateinit var tariff: TariffData
    var carrier: Int? = null
    var services: List<Int> = emptyList()
    lateinit var quote: Quote
    var price = 0.0
    var paymentId = 0
    var paymentType: String? = null
    var bindingId: Long? = null
    var rem: String? = null
    var phone2: String? = null
    var deliveryInfo: JsonElement? = null
    var date: String? = null
    var startAt = created
    var code = "ENTERED"
    var text = ""
    var closed = false
    var searchUntil = created + State.SEARCH_WINDOW
    var driver: Driver? = null
    var driverFrom = 0.0 to 0.0
    var assignedAt = 0L
    var arriveAt = 0L
    var arrivedAt = 0L
    var outAt: Long? = null
    var tripStart = 0L
    var tripEnd = 0L
    var closedAt = 0L
    var auction = false
    var auctionRoundAt = 0L
    val offers = mutableListOf<Offer>()
    var reviewed = false
    var deleted = false
    val chat = mutableListOf<Line>()
    val notified = mutableListOf<String>()
    var receiptTo: String? = null
    var paid = false
}

/** What the state tells the connected sockets of an account: a message type, its action and body. */
typealias Push = (Account, String, String?, Any?) -> Unit

class State(val clock: Clock = Clock()) {
    /** The base URL the last request came to; links in replies (track page, driver photo) point there. */
    var baseUrl = "http://127.0.0.1/"

    /**
     * Internet calls with the driver: riders get a SIP account on the socket only while this is on.
     * Off by default, as the app binds its SIP service only where the run hosts bound services.
     */
    var internetCalls = false

    companion object {
        const val CODE_TTL = 300L
        const val SEARCH = 30L
        const val SEARCH_WINDOW = 300L
        const val EXTEND = 180L
        const val BOARD_WAIT = 180L
        const val OUT_TO_BOARD = 30L
        const val OFFER_TTL = 60L
        const val CHAT_REPLY = 10L
        const val SUPPORT_REPLY = 60L
        const val SPEED_KMH = 30.0
        const val ROAD_FACTOR = 1.3
        const val PREORDER_LEAD = 900L
    }

    var push: Push = { _, _, _, _ -> }
    val sessions = mutableMapOf<String, Session>()
    val accounts = mutableMapOf<String, Account>()
    val lastCodes = mutableMapOf<String, String>()
    val orders = linkedMapOf<Long, Order>()
    val drivers = Data.drivers()
    private var nextId = 1000L
    fun nextId() = ++nextId

    // --- login ---

    fun issueCode(phone: String, channel: String): Session {
        val code = "%04d".format((Math.random() * 10000).toInt())
        val session = Session(UUID.randomUUID().toString(), phone, code, clock.now)
        sessions[session.authKey] = session
        lastCodes[phone] = code
        val how = if (channel == "voicecall") "Call" else "SMS"
        // The code is only printed to this server's console, labelled "Call" for the voicecall
        // channel and "SMS" for any other; nothing reaches the phone, whereas the company's server
        // delivers the code to the phone itself.
        println("[server] $how to +$phone: Your code is $code ")
        return session
    }

    /** null when confirmed, else why not. */
    fun confirm(phone: String, authKey: String, code: String): String? {
        val s = sessions[authKey]
        return when {
            s == null || s.phone != phone -> "Request a new code"
            clock.now - s.issuedAt > CODE_TTL -> "The code has expired, request a new one"
            s.code != code -> "Wrong code"
            else -> {
                s.confirmed = true
                accounts.getOrPut(phone) { Account(phone) }
                null
            }
        }
    }

    fun account(phone: String?, authKey: String?): Account? {
        val s = sessions[authKey ?: return null] ?: return null
        return if (s.confirmed && s.phone == digits(phone)) accounts[s.phone] else null
    }

    fun sessionBySocketToken(token: String?) = sessions.values.firstOrNull { it.confirmed && it.socketToken == token }

    // --- places and geocoding ---

    fun city(id: Int?) = Data.cities.firstOrNull { it.id == id }
    fun country(city: CityData) = Data.countries.first { it.id == city.countryId }
    fun nearestCity(lat: Double, lon: Double) = Data.cities.minByOrNull { distKm(lat, lon, it.lat, it.lon) }!!
    fun tariff(classId: Int?) = Data.tariffs.firstOrNull { it.classId == classId }
    fun money(amount: Double, city: CityData) = "${amount.roundToLong()} ${country(city).sign}"

    fun nearest(lat: Double, lon: Double, limitKm: Double, count: Int) = Data.addresses
        .map { it to distKm(lat, lon, it.lat, it.lon) }.filter { it.second <= limitKm }
        .sortedBy { it.second }.take(count).map { it.first }

    /** Text search: words with a digit pick the house, the others must each start a word of the street or place name. */
    fun search(query: String, cityId: Int?, exact: Boolean): List<Addr> {
        val words = query.lowercase().split(Regex("[\\s,]+")).filter { it.isNotEmpty() }
        val house = words.firstOrNull { w -> w.any { it.isDigit() } }
        val names = words.filter { it != house }
        if (names.isEmpty()) return emptyList()
        fun matches(text: String): Boolean {
            val parts = text.lowercase().split(Regex("[\\s,]+"))
            return names.all { n -> parts.any { it.startsWith(n) } }
        }
        val inCity = Data.addresses.filter { cityId == null || it.cityId == cityId }
        val places = inCity.filter { it.place != null && matches(it.place) }
        val houses = inCity.filter { it.place == null && matches(it.street) }
        val picked = if (house != null) houses.filter { if (exact) it.house == house else it.house.startsWith(house) }
        else houses.groupBy { it.streetId }.map { it.value.first() }
        return (places + picked).take(20)
    }

    fun point(a: Addr, type: String = if (a.place != null) "poi" else "address"): Map<String, Any?> {
        val city = city(a.cityId)!!
        return mapOf("ID" to a.streetId, "Name" to (a.place ?: a.street), "House" to a.house, "AddressID" to a.id,
            "AddressName" to a.place, "CityID" to a.cityId, "IsAddress" to 1, "PlaceName" to city.name,
            "Latitude" to a.lat, "Longitude" to a.lon, "AddressHistoryOccasionalId" to 0L,
            "Title" to (a.place ?: "${a.street}, ${a.house}"),
            "Subtitle" to (if (a.place != null) "${a.street}, ${a.house}, ${city.name}" else city.name),
            "AddressTypeCode" to type)
    }

    fun point(p: RoutePt, historyId: Long = 0L, type: String = "address"): Map<String, Any?> {
        val city = city(p.cityId)
        val title = p.name ?: listOfNotNull(street(p.streetId)?.name, p.house).joinToString(", ")
        return mapOf("ID" to p.streetId, "Name" to (p.name ?: street(p.streetId)?.name), "House" to p.house,
            "AddressID" to p.addressId, "AddressName" to p.name, "CityID" to p.cityId, "IsAddress" to 1,
            "PlaceName" to city?.name, "Comment" to p.rem, "Latitude" to p.lat, "Longitude" to p.lon,
            "AddressHistoryOccasionalId" to historyId, "Title" to title.ifEmpty { "%.5f, %.5f".format(Locale.US, p.lat, p.lon) },
            "Subtitle" to city?.name, "AddressTypeCode" to type)
    }

    fun street(id: Int?) = Data.streets.firstOrNull { it.id == id }

    /** A point sent as bare coordinates gets the address that lies within 100 m. */
    fun described(p: RoutePt): RoutePt = if (p.streetId != null || p.name != null) p
    else nearest(p.lat, p.lon, 0.1, 1).firstOrNull()?.let { RoutePt(p.lat, p.lon, it.streetId, it.house, it.id, it.place, it.cityId, p.rem) } ?: p

    // --- prices ---

    fun routeKm(route: List<RoutePt>) = route.zipWithNext { a, b -> distKm(a.lat, a.lon, b.lat, b.lon) }.sum() * ROAD_FACTOR

    fun quote(city: CityData, tariff: TariffData, route: List<RoutePt>, services: List<Int>, carrier: Int? = null): Quote {
        if (route.isEmpty() || (route.size < 2 && !tariff.taximeter)) throw Fail(200, "Set the destination")
        val km = routeKm(route)
        val minutes = if (route.size < 2) 60 else max(1, ceil(km / SPEED_KMH * 60).toInt())
        val factor = city.factor * (Data.carriers.firstOrNull { it.id == carrier }?.factor ?: 1.0)
        val fare = max(tariff.min, tariff.base + tariff.perKm * km + tariff.perMin * minutes) * factor
        val extras = Data.services.filter { it.id in services && it.id in tariff.services }.map { it to it.price * city.factor }
        return Quote(km, minutes, fare.roundToLong().toDouble(), extras, (fare + extras.sumOf { it.second }).roundToLong().toDouble())
    }

    // --- orders ---

    fun createOrder(acc: Account, city: CityData, apply: (Order) -> Unit): Order {
        val o = Order(nextId(), acc, city.id, clock.now)
        apply(o)
        o.price = o.quote.total
        o.text = "Searching for a car"
        orders[o.id] = o
        o.route.forEach { remember(acc, it) }
        changed(o)
        return o
    }

    fun order(acc: Account, id: Long?): Order =
        orders[id ?: throw Fail(404, "No order")]?.takeIf { it.account === acc && !it.deleted } ?: throw Fail(404, "No order")

    fun remember(acc: Account, p: RoutePt) {
        acc.history.removeAll { distKm(it.second.lat, it.second.lon, p.lat, p.lon) < 0.01 }
        acc.history.add(0, nextId() to p)
        while (acc.history.size > 20) acc.history.removeAt(acc.history.size - 1)
    }

    private fun set(o: Order, code: String, text: String) {
        o.code = code
        o.text = text
        changed(o)
    }

    fun changed(o: Order) {
        o.account.ordersVersion++
        push(o.account, "status", "set", listOf(status(o)))
    }

    fun cancel(o: Order, reason: String) {
        release(o)
        o.closed = true
        o.closedAt = clock.now
        set(o, "CLOSED_CANCEL", reason)
    }

    private fun release(o: Order) {
        o.driver?.busy = false
        closeAuction(o)
    }

    fun openAuction(o: Order) {
        o.auction = true
        o.auctionRoundAt = clock.now
        changed(o)
    }

    fun closeAuction(o: Order) {
        o.offers.toList().forEach { dropOffer(o, it) }
        o.auction = false
    }

    fun dropOffer(o: Order, offer: Offer) {
        o.offers.remove(offer)
        push(o.account, "offer", "del", mapOf("OfferId" to offer.id))
    }

    fun freeDrivers(o: Order) = drivers.filter { !it.busy && it.cityId == o.cityId && it.classId == o.tariff.classId }
        .sortedBy { distKm(it.lat, it.lon, o.route[0].lat, o.route[0].lon) }

    fun assign(o: Order, d: Driver, at: Long) {
        closeAuction(o)
        d.busy = true
        o.driver = d
        o.driverFrom = d.lat to d.lon
        o.assignedAt = at
        o.arriveAt = at + etaSeconds(d, o)
        set(o, "DRIVER_SET", "The driver is on the way")
    }

    fun etaSeconds(d: Driver, o: Order) =
        max(60L, (distKm(d.lat, d.lon, o.route[0].lat, o.route[0].lon) * ROAD_FACTOR / SPEED_KMH * 3600).toLong())

    fun startTrip(o: Order, at: Long) {
        o.tripStart = at
        o.tripEnd = at + o.quote.minutes * 60L
        set(o, "DOING", "On the way")
    }

    /** Moves the clock on, second by second where something is due, and runs every order through what fell due. */
    fun advance(seconds: Long) {
        val end = clock.now + seconds
        while (true) {
            val due = dueTimes().filter { it in (clock.now + 1)..end }.minOrNull() ?: break
            clock.now = due
            tick()
        }
        clock.now = end
        tick()
    }

    private fun dueTimes(): List<Long> = orders.values.filter { !it.closed }.flatMap { o ->
        listOfNotNull(o.startAt + SEARCH, o.searchUntil, o.arriveAt, o.arrivedAt + BOARD_WAIT, o.outAt?.plus(OUT_TO_BOARD),
            o.tripEnd, o.auctionRoundAt + 5) + o.offers.map { it.expires } + o.chat.filter { it.fromClient }.map { it.at + CHAT_REPLY }
    } + accounts.values.flatMap { a -> a.tickets.mapNotNull { it.answerDue } }

    fun tick() {
        val now = clock.now
        for (o in orders.values.toList()) {
            if (o.closed) continue
            when (o.code) {
                "ENTERED" -> if (now >= o.startAt) {
                    if (o.auction) auctionRound(o, now)
                    else if (now >= o.startAt + SEARCH) freeDrivers(o).firstOrNull()?.let { assign(o, it, o.startAt + SEARCH) }
                    if (o.code == "ENTERED" && now >= o.searchUntil) cancel(o, "No car was found")
                }
                "DRIVER_SET" -> if (now >= o.arriveAt) {
                    o.arrivedAt = o.arriveAt
                    o.driver!!.let { it.lat = o.route[0].lat; it.lon = o.route[0].lon }
                    set(o, "DRIVER_WAIT", "The driver is waiting for you")
                    notice(o.account, "CLI_ORD", "The car has arrived", "${carText(o.driver!!)} is waiting for you", o.id)
                }
                "DRIVER_WAIT" -> if (now >= o.arrivedAt + BOARD_WAIT) startTrip(o, o.arrivedAt + BOARD_WAIT)
                "WAIT_CLIENT" -> if (now >= o.outAt!! + OUT_TO_BOARD) startTrip(o, o.outAt!! + OUT_TO_BOARD)
                "DOING" -> if (now >= o.tripEnd) finish(o)
            }
            driverReplies(o, now)
        }
        for (a in accounts.values) for (t in a.tickets) {
            val due = t.answerDue ?: continue
            if (now < due) continue
            t.answerDue = null
            t.lines.add(Line(nextId(), false, "Thank you for your message. We have looked into ticket ${t.id} and will fix it.", due))
            notice(a, "TICKET", "Support answered", "There is an answer to your ticket ${t.id}", t.orderId, "support")
        }
    }

    private fun auctionRound(o: Order, now: Long) {
        o.offers.filter { it.expires <= now }.forEach { dropOffer(o, it) }
        if (o.offers.isNotEmpty() || now < o.auctionRoundAt + 5) return
        o.auctionRoundAt = now
        freeDrivers(o).take(3).forEachIndexed { i, d ->
            val offer = Offer("${o.id}-${d.id}-$now", d, (o.quote.total * (0.9 + 0.1 * i)).roundToLong().toDouble(), now + OFFER_TTL)
            o.offers.add(offer)
            val city = city(o.cityId)!!
            push(o.account, "offer", "add", mapOf("OfferId" to offer.id, "Car" to carText(d),
                "FeedTime" to "${etaSeconds(d, o) / 60} min",
                "Distance" to "%.1f km".format(Locale.US, distKm(d.lat, d.lon, o.route[0].lat, o.route[0].lon)),
                "Price" to money(offer.price, city), "ExpirationTimestamp" to offer.expires))
        }
    }

    private fun driverReplies(o: Order, now: Long) {
        val due = o.chat.filter { it.fromClient && it.at + CHAT_REPLY <= now && !it.read }
        if (due.isEmpty() || o.driver == null) return
        due.forEach { it.read = true }
        o.chat.add(Line(nextId(), false, "OK, got it", due.last().at + CHAT_REPLY))
        changed(o)
    }

    private fun finish(o: Order) {
        val city = city(o.cityId)!!
        o.driver!!.let { it.lat = o.route.last().lat; it.lon = o.route.last().lon }
        release(o)
        o.closed = true
        o.closedAt = o.tripEnd
        val acc = o.account
        when (o.paymentId) {
            1 -> {
                val fromBonus = minOf(acc.bonus, o.price)
                acc.bonus -= fromBonus
                acc.balance -= o.price - fromBonus
                movement(acc, 1, -(o.price - fromBonus), -fromBonus, "Trip ${o.id}")
            }
            2 -> movement(acc, 2, -o.price, 0.0, "Trip ${o.id}, card ${acc.cards.firstOrNull { it.bindingId == o.bindingId }?.pan ?: ""}")
        }
        set(o, "CLOSED", "Finished")
        notice(acc, "CLI_ORD", "Trip finished", "Trip ${o.id} is over: ${money(o.price, city)}. Thank you!", o.id)
    }

    fun movement(acc: Account, methodId: Int, sum: Double, bonus: Double, text: String) {
        acc.movements.getOrPut(methodId) { mutableListOf() }.add(0, Movement(sum, bonus, text, sum < 0 || bonus < 0, clock.now))
    }

    fun notice(acc: Account, type: String, header: String, text: String, orderId: Long?, menuType: String = "notifications") {
        val n = Notice(nextId(), UUID.randomUUID().toString(), type, header, text, orderId, clock.now, menuType)
        acc.notices.add(n)
        push(acc, "dialog", null, pushMessage(n))
        menuChanged(acc)
    }

    fun pushMessage(n: Notice) = mapOf("uuid" to n.uuid, "messageid" to n.id.toString(), "messagetype" to n.type,
        "message" to n.text, "orderid" to n.orderId?.toString(), "createdat" to n.at,
        "params" to mapOf("showtype" to 1, "ttl" to 10, "dr" to 0, "nm" to 0, "header" to n.header,
            "btns" to listOf(mapOf("k" to "ok", "v" to "OK", "t" to 0))))

    fun menuState(acc: Account): Map<String, Any?> {
        val unread = acc.notices.filter { !it.read && it.at > (acc.menuClicks[it.menuType] ?: 0L) }
        val states = listOf("notifications", "support").map { t -> mapOf("type" to t, "count" to unread.count { it.menuType == t }) }
        return mapOf("countAll" to unread.size, "itemsStates" to states)
    }

    fun menuChanged(acc: Account) = push(acc, "menu_state", null, menuState(acc))

    fun carText(d: Driver) = "${d.car}, ${d.color}, ${d.number}"

    /** The driver's position now: still, on the way to the pickup, or along the route. */
    fun driverAt(o: Order): Pair<Double, Double>? {
        val d = o.driver ?: return null
        val now = clock.now
        fun along(points: List<Pair<Double, Double>>, f: Double): Pair<Double, Double> {
            if (points.size < 2) return points.first()
            val x = f.coerceIn(0.0, 1.0) * (points.size - 1)
            val i = x.toInt().coerceAtMost(points.size - 2)
            val (a, b) = points[i] to points[i + 1]
            return a.first + (b.first - a.first) * (x - i) to a.second + (b.second - a.second) * (x - i)
        }
        return when (o.code) {
            "DRIVER_SET" -> along(listOf(o.driverFrom, o.route[0].lat to o.route[0].lon),
                (now - o.assignedAt).toDouble() / max(1L, o.arriveAt - o.assignedAt))
            "DOING" -> along(o.route.map { it.lat to it.lon }, (now - o.tripStart).toDouble() / max(1L, o.tripEnd - o.tripStart))
            else -> d.lat to d.lon
        }
    }

    fun dateText(seconds: Long): String = SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.US).format(Date(seconds * 1000))
    fun parseDate(text: String?): Long? = text?.takeIf { it.isNotBlank() }?.let {
        runCatching { SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.US).parse(it)!!.time / 1000 }.getOrNull()
    }

    /** An order as the client's Status. */
    fun status(o: Order): Map<String, Any?> {
        val city = city(o.cityId)!!
        val d = o.driver
        val active = !o.closed && o.code != "DOING"
        val tariff = o.tariff
        val services = Data.services.filter { it.id in tariff.services }.map { s ->
            option(s, city, s.id in o.services)
        }
        val now = clock.now
        return mapOf(
            "ID" to o.id, "CityId" to o.cityId, "DateCreateTimeStamp" to o.created,
            "AllowReview" to (o.code == "CLOSED" && !o.reviewed), "AllowCancel" to active,
            "AllowedOrderChanges" to mapOf("AdditionalPoints" to active, "EndPoint" to !o.closed, "PaymentMethod" to active,
                "Rem" to active, "StartPoint" to (o.code == "ENTERED"), "StartRem" to active, "AppendPoints" to !o.closed,
                "TariffClass" to (o.code == "ENTERED"), "Date" to (o.code == "ENTERED"), "AddPrices" to false,
                "AddPricesAdditionalPrice" to false),
            "Arrive" to (if (o.code == "DRIVER_SET") "${max(1L, (o.arriveAt - now + 59) / 60)}" else null),
            "Closed" to o.closed, "Date" to dateText(o.created), "DateStart" to (if (o.tripStart > 0) dateText(o.tripStart) else null),
            "Status" to o.text, "StatusShort" to o.text,
            "Payment" to listOf(mapOf("Price" to o.price, "PriceString" to money(o.price, city), "Description" to paymentName(o.paymentId))),
            "Route" to o.route.joinToString(" → ") { p -> point(p)["Title"] as String },
            "RouteEx" to o.route.map { point(it) }, "DriverAccept" to 1,
            "CarInfoShort" to d?.let { "${it.car}, ${it.number}" }, "Tariff" to tariff.name, "Tariffs" to listOf(tariff.classId),
            "CurrencyCode" to country(city).currency, "Price" to o.price, "PriceString" to money(o.price, city),
            "PriceStringEx" to money(o.price, city), "Rem" to o.rem, "DateEx" to o.date, "Account" to o.paymentId,
            "PaymentType" to o.paymentType, "ServicesEx" to services,
            "ServicesText" to Data.services.filter { it.id in o.services }.joinToString(", ") { it.name },
            "NewMessages" to o.chat.count { !it.fromClient && !it.read }, "StatusCode" to o.code,
            "ExtendWaitTimeEx" to (if (o.code == "ENTERED") o.searchUntil else 0L), "IsArchived" to (if (o.closed) 1 else 0),
            "CarrierId" to (o.carrier ?: -1), "DriverPhone" to d?.phone, "Driver" to d?.name, "Car" to d?.car,
            "CarColor" to d?.color, "CarNumber" to d?.number, "Phone2" to o.phone2,
            "WaitingDeadline" to (if (o.code == "DRIVER_SET") o.arriveAt else 0L),
            "StatusIAmOut" to (if (o.code == "DRIVER_WAIT") "I'm coming out" else null),
            "FeaturesTimestamps" to d?.let {
                val until = if (o.closed) o.closedAt + 3600 else now + 86400
                mapOf("AllowCallToDriverUntilDate" to until, "AllowChatWithDriverUntilDate" to until, "AllowSosUntilDate" to until)
            },
            "AuctionButton" to (if (o.code == "ENTERED" && !o.auction) mapOf("DialogCode" to "auction", "ButtonName" to "Ask drivers for offers",
                "Title" to "Auction", "Message" to "Nearby drivers will offer their prices", "IsAccent" to false) else null),
            "AuctionInProgress" to o.auction, "DeliveryInfo" to o.deliveryInfo, "IsReturnRouteAvailable" to o.closed,
            "AddEndPointPrompt" to (o.route.size < 2), "PriceWasIncreased" to false,
            "PointEditingAlert" to (if (active && o.code != "ENTERED") "The driver is on the way: a new route may change the price" else null),
            "TrackUrl" to "${baseUrl}track/${o.id}",
            "ServicesDialogEx" to (if (active) listOf(mapOf("DialogCode" to "services", "ButtonName" to "Options",
                "Title" to "Trip options", "Services" to services, "IsAccent" to false)) else null),
            "DriverPhoto" to d?.let { mapOf("PreviewUrl" to "${baseUrl}photo/${it.id}", "SourceUrl" to "${baseUrl}photo/${it.id}") },
            "Pay2Driver" to (if (o.paymentId == 0 && d != null && (o.code == "DOING" || o.code == "CLOSED") && !o.paid) mapOf(
                "ButtonName" to "Pay the driver", "Description" to "Pay the driver ${money(o.price, city)}", "IsFloating" to false,
                "PayCommands" to listOf(mapOf("Type" to "copyphone", "Text" to d.phone), mapOf("Type" to "ussd", "Text" to "*100#"),
                    mapOf("Type" to "paid", "Text" to "I have paid"))) else null),
        )
    }

    fun option(s: ServiceData, city: CityData, selected: Boolean) = mapOf("ID" to s.id, "Name" to s.name,
        "Price" to s.price * city.factor, "Type" to "boolean", "Value" to (if (selected) "1" else null), "Visible" to true,
        "ShowCurrency" to true, "UseNoRepeat" to 0, "SuggestBeforeCreate" to false, "ShowingPlace" to "additional_screen",
        "PriceTextSelected" to "+${money(s.price * city.factor, city)}")

    fun paymentName(id: Int) = when (id) { 1 -> "Personal account"; 2 -> "Bank card"; else -> "Cash" }
}

fun digits(s: String?) = s.orEmpty().filter { it.isDigit() }

fun distKm(lat1: Double, lon1: Double, lat2: Double, lon2: Double): Double {
    val r = Math.PI / 180
    val a = sin((lat2 - lat1) * r / 2).let { it * it } + cos(lat1 * r) * cos(lat2 * r) * sin((lon2 - lon1) * r / 2).let { it * it }
    return 2 * 6371.0 * asin(sqrt(a))
}

fun bearing(from: Pair<Double, Double>, to: Pair<Double, Double>): Double {
    val r = Math.PI / 180
    val y = sin((to.second - from.second) * r) * cos(to.first * r)
    val x = cos(from.first * r) * sin(to.first * r) - sin(from.first * r) * cos(to.first * r) * cos((to.second - from.second) * r)
    return (atan2(y, x) / r + 360) % 360
}

