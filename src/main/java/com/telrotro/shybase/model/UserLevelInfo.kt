package com.telrotro.shybase.model

import kotlinx.serialization.Serializable

/** 会员等级：等级图、晋升所需直推 / 团队人数、奖励积分、是否可发红包（1 可发）。 */
@Serializable
data class UserLevelInfo(
    val level: Int = 0,
    val levelName: String = "",
    val detailPic: String = "",
    val userNum: Int = 0,
    val teamNum: Int = 0,
    val awardScore: Double = 0.0,
    val canSendRedPacket: Int = 0,
)
