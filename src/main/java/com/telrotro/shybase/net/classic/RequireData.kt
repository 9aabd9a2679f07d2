/*
 * Unwraps gateway envelopes and turns a business error into ServiceException.
 */
package com.telrotro.shybase.net.classic

/**
 * The data of a successful envelope. A nonzero errCode throws [ServiceException] with that code
 * and the errMsg ("unknown error" when there is none). The data itself may be null.
 */
fun <T> BaseResponse<T>.requireData(): T {
    if (errCode != 0) throw ServiceException.business(errCode, errMsg ?: "unknown error")
    @Suppress("UNCHECKED_CAST")
    return data as T
}

/**
 * Java sees this as requireDataOf, which avoids a clash with the extension function's identical
 * static signature.
 */
@JvmName("requireDataOf")
fun <T> requireData(resp: BaseResponse<T>): T = resp.requireData()
