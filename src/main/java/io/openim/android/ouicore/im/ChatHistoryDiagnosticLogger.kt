/*
 * Exposes the chat history log directory and a check for its files; it has no write method of its
 * own.
 */
package io.openim.android.ouicore.im

import java.io.File

/** Chat history load diagnostics file logger. */
object ChatHistoryDiagnosticLogger {
  private const val DIR = "chat_history_diag_logs"
  private const val PREFIX = "chat-history-diag."

  fun getLogFilePath(): String = DiagnosticFileLogger.dirPath(DIR)

  fun isChatHistoryDiagLogFile(file: File?): Boolean = DiagnosticFileLogger.isLogFile(file, DIR, PREFIX)
}
