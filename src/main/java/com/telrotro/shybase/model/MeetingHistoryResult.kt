/*
 * A page of meeting history: the rows, the server's total as a Long, and the page size it used.
 */
package com.telrotro.shybase.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class MeetingHistoryResult(
    val list: List<MeetingHistoryItem> = emptyList(),
    val total: Long = 0,
    @SerialName("page_size") val pageSize: Int = 0,
)
