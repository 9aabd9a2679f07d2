/*
 * Holds upload and submit flags plus a media url and type, defaulting to false, empty and zero.
 */
package com.telrotro.app.vm

data class PolicyFeedbackUiState(
    val uploading: Boolean = false,
    val submitting: Boolean = false,
    val mediaUrl: String = "",
    val mediaType: Int = 0,
)
