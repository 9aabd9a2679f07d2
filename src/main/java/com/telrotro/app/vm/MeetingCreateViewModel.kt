/*
 * Holds the meeting-creation form in a state flow, where each setter replaces one field. submit
 * reads a snapshot of that state, checks it, and sets the submitting flag. A coroutine then
 * creates the room and applies default mute and the approval join mode when they are chosen. It
 * saves the merged room locally and hands it to observers once through created.
 */
package com.telrotro.app.vm

import android.app.Application

import com.telrotro.app.ui.meeting.MeetingFormat
import com.telrotro.shybase.meeting.MeetingLocalStore
import com.telrotro.shybase.model.MeetingRoom
import com.telrotro.shybase.repository.MeetingRepository
import com.telrotro.shybase.vm.BaseViewModel
import com.telrotro.shybase.vm.SingleLiveEvent

import java.util.Calendar

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

class MeetingCreateViewModel : BaseViewModel() {

    private val _uiState = MutableStateFlow(MeetingCreateUiState())
    val uiState: StateFlow<MeetingCreateUiState> = _uiState.asStateFlow()

    /**
     * Emits the saved room once per successful submit, so the screen reacts to creation only one
     * time.
     */
    val created = SingleLiveEvent<MeetingRoom>()

    fun setTitle(title: String) {
        _uiState.update { it.copy(title = title) }
    }

    fun setStartAt(calendar: Calendar) {
        _uiState.update { it.copy(startAtMillis = calendar.timeInMillis) }
    }

    fun setDefaultMute(enabled: Boolean) {
        _uiState.update { it.copy(defaultMute = enabled) }
    }

    fun setDefaultAutoJoin(enabled: Boolean) {
        _uiState.update { it.copy(defaultAutoJoin = enabled) }
    }

    fun submit(app: Application) {
        val state = _uiState.value
        // A whitespace-only title such as "  " or a request still in flight ends the call with no
        // state change.
        if (state.title.trim().isEmpty() || state.submitting) {
            return
        }
        // Set before launching so a second tap during the request is dropped by the check above.
        _uiState.update { it.copy(submitting = true) }
        // Rebuilds a Calendar from the stored millis because startTimePayload takes a Calendar,
        // not a timestamp.
        val cal = Calendar.getInstance().apply { timeInMillis = state.startAtMillis }
        val startTimeStr = MeetingFormat.startTimePayload(cal)
        val title = state.title.trim()
        // On failure, clear the submitting flag so the form can be sent again
        launch(onError = {
            _uiState.update { it.copy(submitting = false) }
        }) {
            // Declared var because the approval branch swaps in a copy with the changed join mode.
            var room = MeetingRepository.create(title, startTimeStr)
            // With default mute, members who join come in muted.
            if (state.defaultMute) MeetingRepository.muteAll(room.roomNumber)
            // With auto join off, joiners wait for the host's approval.
            if (!state.defaultAutoJoin) {
                MeetingRepository.setJoinMode(room.roomNumber, "APPROVE")
                // Keeps the local copy in line with the join mode just sent to the server, so the
                // saved room shows approval mode.
                room = room.copy(joinMode = "APPROVE")
            }
            val merged = MeetingFormat.mergeDisplay(room, title, MeetingFormat.formatMillis(state.startAtMillis))
            MeetingLocalStore.save(app, merged)
            // Cleared before emitting, so the form is no longer marked busy when observers react
            // to created.
            _uiState.update { it.copy(submitting = false) }
            created.value = merged
        }
    }
}
