/*
 * Holds join-screen fields; by default mute and auto join are on, with no waiting or rejection.
 */
package com.telrotro.app.vm

data class MeetingJoinUiState(
    val pageStatus: Int = 1,
    val roomNumber: String = "",
    val title: String = "",
    val startAt: String = "",
    val nickname: String = "",
    val defaultMute: Boolean = true,
    val defaultAutoJoin: Boolean = true,
    val waiting: Boolean = false,
    val rejected: Boolean = false
)
