/*
 * Marks requests whose bodies should stay out of logs by attaching a request tag keyed by a
 * private object's class, and holds the byte cap for body logging.
 */
package com.telrotro.shybase.interceptor

import okhttp3.Request

internal object HttpBodyLogPolicy {
    /** 正文日志的字节上限（256 KB），供调用方参考 */
    const val MAX_BODY_LOG_BYTES: Long = 256L * 1024

    /**
     * Being private, this object can only be attached through skipBodyLog.
     */
    private object SkipBodyLog

    /**
     * 给请求打上「跳过正文日志」的标记。
     * 调用方创建 Request 时在 builder 链上调用本扩展：`request.newBuilder().skipBodyLog().build()`。
     */
    fun Request.Builder.skipBodyLog(): Request.Builder = tag(SkipBodyLog::class.java, SkipBodyLog)

    /** 请求是否带有跳过正文日志的标记。 */
    internal fun Request.isBodyLogSkipped(): Boolean = tag(SkipBodyLog::class.java) != null
}
