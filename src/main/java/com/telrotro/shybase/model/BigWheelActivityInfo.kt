package com.telrotro.shybase.model

import kotlinx.serialization.Serializable

/** 大转盘活动；抽奖时以 id 作 activity_id。 */
@Serializable
data class BigWheelActivityInfo(
    val id: Int = 0,
)

/** 大转盘抽奖记录分页。 */
@Serializable
data class BigWheelRecordPage(
    val list: List<BigWheelRecordItem> = emptyList(),
    val total: Int = 0,
)
