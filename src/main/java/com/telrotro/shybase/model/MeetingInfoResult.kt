package com.telrotro.shybase.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** meeting/info: the room, its members, the join and hand queues, and the share-page url. */
@Serializable
data class MeetingInfoResult(
    val room: MeetingRoom = MeetingRoom(),
    val members: List<MeetingMember> = emptyList(),
    @SerialName("join_requests") val joinRequests: List<MeetingMember> = emptyList(),
    @SerialName("hand_requests") val handRequests: List<MeetingHandRequest> = emptyList(),
    val url: String = "",
)
