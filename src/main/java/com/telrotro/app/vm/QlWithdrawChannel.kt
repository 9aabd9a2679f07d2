package com.telrotro.app.vm

/** 提现渠道（仅银行卡 / 支付宝） */
enum class QlWithdrawChannel {
    /**
     * Only two channels exist. BANK is the default channel in QlWithdrawUiState.
     */
    BANK,
    ALIPAY,
}
