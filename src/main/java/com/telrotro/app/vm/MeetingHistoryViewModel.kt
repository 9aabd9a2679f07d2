/*
 * Loads meeting history one page at a time into a state flow, and each load replaces the whole
 * shown page instead of appending.
 */
package com.telrotro.app.vm

import com.telrotro.shybase.repository.MeetingRepository
import com.telrotro.shybase.vm.BaseViewModel

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

class MeetingHistoryViewModel : BaseViewModel() {

    companion object {
        /**
         * Requested for every page, and used again when the server reports a page size of zero or
         * less.
         */
        const val PAGE_SIZE = 5
    }

    private val _uiState = MutableStateFlow(MeetingHistoryUiState())
    val uiState: StateFlow<MeetingHistoryUiState> = _uiState.asStateFlow()

    fun load(page: Int) {
        launch(page == 1, {
            // On failure the requested page still becomes current, with no records and loadFailed
            // set.
            _uiState.update {
                it.copy(recordsPage = page, records = null, loadFailed = true)
            }
        }) {
            val res = MeetingRepository.history(page, PAGE_SIZE)
            _uiState.update {
                val list = res.list
                it.copy(
                    recordsPage = page,
                    records = list,
                    total = res.total,
                    // Fall back to the local page size when the server reports none
                    pageSize = if (res.pageSize > 0) res.pageSize else PAGE_SIZE,
                    loadFailed = false
                )
            }
        }
    }
}
