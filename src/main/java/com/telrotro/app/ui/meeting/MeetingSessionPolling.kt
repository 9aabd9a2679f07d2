/*
 * Refreshes meeting info every four seconds until the scope is cancelled.
 */
package com.telrotro.app.ui.meeting

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

internal suspend fun MeetingSession.startBackgroundPoller(scope: CoroutineScope) {
    while (scope.isActive) {
        delay(4000L)
        // Failures are swallowed, so polling continues.
        runCatching { refreshInfo() }
    }
}
