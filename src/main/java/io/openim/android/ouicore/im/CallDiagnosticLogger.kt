/*
 * Writes call error events into the call_diag_logs directory through DiagnosticFileLogger, and
 * recognizes its own files by that directory and the call-diag. prefix.
 */
package io.openim.android.ouicore.im

import java.io.File

/** Call / incoming-call diagnostics file logger. */
object CallDiagnosticLogger {
  private const val DIR = "call_diag_logs"
  private const val PREFIX = "call-diag."

  fun getLogFilePath(): String = DiagnosticFileLogger.dirPath(DIR)

  fun isCallDiagLogFile(file: File?): Boolean = DiagnosticFileLogger.isLogFile(file, DIR, PREFIX)

  fun e(event: String, detail: String = "") {
    DiagnosticFileLogger.write(DIR, PREFIX, "ERROR", event, detail)
  }
}
