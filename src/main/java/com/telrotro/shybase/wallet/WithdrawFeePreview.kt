/*
 * Computes a withdrawal's fee and its expected arrival amount as BigDecimal values with two
 * decimals; arrivalAmount rounds the amount to cents, gets the fee from feeAmount and subtracts
 * it, and a non-positive amount gives 0.00.
 */
package com.telrotro.shybase.wallet

import java.math.BigDecimal
import java.math.RoundingMode

/**
 * 提现手续费预览（四舍五入到分）。
 */
object WithdrawFeePreview {

    private val HUNDRED = BigDecimal(100)

    /** 手续费 = amount × feePercent / 100 */
    fun feeAmount(withdrawAmount: BigDecimal, feePercent: Int): BigDecimal {
        if (withdrawAmount.signum() <= 0 || feePercent <= 0) return BigDecimal.ZERO.setScale(2)
        // Rounded half up to cents, for example 10.05 at 3 percent gives 0.3015, returned as 0.30.
        return withdrawAmount.multiply(BigDecimal(feePercent))
            .divide(HUNDRED, 2, RoundingMode.HALF_UP)
    }

    /** 预计到账 = amount - feeAmount，最低为 0 */
    fun arrivalAmount(withdrawAmount: BigDecimal, feePercent: Int): BigDecimal {
        if (withdrawAmount.signum() <= 0) return BigDecimal.ZERO.setScale(2)
        val amt = withdrawAmount.setScale(2, RoundingMode.HALF_UP)
        val fee = feeAmount(amt, feePercent)
        return amt.subtract(fee).max(BigDecimal.ZERO.setScale(2))
    }
}
