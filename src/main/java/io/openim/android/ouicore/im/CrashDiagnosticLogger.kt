/*
 * Each uncaught exception becomes a full log entry plus a one-line summary in the marker file,
 * which the next start reads and deletes.
 */
package io.openim.android.ouicore.im

import java.io.File
import java.io.PrintWriter
import java.io.StringWriter

/**
 * Crash diagnostics file logger. [install] hooks the default uncaught-exception handler: the
 * crash goes to the log file and a `pending` marker is left in the same directory, which the
 * next start reads once through [consumePending].
 */
object CrashDiagnosticLogger {
  private const val DIR = "crash_diag_logs"
  private const val PREFIX = "crash-diag."
  private const val PENDING = "pending"

  @Volatile
  private var installed = false

  fun getLogFilePath(): String = DiagnosticFileLogger.dirPath(DIR)

  fun isCrashDiagLogFile(file: File?): Boolean = DiagnosticFileLogger.isLogFile(file, DIR, PREFIX)

  /** Chains to the handler that was set before, so the process still dies as it would have. */
  fun install() {
    // The flag makes a second install do nothing, so the handler isn't wrapped around itself.
    if (installed) return
    installed = true
    val previous = Thread.getDefaultUncaughtExceptionHandler()
    Thread.setDefaultUncaughtExceptionHandler { thread, error ->
      runCatching { record(thread, error) }
      // With no previous handler, nothing more runs here.
      previous?.uncaughtException(thread, error)
    }
  }

  /** The summary of the crash of the previous run, once; null when there was none. */
  fun consumePending(): String? {
    val marker = File(getLogFilePath(), PENDING)
    if (!marker.isFile) return null
    // A marker that can't be read still yields an empty string rather than null, so the caller
    // still learns that a crash happened.
    val summary = runCatching { marker.readText() }.getOrDefault("")
    // The marker is deleted after reading, so the same crash is reported only once.
    marker.delete()
    return summary
  }

  private fun record(thread: Thread, error: Throwable) {
    val trace = StringWriter().also { error.printStackTrace(PrintWriter(it)) }.toString()
    val summary = "thread=${thread.name} ${error.javaClass.name}: ${error.message.orEmpty()}"
    DiagnosticFileLogger.write(DIR, PREFIX, "ERROR", "crash", "$summary\n$trace")
    // The marker is overwritten each time, so only the latest crash's summary is kept.
    File(getLogFilePath(), PENDING).writeText(summary)
  }
}
