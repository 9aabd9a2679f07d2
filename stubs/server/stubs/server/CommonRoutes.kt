// Server stand-in (see StandInServer.kt): app config, the gateway host list, health checks and the
// uploaded files (kept by the upload routes, served at the URL they return).
package stubs.server

import java.net.URLConnection
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import okio.ByteString.Companion.encodeUtf8

object CommonRoutes : RouteArea {
    const val HOST_LIST_PATH = "/api_hosts.txt"
    const val OBJECT_PATH = "/object/"

    override fun install(server: StandInServer) {
        val state = server.state
        server.api("common/config") { Reply.ok(JsonObject(state.config.toMap())) }
        server.route(HOST_LIST_PATH) {
            val text = state.hosts.joinToString(",")
            Reply.text(if (state.hostListBase64) text.encodeUtf8().base64() else text)
        }
        server.routePrefix(OBJECT_PATH) { call ->
            val name = call.path.removePrefix(OBJECT_PATH)
            val bytes = state.objects[name] ?: return@routePrefix Reply.text("no object $name", 404)
            Reply.Raw(200, bytes, URLConnection.guessContentTypeFromName(name) ?: "application/octet-stream")
        }
        server.api("health") {
            val status = if (state.healthy) "ok" else "down"
            Reply.json(buildJsonObject { put("status", JsonPrimitive(status)) }, if (state.healthy) 200 else 503)
        }
    }
}
