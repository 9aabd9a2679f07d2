// Server stand-in (see StandInServer.kt): the in-memory data every route area shares.
package stubs.server

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonPrimitive

class ServerState {
    /** The app config served by common/config (AppConfig's field names). */
    val config: MutableMap<String, JsonElement> = ConcurrentHashMap(
        mapOf(
            "voice_switch" to JsonPrimitive(1),
            "video_switch" to JsonPrimitive(1),
            "register_captcha_enabled" to JsonPrimitive(0),
            "file_upload_max_size" to JsonPrimitive(20),
        ),
    )

    /** The gateway host list served at /api_hosts.txt; start() adds this server when empty. */
    val hosts: MutableList<String> = CopyOnWriteArrayList()

    /** Serve the host list Base64-encoded instead of plain. */
    @Volatile
    var hostListBase64: Boolean = false

    /** What /openChat/health reports. */
    @Volatile
    var healthy: Boolean = true

    /** Uploaded files by object name, served at /object/<name> (CommonRoutes). */
    val objects: MutableMap<String, ByteArray> = ConcurrentHashMap()

    /** The chat API AES key (UTF-8, 16/24/32 bytes); non-null turns body encryption on. */
    @Volatile
    var chatApiKey: String? = null

    private val areas = ConcurrentHashMap<Class<*>, Any>()

    /** An area's own state object, created once: `state.area { MeetingState() }`. */
    @Suppress("UNCHECKED_CAST")
    fun <T : Any> area(type: Class<T>, create: () -> T): T = areas.getOrPut(type, create) as T

    inline fun <reified T : Any> area(noinline create: () -> T): T = area(T::class.java, create)
}
