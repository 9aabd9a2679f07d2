package io.openim.android.ouicore.startup

import android.os.SystemClock
import io.openim.android.ouicore.utils.XLog

/** Start-up timeline: each phase is logged with the ms since the process started. */
object StartupTrace {
  private const val TAG = "StartupTrace"

  fun phase(name: String, detail: String = "") {
    val sinceStart = SystemClock.elapsedRealtime() - android.os.Process.getStartElapsedRealtime()
    XLog.i(TAG, "+${sinceStart}ms $name${if (detail.isEmpty()) "" else " | $detail"}")
  }
}
