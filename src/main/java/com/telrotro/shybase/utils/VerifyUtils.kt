/*
 * Checks a password against length bounds read from integer resources.
 */
package com.telrotro.shybase.utils

import android.content.Context
import com.telrotro.shybase.R

object VerifyUtils {
    /** A password mixes letters and digits (nothing else) within the length bounds of the resources. */
    fun isPwd(pwd: String, context: Context): Boolean {
        val res = context.resources
        val min = res.getInteger(R.integer.base_pwd_min_length)
        val max = res.getInteger(R.integer.base_pwd_max_length)
        // Example: abc123 passes if its length fits, while abcdef has no digit and fails. The all
        // check limits the later isDigit and isLetter tests to ASCII.
        return pwd.length in min..max &&
            pwd.all { it in 'a'..'z' || it in 'A'..'Z' || it in '0'..'9' } &&
            pwd.any { it.isDigit() } &&
            pwd.any { it.isLetter() }
    }
}
