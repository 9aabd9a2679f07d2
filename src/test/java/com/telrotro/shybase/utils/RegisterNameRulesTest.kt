/*
 * Checks RegisterNameRules.isHanAndInterpunctOnly against a plain Han name, a name joined by a
 * middle dot, a lone dot, an inner space and mixed Latin letters.
 */
package com.telrotro.shybase.utils

import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** Register names: Han characters and the middle dot only, with at least one Han character. */
class RegisterNameRulesTest {

    @Test
    fun hanWithOptionalMiddleDotOnly() {
        assertTrue(RegisterNameRules.isHanAndInterpunctOnly("张三"))
        assertTrue(RegisterNameRules.isHanAndInterpunctOnly("阿依古丽·买买提"))
        assertFalse(RegisterNameRules.isHanAndInterpunctOnly("·"))
        assertFalse(RegisterNameRules.isHanAndInterpunctOnly("张 三"))
        assertFalse(RegisterNameRules.isHanAndInterpunctOnly("Tom张"))
    }
}
