/*
 * Holds the recharge detail screen's state; "--" placeholders stay until a submitted deposit
 * supplies real values.
 */
package com.telrotro.app.vm

data class QlRechargeDetailUiState(
    val balanceText: String = "¥ 0.00",
    val categoryId: Int = 0,
    val categoryName: String = "",
    val categoryDesc: String = "",
    val orderNo: String = "--",
    val payeeName: String = "--",
    val payeeAccount: String = "--",
    val qrcodeUrl: String = "",
)
