/*
 * Writes start-up diagnostic lines into the startup_diag_logs directory with the startup-diag.
 * prefix, all through DiagnosticFileLogger. e and w differ only in the level string they pass.
 */
package io.openim.android.ouicore.im

import java.io.File

/** Splash / start-up diagnostics file logger. */
object StartupDiagnosticLogger {
  private const val DIR = "startup_diag_logs"
  private const val PREFIX = "startup-diag."

  fun getLogFilePath(): String = DiagnosticFileLogger.dirPath(DIR)

  fun isStartupDiagLogFile(file: File?): Boolean = DiagnosticFileLogger.isLogFile(file, DIR, PREFIX)

  fun e(phase: String, detail: String = "") {
    DiagnosticFileLogger.write(DIR, PREFIX, "ERROR", phase, detail)
  }

  fun w(phase: String, detail: String = "") {
    DiagnosticFileLogger.write(DIR, PREFIX, "WARN", phase, detail)
  }
}
