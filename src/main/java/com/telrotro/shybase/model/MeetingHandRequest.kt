package com.telrotro.shybase.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** A listener's request to speak; an empty status counts as pending. */
@Serializable
data class MeetingHandRequest(
    val id: Long = 0,
    @SerialName("request_id") val requestId: Long = 0,
    @SerialName("member_id") val memberId: Long = 0,
    val uid: String = "",
    val name: String = "",
    val status: String = "",
)
