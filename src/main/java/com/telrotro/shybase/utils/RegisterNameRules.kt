/*
 * Validates registration names against a rule allowing only Han characters and the middle dot.
 */
package com.telrotro.shybase.utils

import kotlin.text.Regex

object RegisterNameRules {

    /**
     * Only U+4E00 to U+9FFF count as Han, so characters from other Han blocks fail.
     */
    private val hanAndInterpunct = Regex("^[\\u4E00-\\u9FFF\u00B7]+$")

    /**
     * 仅中文及 U+00B7 间隔号，且至少含一个汉字。
     * 不含空格、英文字母、ASCII 数字等。
     */
    fun isHanAndInterpunctOnly(name: String): Boolean {
        if (!hanAndInterpunct.matches(name)) return false
        return name.any { ch -> ch.code in 0x4E00..0x9FFF }
    }
}
