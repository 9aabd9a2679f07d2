/*
 * A single-method fun interface, so a Kotlin lambda can serve as the reporter.
 */
package io.openim.android.ouicore.utils

/** Where [XLog] forwards entries for remote reporting; set by the application at start-up. */
fun interface XLogRemoteReporter {
    fun report(priority: Int, tag: String?, message: String?, throwable: Throwable?)
}
