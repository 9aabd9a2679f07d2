/*
 * Immutable record of a pending withdrawal, carrying method, order number and amount as text.
 */
package com.telrotro.app.vm

data class QlWithdrawPending(
    val method: String,
    val orderNo: String,
    val amountText: String,
)
