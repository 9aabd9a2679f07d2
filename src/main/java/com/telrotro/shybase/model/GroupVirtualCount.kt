package com.telrotro.shybase.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** 群虚拟成员数（group/virtual_count 的 data）。 */
@Serializable
data class GroupVirtualCount(
    @SerialName("virtual_count")
    @Serializable(with = ConfigIntOrStringDefaultZeroSerializer::class)
    val virtualCount: Int = 0,
)
