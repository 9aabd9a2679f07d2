package com.telrotro.shybase.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * 大转盘抽奖记录项数据类：用于序列化抽奖记录详情
 * @property id 记录ID
 * @property uid 用户ID
 * @property activityId 活动ID：表示参与的活动
 * @property rewardType 奖励类型
 * @property reward 奖励内容
 * @property isWinning 是否中奖
 * @property status 状态
 * @property prizeName 奖品名称
 * @property prizeIcon 奖品图标
 * @property winTime 中奖时间
 * @property createdAt 创建时间
 */
@Serializable
data class BigWheelRecordItem(
    val id: Long = 0,
    val uid: String = "",
    @SerialName("activity_id") val activityId: Int = 0,
    @SerialName("reward_type") val rewardType: String = "",
    val reward: String = "",
    @SerialName("is_winning") val isWinning: Int = 0,
    val status: Int = 0,
    @SerialName("prize_name") val prizeName: String = "",
    @SerialName("prize_icon") val prizeIcon: String = "",
    @SerialName("win_time") val winTime: String = "",
    @SerialName("created_at") val createdAt: String = ""
)
