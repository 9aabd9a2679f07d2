package com.telrotro.shybase.net.classic

/** The gateway envelope `{ "errCode": 0, "errMsg": "", "data": ... }`; errCode 0 is success. */
data class BaseResponse<out T>(
    val errCode: Int,
    val errMsg: String?,
    val data: T?,
) {
    /** errCode under its other name. */
    val code: Int get() = errCode

    /** errMsg under its other name. */
    val message: String? get() = errMsg
}
