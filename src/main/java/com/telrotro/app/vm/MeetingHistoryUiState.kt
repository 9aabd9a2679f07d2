/*
 * Holds one history page; records stay null until a load succeeds and again after a failed load.
 */
package com.telrotro.app.vm

import com.telrotro.shybase.model.MeetingHistoryItem

data class MeetingHistoryUiState(
    val recordsPage: Int = 0,
    val records: List<MeetingHistoryItem>? = null,
    val total: Long = 0,
    val pageSize: Int = MeetingHistoryViewModel.PAGE_SIZE,
    val loadFailed: Boolean = false
)
