// Server stand-in (see StandInServer.kt): app config, the gateway host list and health checks.
package stubs.server

import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import okio.ByteString.Companion.encodeUtf8

object CommonRoutes : RouteArea {
    const val HOST_LIST_PATH = "/api_hosts.txt"

    override fun install(server: StandInServer) {
        val state = server.state
        server.api("common/config") { Reply.ok(JsonObject(state.config.toMap())) }
        server.route(HOST_LIST_PATH) {
            val text = state.hosts.joinToString(",")
            Reply.text(if (state.hostListBase64) text.encodeUtf8().base64() else text)
        }
        server.api("health") {
            val status = if (state.healthy) "ok" else "down"
            Reply.json(buildJsonObject { put("status", JsonPrimitive(status)) }, if (state.healthy) 200 else 503)
        }
    }
}
