package com.telrotro.shybase.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** One row of meeting/history; times are strings or unix seconds/millis. */
@Serializable
data class MeetingHistoryItem(
    val id: Long = 0,
    @SerialName("room_number") val roomNumber: String = "",
    @SerialName("host_uid") val hostUid: String = "",
    val status: String = "",
    val title: String = "",
    val name: String = "",
    @SerialName("start_time")
    @Serializable(with = FlexibleStringSerializer::class)
    val startTime: String = "",
    @SerialName("started_at")
    @Serializable(with = FlexibleStringSerializer::class)
    val startedAt: String = "",
    @SerialName("created_at")
    @Serializable(with = FlexibleStringSerializer::class)
    val createdAt: String = "",
    @SerialName("ended_at")
    @Serializable(with = FlexibleStringSerializer::class)
    val endedAt: String = "",
)
