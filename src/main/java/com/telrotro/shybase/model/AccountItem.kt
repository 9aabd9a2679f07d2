/*
 * Withdrawal accounts as the server sends them. Every field has a default, so a missing key
 * decodes to 0, an empty string or an empty list.
 */
package com.telrotro.shybase.model

import kotlinx.serialization.Serializable

/** 提现账户：type 1 银行卡 / 3 支付宝。 */
@Serializable
data class AccountItem(
    val id: Int = 0,
    val type: Int = 0,
    val bank_name: String = "",
    val user_name: String = "",
    val card_number: String = "",
)

@Serializable
data class WithdrawalAccountPage(
    val list: List<AccountItem> = emptyList(),
)
