/*
 * Writes voice playback and download diagnostics through DiagnosticFileLogger into the
 * voice_diag_logs directory with the voice-diag. prefix, at ERROR, WARN or INFO level, and exposes
 * that directory and a check for its files.
 */
package io.openim.android.ouicore.im

import java.io.File

/** Voice play / download diagnostics file logger. */
object VoiceDiagnosticLogger {
  private const val DIR = "voice_diag_logs"
  private const val PREFIX = "voice-diag."

  fun getLogFilePath(): String = DiagnosticFileLogger.dirPath(DIR)

  fun isVoiceDiagLogFile(file: File?): Boolean = DiagnosticFileLogger.isLogFile(file, DIR, PREFIX)

  fun e(event: String, detail: String = "") {
    DiagnosticFileLogger.write(DIR, PREFIX, "ERROR", event, detail)
  }

  fun w(event: String, detail: String = "") {
    DiagnosticFileLogger.write(DIR, PREFIX, "WARN", event, detail)
  }

  fun i(event: String, detail: String = "") {
    DiagnosticFileLogger.write(DIR, PREFIX, "INFO", event, detail)
  }
}
