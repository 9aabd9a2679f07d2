/*
 * Describes one prize entry decoded by kotlinx.serialization, mapping snake_case JSON keys to
 * properties; every property has a default, so absent keys decode as empty strings or zeros.
 */
package com.telrotro.shybase.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class BigWheelPrize(
    @SerialName("prize_name")
    val prizeName: String = "",
    @SerialName("prize_type")
    val prizeType: String = "",
    @SerialName("prize_icon")
    val prizeIcon: String = "",
    val total: Int = 0,
    val reward: String = "",
    val probability: Double = 0.0,
    @SerialName("valid_hour")
    val validHour: Int = 0,
    @SerialName("is_big_prize")
    val isBigPrize:Int = 0
)
