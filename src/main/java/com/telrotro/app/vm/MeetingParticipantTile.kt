/*
 * Display data for one participant tile: identity, role flags, and speaking and microphone state.
 */
package com.telrotro.app.vm

data class MeetingParticipantTile(
    val memberId: Long,
    val name: String,
    val isSelf: Boolean,
    val isHost: Boolean,
    val speaking: Boolean,
    val micEnabled: Boolean
)
