// Stands in for the app's backend server (API_ROOT), which can't be had: an HTTP server on a loopback
// port with the endpoints the app calls. It issues tokens and requires them as a Bearer header, keeps
// analytics events (taken without a token, as the app sends them before sign-in) and push tokens in memory
// and serves its own VPN configs. As the licence and billing server it always refuses: every email's plans
// are inactive, no purchase verifies.
package com.app.adTranquilityPro.backend

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

class BackendStandIn {

    private val gson = Gson()
    private val tokens = ConcurrentHashMap.newKeySet<String>()
    private val events = CopyOnWriteArrayList<JsonObject>()
    private val pushTokensByEmail = ConcurrentHashMap<String, String>()
    private var server: HttpServer? = null
    var baseUrl = ""
        private set

    val analyticsEvents: List<JsonObject> get() = events.toList()
    val pushTokens: Map<String, String> get() = pushTokensByEmail.toMap()

    fun start(): String {
        val s = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        s.createContext("/") { handle(it) }
        s.start()
        server = s
        baseUrl = "http://127.0.0.1:${s.address.port}/"
        return baseUrl
    }

    fun stop() {
        server?.stop(0)
        server = null
    }

    private fun handle(ex: HttpExchange) {
        val route = "${ex.requestMethod} ${ex.requestURI.path}"
        if (route == "GET /api/v1/users/token") {
            val query = (ex.requestURI.rawQuery ?: "").split("&").associate {
                it.substringBefore("=") to URLDecoder.decode(it.substringAfter("=", ""), "UTF-8")
            }
            if (query["deviceId"].isNullOrEmpty() || query["installationId"].isNullOrEmpty())
                return reply(ex, 400, mapOf("message" to "deviceId and installationId are required", "token" to ""))
            val token = UUID.randomUUID().toString()
            tokens += token
            return reply(ex, 200, mapOf("message" to "success", "token" to token))
        }
        if (route !in ROUTES) return reply(ex, 404, failed("Not found"))
        val auth = ex.requestHeaders.getFirst("Authorization") ?: ""
        if (route != "POST /api/v1/analytics" && (!auth.startsWith("Bearer ") || auth.substring(7) !in tokens))
            return reply(ex, 401, failed("Unauthorized"))
        when (route) {
            "GET /api/v2/users/subscriptions" -> reply(ex, 200, failed("No subscriptions found for this email") +
                ("subscriptions" to mapOf("SS" to INACTIVE, "PS" to INACTIVE)))
            "GET /api/v1/users/vpn" -> reply(ex, 200, mapOf("status" to "success", "message" to "", "configs" to VPN_CONFIGS))
            "POST /api/v1/in-app-payments/verify-purchases" -> reply(ex, 400, failed("Purchases could not be verified"))
            "POST /api/v1/analytics" -> {
                val body = runCatching { gson.fromJson(ex.requestBody.reader(), Array<JsonObject>::class.java) }.getOrNull()
                    ?: return reply(ex, 400, failed("A JSON array of events is required"))
                events += body
                reply(ex, 200, mapOf("status" to "success", "message" to ""))
            }
            else -> {
                val body = runCatching { gson.fromJson(ex.requestBody.reader(), Map::class.java) }.getOrNull()
                val email = body?.get("email") as? String
                val token = body?.get("token") as? String
                if (email.isNullOrEmpty() || token.isNullOrEmpty()) return reply(ex, 400, failed("email and token are required"))
                pushTokensByEmail[email] = token
                reply(ex, 200, mapOf("status" to "success", "message" to ""))
            }
        }
    }

    private fun failed(message: String) = mapOf("status" to "failed", "message" to message)

    private fun reply(ex: HttpExchange, code: Int, body: Any) {
        val bytes = gson.toJson(body).toByteArray()
        ex.responseHeaders.add("Content-Type", "application/json")
        ex.sendResponseHeaders(code, bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }

    companion object {
        private val ROUTES = setOf(
            "GET /api/v2/users/subscriptions",
            "GET /api/v1/users/vpn",
            "POST /api/v1/analytics",
            "POST /api/v1/in-app-payments/verify-purchases",
            "POST /api/v1/users/set-fcm-token"
        )

        private val INACTIVE = mapOf("inApp" to false, "status" to "inactive")

        private val VPN_CONFIGS = listOf("1" to "US" to "127.0.0.1", "2" to "DE" to "de.vpn.example").map { (ids, host) ->
            mapOf(
                "serverId" to ids.first, "type" to "openvpn", "countryCode" to ids.second,
                "configString" to "client\ndev tun\nproto udp\nremote $host 1194\nnobind\npersist-key\npersist-tun\nverb 3\n"
            )
        }
    }
}
