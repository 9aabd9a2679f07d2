/*
 * Keeps one meeting session per process: the room controller, join parameters, one
 * MeetingRoomUiState flow for screens, and one-shot toast and finish events. start() either reuses
 * the live connection or resets state and launches the join task on the session scope. Host
 * actions call MeetingRepository and then refreshInfo, which passes the server snapshot through
 * applyInfo to rebuild members, tiles, the join queue, speak permission and hand requests. Live
 * payloads enter through onMeetingData and change hand state between server snapshots, with
 * mergeHands reconciling both sources. leave() ends the visible session, and release() clears
 * every field and replaces the coroutine scope.
 */
package com.telrotro.app.ui.meeting

import android.app.Application
import com.telrotro.app.R
import com.telrotro.app.vm.MeetingParticipantTile
import com.telrotro.app.vm.MeetingRoomUiState
import com.telrotro.shybase.cache.UserCache
import com.telrotro.shybase.model.MeetingHandRequest
import com.telrotro.shybase.model.MeetingInfoResult
import com.telrotro.shybase.model.MeetingMember
import com.telrotro.shybase.repository.MeetingRepository
import com.telrotro.shybase.utils.showToast
import com.telrotro.shybase.vm.SingleLiveEvent
import io.openim.android.ouicalling.meeting.MeetingRoomController
import io.openim.android.ouicore.base.BaseApp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import org.json.JSONObject
import kotlin.coroutines.cancellation.CancellationException

/**
 * 会议会话单例：在进程内持有会议连接与房间状态。
 */
object MeetingSession {
    /**
     * Server status and live event type strings. parseMeetingEvent upper-cases statuses and
     * lower-cases types, so these compare against normalized text.
     */
    private const val STATUS_APPROVED = "APPROVED"
    private const val STATUS_LEFT = "LEFT"
    private const val STATUS_PENDING = "PENDING"
    private const val STATUS_REJECTED = "REJECTED"
    private const val TYPE_HAND_RAISED = "hand_raised"
    private const val TYPE_HAND_REVIEWED = "hand_reviewed"
    private const val TYPE_MEMBER_LEFT = "member_left"

    /**
     * Single source of UI state. Most writers use update {} so each change is built from the
     * latest value; release() assigns a fresh default state directly.
     */
    internal val _uiState = MutableStateFlow(MeetingRoomUiState())
    val uiState: StateFlow<MeetingRoomUiState> = _uiState.asStateFlow()

    /**
     * Carries user-facing text: repository error messages from launch and speak-permission or
     * hand-waiting notices.
     */
    val toast = SingleLiveEvent<String>()
    /**
     * Set only by leave() when not minimized; the reason is empty when leave() is called without
     * one.
     */
    val finished = SingleLiveEvent<String>() // emit reason

    /**
     * Created by attach() and set to null only by release(); isConnected depends on it being
     * non-null.
     */
    internal var controller: MeetingRoomController? = null
    /**
     * The SupervisorJob keeps one failed child from cancelling the other session coroutines.
     * release() cancels this scope and replaces it.
     */
    private var scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    private var pollJob: Job? = null

    /**
     * A blank token is passed to every repository call as null.
     */
    internal var meetingToken: String = ""
    /**
     * 0 until start() supplies a member id; applyInfo finds the own member only by this id.
     */
    var selfMemberId: Long = 0L
        private set
    var joinParams: MeetingJoinParams? = null
        private set
    /**
     * Decides which branch leave() takes: release directly, or emit finished.
     */
    var minimized: Boolean = false
    private var startJob: Job? = null
    /** Reconnects in a row; any other session call starts the count again. */
    internal var reconnectAttempt: Int = 0
    /**
     * The last hand list from applyInfo, kept so the live event handlers can rebuild the visible
     * list without fetching.
     */
    private var serverHandRequests: List<MeetingHandRequest> = emptyList()
    /**
     * Becomes true once the own hand is seen pending on the server; resolveSpeakPermission uses it
     * to treat a later disappearance of that hand as approval.
     */
    private var sawOwnPendingHand: Boolean = false
    /**
     * Outcome of the last live review of the own hand, paired with reviewedRequestId; 0 there
     * means no review is recorded.
     */
    private var reviewedApproved: Boolean = false
    private var reviewedRequestId: Long = 0L

    /**
     * Hands announced by live hand_raised events, keyed by request id, which the server list may
     * not contain yet.
     */
    private val pendingLiveHands = mutableMapOf<Long, MeetingHandRequest>()
    /**
     * Reviewed request ids hidden from the visible list even while a lagging server list still
     * returns them.
     */
    private val dismissedHandIds = mutableSetOf<Long>()
    /**
     * The dismissed ids the server has returned at least once. When one stops appearing it is
     * pruned from both sets.
     */
    private val seenDismissedOnServer = mutableSetOf<Long>()
    /**
     * Signatures of member_left events already handled, so a repeated event does not trigger a
     * second refresh.
     */
    private val seenMemberLeft = mutableSetOf<String>()

    /**
     * Result of resolveSpeakPermission. rejected is true only when the hand had been raised
     * before, so it can drive a one-time toast.
     */
    private data class SpeakPermission(
        val granted: Boolean,
        val handRaised: Boolean,
        val rejected: Boolean
    )

    /**
     * Parsed live payload. Numeric fields are 0 and text fields are empty when missing or
     * unparsable.
     */
    internal data class MeetingLiveEvent(
        val type: String,
        val roomNumber: String,
        val requestId: Long,
        val memberId: Long,
        val name: String,
        val status: String,
        val livekitIdentity: String = ""
    )

    /**
     * Case-sensitive match on the current role. Any other role, including blank, is treated as a
     * listener elsewhere.
     */
    val isHostOrAdmin: Boolean
        get() = _uiState.value.role == "HOST" || _uiState.value.role == "ADMIN"

    /**
     * Needs both a controller and the connected flag in state.
     */
    val isConnected: Boolean
        get() = controller != null && _uiState.value.connected

    /**
     * Idempotent: an existing controller is kept.
     */
    fun attach(app: Application) {
        if (controller == null) {
            controller = MeetingRoomController(app)
        }
    }

    /**
     * Three cases. Same room and connected: refresh the parameters only. Connected to another
     * room: tear down first. Otherwise: reset the state and launch the join task.
     */
    fun start(params: MeetingJoinParams) {
        // Local copy taken before any update, so it still holds the old room after release()
        // resets the state.
        val roomNumber = _uiState.value.roomNumber
        val sameRoom = roomNumber == params.roomNumber
        // No rejoin here. A blank token or a non-positive member id keeps the current value, and
        // polling restarts only if it is not running.
        if (isConnected && sameRoom) {
            joinParams = params
            meetingToken = params.meetingToken.ifBlank { meetingToken }
            selfMemberId = params.memberId.takeIf { it > 0L } ?: selfMemberId
            minimized = false
            if (pollJob?.isActive != true) startPolling()
            return
        }

        // Switching rooms while connected: release() clears the session and the scope, and
        // attach() then supplies a new controller for the join below.
        if (isConnected && roomNumber.isNotBlank() &&
            roomNumber != params.roomNumber
        ) {
            release()
            attach(BaseApp.inst())
        }

        // Hand tracking is per room, so it is cleared on any room change, including the first join
        // from a blank room.
        if (roomNumber != params.roomNumber) {
            resetHandSignals()
        }

        joinParams = params
        meetingToken = params.meetingToken
        selfMemberId = params.memberId
        // Hand and grant flags survive only a rejoin of the same room. The mic starts on only when
        // publishMic is set and the role is not exactly LISTENER. Tiles are rebuilt from the
        // members already in state.
        _uiState.update {
            it.copy(
                title = params.title,
                startAt = params.startAt,
                roomNumber = params.roomNumber,
                role = params.role,
                micEnabled = params.publishMic && params.role != "LISTENER",
                handRaised = if (it.roomNumber == params.roomNumber) it.handRaised else false,
                speakGranted = if (it.roomNumber == params.roomNumber) it.speakGranted else false
            ).let { state -> state.copy(participants = buildParticipants(state.members, state.micEnabled, state.role)) }
        }

        // Guards against a second join task while one is still running.
        if (startJob?.isActive != true) {
            // If attach was never called, nothing connects, and connected, polling and refresh
            // never start. The first info is fetched before polling starts.
            startJob = launch(false) { openMeetingRoomTask(params) }
        }
    }

    /**
     * Turning the mic off is always allowed. Turning it on needs canOpenMic, and the toast text
     * depends on whether a hand is already waiting.
     */
    fun toggleMic() {
        val next = !_uiState.value.micEnabled
        if (next && !canOpenMic(_uiState.value)) {
            val msg = if (_uiState.value.handRaised) {
                BaseApp.inst().getString(R.string.meeting_hand_waiting)
            } else {
                BaseApp.inst().getString(R.string.meeting_speak_need_hand)
            }
            toast.value = msg
            return
        }
        // With no controller the flag still flips in state.
        controller?.setMicrophoneEnabled(next)
        _uiState.update {
            it.copy(
                micEnabled = next,
                participants = buildParticipants(it.members, next, it.role)
            )
        }
    }

    fun toggleSpeaker() {
        val next = !_uiState.value.speakerOn
        controller?.setSpeakerOn(next)
        _uiState.update { it.copy(speakerOn = next) }
    }

    /**
     * Only listeners can raise a hand, and not while already granted or waiting. The state changes
     * only after the repository call returns.
     */
    fun raiseHand() {
        val state = _uiState.value
        if (!isListener(state.role)) return
        if (state.speakGranted) {
            toast.value = BaseApp.inst().getString(R.string.meeting_speak_allowed)
            return
        }
        if (state.handRaised) {
            toast.value = BaseApp.inst().getString(R.string.meeting_hand_waiting)
            return
        }
        val roomNumber = state.roomNumber
        launch {
            MeetingRepository.raiseHand(roomNumber, meetingToken.ifBlank { null })
            // Forgets the previous review so its result is not applied to the new request. If
            // raiseHand throws, launch shows the error and handRaised stays false.
            reviewedRequestId = 0L
            _uiState.update { it.copy(handRaised = true) }
        }
    }

    /**
     * leave() runs only after the end call succeeds; on failure the error is shown and the session
     * stays.
     */
    fun endMeeting() {
        launch {
            MeetingRepository.end(_uiState.value.roomNumber, meetingToken.ifBlank { null })
            leave()
        }
    }

    /**
     * Like the host actions below: the server is called first, then refreshInfo. A failing call
     * skips the refresh and shows its message.
     */
    fun muteAll() {
        launch {
            MeetingRepository.muteAll(_uiState.value.roomNumber, meetingToken.ifBlank { null })
            refreshInfo()
        }
    }

    fun forceMute(memberId: Long) {
        launch {
            MeetingRepository.forceMute(_uiState.value.roomNumber, memberId, meetingToken.ifBlank { null })
            refreshInfo()
        }
    }

    fun kick(memberId: Long) {
        launch {
            MeetingRepository.kick(_uiState.value.roomNumber, memberId, meetingToken.ifBlank { null })
            refreshInfo()
        }
    }

    fun setAdmin(memberId: Long, isAdmin: Boolean) {
        launch {
            MeetingRepository.setAdmin(_uiState.value.roomNumber, memberId, isAdmin, meetingToken.ifBlank { null })
            refreshInfo()
        }
    }

    fun setJoinMode(mode: String) {
        launch {
            MeetingRepository.setJoinMode(_uiState.value.roomNumber, mode, meetingToken.ifBlank { null })
            refreshInfo()
        }
    }

    fun approveHand(request: MeetingHandRequest, approve: Boolean) {
        launch {
            // The request id comes from MeetingRepository.handRequestId, the same id that
            // mergeHands and resolveSpeakPermission use.
            MeetingRepository.approveHand(
                _uiState.value.roomNumber,
                request.memberId,
                MeetingRepository.handRequestId(request),
                approve,
                meetingToken.ifBlank { null }
            )
            refreshInfo()
        }
    }

    fun approveJoin(memberId: Long, approve: Boolean) {
        launch {
            MeetingRepository.approveJoin(_uiState.value.roomNumber, memberId, approve, meetingToken.ifBlank { null })
            refreshInfo()
        }
    }

    /**
     * 离开会议：停止轮询、断开连接、隐藏悬浮窗；最小化时直接释放，否则通知页面关闭。
     */
    fun leave(reason: String = "") {
        // Read before minimized is reset below. The controller is only disconnected here; the
        // state and controller are released only on the minimized path.
        val wasMinimized = minimized
        pollJob?.cancel()
        startJob?.cancel()
        controller?.disconnect()
        MeetingFloatWindow.dismiss()
        minimized = false
        // When minimized, the reason is shown as a toast and everything is released; otherwise
        // finished tells the page to close.
        if (wasMinimized) {
            if (reason.isNotBlank()) reason.showToast()
            release()
        } else {
            finished.value = reason
        }
    }

    /**
     * 彻底释放 Controller 并重置会话状态。
     */
    fun release() {
        // When called from a coroutine on the current scope, such as a refresh that calls leave()
        // on a minimized session, scope.cancel() also cancels that caller at its next suspension.
        pollJob?.cancel()
        startJob?.cancel()
        controller?.release()
        controller = null
        meetingToken = ""
        selfMemberId = 0L
        joinParams = null
        resetHandSignals()
        minimized = false
        MeetingFloatWindow.dismiss()
        _uiState.value = MeetingRoomUiState()
        // The old scope is cancelled, so none of its coroutines touches the fresh state, and
        // replaced so later launches run on a fresh scope.
        scope.cancel()
        scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    }

    /**
     * Cancels any earlier poller so only one runs. It uses scope.launch directly, so
     * reconnectAttempt is not reset and errors skip the toast wrapper.
     */
    internal fun startPolling() {
        pollJob?.cancel()
        pollJob = scope.launch { startBackgroundPoller(this) }
    }

    /**
     * Exceptions reach the caller. The room number is read from the current state when the call
     * starts.
     */
    internal suspend fun refreshInfo() {
        applyInfo(MeetingRepository.info(_uiState.value.roomNumber, meetingToken.ifBlank { null }))
    }

    private fun applyInfo(info: MeetingInfoResult) {
        // An ended room or a kicked self ends the session before any state is applied.
        if (info.room.status.equals("ENDED", true)) {
            leave(BaseApp.inst().getString(R.string.meeting_ended))
            return
        }
        val self = info.members.find { it.id == selfMemberId }
        if (self?.status.equals("KICKED", true)) {
            leave(BaseApp.inst().getString(R.string.meeting_kicked))
            return
        }

        // Members counted as present are ONLINE or JOINING.
        val accepted = info.members.filter { isAttending(it) }
        // Uses the server's join requests when there are any; otherwise JOINING members other than
        // the host, who are also in accepted.
        val joinQueue = info.joinRequests.takeIf { it.isNotEmpty() }
            ?: info.members.filter { it.status.equals("JOINING", true) && it.role != "HOST" }
        // Keeps the previous role when the own member is absent from the snapshot.
        val role = self?.role ?: _uiState.value.role
        val prev = _uiState.value
        // Stored before permission is resolved so later live events merge against this snapshot.
        serverHandRequests = info.handRequests
        val permission = resolveSpeakPermission(prev, self, info.handRequests, role)

        var micOn = prev.micEnabled
        // A listener without a grant has the mic forced off in both the controller and the state.
        if (isListener(role) && !permission.granted && micOn) {
            controller?.setMicrophoneEnabled(false)
            micOn = false
        }

        // Blank room fields keep their previous values, and memberCount stays at least 1.
        _uiState.update { state ->
            state.copy(
                title = info.room.title.ifBlank { state.title },
                startAt = info.room.startAt.ifBlank { state.startAt },
                role = role,
                memberCount = accepted.size.coerceAtLeast(1),
                micEnabled = micOn,
                joinMode = info.room.joinMode.ifBlank { state.joinMode },
                members = accepted,
                participants = buildParticipants(accepted, micOn, role),
                handRequests = mergeHands(serverHandRequests, info.members),
                handRaised = permission.handRaised,
                speakGranted = permission.granted,
                joinRequests = joinQueue
            )
        }

        when {
            // Toasts fire only on a change against the previous state: a new grant, or a rejection
            // of a hand that was raised.
            isListener(role) && permission.granted && !prev.speakGranted ->
                toast.value = BaseApp.inst().getString(R.string.meeting_speak_allowed)
            isListener(role) && permission.rejected && prev.handRaised ->
                toast.value = BaseApp.inst().getString(R.string.meeting_speak_rejected)
        }
    }

    /** 综合成员状态、举手记录与本地审批信号，计算听众的发言权限。 */
    private fun resolveSpeakPermission(
        prev: MeetingRoomUiState,
        self: MeetingMember?,
        requests: List<MeetingHandRequest>,
        role: String
    ): SpeakPermission {
        // Hosts and admins always have a grant. For listeners the priority is rejected, then
        // approved, then an inferred approval, then the previous grant.
        if (!isListener(role)) {
            return SpeakPermission(granted = true, handRaised = false, rejected = false)
        }

        val hand = findSelfHand(requests)
        val handId = hand?.let { MeetingRepository.handRequestId(it) } ?: 0L
        // A live review recorded for this exact request overrides the server's still-pending
        // status, which may lag behind the review.
        val sameReviewed = reviewedRequestId != 0L && handId == reviewedRequestId
        // A different non-zero hand id is a new request, so the old review no longer applies.
        if (reviewedRequestId != 0L && handId != 0L && handId != reviewedRequestId) {
            reviewedRequestId = 0L
        }

        val pending = hand != null && isPendingHand(hand.status) && !sameReviewed
        val approved =
            self?.canSpeak == true ||
            (hand != null && isApprovedHand(hand.status)) ||
            (sameReviewed && reviewedApproved)
        // A muted self counts as rejected, so it overrides canSpeak and an approved hand.
        val rejected =
            (hand != null && isRejectedHand(hand.status)) ||
            self?.muted == true ||
            (sameReviewed && !reviewedApproved)

        if (pending) sawOwnPendingHand = true

        // 曾举手且未被驳回，列表已无本人举手 → 视为已批准
        val droppedWithoutGrant =
            sawOwnPendingHand && hand == null && prev.handRaised && !rejected

        // Any resolved outcome ends the pending watch.
        if (rejected || approved || droppedWithoutGrant) sawOwnPendingHand = false

        val granted = when {
            rejected -> false
            approved -> true
            droppedWithoutGrant -> true
            else -> prev.speakGranted
        }

        // Still waiting means neither granted nor rejected, and either pending on the server or
        // raised before.
        val stillWaiting = !granted && !rejected && (pending || prev.handRaised)
        // Example: a live rejection of request 7 arrives, and the server still lists 7 as PENDING.
        // Then pending is false and rejected is true, so granted is false, handRaised is false and
        // rejected mirrors prev.handRaised.
        return SpeakPermission(
            granted = granted,
            handRaised = stillWaiting,
            rejected = rejected && prev.handRaised
        )
    }

    /**
     * A listener may open the mic only with a speak grant.
     */
    private fun canOpenMic(state: MeetingRoomUiState): Boolean =
        !isListener(state.role) || state.speakGranted

    /**
     * Every role other than HOST or ADMIN, including blank or unknown, counts as a listener.
     */
    private fun isListener(role: String): Boolean =
        role != "HOST" && role != "ADMIN"

    /** 会议信令下行数据（举手 / 审批 / 离会） */
    internal fun onMeetingData(payload: ByteArray) {
        // Unparsable payloads are dropped. An event is skipped only when both room numbers are
        // known and differ.
        val event = parseMeetingEvent(payload) ?: return
        val roomNumber = _uiState.value.roomNumber
        if (event.roomNumber.isNotBlank() && roomNumber.isNotBlank() && event.roomNumber != roomNumber) {
            return
        }
        when (event.type) {
            TYPE_HAND_RAISED -> onHandRaised(event)
            TYPE_HAND_REVIEWED -> onHandReviewed(event)
            TYPE_MEMBER_LEFT -> onMemberLeft(event)
        }
    }

    private fun onHandRaised(event: MeetingLiveEvent) {
        // Only hosts and admins track other members' pending hands, and only for a positive
        // request id.
        if (!event.status.equals(STATUS_PENDING, true) || !isHostOrAdmin) return
        val id = event.requestId.takeIf { it > 0L } ?: return
        // A re-raised id is taken off the dismissed sets so it can show again.
        dismissedHandIds.remove(id)
        seenDismissedOnServer.remove(id)
        pendingLiveHands[id] = MeetingHandRequest(
            id = id,
            requestId = id,
            memberId = event.memberId,
            name = event.name,
            status = STATUS_PENDING
        )
        _uiState.update { it.copy(handRequests = mergeHands(serverHandRequests, it.members)) }
    }

    private fun onHandReviewed(event: MeetingLiveEvent) {
        val approved = event.status.equals(STATUS_APPROVED, true)
        val rejected = event.status.equals(STATUS_REJECTED, true)
        if (!approved && !rejected) return

        // Falls back to the member id when the event has no request id, and dismisses that value.
        val rid = event.requestId.takeIf { it > 0L } ?: event.memberId
        if (rid > 0L) {
            pendingLiveHands.remove(rid)
            dismissedHandIds.add(rid)
        }
        if (event.memberId > 0L) {
            // Removes every live entry of the reviewed member, whatever its key.
            pendingLiveHands.entries.removeAll { it.value.memberId == event.memberId }
        }

        // Records the review so resolveSpeakPermission can honour it against server lists that
        // have not caught up.
        val isSelf = event.memberId > 0L && event.memberId == selfMemberId && isListener(_uiState.value.role)
        if (isSelf) {
            reviewedRequestId = rid
            reviewedApproved = approved
            sawOwnPendingHand = false
        }

        val prev = _uiState.value
        var micOn = prev.micEnabled
        // A rejected own hand turns the mic off in both the controller and the state.
        if (isSelf && rejected && micOn) {
            controller?.setMicrophoneEnabled(false)
            micOn = false
        }

        val hands = mergeHands(serverHandRequests, prev.members)
        // Other members' reviews only change the hand list; the own review also clears handRaised
        // and sets the grant from the outcome.
        _uiState.update { state ->
            if (!isSelf) {
                state.copy(handRequests = hands)
            } else {
                state.copy(
                    handRaised = false,
                    speakGranted = approved,
                    micEnabled = micOn,
                    participants = buildParticipants(state.members, micOn, state.role),
                    handRequests = hands
                )
            }
        }

        if (isSelf) {
            when {
                approved && !prev.speakGranted ->
                    toast.value = BaseApp.inst().getString(R.string.meeting_speak_allowed)
                rejected && prev.handRaised ->
                    toast.value = BaseApp.inst().getString(R.string.meeting_speak_rejected)
            }
        }
    }

    private fun onMemberLeft(event: MeetingLiveEvent) {
        // Dedup needs an identity, and the signature includes the room, so the same identity
        // leaving another room is still handled.
        if (!event.status.equals(STATUS_LEFT, true)) return
        val identity = event.livekitIdentity
        if (identity.isNotBlank()) {
            val sig = "member_left|${event.roomNumber}|$identity"
            if (!seenMemberLeft.add(sig)) return
        }

        // 先本地移除离会成员，再从服务端刷新
        if (event.memberId > 0L && identity.isNotBlank()) {
            // Removes the member at once only when both id and identity match, and returns the
            // same state object when nothing matched.
            _uiState.update { state ->
                val nextMembers = state.members.filter {
                    !(it.id == event.memberId && it.livekitIdentity == identity)
                }
                if (nextMembers.size == state.members.size) return@update state
                state.copy(
                    members = nextMembers,
                    memberCount = nextMembers.size.coerceAtLeast(1),
                    participants = buildParticipants(nextMembers, state.micEnabled, state.role),
                    joinRequests = state.joinRequests.filter {
                        !(it.id == event.memberId && it.livekitIdentity == identity)
                    }
                )
            }
        }
        // The refresh runs even without local removal, and its errors are not shown.
        launch(false) {
            refreshInfo()
        }
    }

    /**
     * No-op when not connected. Failures are swallowed without a toast.
     */
    fun refreshFromServer() {
        if (!isConnected) return
        launch(false) {
            runCatching { refreshInfo() }
        }
    }

    private fun mergeHands(
        server: List<MeetingHandRequest>,
        members: List<MeetingMember>
    ): List<MeetingHandRequest> {
        // Names already shown for each request id, so a later server list with blank names keeps
        // them.
        val prevNames = _uiState.value.handRequests
            .mapNotNull { hand ->
                val rid = MeetingRepository.handRequestId(hand)
                if (rid > 0L && hand.name.isNotBlank()) rid to hand.name else null
            }
            .toMap()
        val liveNames = pendingLiveHands
            .filter { it.value.name.isNotBlank() }
            .mapValues { it.value.name }
        val memberNames = members
            .filter { it.id > 0L && it.name.isNotBlank() }
            .associate { it.id to it.name }

        // 先记录已在服务端出现过的忽略 id，再把服务端已不再返回的移出忽略集合
        val serverIds = server.map { MeetingRepository.handRequestId(it) }.toSet()
        // A dismissed id stays hidden until the server has returned it and then stopped. Example:
        // 7 dismissed; next list has 7, so it is marked seen and hidden; the following list lacks
        // 7, so it is pruned.
        serverIds.forEach { sid ->
            if (sid in dismissedHandIds) seenDismissedOnServer.add(sid)
        }
        val toPruneFromDismissed = dismissedHandIds.filter { banned ->
            banned in seenDismissedOnServer && banned !in serverIds
        }
        if (toPruneFromDismissed.isNotEmpty()) {
            dismissedHandIds.removeAll(toPruneFromDismissed.toSet())
        }
        // seen 只保留仍在忽略集合中的 id
        seenDismissedOnServer.retainAll(dismissedHandIds)
        // A live hand is dropped once the server lists it or it has been reviewed, which avoids
        // duplicates.
        val toDropFromLive = pendingLiveHands.keys.filter { live ->
            live in serverIds || live in dismissedHandIds
        }
        toDropFromLive.forEach { pendingLiveHands.remove(it) }

        // Server hands minus dismissed ones, names filled in, followed by the live hands not yet
        // on the server.
        val visible = server
            .mapNotNull { request ->
                val rid = MeetingRepository.handRequestId(request)
                if (rid in dismissedHandIds) return@mapNotNull null
                withKeptName(
                    request = request,
                    id = rid,
                    knownNames = prevNames + liveNames,
                    memberNames = memberNames
                )
            }
            .toMutableList()
        visible.addAll(pendingLiveHands.values)
        return visible
    }

    /**
     * A name from the server wins. Otherwise the name comes from the known names by request id,
     * then from the member name by a positive member id, else the request is returned unchanged.
     */
    private fun withKeptName(
        request: MeetingHandRequest,
        id: Long,
        knownNames: Map<Long, String>,
        memberNames: Map<Long, String>
    ): MeetingHandRequest {
        if (request.name.isNotBlank()) return request
        val name = knownNames[id]
            ?: memberNames[request.memberId]?.takeIf { request.memberId > 0L }
            ?: return request
        return request.copy(name = name)
    }

    /**
     * Clears all hand tracking and member_left dedup; runs on a room change and on release.
     */
    private fun resetHandSignals() {
        sawOwnPendingHand = false
        reviewedRequestId = 0L
        reviewedApproved = false
        serverHandRequests = emptyList()
        pendingLiveHands.clear()
        dismissedHandIds.clear()
        seenDismissedOnServer.clear()
        seenMemberLeft.clear()
    }

    private fun parseMeetingEvent(payload: ByteArray): MeetingLiveEvent? {
        // Invalid JSON or an unknown type gives null. Missing text keys read as empty strings
        // through optString.
        val json = runCatching { JSONObject(String(payload, Charsets.UTF_8)) }.getOrNull() ?: return null
        val type = json.optString("type").trim().lowercase().takeIf {
            it == TYPE_HAND_RAISED || it == TYPE_HAND_REVIEWED || it == TYPE_MEMBER_LEFT
        } ?: return null
        return MeetingLiveEvent(
            type = type,
            roomNumber = json.optString("room_number"),
            requestId = optFlexibleLong(json, "request_id"),
            memberId = optFlexibleLong(json, "member_id"),
            name = json.optString("name"),
            status = json.optString("status").trim().uppercase(),
            livekitIdentity = json.optString("livekit_identity")
        )
    }

    /**
     * Accepts numbers or numeric strings. Fractions are truncated (12.9 gives 12), and anything
     * else gives 0.
     */
    private fun optFlexibleLong(json: JSONObject, key: String): Long {
        val v = json.opt(key)
        return when (v) {
            is Number -> v.toLong()
            is String -> v.toLongOrNull() ?: 0L
            else -> 0L
        }
    }

    private fun findSelfHand(requests: List<MeetingHandRequest>): MeetingHandRequest? {
        // Matches the own hand by member id when known, or by the cached user uid; the first match
        // wins.
        val uid = UserCache.getInstance().getUser()?.uid.orEmpty()
        return requests.find { hand ->
            (selfMemberId > 0L && hand.memberId == selfMemberId) ||
                (uid.isNotBlank() && hand.uid == uid)
        }
    }

    private fun isPendingHand(status: String): Boolean {
        val s = status.trim().uppercase()
        // An empty status counts as pending.
        return s.isEmpty() || s == "PENDING" || s == "WAITING" || s == "APPLY"
    }

    private fun isApprovedHand(status: String): Boolean {
        val s = status.trim().uppercase()
        return s == "APPROVED" || s == "AGREED" || s == "ALLOWED" || s == "PASS"
    }

    private fun isRejectedHand(status: String): Boolean {
        val s = status.trim().uppercase()
        return s == "REJECTED" || s == "DENIED" || s == "REFUSED" || s == "REFUSE"
    }

    private fun isAttending(member: MeetingMember): Boolean =
        member.status.equals("ONLINE", true) || member.status.equals("JOINING", true)

    /**
     * The own tile shows the local mic flag for both mic and speaking. Other tiles ask the
     * controller by identity and show false without one.
     */
    private fun buildParticipants(
        members: List<MeetingMember>,
        selfMicEnabled: Boolean,
        role: String
    ): List<MeetingParticipantTile> {
        val meUid = UserCache.getInstance().getUser()?.uid.orEmpty()
        val tiles = members.map { member ->
            val self = member.id == selfMemberId || (meUid.isNotBlank() && member.uid == meUid)
            val micOn = if (self) selfMicEnabled else controller?.isMicEnabled(member.livekitIdentity) == true
            val speaking = if (self) selfMicEnabled else controller?.isSpeaking(member.livekitIdentity) == true
            MeetingParticipantTile(
                memberId = member.id,
                name = member.name.ifBlank { member.uid.orEmpty() },
                isSelf = self,
                isHost = member.role == "HOST",
                speaking = speaking,
                micEnabled = micOn
            )
        }
        // Hosts first, then self; the stable sort keeps server order otherwise. An empty member
        // list still yields a single own tile.
        return if (tiles.isNotEmpty()) {
            tiles.sortedWith(
                compareByDescending<MeetingParticipantTile> { it.isHost }.thenByDescending { it.isSelf }
            )
        } else {
            listOf(
                MeetingParticipantTile(
                    memberId = selfMemberId,
                    name = UserCache.getInstance().getUser()?.name.orEmpty(),
                    isSelf = true,
                    isHost = role == "HOST",
                    speaking = selfMicEnabled,
                    micEnabled = selfMicEnabled
                )
            )
        }
    }

    internal fun launch(
        showError: Boolean = true,
        resetReconnectAttempt: Boolean = true,
        block: suspend CoroutineScope.() -> Unit
    ): Job = scope.launch {
        // Resets the reconnect count by default. Cancellation is rethrown so it propagates, and
        // other errors are swallowed, with a toast only when showError is set and the message is
        // not blank.
        if (resetReconnectAttempt) reconnectAttempt = 0
        try {
            block()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            if (showError) {
                e.message?.takeIf { it.isNotBlank() }?.let { toast.value = it }
            }
        }
    }
}
