// Server stand-in (see StandInServer.kt): meetings. Rooms, members, hand and join requests are kept
// in MeetingState; times go out as unix seconds. The caller is the user of the request's token
// (userApi); inside a room the member's meeting_token header names the caller when given. The media server (LiveKit) is not run: join
// hands out a placeholder url and an unsigned token whose "sub" claim is the member's identity.
package stubs.server

import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import java.util.UUID
import java.util.concurrent.atomic.AtomicLong
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import okio.ByteString.Companion.encodeUtf8

class MeetingState {
    /** Members not seen (info polls) for this long are marked LEFT. */
    @Volatile
    var leftAfterMs: Long = 10_000

    val rooms = LinkedHashMap<String, MeetingRoomRow>()
    val members = ArrayList<MeetingMemberRow>()
    val hands = ArrayList<MeetingHandRow>()
    val ids = AtomicLong(0)
}

class MeetingRoomRow(
    val id: Long,
    val roomNumber: String,
    val title: String,
    val startTime: Long,
    val hostUid: String,
    val createdAt: Long,
) {
    var status = "PREPARING"
    var joinMode = "AUTO"
    /** Set by mute_all: members who join later come in muted too. */
    var muteOnEntry = false
    var startedAt = 0L
    var endedAt = 0L
}

class MeetingMemberRow(val id: Long, val roomNumber: String, val uid: String) {
    var name = ""
    var role = "LISTENER"
    var status = "JOINING"
    var canSpeak = false
    var muted = false
    var approved = false
    var meetingToken = ""
    var lastSeen = 0L
    var joinedAt = 0L
    val livekitIdentity get() = "$uid-$id"
}

class MeetingHandRow(val id: Long, val memberId: Long, val uid: String, val name: String) {
    var status = "PENDING"
}

object MeetingRoutes : RouteArea {
    const val NOT_FOUND = 1601
    const val ENDED = 1602
    const val FORBIDDEN = 1603
    const val BAD_REQUEST = 1604

    private class Fail(val code: Int, message: String) : Exception(message)

    override fun install(server: StandInServer) {
        val m = server.state.area { MeetingState() }
        fun on(path: String, handler: (ApiCall, String) -> JsonElement) = server.userApi("meeting/$path") { call, uid ->
            synchronized(m) {
                try {
                    Reply.ok(handler(call, uid))
                } catch (f: Fail) {
                    Reply.error(f.code, f.message.orEmpty())
                }
            }
        }

        on("create") { call, uid ->
            val now = nowSec()
            val room = MeetingRoomRow(
                id = m.ids.incrementAndGet(),
                roomNumber = newRoomNumber(m),
                title = call.string("name").orEmpty(),
                startTime = parseStartTime(call.string("start_time")) ?: now,
                hostUid = uid,
                createdAt = now,
            )
            m.rooms[room.roomNumber] = room
            roomJson(room)
        }

        on("info") { call, uid ->
            val room = room(m, call)
            markLeft(m, room)
            caller(m, call, room, uid)?.lastSeen = System.currentTimeMillis()
            val self = caller(m, call, room, uid)
            val members = m.members.filter { it.roomNumber == room.roomNumber }
            val memberIds = members.map { it.id }.toSet()
            // Pending hands for everyone; of the caller's own requests, the latest whatever its status.
            val roomHands = m.hands.filter { it.memberId in memberIds }
            val own = self?.let { me -> roomHands.lastOrNull { it.memberId == me.id } }
            val hands = roomHands.filter { it.status == "PENDING" || it === own }
            buildJsonObject {
                put("room", roomJson(room))
                put("members", JsonArray(members.map { memberJson(it) }))
                put("join_requests", JsonArray(members.filter { isJoinRequest(room, it) }.map { memberJson(it) }))
                put("hand_requests", JsonArray(hands.map { handJson(it) }))
                put("url", "https://${server.host}/play/?room_number=${room.roomNumber}")
            }
        }

        on("join") { call, uid ->
            val room = room(m, call)
            if (room.status == "ENDED") throw Fail(ENDED, "会议已结束")
            val member = m.members.firstOrNull { it.roomNumber == room.roomNumber && it.uid == uid }
                ?: MeetingMemberRow(m.ids.incrementAndGet(), room.roomNumber, uid).also {
                    it.muted = room.muteOnEntry && uid != room.hostUid
                    m.members += it
                }
            call.string("name")?.takeIf { it.isNotBlank() }?.let { member.name = it }
            if (member.status == "KICKED") return@on joinJson(member, "", "")
            val isHost = uid == room.hostUid
            member.role = if (isHost) "HOST" else if (member.role == "ADMIN") "ADMIN" else "LISTENER"
            if (room.joinMode == "APPROVE" && !isHost && !member.approved) {
                member.status = "JOINING"
                return@on joinJson(member, "", "")
            }
            member.status = "ONLINE"
            member.canSpeak = member.canSpeak || member.role != "LISTENER"
            member.meetingToken = UUID.randomUUID().toString()
            member.lastSeen = System.currentTimeMillis()
            member.joinedAt = nowSec()
            if (room.status == "PREPARING") {
                room.status = "ACTIVE"
                room.startedAt = nowSec()
            }
            joinJson(member, "wss://${server.host}/livekit", mediaToken(member))
        }

        on("history") { call, uid ->
            val page = (call.int("page") ?: 1).coerceAtLeast(1)
            val size = (call.int("page_size") ?: 10).coerceAtLeast(1)
            val mine = m.rooms.values
                .filter { room -> room.hostUid == uid || m.members.any { it.roomNumber == room.roomNumber && it.uid == uid } }
                .sortedWith(compareByDescending<MeetingRoomRow> { it.createdAt }.thenByDescending { it.id })
            buildJsonObject {
                put("list", JsonArray(mine.drop((page - 1) * size).take(size).map { historyJson(it) }))
                put("total", mine.size)
                put("page_size", size)
            }
        }

        on("raise_hand") { call, uid ->
            val room = activeRoom(m, call)
            val me = caller(m, call, room, uid) ?: throw Fail(FORBIDDEN, "不在会议中")
            if (m.hands.none { it.memberId == me.id && it.status == "PENDING" }) {
                m.hands += MeetingHandRow(m.ids.incrementAndGet(), me.id, me.uid, me.name)
            }
            // Asking to speak again lifts an earlier forced mute; the host answers the request.
            me.muted = false
            JsonObject(emptyMap())
        }

        on("approve_hand") { call, uid ->
            val room = managedRoom(m, call, uid)
            val requestId = call.long("request_id")
            val hand = m.hands.lastOrNull { it.id == requestId && requestId > 0 }
                ?: m.hands.lastOrNull { it.memberId == call.long("member_id") && it.status == "PENDING" }
                ?: throw Fail(NOT_FOUND, "举手申请不存在")
            val approve = call.bool("approve")
            hand.status = if (approve) "APPROVED" else "REJECTED"
            member(m, room, hand.memberId).apply {
                canSpeak = approve
                if (approve) muted = false
            }
            JsonObject(emptyMap())
        }

        on("force_mute") { call, uid ->
            val room = managedRoom(m, call, uid)
            member(m, room, call.long("member_id")).apply {
                muted = true
                canSpeak = false
            }
            JsonObject(emptyMap())
        }

        on("mute_all") { call, uid ->
            val room = managedRoom(m, call, uid)
            room.muteOnEntry = true
            m.members.filter { it.roomNumber == room.roomNumber && it.role != "HOST" }.forEach {
                it.muted = true
                it.canSpeak = false
            }
            JsonObject(emptyMap())
        }

        on("set_admin") { call, uid ->
            val room = managedRoom(m, call, uid)
            val target = member(m, room, call.long("member_id"))
            if (target.role == "HOST") throw Fail(FORBIDDEN, "不能修改主持人")
            val admin = call.bool("is_admin")
            target.role = if (admin) "ADMIN" else "LISTENER"
            target.canSpeak = admin
            JsonObject(emptyMap())
        }

        on("kick") { call, uid ->
            val room = managedRoom(m, call, uid)
            val target = member(m, room, call.long("member_id"))
            if (target.role == "HOST") throw Fail(FORBIDDEN, "不能移出主持人")
            target.status = "KICKED"
            target.meetingToken = ""
            JsonObject(emptyMap())
        }

        on("set_join_mode") { call, uid ->
            val room = managedRoom(m, call, uid)
            val mode = call.string("join_mode")?.uppercase()
            if (mode != "AUTO" && mode != "APPROVE") throw Fail(BAD_REQUEST, "入会方式无效")
            room.joinMode = mode
            JsonObject(emptyMap())
        }

        on("approve_join") { call, uid ->
            val room = managedRoom(m, call, uid)
            val target = member(m, room, call.long("member_id"))
            if (call.bool("approve")) {
                target.approved = true
                target.status = "ONLINE"
                target.lastSeen = System.currentTimeMillis()
            } else {
                target.status = "KICKED"
            }
            JsonObject(emptyMap())
        }

        on("end") { call, uid ->
            val room = managedRoom(m, call, uid)
            room.status = "ENDED"
            room.endedAt = nowSec()
            m.members.filter { it.roomNumber == room.roomNumber && it.status == "ONLINE" }.forEach { it.status = "LEFT" }
            JsonObject(emptyMap())
        }
    }

    private fun room(m: MeetingState, call: ApiCall): MeetingRoomRow =
        m.rooms[call.string("room_number").orEmpty()] ?: throw Fail(NOT_FOUND, "会议不存在")

    private fun activeRoom(m: MeetingState, call: ApiCall): MeetingRoomRow =
        room(m, call).also { if (it.status == "ENDED") throw Fail(ENDED, "会议已结束") }

    /** The room, when the caller is its host or an admin in it. */
    private fun managedRoom(m: MeetingState, call: ApiCall, uid: String): MeetingRoomRow {
        val room = activeRoom(m, call)
        val me = caller(m, call, room, uid)
        val allowed = (me?.role == "HOST" || me?.role == "ADMIN") || (me == null && uid == room.hostUid)
        if (!allowed) throw Fail(FORBIDDEN, "没有权限")
        return room
    }

    /** The member named by the meeting_token header, or else the calling user's member in the room. */
    private fun caller(m: MeetingState, call: ApiCall, room: MeetingRoomRow, uid: String): MeetingMemberRow? {
        val token = call.header("meeting_token").orEmpty()
        val inRoom = m.members.filter { it.roomNumber == room.roomNumber }
        if (token.isNotBlank()) return inRoom.firstOrNull { it.meetingToken == token }
        return inRoom.firstOrNull { it.uid == uid }
    }

    private fun member(m: MeetingState, room: MeetingRoomRow, id: Long): MeetingMemberRow =
        m.members.firstOrNull { it.roomNumber == room.roomNumber && it.id == id } ?: throw Fail(NOT_FOUND, "成员不存在")

    private fun markLeft(m: MeetingState, room: MeetingRoomRow) {
        val before = System.currentTimeMillis() - m.leftAfterMs
        m.members.filter { it.roomNumber == room.roomNumber && it.status == "ONLINE" && it.lastSeen < before }
            .forEach { it.status = "LEFT" }
    }

    private fun isJoinRequest(room: MeetingRoomRow, member: MeetingMemberRow) =
        room.joinMode == "APPROVE" && member.status == "JOINING" && !member.approved

    private fun newRoomNumber(m: MeetingState): String {
        while (true) {
            val number = (1..12).map { if (it == 1) (1..9).random() else (0..9).random() }.joinToString("")
            if (number !in m.rooms) return number
        }
    }

    /** "yyyy-MM-dd HH:mm:ss" in China time (what the app sends), or unix seconds. */
    private fun parseStartTime(raw: String?): Long? {
        if (raw.isNullOrBlank()) return null
        raw.toLongOrNull()?.let { return it }
        return runCatching {
            SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).apply {
                timeZone = TimeZone.getTimeZone("Asia/Shanghai")
                isLenient = false
            }.parse(raw)!!.time / 1000
        }.getOrNull()
    }

    /** An unsigned JWT whose "sub" is the member's media identity (the stand-in media layer reads it). */
    private fun mediaToken(member: MeetingMemberRow): String {
        fun part(json: String) = json.encodeUtf8().base64Url().trimEnd('=')
        // A real LiveKit server takes only access tokens signed with its API secret (HS256) that
        // carry "iss", "exp" and a "video" grant naming the room with roomJoin allowed. This token
        // has "alg" none, an empty signature part and only "sub" and "room" claims, so a LiveKit
        // server would refuse it.
        return part("""{"alg":"none","typ":"JWT"}""") + "." +
            part(buildJsonObject { put("sub", member.livekitIdentity); put("room", member.roomNumber) }.toString()) + "."
    }

    private fun nowSec() = System.currentTimeMillis() / 1000

    private fun roomJson(room: MeetingRoomRow) = buildJsonObject {
        put("id", room.id)
        put("room_number", room.roomNumber)
        put("title", room.title)
        put("name", room.title)
        put("host_uid", room.hostUid)
        put("status", room.status)
        put("join_mode", room.joinMode)
        put("start_time", room.startTime)
        put("start_at", room.startTime)
        put("link", "meet://${room.roomNumber}")
    }

    private fun historyJson(room: MeetingRoomRow) = buildJsonObject {
        put("id", room.id)
        put("room_number", room.roomNumber)
        put("host_uid", room.hostUid)
        put("status", room.status)
        put("title", room.title)
        put("name", room.title)
        put("start_time", room.startTime)
        put("created_at", room.createdAt)
        if (room.startedAt > 0) put("started_at", room.startedAt)
        if (room.endedAt > 0) put("ended_at", room.endedAt)
    }

    private fun memberJson(member: MeetingMemberRow) = buildJsonObject {
        put("id", member.id)
        put("room_number", member.roomNumber)
        put("uid", member.uid)
        put("name", member.name)
        put("role", member.role)
        put("status", member.status)
        put("can_speak", member.canSpeak)
        put("muted", member.muted)
        put("livekit_identity", member.livekitIdentity)
    }

    private fun handJson(hand: MeetingHandRow) = buildJsonObject {
        put("id", hand.id)
        put("request_id", hand.id)
        put("member_id", hand.memberId)
        put("uid", hand.uid)
        put("name", hand.name)
        put("status", hand.status)
    }

    private fun joinJson(member: MeetingMemberRow, url: String, token: String) = buildJsonObject {
        put("meeting_token", if (token.isBlank()) "" else member.meetingToken)
        put("livekit_url", url)
        put("livekit_token", token)
        put("member", memberJson(member))
    }

    private fun ApiCall.long(key: String): Long = string(key)?.toLongOrNull() ?: 0L

    private fun ApiCall.bool(key: String): Boolean =
        (body[key] as? JsonPrimitive)?.let { it.booleanOrNull ?: (it.content == "1") } ?: false
}
