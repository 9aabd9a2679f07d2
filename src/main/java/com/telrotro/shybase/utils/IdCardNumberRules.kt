/*
 * Checks ID card numbers by format only: whitespace is removed and letters are uppercased, then
 * either 17 digits plus a digit or X, or 18 digits plus X, pass.
 */
package com.telrotro.shybase.utils

object IdCardNumberRules {
    private val idCard18 = Regex("^[0-9]{17}[0-9X]$")
    private val idCard19WithX = Regex("^[0-9]{18}X$")

    fun normalize(raw: String): String {
        return raw
            .replace("\\s".toRegex(), "")
            .uppercase()
    }

    fun isValid(raw: String): Boolean {
        return isNormalizedValid(normalize(raw))
    }

    fun isNormalizedValid(value: String): Boolean {
        return idCard18.matches(value) || idCard19WithX.matches(value)
    }

}
