/*
 * An exception that carries report metadata beside its cause, with a message built as "[tag]
 * reportMessage". Instances are made only through of, whose parameter order puts the cause before
 * the optional fields.
 */
package io.openim.android.ouicore.exception

/**
 * 带上报信息的日志异常：标签、分类与接口请求/响应日志。
 */
class LogReportException private constructor(
    val tag: String,
    val reportMessage: String,
    val category: String?,
    val apiRequestLog: String?,
    val apiResponseLog: String?,
    cause: Throwable?,
) : RuntimeException("[$tag] $reportMessage", cause) {

    companion object {
        fun of(
            tag: String,
            reportMessage: String,
            cause: Throwable?,
            category: String?,
            apiRequestLog: String?,
            apiResponseLog: String?,
        ): LogReportException =
            LogReportException(tag, reportMessage, category, apiRequestLog, apiResponseLog, cause)
    }
}
