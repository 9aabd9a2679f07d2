/*
 * Immutable snapshot of the withdrawal screen's state; being a data class, it is updated by
 * copying with changed fields. Its defaults describe the bank-card channel with no account chosen
 * and a zero balance.
 */
package com.telrotro.app.vm

import com.telrotro.app.R
import com.telrotro.shybase.model.AccountItem

/**
 * The default label, tip and bind-button resources and showBankNameRow all match BANK, so changing
 * the default channel means changing them together.
 */
data class QlWithdrawUiState(
    val pageStatus: Int = 0,
    val balanceText: String = "¥ 0.00",
    val channel: QlWithdrawChannel = QlWithdrawChannel.BANK,
    val bankAccount: AccountItem? = null,
    val alipayAccount: AccountItem? = null,
    val field1LabelRes: Int = R.string.ql_withdraw_bank_name,
    val field1Value: String = "",
    val field2Value: String = "",
    val field3Value: String = "",
    val showBankNameRow: Boolean = true,
    val tipRes: Int = R.string.ql_withdraw_tip_bank,
    val bindBtnRes: Int = R.string.bind_bank_card_title,
    /** 当前选中的银行卡 id（默认 -1）。 */
    val selectedCardId: Int = -1,
    /** 当前选中账户类型。 */
    val accountType: Int = 1,
)
