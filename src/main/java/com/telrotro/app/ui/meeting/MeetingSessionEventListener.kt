/*
 * Forwards meeting room events to the MeetingSession it is built with. Raw data payloads go to
 * onMeetingData, and any participant change triggers a full refresh from the server.
 */
package com.telrotro.app.ui.meeting

import io.openim.android.ouicalling.meeting.MeetingRoomController

/** Hands the controller's room events to the session: data messages, and participant changes as a refresh. */
internal class MeetingSessionEventListener(private val session: MeetingSession) :
    MeetingRoomController.MeetingEventListener {

    override fun onData(payload: ByteArray) = session.onMeetingData(payload)

    override fun onParticipantsChanged() = session.refreshFromServer()
}
