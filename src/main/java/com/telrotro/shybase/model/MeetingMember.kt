/*
 * Describes one meeting-room participant in its serialized JSON form, with SerialName mapping the
 * snake_case keys onto the Kotlin properties.
 */
package com.telrotro.shybase.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property has a default, so absent keys still decode; a member with nothing set is a
 * non-speaking, unmuted LISTENER in JOINING status, with a null uid and null timestamps.
 */
@Serializable
data class MeetingMember(
    val id: Long = 0,
    @SerialName("room_number") val roomNumber: String = "",
    val uid: String? = null,
    val phone: String = "",
    val name: String = "",
    val role: String = "LISTENER",
    @SerialName("livekit_identity") val livekitIdentity: String = "",
    val status: String = "JOINING",
    @SerialName("can_speak") val canSpeak: Boolean = false,
    val muted: Boolean = false,
    @SerialName("joined_at") val joinedAt: String? = null,
    @SerialName("left_at") val leftAt: String? = null,
)
