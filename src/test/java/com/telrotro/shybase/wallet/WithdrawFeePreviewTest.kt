/*
 * Checks WithdrawFeePreview's fee and arrival amounts for an amount and a fee value, including the
 * zero results for a negative amount, a zero fee and a fee larger than the amount.
 */
package com.telrotro.shybase.wallet

import java.math.BigDecimal
import org.junit.Assert.assertEquals
import org.junit.Test

/** Fee and arrival: rounded to cents on one base, never below zero. */
class WithdrawFeePreviewTest {

    @Test
    fun feeAndArrivalShareTheRoundedAmount() {
        assertEquals(BigDecimal("0.10"), WithdrawFeePreview.feeAmount(BigDecimal("10.01"), 1))
        // 10.005 is rounded to 10.01 before the fee is taken, so the fee 0.10 (1 part in 100 of
        // 10.01) and the arrival 9.91 add back to 10.01.
        assertEquals(BigDecimal("9.91"), WithdrawFeePreview.arrivalAmount(BigDecimal("10.005"), 1))
    }

    @Test
    fun nonPositiveInputsAndOversizedFeeGiveZero() {
        assertEquals(BigDecimal("0.00"), WithdrawFeePreview.feeAmount(BigDecimal("-5"), 3))
        assertEquals(BigDecimal("0.00"), WithdrawFeePreview.feeAmount(BigDecimal("5"), 0))
        assertEquals(BigDecimal("0.00"), WithdrawFeePreview.arrivalAmount(BigDecimal("100"), 150))
    }
}
