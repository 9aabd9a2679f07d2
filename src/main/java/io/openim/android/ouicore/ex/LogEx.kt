/*
 * Logs an error and its throwable under the fixed Timber tag openIM.
 */
package io.openim.android.ouicore.ex

import timber.log.Timber

/** 打印消息和 [e] 的调用栈（仅本地日志，不上报）。 */
fun logErrorStackTrace(e: Throwable, message: String) {
    Timber.tag("openIM").e(e, message)
}
