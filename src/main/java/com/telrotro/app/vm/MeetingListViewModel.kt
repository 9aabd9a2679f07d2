/*
 * Loads meeting rooms for the list screen and publishes them as a StateFlow of MeetingListUiState.
 * load fetches the first history page and saves a non-empty result into MeetingLocalStore.
 * Otherwise, or when the block fails, it reads rooms back from that store.
 */
package com.telrotro.app.vm

import android.app.Application
import com.telrotro.app.ui.meeting.MeetingFormat
import com.telrotro.shybase.meeting.MeetingLocalStore
import com.telrotro.shybase.repository.MeetingRepository
import com.telrotro.shybase.vm.BaseViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

class MeetingListViewModel : BaseViewModel() {

    private val _uiState = MutableStateFlow(MeetingListUiState())
    val uiState: StateFlow<MeetingListUiState> = _uiState.asStateFlow()

    /** Network first page, synced into the local cache; falls back to the local cache when empty or failed. */
    fun load(app: Application) {
        launch(
            showLoading = false,
            onError = {
                val cached = MeetingLocalStore.load(app)
                _uiState.update { state -> state.copy(pageStatus = 1, rooms = cached) }
            }
        ) {
            _uiState.update { state -> state.copy(pageStatus = 0) }
            // runCatching turns a failed network call into null, so it takes the cache path here
            // rather than reaching onError.
            val net = runCatching {
                MeetingRepository.history(1, FIRST_PAGE_SIZE).list.map { MeetingFormat.toRoom(it) }
            }.getOrNull()
            // An empty page never overwrites the cache, so a blank server response keeps
            // previously stored rooms visible.
            val rooms = if (net != null && net.isNotEmpty()) {
                MeetingLocalStore.replaceAll(app, net)
                net
            } else MeetingLocalStore.load(app)
            _uiState.update { state -> state.copy(pageStatus = 1, rooms = rooms) }
        }
    }

    companion object {
        const val FIRST_PAGE_SIZE = 5
    }
}
