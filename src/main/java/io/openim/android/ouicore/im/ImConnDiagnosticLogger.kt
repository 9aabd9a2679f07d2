/*
 * Exposes the directory of the IM connection diagnostic logs and tells whether a file is one of
 * them, by directory and prefix; this object writes nothing itself.
 */
package io.openim.android.ouicore.im

import java.io.File

/** IM connection diagnostics file logger. */
object ImConnDiagnosticLogger {
  private const val DIR = "im_conn_diag_logs"
  private const val PREFIX = "im-conn-diag."

  fun getLogFilePath(): String = DiagnosticFileLogger.dirPath(DIR)

  fun isImConnDiagLogFile(file: File?): Boolean = DiagnosticFileLogger.isLogFile(file, DIR, PREFIX)
}
