/*
 * Logs logout steps with the time since begin. The time is measured with elapsedRealtime, so
 * changes to the wall clock do not skew it.
 */
package io.openim.android.ouicore.im

import android.os.SystemClock
import io.openim.android.ouicore.utils.XLog

/** Logout timeline: [begin] starts it, each phase is logged with the ms since then. */
object LogoutTrace {
  private const val TAG = "LogoutTrace"

  @Volatile
  private var beganAt = 0L

  fun begin(reason: String) {
    beganAt = SystemClock.elapsedRealtime()
    XLog.i(TAG, "begin reason=$reason")
  }

  fun phase(name: String, detail: String = "") {
    // Phases logged before any begin show +0ms rather than the whole uptime.
    val since = if (beganAt == 0L) 0L else SystemClock.elapsedRealtime() - beganAt
    XLog.i(TAG, "+${since}ms $name${if (detail.isEmpty()) "" else " | $detail"}")
  }
}
