/*
 * Writes conversation-list and friend/group-list lines to the sync diagnostics log. Each line is
 * tagged with the event conv or friends, so both streams share one per-day file yet can be told
 * apart.
 */
package io.openim.android.ouicore.im

import java.io.File

/** IM list sync diagnostics file logger: conversation and friend/group list loads. */
object ImSyncDiagnosticLogger {
  private const val DIR = "im_sync_diag_logs"
  private const val PREFIX = "im-sync-diag."

  fun getLogFilePath(): String = DiagnosticFileLogger.dirPath(DIR)

  fun isImSyncDiagLogFile(file: File?): Boolean = DiagnosticFileLogger.isLogFile(file, DIR, PREFIX)

  /** [level] is "INFO", "WARN" or "ERROR". */
  fun conv(level: String, msg: String) {
    DiagnosticFileLogger.write(DIR, PREFIX, level, "conv", msg)
  }

  fun friends(level: String, msg: String) {
    DiagnosticFileLogger.write(DIR, PREFIX, level, "friends", msg)
  }
}
