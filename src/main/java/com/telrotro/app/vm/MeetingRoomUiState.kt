/*
 * Holds the meeting room screen's state: meeting details, local audio settings, member and
 * participant lists, pending hand and join requests, and connection status.
 */
package com.telrotro.app.vm

import com.telrotro.shybase.model.MeetingHandRequest
import com.telrotro.shybase.model.MeetingMember

/**
 * The defaults describe an unconnected listener with the mic off, the speaker on and one member
 * counted.
 */
data class MeetingRoomUiState(
    val title: String = "",
    val startAt: String = "",
    val roomNumber: String = "",
    val role: String = "LISTENER",
    val memberCount: Int = 1,
    val micEnabled: Boolean = false,
    val speakerOn: Boolean = true,
    val joinMode: String = "AUTO",
    val members: List<MeetingMember> = emptyList(),
    val participants: List<MeetingParticipantTile> = emptyList(),
    val handRequests: List<MeetingHandRequest> = emptyList(),
    val handRaised: Boolean = false,
    val speakGranted: Boolean = false,
    val joinRequests: List<MeetingMember> = emptyList(),
    val connected: Boolean = false
)
