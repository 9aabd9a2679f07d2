/*
 * Holds the outcome of one wheel spin, mapping snake_case JSON keys onto Kotlin properties.
 */
package com.telrotro.shybase.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property has a default, so a response that lacks any key still decodes and yields 0, an
 * empty string or false for it.
 */
@Serializable
data class BigWheelSpinResult(
    @SerialName("record_id") val recordId: Long = 0L,
    @SerialName("prize_name") val prizeName: String = "",
    @SerialName("prize_type") val prizeType: String = "",
    @SerialName("prize_icon") val prizeIcon: String = "",
    @SerialName("reward") val reward: String = "",
    @SerialName("is_winning") val isWinning: Boolean = false,
    @SerialName("is_big_prize") val isBigPrize: Boolean = false,
    @SerialName("prize_index") val prizeIndex: Int = 0,
    @SerialName("remaining_chances") val remainingChances: Int = 0,
)
