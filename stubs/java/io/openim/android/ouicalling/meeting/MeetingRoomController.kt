// Stand-in for the meeting media layer (a LiveKit room: an SFU, microphone and speaker). The media
// service and devices are not rebuilt here: connect succeeds at once, the controller holds the mic
// and speaker state, and changes of the own participant (identity from the token's "sub" claim)
// come back as participant events. No other participant's media and no data messages arrive.
package io.openim.android.ouicalling.meeting

import android.app.Application
import org.json.JSONObject

class MeetingRoomController(@Suppress("UNUSED_PARAMETER") app: Application) {

    /** Room events: data messages and participant changes. */
    interface MeetingEventListener {
        fun onData(payload: ByteArray) {}
        fun onParticipantsChanged() {}
    }

    private var eventListener: MeetingEventListener? = null
    private var reconnectListener: (() -> Unit)? = null
    private var onData: (ByteArray) -> Unit = {}
    private var connected = false
    private var localIdentity = ""
    private var micEnabled = false
    private var speakerOn = true

    suspend fun connect(url: String, token: String, publishMic: Boolean, onData: (ByteArray) -> Unit = {}) {
        this.onData = onData
        localIdentity = identityOf(token)
        connected = true
        micEnabled = publishMic
    }

    fun setMicrophoneEnabled(enabled: Boolean) {
        if (micEnabled == enabled) return
        micEnabled = enabled
        if (connected) eventListener?.onParticipantsChanged()
    }

    fun setSpeakerOn(on: Boolean) {
        speakerOn = on
    }

    fun isSpeakerOn(): Boolean = speakerOn

    fun isMicEnabled(identity: String): Boolean = isLocal(identity) && micEnabled

    /**
     * No audio level is measured, so the own participant counts as speaking whenever its mic is
     * on. A LiveKit room reports speaking from the measured audio level instead.
     */
    fun isSpeaking(identity: String): Boolean = isLocal(identity) && micEnabled

    fun setMeetingEventListener(listener: MeetingEventListener?) {
        eventListener = listener
    }

    fun setMeetingReconnectListener(listener: (() -> Unit)?) {
        reconnectListener = listener
    }

    fun disconnect() {
        connected = false
        micEnabled = false
    }

    fun release() {
        disconnect()
        eventListener = null
        reconnectListener = null
        onData = {}
    }

    private fun isLocal(identity: String) = connected && identity.isNotBlank() && identity == localIdentity

    /** The "sub" claim of a JWT access token, or "" when the token is not one. */
    private fun identityOf(token: String): String = runCatching {
        val payload = token.split('.')[1]
        JSONObject(String(java.util.Base64.getUrlDecoder().decode(payload))).optString("sub")
    }.getOrDefault("")
}
