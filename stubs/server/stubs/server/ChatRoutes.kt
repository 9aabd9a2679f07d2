// Server stand-in (see StandInServer.kt): red packets of the chat. A packet's amount is split into
// equal shares (in cents, the last share takes the rest); each user receives one share once. The
// caller is the user of the request's token (userApi).
package stubs.server

import java.util.UUID
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

class ChatState {
    val packets = LinkedHashMap<String, RedPacketRow>()
}

class RedPacketRow(val id: String, val senderId: String, val chatId: String, val isPerson: Int, val cents: Long, val count: Int, val blessing: String) {
    /** Receiver → cents, in order. */
    val records = LinkedHashMap<String, Long>()
}

object ChatRoutes : RouteArea {
    const val INVALID_ARGUMENT = 10001
    const val NOT_FOUND = 10004
    const val EMPTY = 1701
    const val ALREADY = 1702

    override fun install(server: StandInServer) {
        val c = server.state.area { ChatState() }
        server.userApi("red_packet/send") { call, uid ->
            val cents = Math.round((call.string("amount")?.toDoubleOrNull() ?: 0.0) * 100)
            val count = call.int("count") ?: 0
            val chatId = call.string("group_id").orEmpty()
            when {
                chatId.isEmpty() || count <= 0 || cents < count -> Reply.error(INVALID_ARGUMENT, "金额或个数不正确")
                else -> synchronized(c) {
                    val row = RedPacketRow(UUID.randomUUID().toString(), uid, chatId, call.int("is_person") ?: 1, cents, count, call.string("blessing").orEmpty())
                    c.packets[row.id] = row
                    Reply.ok(packetJson(row))
                }
            }
        }
        server.userApi("red_packet/receive") { call, uid ->
            synchronized(c) {
                val row = c.packets[call.string("red_packet_id")] ?: return@userApi Reply.error(NOT_FOUND, "红包不存在")
                val left = row.count - row.records.size
                when {
                    row.records.containsKey(uid) -> Reply.error(ALREADY, "你已领取过该红包")
                    left == 0 -> Reply.error(EMPTY, "红包已领完")
                    else -> {
                        val share = if (left == 1) row.cents - row.records.values.sum() else row.cents / row.count
                        row.records[uid] = share
                        Reply.ok(buildJsonObject { put("red_packet_id", row.id); put("amount", share / 100.0) })
                    }
                }
            }
        }
        server.userApi("red_packet/detail") { call, _ ->
            synchronized(c) {
                val row = c.packets[call.string("red_packet_id")] ?: return@userApi Reply.error(NOT_FOUND, "红包不存在")
                Reply.ok(packetJson(row))
            }
        }
    }

    private fun packetJson(row: RedPacketRow) = buildJsonObject {
        put("red_packet_id", row.id)
        put("sender_id", row.senderId)
        put("amount", row.cents / 100.0)
        put("count", row.count)
        put("remain_amount", (row.cents - row.records.values.sum()) / 100.0)
        put("remain_count", row.count - row.records.size)
        put("blessing", row.blessing)
        put("records", JsonArray(row.records.map { (uid, cents) -> buildJsonObject { put("user_id", uid); put("amount", cents / 100.0) } }))
    }
}
