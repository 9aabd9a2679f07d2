/*
 * Holds one meeting room decoded with kotlinx.serialization; SerialName maps the snake_case JSON
 * keys to the camelCase properties, and both start fields are decoded through
 * FlexibleStringSerializer.
 */
package com.telrotro.shybase.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property has a default, so a partial answer still decodes, with an id of 0, empty strings,
 * and a joinMode of "AUTO".
 */
@Serializable
data class MeetingRoom(
    val id: Long = 0,
    @SerialName("room_number")
    val roomNumber: String = "",
    @SerialName("livekit_room_name")
    val livekitRoomName: String = "",
    @SerialName("host_uid")
    val hostUid: String = "",
    val status: String = "",
    val title: String = "",
    val name: String = "",
    @SerialName("start_at")
    @Serializable(with = FlexibleStringSerializer::class)
    val startAt: String = "",
    @SerialName("start_time")
    @Serializable(with = FlexibleStringSerializer::class)
    val startTime: String = "",
    @SerialName("join_mode")
    val joinMode: String = "AUTO",
    val link: String = "",
    @SerialName("invite_url")
    val inviteUrl: String = "",
    @SerialName("inviter_uid")
    val inviterUid: String = "",
)
