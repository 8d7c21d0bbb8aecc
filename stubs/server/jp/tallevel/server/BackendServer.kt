// Stand-in for the tenant's backend: a local HTTP server serving the API from the JSON files in /server/.
package jp.tallevel.server

import com.squareup.moshi.Moshi
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.time.OffsetDateTime
import java.util.UUID
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.floor
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * Serves a JSON API over HTTP on a loopback port bound at construction, so baseUrl is known before
 * start() and must be declared ahead of the fixture loads that put it in place of {base}. Every
 * request runs handle under this instance's lock, which markUpdated, expireTokens and endSessions
 * also take, and is routed on "METHOD path" to a body sent as {"content": ...} or to an ApiError
 * sent as {"error": {code, message}}, with any other exception becoming 500. Login keeps one
 * Session per login_id with random access and refresh tokens; reacquiring an existing session
 * keeps its access token, issues a new refresh token and clears expired. Checked requests fail
 * with 422 while the session is expired or sfccDown is set, and once after markUpdated unless a
 * fresh login clears the mark; maintenance turns every request into 503. Each answer is appended
 * to requests and printed to stderr.
 */
class BackendServer {
    private class Session(val user: Map<*, *>, val access: String, var refresh: String, var expired: Boolean = false)
    private class ApiError(val status: Int, val code: Int, message: String) : Exception(message)

    private val json = Moshi.Builder().build().adapter(Any::class.java)
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
    val baseUrl = "http://localhost:${server.address.port}/"
    private val users = load("users.json") as List<*>
    private val stores = load("stores.json") as List<*>
    private val layouts = load("layouts.json") as List<*>
    private val videos = load("videos.json") as Map<*, *>
    private val information = (load("information.json") as List<*>).map { it as Map<*, *> }
        .sortedByDescending { millis(it["published_at"]) }
    private val sessions = mutableMapOf<Any?, Session>()
    private val updated = mutableSetOf<String>()

    @Volatile var maintenance = false
    @Volatile var forceUpdate = false
    /** Each request handled, as "METHOD /path -> status", for a run or a test to read. */
    val requests = java.util.concurrent.CopyOnWriteArrayList<String>()
    /** While true, every token check answers SFCC_EXPIRED, even after a reacquisition. */
    @Volatile var sfccDown = false

    init {
        server.createContext("/") { ex -> synchronized(this) { handle(ex) } }
    }

    fun start() = apply { server.start() }

    fun stop() = server.stop(0)

    @Synchronized fun markUpdated(loginId: String) {
        updated += loginId
    }

    @Synchronized fun expireTokens() = sessions.values.forEach { it.expired = true }

    /** Ends every session, as a logout elsewhere would: their tokens become invalid. */
    @Synchronized fun endSessions() = sessions.clear()

    private fun load(name: String) =
        json.fromJson(javaClass.getResource("/server/$name")!!.readText().replace("{base}", baseUrl))

    private fun millis(date: Any?) = OffsetDateTime.parse(date as String).toInstant().toEpochMilli()

    private fun token() = UUID.randomUUID().toString().replace("-", "")

    private fun handle(ex: HttpExchange) {
        val path = ex.requestURI.path.trimStart('/')
        val q = ex.requestURI.rawQuery.orEmpty().split('&').filter { it.isNotEmpty() }
            .associate { it.substringBefore('=') to URLDecoder.decode(it.substringAfter('=', ""), "UTF-8") }
        var status = 200
        try {
            if (maintenance) throw ApiError(503, 50300, "ただいまメンテナンス中です。しばらくしてから再度お試しください。")
            val route = "${ex.requestMethod} $path"
            val body = when {
                route == "POST v1/login" -> loginContent(login(ex, false))
                route == "POST v1/reacquisition_token" -> original(login(ex, true))
                route == "POST v1/logout" -> auth(ex).let { sessions.remove(it.user["login_id"]); emptyMap<String, Any>() }
                route == "POST v1/synchronize" -> auth(ex, true).let { s ->
                    val rt = ex.requestHeaders.getFirst("x-refresh-token")
                    if (rt != null && rt != s.refresh) throw invalid()
                    mapOf("original_response" to original(s))
                }
                route == "GET v2/sso_tokens" -> {
                    val rt = ex.requestHeaders.getFirst("x-refresh-token")
                    val s = if (rt == null) auth(ex) else sessions.values.find { it.refresh == rt } ?: throw invalid()
                    check(s)
                    mapOf("original_response" to original(s), "sso" to sso(s))
                }
                route == "GET v1/account" -> account(auth(ex, true).user)
                route == "GET v1/app_configurations" -> APP_CONFIGURATIONS
                route == "GET v1/startup" -> mapOf("force_update" to forceUpdate, "store_url" to STORE_URL)
                route == "GET v1/information" -> mapOf(
                    "last_updated_at" to information.firstOrNull()?.get("published_at"),
                    "information" to information.take(q["limit"]?.toIntOrNull() ?: 20),
                )
                route == "GET v1/information/unread_count" -> {
                    val since = q["last_updated_at"]?.toLongOrNull()
                    mapOf("count" to information.count { since == null || millis(it["published_at"]) > since })
                }
                route == "GET v1/stores/detect" -> {
                    val lat = q["latitude"]?.toDoubleOrNull()
                    val lng = q["longitude"]?.toDoubleOrNull()
                    if (lat == null || lng == null) throw ApiError(400, 40000, "位置情報が正しくありません")
                    stores.map { it as Map<*, *> }
                        .map { it + ("distance" to Math.round(distance(lat, lng, it["latitude"] as Double, it["longitude"] as Double)).toDouble()) }
                        .sortedBy { it["distance"] as Double }.take(q["limit"]?.toIntOrNull() ?: 10)
                }
                route.startsWith("GET v1/cassette/layouts/") ->
                    layouts.find { (it as Map<*, *>)["id"] == path.substringAfterLast('/').toDoubleOrNull() } ?: throw notFound()
                route == "GET v1/cassette/video" -> videos[q["code"]] ?: throw notFound()
                route.startsWith("GET media/") -> {
                    val bytes = javaClass.getResource("/server/$path")?.readBytes() ?: throw notFound()
                    ex.responseHeaders["Content-Type"] = if (path.endsWith(".png")) "image/png" else "video/mp4"
                    ex.sendResponseHeaders(200, bytes.size.toLong())
                    ex.responseBody.use { it.write(bytes) }
                    return log(ex, 200)
                }
                else -> throw notFound()
            }
            send(ex, 200, mapOf("content" to body))
        } catch (e: Exception) {
            val err = e as? ApiError ?: ApiError(500, 50000, "サーバーエラーが発生しました")
            if (e !is ApiError) e.printStackTrace()
            status = err.status
            send(ex, status, mapOf("error" to mapOf("code" to err.code, "message" to err.message)))
        }
    }

    private fun send(ex: HttpExchange, status: Int, body: Any) {
        val bytes = json.toJson(norm(body)).toByteArray()
        ex.responseHeaders["Content-Type"] = "application/json; charset=utf-8"
        ex.sendResponseHeaders(status, bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
        log(ex, status)
    }

    private fun log(ex: HttpExchange, status: Int) = "${ex.requestMethod} ${ex.requestURI} -> $status".let {
        requests.add(it)
        System.err.println("[server] $it")
    }

    // Moshi reads every number as Double: write whole numbers back as integers.
    private fun norm(v: Any?): Any? = when (v) {
        is Double -> if (v == floor(v)) v.toLong() else v
        is Map<*, *> -> v.mapValues { norm(it.value) }
        is List<*> -> v.map { norm(it) }
        else -> v
    }

    private fun invalid() = ApiError(401, 40100, "認証情報が無効です。再度ログインしてください。")

    private fun notFound() = ApiError(404, 40400, "指定されたデータが見つかりません")

    private fun check(s: Session) {
        if (s.expired || sfccDown) throw ApiError(422, 422600, "セッションの有効期限が切れました")
        if (updated.remove(s.user["login_id"])) throw ApiError(422, 42250, "会員情報が更新されました。再度ログインしてください。")
    }

    private fun auth(ex: HttpExchange, checked: Boolean = false): Session {
        val t = ex.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")?.trim()
        return (sessions.values.find { it.access == t } ?: throw invalid()).also { if (checked) check(it) }
    }

    // Login issues new tokens; reacquisition renews the refresh token and clears the expiry of the user's access token.
    private fun login(ex: HttpExchange, reacquire: Boolean): Session {
        val p = runCatching { json.fromJson(ex.requestBody.readBytes().decodeToString()) as Map<*, *> }.getOrNull()
        val user = users.map { it as Map<*, *> }.find { p != null && it["login_id"] == p["login_id"] && it["password"] == p["login_password"] }
            ?: throw ApiError(422, 42253, "ログインIDまたはパスワードが正しくありません")
        val id = user["login_id"] as String
        if (!reacquire) updated -= id else if (updated.remove(id)) throw ApiError(422, 42250, "会員情報が更新されました。再度ログインしてください。")
        val old = sessions[id]
        return if (reacquire && old != null) old.apply { refresh = token(); expired = false }
        else Session(user, token(), token()).also { sessions[id] = it }
    }

    private fun account(u: Map<*, *>) =
        mapOf("id" to u["id"], "name" to u["name"], "status" to mapOf("is_regular" to u["regular"]))

    private fun cookie(name: String, value: String) = mapOf("name" to name, "value" to value, "domain" to SHOP_HOST, "path" to "/")

    private fun original(s: Session) = mapOf(
        "session_expire" to (System.currentTimeMillis() / 1000 + 3600).toString(),
        "refresh_token" to s.refresh,
        "update_cookies" to listOf(cookie("cc-nx", s.refresh)),
    )

    private fun sso(s: Session) = listOf(mapOf("url" to "https://$SHOP_HOST/", "cookies" to listOf(cookie("cc-nx", s.refresh), cookie("sso-session", token()))))

    private fun loginContent(s: Session) = mapOf(
        "authorization" to mapOf("access_token" to s.access),
        "account" to account(s.user),
        "app_configurations" to APP_CONFIGURATIONS,
        "original_response" to original(s),
        "new_user" to s.user["new_user"],
        "sso" to sso(s),
    )

    private fun distance(lat1: Double, lng1: Double, lat2: Double, lng2: Double): Double {
        val r = Math.PI / 180
        val h = sin((lat2 - lat1) * r / 2).pow(2) + cos(lat1 * r) * cos(lat2 * r) * sin((lng2 - lng1) * r / 2).pow(2)
        return 2 * 6371000 * asin(sqrt(h))
    }

    companion object {
        const val SHOP_HOST = "www.example.com"
        const val STORE_URL = "https://play.google.com/store/apps/details?id=jp.tallevel.app"
        private val APP_CONFIGURATIONS = mapOf("contents_setting" to mapOf("brand" to true))
    }
}
