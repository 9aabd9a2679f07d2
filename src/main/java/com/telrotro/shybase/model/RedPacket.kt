/*
 * Red packet details, each claim record, and the result of claiming one share. All fields have
 * defaults, so partial replies still decode.
 */
package com.telrotro.shybase.model

import kotlinx.serialization.Serializable

@Serializable
data class RedPacket(
    val red_packet_id: String = "",
    val sender_id: String = "",
    val amount: Double = 0.0,
    val count: Int = 0,
    val remain_amount: Double = 0.0,
    val remain_count: Int = 0,
    val blessing: String = "",
    val records: List<RedPacketRecord> = emptyList(),
)

/**
 * One claimer and the amount they received.
 */
@Serializable
data class RedPacketRecord(val user_id: String = "", val amount: Double = 0.0)

@Serializable
data class RedPacketReceiveResponse(val red_packet_id: String = "", val amount: Double = 0.0)
