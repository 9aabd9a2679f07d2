/*
 * Holds the recharge screen's state: load status, formatted balance, categories and the selected
 * category's tip text.
 */
package com.telrotro.app.vm

import com.telrotro.shybase.model.DepositCategory

data class QlRechargeUiState(
    val pageStatus: Int  = 0,  // 0 加载中 / 1 内容 / 2 空 / 3 加载失败
    val balanceText: String = "¥ 0.00",
    val categories: List<DepositCategory> = emptyList(),
    val selectedCategoryId: Int = 0,
    val tipText: String = "",
)
