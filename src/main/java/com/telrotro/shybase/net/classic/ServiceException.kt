/*
 * Thrown by requireData for a nonzero errCode, so callers can branch on code.
 */
package com.telrotro.shybase.net.classic

/** A request the server answered with a business error: its errCode and errMsg. */
class ServiceException(val code: Int, override val message: String) : RuntimeException(message) {
    companion object {
        fun business(code: Int, msg: String): ServiceException = ServiceException(code, msg)
    }
}
