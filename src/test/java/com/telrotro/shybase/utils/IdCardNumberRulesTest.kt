/*
 * Checks IdCardNumberRules.isValid: surrounding spaces are ignored and a trailing x passes in
 * either case, while a 17-character number or a trailing Y fails.
 */
package com.telrotro.shybase.utils

import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class IdCardNumberRulesTest {
    @Test
    fun realNameIdNumberRule() {
        assertTrue(IdCardNumberRules.isValid(" 11010519491231002x "))
        assertTrue(IdCardNumberRules.isValid("110105194912310021X"))
        assertFalse(IdCardNumberRules.isValid("11010519491231002"))
        assertFalse(IdCardNumberRules.isValid("11010519491231002Y"))
    }
}
