/*
 * Writes file-download errors through DiagnosticFileLogger into their own directory and per-day
 * files, and recognises those files by that directory and prefix.
 */
package io.openim.android.ouicore.im

import java.io.File

/** File download diagnostics file logger. */
object FileDownloadDiagnosticLogger {
  private const val DIR = "file_download_diag_logs"
  private const val PREFIX = "file-download-diag."

  fun getLogFilePath(): String = DiagnosticFileLogger.dirPath(DIR)

  fun isFileDownloadDiagLogFile(file: File?): Boolean = DiagnosticFileLogger.isLogFile(file, DIR, PREFIX)

  fun e(event: String, detail: String = "") {
    DiagnosticFileLogger.write(DIR, PREFIX, "ERROR", event, detail)
  }
}
