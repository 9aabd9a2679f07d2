/*
 * Deposit channels and deposit orders as the server sends them. Every field has a default, so
 * absent keys decode to zero, blank text or an empty list.
 */
package com.telrotro.shybase.model

import kotlinx.serialization.Serializable

/** 充值渠道。 */
@Serializable
data class DepositCategory(
    val id: Int = 0,
    val category_name: String = "",
    val description: String = "",
)

/** 充值订单：status 0 待支付 / 1 已支付 / 2 失败。 */
@Serializable
data class DepositOrder(
    val order_no: String = "",
    val status: Int = 0,
    val amount: Double = 0.0,
    val channel_name: String = "",
    val created_at: String = "",
)

/**
 * A page of deposit orders together with the server's total.
 */
@Serializable
data class DepositOrderPage(
    val list: List<DepositOrder> = emptyList(),
    val total: Int = 0,
)
