/*
 * Holds the recruit form's only UI flag, which tells whether a submission is running.
 */
package com.telrotro.app.vm

data class PolicyRecruitUiState(
    val submitting: Boolean = false
)
