/*
 * Locates upload-failure log files. It gives the directory path and tests whether a file is one of
 * them, both through DiagnosticFileLogger with the upload_fail_logs directory and the upload-fail.
 * prefix.
 */
package io.openim.android.ouicore.im

import java.io.File

/** Upload failure diagnostics file logger. */
object UploadFailureLogger {
  private const val DIR = "upload_fail_logs"
  private const val PREFIX = "upload-fail."

  fun getLogFilePath(): String = DiagnosticFileLogger.dirPath(DIR)

  fun isUploadFailureLogFile(file: File?): Boolean = DiagnosticFileLogger.isLogFile(file, DIR, PREFIX)
}
