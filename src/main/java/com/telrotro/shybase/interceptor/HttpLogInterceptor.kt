/*
 * Supplies the merge-mode hooks of the base log interceptor. Request and response text are added
 * to a buffer under their request, and merged output goes to XLog at debug level, exceptions at
 * error level.
 */
package com.telrotro.shybase.interceptor

import io.openim.android.ouicore.utils.XLog
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

/**
 * [BaseHttpLogInterceptor] 的 XLog 输出：请求与响应合并为一条日志，失败走 error 级别。
 */
class HttpLogInterceptor : BaseHttpLogInterceptor() {

    /**
     * Returning true asks the base class to merge.
     */
    override fun shouldMergeLogs(): Boolean = true

    override fun handleRequestLogging(request: Request, chain: Interceptor.Chain) {
        addToLogBuffer(request, buildRequestMessages(request, chain))
    }

    override fun handleResponseLogging(request: Request, response: Response, tookMs: Long) {
        addToLogBuffer(request, buildResponseMessages(request, response, tookMs))
    }

    override fun logMerged(tag: String, content: String) {
        XLog.d(tag, content)
    }

    override fun logException(tag: String, content: String) {
        XLog.e(tag, content)
    }
}
