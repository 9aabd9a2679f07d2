/*
 * Builds JSON request bodies for the red packet send, receive and detail calls, then unwraps each
 * server envelope into a model. Every public call takes the same path: body() makes the JSON
 * payload, the api getter obtains RedPacketApiService, and data() reads the response text, parses
 * the envelope and passes it through requireData.
 */
package io.openim.android.ouiconversation.vm

import com.telrotro.shybase.model.RedPacket
import com.telrotro.shybase.model.RedPacketReceiveResponse
import com.telrotro.shybase.net.api.RedPacketApiService
import com.telrotro.shybase.net.classic.ImHttp
import com.telrotro.shybase.net.classic.ImResponseParser
import com.telrotro.shybase.net.classic.JsonBodies
import com.telrotro.shybase.net.classic.requireData
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody

/** Red packet calls; each throws on failure. */
class RedViewModel {
    /**
     * This is a getter, not a stored val, so ImHttp.createService runs on every access.
     */
    private val api get() = ImHttp.createService(RedPacketApiService::class.java)

    /**
     * Each call here passes the server's snake_case keys; the pairs become one JSON object sent as
     * UTF-8 application/json.
     */
    private fun body(vararg pairs: Pair<String, Any?>) =
        JsonBodies.build(*pairs).toRequestBody("application/json; charset=utf-8".toMediaType())

    /**
     * use closes the response body even when parsing or requireData throws. reified T lets the
     * envelope be parsed as the caller's return type.
     */
    private inline fun <reified T> ResponseBody.data(): T = use { requireData(ImResponseParser.parseEnvelope<T>(it.string())) }

    /** Creates a packet in a chat ([groupId]: peer or group, [isPerson] 1 single / 2 group); returns it with its id. */
    suspend fun sendRedPacketSuspend(groupId: String, isPerson: Int, amount: Double, count: Int, blessing: String): RedPacket =
        api.send(body("group_id" to groupId, "is_person" to isPerson, "amount" to amount, "count" to count, "blessing" to blessing)).data()

    suspend fun receiveRedPacketSuspend(redPacketId: String): RedPacketReceiveResponse =
        api.receive(body("red_packet_id" to redPacketId)).data()

    suspend fun fetchDetailSnapshotSuspend(redPacketId: String): RedPacket =
        api.detail(body("red_packet_id" to redPacketId)).data()
}
