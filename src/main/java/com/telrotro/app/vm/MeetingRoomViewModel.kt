/*
 * Forwards every meeting-room screen action to the process-wide MeetingSession object and exposes
 * that object's state flow and one-shot events. Because all state lives in MeetingSession, a
 * recreated view model finds the same ongoing meeting. Only onCleared adds logic of its own,
 * deciding whether the session should end with this view model.
 */
package com.telrotro.app.vm

import android.app.Application

import com.telrotro.app.ui.meeting.MeetingJoinParams
import com.telrotro.app.ui.meeting.MeetingSession
import com.telrotro.shybase.model.MeetingHandRequest
import com.telrotro.shybase.vm.BaseViewModel
import com.telrotro.shybase.vm.SingleLiveEvent

import kotlinx.coroutines.flow.StateFlow

/**
 * 会议室 VM：薄适配层，状态与动作已全部下沉到进程级单例 [MeetingSession]，
 * 这里只做转发。
 *
 * 即便 VM 被回收，[MeetingSession] 仍存活；仅当会议未最小化时才在 VM 销毁时释放。
 */
class MeetingRoomViewModel : BaseViewModel() {

    /**
     * These three are read from MeetingSession once, when the view model is built, and are not
     * looked up again on later access.
     */
    val uiState: StateFlow<MeetingRoomUiState> = MeetingSession.uiState
    val toast: SingleLiveEvent<String> = MeetingSession.toast
    val finished: SingleLiveEvent<String> = MeetingSession.finished

    /**
     * This custom getter reads the session on every access, so it always returns the current value
     * rather than one fixed at construction.
     */
    val selfMemberId: Long get() = MeetingSession.selfMemberId
    fun isHostOrAdmin(): Boolean = MeetingSession.isHostOrAdmin

    fun attach(app: Application) = MeetingSession.attach(app)

    /**
     * Packs the nine arguments into MeetingJoinParams by position, so their order must match that
     * class's constructor. Most of them are Strings, so a swapped pair would still compile.
     */
    fun start(
        title: String,
        startAt: String,
        roomNumber: String,
        role: String,
        meetingToken: String,
        livekitUrl: String,
        livekitToken: String,
        memberId: Long,
        publishMic: Boolean,
    ) {
        MeetingSession.start(
            MeetingJoinParams(
                title, startAt, roomNumber, role, meetingToken, livekitUrl,
                livekitToken, memberId, publishMic,
            )
        )
    }

    fun toggleMic() = MeetingSession.toggleMic()
    fun toggleSpeaker() = MeetingSession.toggleSpeaker()
    fun raiseHand() = MeetingSession.raiseHand()
    fun endMeeting() = MeetingSession.endMeeting()
    fun muteAll() = MeetingSession.muteAll()
    fun forceMute(memberId: Long) = MeetingSession.forceMute(memberId)
    fun kick(memberId: Long) = MeetingSession.kick(memberId)
    fun setAdmin(memberId: Long, isAdmin: Boolean) = MeetingSession.setAdmin(memberId, isAdmin)
    fun setJoinMode(mode: String) = MeetingSession.setJoinMode(mode)
    fun approveHand(request: MeetingHandRequest, approve: Boolean) = MeetingSession.approveHand(request, approve)
    fun approveJoin(memberId: Long, approve: Boolean) = MeetingSession.approveJoin(memberId, approve)
    fun leave(reason: String = "") = MeetingSession.leave(reason)
    fun refreshFromServer() = MeetingSession.refreshFromServer()

    override fun onCleared() {
        // VM 被回收时，若非最小化态才销毁会话。
        if (!MeetingSession.minimized) MeetingSession.release()
        super.onCleared()
    }
}
