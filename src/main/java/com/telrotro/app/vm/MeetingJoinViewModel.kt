/*
 * Runs the meeting join screen. bind seeds the room fields and a nickname from the cached user,
 * and loadPreview fills in details from the meeting info. applyJoin then asks the repository to
 * join. The form lives in an immutable MeetingJoinUiState held by a StateFlow, while the join
 * result, toasts and share URL are sent as one-shot events. A JOINING member without a token sets
 * the waiting flag, and pollWaiting acts only while that flag is set, until admission, rejection
 * or the meeting's end clears it.
 */
package com.telrotro.app.vm

import com.telrotro.app.R
import com.telrotro.shybase.cache.UserCache
import com.telrotro.shybase.model.MeetingJoinResult
import com.telrotro.shybase.repository.MeetingRepository
import com.telrotro.shybase.vm.BaseViewModel
import com.telrotro.shybase.vm.SingleLiveEvent
import io.openim.android.ouicore.base.BaseApp
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

class MeetingJoinViewModel : BaseViewModel() {

    private val _uiState = MutableStateFlow(MeetingJoinUiState())
    val uiState: StateFlow<MeetingJoinUiState> = _uiState.asStateFlow()

    val enterRoom = SingleLiveEvent<MeetingJoinResult>()
    val toast = SingleLiveEvent<String>()
    val sharePageUrl = SingleLiveEvent<String>()

    fun bind(roomNumber: String, title: String, startAt: String) {
        _uiState.update {
            it.copy(
                roomNumber = roomNumber,
                title = title,
                startAt = startAt,
                nickname = it.nickname.ifBlank { UserCache.getInstance().getUser()?.name.orEmpty() },
            )
        }
    }

    fun loadSharePageUrl(roomNumber: String) {
        if (roomNumber.isBlank()) return
        // An error still posts a value, so an observer of sharePageUrl always receives an outcome
        // for each call that passes the blank check.
        launch(showLoadingDialog = false, onError = { sharePageUrl.postValue("") }) {
            val info = MeetingRepository.info(roomNumber)
            sharePageUrl.postValue(info.url)
        }
    }

    fun loadPreview() {
        val room = _uiState.value.roomNumber
        if (room.isBlank()) return
        launch(showLoadingDialog = false) {
            val info = MeetingRepository.info(room)
            val preview = info.room
            // Blank server fields keep the current values. For example, a blank preview title
            // leaves the bound title in place.
            _uiState.update {
                it.copy(
                    roomNumber = preview.roomNumber.ifBlank { it.roomNumber },
                    title = preview.title.ifBlank { it.title },
                    startAt = preview.startAt.ifBlank { it.startAt },
                )
            }
        }
    }

    fun setDefaultMute(enabled: Boolean) {
        _uiState.update { it.copy(defaultMute = enabled) }
    }

    fun setDefaultAutoJoin(enabled: Boolean) {
        _uiState.update { it.copy(defaultAutoJoin = enabled) }
    }

    fun applyJoin() {
        val state = _uiState.value
        if (state.roomNumber.isBlank()) return
        // A blank nickname stops before any network call and shows the hint instead.
        if (state.nickname.isBlank()) {
            toast.value = BaseApp.inst().getString(R.string.meeting_join_nickname_hint)
            return
        }
        launch {
            val res = MeetingRepository.join(roomNumber = state.roomNumber, nickName = state.nickname)
            // KICKED shows a failure toast. JOINING with a blank token turns on waiting. Anything
            // else, including JOINING with a token, enters the room.
            when {
                res.member.status.equals("KICKED", true) -> {
                    toast.value = BaseApp.inst().getString(R.string.meeting_join_failed)
                }

                res.member.status.equals("JOINING", true) && res.livekitToken.isBlank() -> {
                    _uiState.update { it.copy(waiting = true) }
                }

                else -> {
                    enterRoom.value = res
                }
            }
        }
    }

    // Checks the current user's member status while waiting for admission
    fun pollWaiting() {
        val state = _uiState.value
        if (!state.waiting) return
        launch(showLoadingDialog = false) {
            val info = MeetingRepository.info(state.roomNumber)
            // find returns the first member whose uid matches, or null when none does.
            val me = UserCache.getInstance().getUser()?.uid.orEmpty()
            val member = info.members.find { it.uid == me }
            when {
                // ENDED is checked first, so an ended room stops waiting whatever the member's
                // status is.
                info.room.status.equals("ENDED", true) -> {
                    _uiState.update { it.copy(waiting = false) }
                    toast.value = BaseApp.inst().getString(R.string.meeting_ended)
                }

                // A missing member makes the nullable equals false, so polling simply continues.
                // Without auto join, the admitted member enters with the join button.
                member?.status.equals("ONLINE", true) -> {
                    // With auto join, retryJoin runs inside this same coroutine.
                    if (state.defaultAutoJoin) retryJoin() else _uiState.update { it.copy(waiting = false) }
                }

                member?.status.equals("KICKED", true) -> {
                    _uiState.update { it.copy(waiting = false, rejected = true) }
                    toast.value = BaseApp.inst().getString(R.string.meeting_join_rejected)
                }
            }
        }
    }

    private suspend fun retryJoin() {
        val res = MeetingRepository.join(_uiState.value.roomNumber, nickName = _uiState.value.nickname)
        // The room is entered only with a token or an ONLINE status. Otherwise waiting stays set,
        // so the next poll can try again. This reads _uiState afresh rather than the poll's
        // snapshot.
        if (!res.livekitToken.isBlank() || res.member.status.equals("ONLINE", true)) {
            _uiState.update { it.copy(waiting = false) }
            enterRoom.value = res
        }
    }

    /**
     * Only the flag is cleared, so a poll already running can still update state afterwards.
     */
    fun cancelWaiting() {
        _uiState.update { it.copy(waiting = false) }
    }
}
