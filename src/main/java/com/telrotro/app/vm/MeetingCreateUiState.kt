/*
 * Holds the meeting creation form values and a submitting flag.
 */
package com.telrotro.app.vm

data class MeetingCreateUiState(
    val title: String = "",
    val startAtMillis: Long = System.currentTimeMillis(),
    val defaultMute: Boolean = true,
    val defaultAutoJoin: Boolean = true,
    val submitting: Boolean = false
)
