/*
 * Formats a caught exception's context as text and writes it, together with the stack trace, to
 * logcat through XLog under one tag.
 */
package com.telrotro.shybase.bugly

import android.util.Log
import io.openim.android.ouicore.utils.XLog

/**
 * Caught-exception reports. The crash-report service itself is not part of this build; each report
 * is written to the app log with its extra message and stack trace.
 */
object BuglyCatchReporter {
    private const val TAG = "BuglyCatch"

    /** The title, then one `key=value` line per extra. */
    fun buildExtraMsg(title: String, extras: Map<String, String>): String =
        buildString {
            append(title)
            // Extras follow the map's iteration order, and an empty map leaves only the title.
            extras.forEach { (k, v) -> append('\n').append(k).append('=').append(v) }
        }

    fun report(t: Throwable, extraMsg: String) {
        XLog.logToLogcat(TAG, "$extraMsg\n${Log.getStackTraceString(t)}")
    }
}
