/*
 * Appends timestamped diagnostic lines to per-day log files under the app's files directory, and
 * tells whether a given file is one of those logs. Each sibling logger passes its own directory
 * and prefix. write builds the line outside the lock, then creates the folder and appends inside
 * it, so concurrent writers never interleave their lines in a file.
 */
package io.openim.android.ouicore.im

import io.openim.android.ouicore.base.BaseApp
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The one writer behind the diagnostic file loggers (VoiceDiagnosticLogger and its siblings):
 * each logger names a directory under filesDir and a file prefix; lines go to one file per day,
 * `<prefix><yyyyMMdd>.log`.
 */
object DiagnosticFileLogger {
  /**
   * One monitor shared by every logger that goes through this object, whatever directory it writes
   * to.
   */
  private val lock = Any()

  fun dirPath(dir: String): String = File(BaseApp.inst().filesDir, dir).absolutePath

  fun isLogFile(file: File?, dir: String, prefix: String): Boolean {
    if (file == null || !file.isFile || !file.name.startsWith(prefix)) return false
    return try {
      // Canonical parent paths are compared, so a path reached through a symlink or ".." still
      // matches, and a same-named file in another folder does not.
      file.parentFile?.canonicalPath == File(dirPath(dir)).canonicalPath
    } catch (_: IOException) {
      false
    }
  }

  fun write(dir: String, prefix: String, level: String, event: String, detail: String) {
    val now = Date()
    val line = buildString {
      append(SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(now))
      append(' ').append(level).append(' ').append(event)
      if (detail.isNotEmpty()) append(' ').append(detail)
      append('\n')
    }
    synchronized(lock) {
      try {
        val folder = File(dirPath(dir))
        if (!folder.isDirectory && !folder.mkdirs()) return
        // The day comes from the same Date as the timestamp, so a line stamped 23:59:59.999 never
        // lands in the next day's file.
        val file = File(folder, prefix + SimpleDateFormat("yyyyMMdd", Locale.US).format(now) + ".log")
        file.appendText(line)
      } catch (_: Exception) {
        // A diagnostic line that cannot be written is dropped; logging never breaks the caller.
      }
    }
  }
}
