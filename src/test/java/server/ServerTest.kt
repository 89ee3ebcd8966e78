package server

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** The server replacement over real HTTP and WebSocket on 127.0.0.1, as the app will call it. */
class ServerTest {
    private val server = Server()
    /**
     * start returns the port the server listens on, so this field must come after server.
     */
    private val port = server.start()
    private val http = OkHttpClient()
    private val gson = Gson()
    private val phone = "79001234567"

    @After
    fun stop() = server.stop()

    /**
     * Returns the HTTP status and body text without checking either. Query pairs are encoded by
     * addQueryParameter, and a non-null body is sent as JSON. OkHttp accepts a null body only for
     * methods such as GET, so POST calls must pass one.
     */
    private fun call(method: String, action: String, query: Map<String, String> = emptyMap(), body: Any? = null): Pair<Int, String> {
        val url = "http://127.0.0.1:$port/Services/Public.svc/$action".toHttpUrl().newBuilder()
            .apply { query.forEach { (k, v) -> addQueryParameter(k, v) } }.build()
        val request = Request.Builder().url(url).method(method, body?.let { gson.toJson(it).toRequestBody("application/json".toMediaType()) })
        return http.newCall(request.build()).execute().use { it.code to it.body!!.string() }
    }

    /**
     * Asserts status 200, with the body as the failure message, before parsing the body as a JSON
     * object.
     */
    private fun json(method: String, action: String, query: Map<String, String> = emptyMap(), body: Any? = null): JsonObject =
        call(method, action, query, body).let { assertEquals(it.second, 200, it.first); JsonParser.parseString(it.second).asJsonObject }

    /**
     * Send issues an AuthKey, and confirm with the code the server last issued for this phone
     * binds that key. The returned map is the query pair that authorised calls need.
     */
    private fun login(): Map<String, String> {
        val sent = json("POST", "api/v2/login/code/sms/send", body = mapOf("phone" to phone, "locale" to "en", "type" to "sms"))
        val key = sent["AuthKey"].asString
        val confirm = json("POST", "api/v2/login/code/sms/confirm",
            body = mapOf("phone" to phone, "authKey" to key, "code" to server.lastCode(phone)))
        assertTrue(confirm["Success"].asBoolean)
        return mapOf("phone" to phone, "authKey" to key)
    }

    private val route = mapOf("startLatitude" to 55.7571, "startLongitude" to 37.6143, "endLatitude" to 55.7705, "endLongitude" to 37.5953)

    @Test
    fun loginIssuesCodeAndConfirmBindsSession() {
        assertEquals(200 to "http://127.0.0.1:$port/", call("GET", "Ping"))
        // The formatted number is sent, yet lastCode finds the code under the digits-only phone,
        // so the server keys codes by digits alone.
        val sent = json("POST", "api/v2/login/code/sms/send", body = mapOf("phone" to "+7 900 123-45-67"))
        val key = sent["AuthKey"].asString
        val code = server.lastCode(phone)!!
        val user = mapOf("phone" to phone, "authKey" to key)
        // Before confirmation the key is not a session, so Profile answers 401.
        assertEquals(401, call("GET", "Profile", user).first)

        // This gives a code that cannot match: the next four-digit value, wrapped by mod. For
        // example, 0420 gives 421, padded to "0421", and 9999 gives 10000 mod 10000 = 0, which
        // becomes "0000".
        val wrong = (code.toInt() + 1).mod(10000).toString().padStart(4, '0')
        val refused = json("POST", "api/v2/login/code/sms/confirm", body = mapOf("phone" to phone, "authKey" to key, "code" to wrong))
        assertEquals(false, refused["Success"].asBoolean)
        // After a refused confirmation, login with this key still fails.
        assertEquals(false, json("POST", "api/v2/login", user, emptyMap<String, Any>())["Success"].asBoolean)

        val confirmed = json("POST", "api/v2/login/code/sms/confirm", body = mapOf("phone" to phone, "authKey" to key, "code" to code))
        assertTrue(confirmed["Success"].asBoolean)
        val hello = json("POST", "api/v2/login", user, emptyMap<String, Any>())
        assertTrue(hello["Success"].asBoolean)
        // The login reply points the client to a WebSocket on the same host and port.
        assertTrue(hello["SocketToolkit"].asJsonObject["Server"].asString.startsWith("ws://127.0.0.1:$port/"))
        assertEquals(200, call("GET", "Profile", user).first)
        // A number too short to be a phone is refused with ResultCode -1, while the HTTP status
        // stays 200.
        assertEquals("-1", json("POST", "api/v2/login/code/sms/send", body = mapOf("phone" to "123"))["ResultCode"].asString)
    }

    @Test
    fun priceDependsOnRouteAndTariff() {
        // Adds a one-tariff list to the trip and reads Price, which the reply carries as a string.
        fun price(tariff: Int, trip: Map<String, Any>) =
            json("POST", "CalculatePost", body = trip + ("tariffs" to listOf(tariff)))["Price"].asString.toInt()
        // Moving the end farther away must raise the price, and so must tariff 3 over tariff 1 on
        // the same route.
        val longer = route + mapOf("endLatitude" to 55.8270, "endLongitude" to 37.6390)
        val economy = price(1, route)
        assertTrue(price(1, longer) > economy)
        assertTrue(price(3, route) > economy)
        // A trip with no end point gives Success false in a 200 reply, not an HTTP error.
        assertEquals(false, json("POST", "CalculatePost", body = mapOf("startLatitude" to 55.75, "startLongitude" to 37.61,
            "tariffs" to listOf(1)))["Success"].asBoolean)
    }

    @Test
    fun orderAdvancesToFinishedOnTheClockAndPushesStatuses() {
        val user = login()
        // The socket is accepted with the token from the login reply, sent with the phone as the
        // CS-Token and CS-Phone headers.
        val token = json("POST", "api/v2/login", user, emptyMap<String, Any>())["SocketToolkit"].asJsonObject["Token"].asString
        val messages = LinkedBlockingQueue<JsonObject>()
        val socket = http.newWebSocket(Request.Builder().url("ws://127.0.0.1:$port/ws").header("CS-Token", token).header("CS-Phone", phone).build(),
            object : WebSocketListener() {
                override fun onMessage(webSocket: WebSocket, text: String) { messages.add(JsonParser.parseString(text).asJsonObject) }
                override fun onOpen(webSocket: WebSocket, response: Response) {
                    webSocket.send(gson.toJson(mapOf("type" to "status", "action" to "get", "body" to mapOf("Orders" to -1, "Templates" to -1))))
                }
            })
        // poll waits at most 10 seconds, so a silent server fails on the null check instead of
        // hanging.
        assertEquals("status_all", messages.poll(10, TimeUnit.SECONDS)!!["type"].asString)

        val id = json("POST", "OrderPost", user, route + ("tariffs" to listOf(1)))["ID"].asLong
        // The id one above the new order's is unknown to the server, and Status answers 404.
        assertEquals(404, call("GET", "Status", user + ("orderId" to "${id + 1}")).first)
        // Moves the server's clock forward by 3600 so the order runs through every stage without
        // real waiting.
        server.advance(3600)

        val codes = mutableListOf<String>()
        // Collects pushed status codes until CLOSED arrives or 10 seconds pass with no message.
        // Other message types are skipped, and a status update for another order fails on the null
        // check after takeIf.
        while (codes.lastOrNull() != "CLOSED") {
            val msg = messages.poll(10, TimeUnit.SECONDS) ?: break
            if (msg["type"].asString == "status" && msg["action"].asString == "set")
                codes += msg["body"].asJsonArray[0].asJsonObject.takeIf { it["ID"].asLong == id }!!["StatusCode"].asString
        }
        socket.close(1000, null)
        assertEquals(listOf("ENTERED", "DRIVER_SET", "DRIVER_WAIT", "DOING", "CLOSED"), codes)
        val status = json("GET", "Status", user + ("orderId" to "$id"))
        // Once the order is closed, Status reports it closed with a nonzero price.
        assertTrue(status["Closed"].asBoolean)
        assertNotEquals(0.0, status["Price"].asDouble)
    }
}
