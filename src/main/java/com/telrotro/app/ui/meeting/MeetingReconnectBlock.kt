/*
 * A suspend block that reconnects a meeting by rerunning the room-open task with the saved join
 * params and counting the attempt.
 */
package com.telrotro.app.ui.meeting

import kotlinx.coroutines.CoroutineScope

/** The reconnect: runs the connect flow again with the current join params, if there are any. */
internal class MeetingReconnectBlock : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // With no params there is nothing to rejoin, and the attempt count is left unchanged.
        val params = MeetingSession.joinParams ?: return
        MeetingSession.reconnectAttempt++
        MeetingSession.openMeetingRoomTask(params)
    }
}
