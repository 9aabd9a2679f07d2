// Server stand-in: the app's backend cannot be had, so this small working replacement runs on this
// machine (okhttp3 mockwebserver over TLS). It speaks the envelope the app parses
// ({errCode, errMsg, data}; 20101 = login expired) and, when ServerState.chatApiKey is set, the
// chat API body encryption of ApiEncryptionInterceptor. Each area adds its routes in a
// <Area>Routes.kt beside this file and lists itself in AREAS; routes keep their data in ServerState.
package stubs.server

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit
import javax.net.ssl.HttpsURLConnection
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.put
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import okhttp3.Headers
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okhttp3.mockwebserver.SocketPolicy
import okhttp3.tls.HandshakeCertificates
import okhttp3.tls.HeldCertificate

/** The route areas every server installs; a new area adds itself here. */
private val AREAS: List<RouteArea> = listOf(CommonRoutes, MineRoutes, MeetingRoutes, LoginRoutes, ContentRoutes, ChatRoutes, FriendRoutes, AuthQrRoutes)

/** One area's routes (one file per area, e.g. CommonRoutes). */
interface RouteArea {
    fun install(server: StandInServer)
}

/** A request as a route sees it: the body is already decrypted and parsed. */
class ApiCall(
    val method: String,
    val path: String,
    val query: Map<String, String>,
    val headers: Headers,
    val contentType: String,
    val bodyBytes: ByteArray,
    /** The JSON body (decrypted), or an empty object when the body is not a JSON object. */
    val body: JsonObject,
) {
    val bodyText: String get() = bodyBytes.toString(Charsets.UTF_8)

    fun header(name: String): String? = headers[name]

    fun string(key: String): String? = (body[key] as? JsonPrimitive)?.contentOrNull

    fun int(key: String): Int? = string(key)?.toIntOrNull()
}

/** One page of [items] as {list, total}, by the call's page (from 1) and page_size (20). */
fun page(items: List<JsonElement>, call: ApiCall): JsonObject {
    val page = (call.int("page") ?: 1).coerceAtLeast(1)
    val size = (call.int("page_size") ?: 20).coerceAtLeast(1)
    return buildJsonObject {
        put("list", JsonArray(items.drop((page - 1) * size).take(size)))
        put("total", items.size)
    }
}

/** What a route answers. */
sealed class Reply {
    /** The app's envelope; encrypted when the server has a chat API key and the path is not exempt. */
    class Envelope(val errCode: Int, val errMsg: String, val data: JsonElement?) : Reply()

    /** A plain HTTP answer (host list, health, files). */
    class Raw(val status: Int, val body: ByteArray, val contentType: String) : Reply()

    companion object {
        const val LOGIN_EXPIRED = 20101

        fun ok(data: JsonElement? = JsonNull) = Envelope(0, "", data)

        fun error(errCode: Int, errMsg: String) = Envelope(errCode, errMsg, JsonNull)

        fun loginExpired() = error(LOGIN_EXPIRED, "login expired")

        fun text(text: String, status: Int = 200, contentType: String = "text/plain; charset=utf-8") =
            Raw(status, text.toByteArray(Charsets.UTF_8), contentType)

        fun json(json: JsonElement, status: Int = 200) =
            text(json.toString(), status, "application/json; charset=utf-8")
    }
}

class StandInServer {
    val state = ServerState()

    /** While true every request is dropped without an answer, as by a dead host. */
    @Volatile
    var down: Boolean = false

    /** Delay before each answer's headers, to test timeouts. */
    @Volatile
    var delayMs: Long = 0

    /** Every request that reached a route, in order (bodies decrypted). */
    val calls: MutableList<ApiCall> = CopyOnWriteArrayList()

    private val routes = ConcurrentHashMap<String, (ApiCall) -> Reply>()
    private val prefixRoutes = ConcurrentHashMap<String, (ApiCall) -> Reply>()
    private val web = MockWebServer()

    init {
        AREAS.forEach { it.install(this) }
        web.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse = handle(request)
        }
    }

    /** Registers a handler for an exact path ("/api_hosts.txt"), any method. */
    fun route(path: String, handler: (ApiCall) -> Reply) {
        routes[path] = handler
    }

    /** Registers a handler for every path under [prefix] ("/object/"), when no exact route matches. */
    fun routePrefix(prefix: String, handler: (ApiCall) -> Reply) {
        prefixRoutes[prefix] = handler
    }

    /** Registers a chat API handler: [path] is relative to the API base, e.g. "common/config". */
    fun api(path: String, handler: (ApiCall) -> Reply) = route(API_PREFIX + path.removePrefix("/"), handler)

    /** The server's TLS certificate (self-signed, for localhost), one for every stand-in in this process. */
    val certificate: HeldCertificate get() = trustedCertificate

    fun start(port: Int = 0): StandInServer {
        val tls = HandshakeCertificates.Builder().heldCertificate(certificate).build()
        web.useHttps(tls.sslSocketFactory(), false)
        web.start(port)
        if (state.hosts.isEmpty()) state.hosts += host
        return this
    }

    val port: Int get() = web.port

    /** The bare host the app takes as its API host (AppEndpointHosts), e.g. "localhost:18443". */
    val host: String get() = "localhost:${web.port}"

    /** A full URL on this server, e.g. url("/api_hosts.txt"). */
    fun url(path: String = "/"): String = "https://$host/" + path.removePrefix("/")

    fun shutdown() = web.shutdown()

    private fun handle(request: RecordedRequest): MockResponse {
        if (down) return MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AFTER_REQUEST)
        val url = request.requestUrl
        val path = url?.encodedPath ?: return MockResponse().setResponseCode(400)
        val handler = routes[path]
            ?: prefixRoutes.entries.filter { path.startsWith(it.key) }.maxByOrNull { it.key.length }?.value
            ?: return delayed(MockResponse().setResponseCode(404).setBody("no route $path"))
        val encrypted = state.chatApiKey != null && !isEncryptionExempt(request.method.orEmpty(), path)
        var bytes = request.body.readByteArray()
        if (encrypted && bytes.isNotEmpty()) {
            bytes = runCatching {
                StandInCrypto.decrypt(parseObject(bytes)["data"]!!.jsonPrimitive.content, state.chatApiKey!!)
            }.getOrNull() ?: return delayed(MockResponse().setResponseCode(400).setBody("request not encrypted"))
        }
        val call = ApiCall(
            method = request.method.orEmpty(),
            path = path,
            query = url.queryParameterNames.associateWith { url.queryParameter(it).orEmpty() },
            headers = request.headers,
            contentType = request.getHeader("Content-Type").orEmpty(),
            bodyBytes = bytes,
            body = runCatching { parseObject(bytes) }.getOrDefault(JsonObject(emptyMap())),
        )
        calls += call
        val reply = try {
            handler(call)
        } catch (e: Exception) {
            Reply.text("stand-in route failed: $e", 500)
        }
        return delayed(render(reply, encrypted))
    }

    private fun render(reply: Reply, encrypted: Boolean): MockResponse = when (reply) {
        is Reply.Raw -> MockResponse()
            .setResponseCode(reply.status)
            .setHeader("Content-Type", reply.contentType)
            .setBody(okio.Buffer().write(reply.body))
        is Reply.Envelope -> {
            val envelope = buildJsonObject {
                put("errCode", JsonPrimitive(reply.errCode))
                put("errMsg", JsonPrimitive(reply.errMsg))
                put("data", reply.data ?: JsonNull)
            }.toString()
            val body = if (encrypted) {
                buildJsonObject {
                    put("data", JsonPrimitive(StandInCrypto.encrypt(envelope.toByteArray(), state.chatApiKey!!)))
                }.toString()
            } else {
                envelope
            }
            MockResponse().setHeader("Content-Type", "application/json; charset=utf-8").setBody(body)
        }
    }

    private fun delayed(response: MockResponse): MockResponse =
        if (delayMs > 0) response.setHeadersDelay(delayMs, TimeUnit.MILLISECONDS) else response

    private fun parseObject(bytes: ByteArray): JsonObject =
        Json.parseToJsonElement(bytes.toString(Charsets.UTF_8)).jsonObject

    companion object {
        /**
         * The app's API client accepts any certificate, but its image loader (Glide on
         * HttpURLConnection) takes the platform's trust: this process trusts the certificate, as a
         * test device trusts an installed CA, so that uploaded images load from the stand-in.
         */
        private val trustedCertificate: HeldCertificate by lazy {
            HeldCertificate.Builder().commonName("localhost").addSubjectAlternativeName("localhost").build().also {
                val trust = HandshakeCertificates.Builder().addTrustedCertificate(it.certificate).addPlatformTrustedCertificates().build()
                HttpsURLConnection.setDefaultSSLSocketFactory(trust.sslSocketFactory())
            }
        }

        /** The chat API base path under the host (the app's AppEndpoints.appAuthUrl). */
        const val API_PREFIX = "/openChat/"

        /** Paths the app sends and takes in plain form even with encryption on. */
        fun isEncryptionExempt(method: String, path: String): Boolean =
            method.equals("OPTIONS", ignoreCase = true) ||
                path.endsWith("/health") ||
                path.contains("/payment/pay/notify/") ||
                path.contains("/payment/payout/notify/") ||
                path.endsWith("/user/avatar") ||
                path.contains("/common/upload/image") ||
                path.contains("/common/upload/zip")
    }
}

/** Starts a stand-in on this machine: `main [port]` (default 18443, the app's default API host). */
fun main(args: Array<String>) {
    val server = StandInServer().start(args.firstOrNull()?.toIntOrNull() ?: 18443)
    println("server stand-in listening on ${server.url()} (API host ${server.host})")
    Thread.currentThread().join()
}
