/*
 * Models a decoded big-wheel activity payload, with activity details, prizes and two counts, each
 * defaulted when its key is absent.
 */
package com.telrotro.shybase.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The two count fields read snake_case JSON keys, while the others use their property names.
 */
@Serializable
data class BigWheelActivityResponse(
    val activity: BigWheelActivityInfo = BigWheelActivityInfo(),
    val prizeList: List<BigWheelPrize> = emptyList(),
    @SerialName("invite_chance") val inviteChance: Int = 0,
    @SerialName("chance_count") val chanceCount: Int = 0
)
