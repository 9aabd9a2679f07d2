package com.telrotro.shybase.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** meeting/join: a blank livekit token with a JOINING member means waiting for approval. */
@Serializable
data class MeetingJoinResult(
    @SerialName("meeting_token") val meetingToken: String = "",
    @SerialName("livekit_url") val livekitUrl: String = "",
    @SerialName("livekit_token") val livekitToken: String = "",
    val member: MeetingMember = MeetingMember(),
)
