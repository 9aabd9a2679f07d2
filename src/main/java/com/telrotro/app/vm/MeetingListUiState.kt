/*
 * Screen state for the meeting list; pageStatus is 0 while loading and 1 once loaded.
 */
package com.telrotro.app.vm

import com.telrotro.shybase.model.MeetingRoom

data class MeetingListUiState(
    val pageStatus: Int = 0,
    val rooms: List<MeetingRoom> = emptyList()
)
