/*
 * Wraps the meeting HTTP API as suspend calls. Each method builds a JSON body with meetingJsonBody
 * and sends it through the current api. The response is then either parsed from its envelope into
 * a model, or only checked for success. create, info and history pass the rooms or items they
 * return through resolveDisplay, so blank display fields fall back to other fields. Most control
 * calls also take an optional meetingToken that is sent beside the body. Nothing here catches
 * errors from parsing or success checks; they reach the caller.
 */
package com.telrotro.shybase.repository

import com.telrotro.shybase.model.MeetingHandRequest
import com.telrotro.shybase.model.MeetingHistoryItem
import com.telrotro.shybase.model.MeetingHistoryResult
import com.telrotro.shybase.model.MeetingInfoResult
import com.telrotro.shybase.model.MeetingJoinResult
import com.telrotro.shybase.model.MeetingRoom
import com.telrotro.shybase.net.api.MeetingApiServiceProvider
import com.telrotro.shybase.net.api.meetingJsonBody
import com.telrotro.shybase.net.api.requireSuccessFromEnvelope
import com.telrotro.shybase.net.classic.ImResponseParser
import com.telrotro.shybase.net.classic.requireData
import kotlin.reflect.typeOf
import kotlinx.serialization.builtins.serializer

/** 音视频会议业务仓库。 */
object MeetingRepository {

    /**
     * This is a getter, not a stored field, so every call reads MeetingApiServiceProvider.api
     * again and picks up whatever instance the provider holds at that moment.
     */
    private val api get() = MeetingApiServiceProvider.api

    /** 创建会议 */
    suspend fun create(name: String, startTime: String): MeetingRoom {
        // The JSON keys are snake_case while the parameters are camelCase; the mapping is fixed
        // here.
        val resp = api.create(
            meetingJsonBody(
                "name" to name,
                "start_time" to startTime,
            ),
        )
        // use closes the response body once the string is read, even when parsing throws. The cast
        // narrows the parsed data to MeetingRoom.
        val room = resp.use { r ->
            ImResponseParser.parseEnvelope<MeetingRoom>(r.string(), typeOf<MeetingRoom>()).requireData() as MeetingRoom
        }
        // The caller gets the room with its title and start fields already given fallbacks.
        return resolveDisplay(room)
    }

    /** 进入会议 */
    suspend fun join(roomNumber: String, phone: String? = null, nickName: String? = null): MeetingJoinResult {
        // phone and nickName default to null and are still passed as pairs; how null values end up
        // in the body is decided by meetingJsonBody.
        val resp = api.join(
            meetingJsonBody(
                "room_number" to roomNumber,
                "phone" to phone,
                "name" to nickName,
            ),
        )
        // The return inside use leaves join directly, and use still closes the body before the
        // value is returned.
        resp.use { r ->
            return ImResponseParser.parseEnvelope<MeetingJoinResult>(r.string(), typeOf<MeetingJoinResult>()).requireData() as MeetingJoinResult
        }
    }

    /** 获取会议信息 */
    suspend fun info(roomNumber: String, meetingToken: String? = null): MeetingInfoResult {
        // The token is passed as its own named argument apart from the body and may be null.
        val resp = api.info(
            meetingToken = meetingToken,
            body = meetingJsonBody("room_number" to roomNumber),
        )
        val result = resp.use { r ->
            ImResponseParser.parseEnvelope<MeetingInfoResult>(r.string(), typeOf<MeetingInfoResult>()).requireData() as MeetingInfoResult
        }
        // Only the nested room is resolved; copy keeps every other field of the result as parsed.
        return result.copy(room = resolveDisplay(result.room))
    }

    /** 历史会议 */
    suspend fun history(page: Int, pageSize: Int = 5): MeetingHistoryResult {
        // page_size defaults to 5 when the caller gives no size.
        val resp = api.history(
            meetingJsonBody(
                "page" to page,
                "page_size" to pageSize,
            ),
        )
        val data = resp.use { r ->
            ImResponseParser.parseEnvelope<MeetingHistoryResult>(r.string(), typeOf<MeetingHistoryResult>()).requireData() as MeetingHistoryResult
        }
        // Each history item gets the title fallback; map keeps the list's order and length.
        return data.copy(list = data.list.map { resolveDisplay(it) })
    }

    /** 举手 */
    suspend fun raiseHand(roomNumber: String, meetingToken: String? = null) {
        // The envelope is checked with String.serializer() for its data, and the checked value is
        // dropped, so the method returns Unit.
        api.raiseHand(
            meetingToken = meetingToken,
            body = meetingJsonBody("room_number" to roomNumber),
        ).requireSuccessFromEnvelope(String.serializer())
    }

    /** 设置管理员 */
    suspend fun setAdmin(roomNumber: String, memberId: Long, isAdmin: Boolean, meetingToken: String? = null) {
        api.setAdmin(
            meetingToken,
            meetingJsonBody(
                "room_number" to roomNumber,
                "member_id" to memberId,
                "is_admin" to isAdmin,
            ),
        ).requireSuccessFromEnvelope(String.serializer())
    }

    /** 举手审批 */
    suspend fun approveHand(
        roomNumber: String,
        memberId: Long,
        requestId: Long,
        approve: Boolean,
        meetingToken: String? = null,
    ) {
        api.approveHand(
            meetingToken,
            meetingJsonBody(
                "room_number" to roomNumber,
                "member_id" to memberId,
                "request_id" to requestId,
                "approve" to approve,
            ),
        ).requireSuccessFromEnvelope(String.serializer())
    }

    /**
     * forceMute, muteAll, end, setJoinMode and approveJoin follow the same pattern: they send a
     * body plus the optional token and only check the envelope.
     */
    suspend fun forceMute(roomNumber: String, memberId: Long, meetingToken: String? = null) {
        api.forceMute(
            meetingToken,
            meetingJsonBody(
                "room_number" to roomNumber,
                "member_id" to memberId,
            ),
        ).requireSuccessFromEnvelope(String.serializer())
    }

    suspend fun muteAll(roomNumber: String, meetingToken: String? = null) {
        api.muteAll(meetingToken, meetingJsonBody("room_number" to roomNumber))
            .requireSuccessFromEnvelope(String.serializer())
    }

    suspend fun end(roomNumber: String, meetingToken: String? = null) {
        api.end(meetingToken, meetingJsonBody("room_number" to roomNumber))
            .requireSuccessFromEnvelope(String.serializer())
    }

    /**
     * joinMode is sent as the raw string; this method does not check its value.
     */
    suspend fun setJoinMode(roomNumber: String, joinMode: String, meetingToken: String? = null) {
        api.setJoinMode(
            meetingToken,
            meetingJsonBody(
                "room_number" to roomNumber,
                "join_mode" to joinMode,
            ),
        ).requireSuccessFromEnvelope(String.serializer())
    }

    suspend fun approveJoin(roomNumber: String, memberId: Long, approve: Boolean, meetingToken: String? = null) {
        api.approveJoin(
            meetingToken,
            meetingJsonBody(
                "room_number" to roomNumber,
                "member_id" to memberId,
                "approve" to approve,
            ),
        ).requireSuccessFromEnvelope(String.serializer())
    }

    /** 踢人 */
    suspend fun kick(roomNumber: String, memberId: Long, meetingToken: String? = null) {
        api.kick(
            meetingToken,
            meetingJsonBody(
                "room_number" to roomNumber,
                "member_id" to memberId,
            ),
        ).requireSuccessFromEnvelope(String.serializer())
    }

    /** 优先 request_id，不大于 0 时回退到 id */
    fun handRequestId(request: MeetingHandRequest): Long =
        request.requestId.takeIf { it > 0 } ?: request.id

    /**
     * ifBlank also treats whitespace as blank. For example, a title of "  " with name "Weekly"
     * gives title "Weekly", and a blank startAt takes startTime. Non-blank values are kept
     * unchanged.
     */
    private fun resolveDisplay(room: MeetingRoom): MeetingRoom = room.copy(
        title = room.title.ifBlank { room.name },
        startAt = room.startAt.ifBlank { room.startTime },
    )

    /**
     * History items only get the title fallback; their other fields are copied unchanged.
     */
    private fun resolveDisplay(item: MeetingHistoryItem): MeetingHistoryItem =
        item.copy(title = item.title.ifBlank { item.name })
}
