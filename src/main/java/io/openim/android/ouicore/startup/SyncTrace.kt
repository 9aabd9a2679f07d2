package io.openim.android.ouicore.startup

import android.os.SystemClock
import io.openim.android.ouicore.utils.XLog
import java.util.concurrent.ConcurrentHashMap

/**
 * IM sync timeline: phases and timed segments (conversation list, friends, groups), and the SDK's
 * server-sync state, which the IM listener feeds through [sdkSyncStart] / [sdkSyncEnd].
 */
object SyncTrace {
  private const val TAG = "SyncTrace"

  private val segments = ConcurrentHashMap<String, Long>()

  @Volatile
  private var syncInProgress = false

  @Volatile
  private var reinstalled = false

  fun phase(name: String, detail: String = "") {
    XLog.i(TAG, "$name${if (detail.isEmpty()) "" else " | $detail"}")
  }

  fun segmentStart(seg: String, detail: String) {
    segments[seg] = SystemClock.elapsedRealtime()
    XLog.i(TAG, "[$seg] start | $detail")
  }

  fun segmentEnd(seg: String, detail: String) {
    val start = segments.remove(seg)
    val took = if (start == null) "?" else "${SystemClock.elapsedRealtime() - start}"
    XLog.i(TAG, "[$seg] end ${took}ms | $detail")
  }

  /** The SDK began a server sync; [reinstalled] is the SDK's flag for a sync from an empty local store. */
  fun sdkSyncStart(reinstalled: Boolean) {
    this.reinstalled = reinstalled
    syncInProgress = true
    phase("sdk.sync start", "reinstalled=$reinstalled")
  }

  /** The server sync finished or failed. */
  fun sdkSyncEnd(reinstalled: Boolean, failed: Boolean) {
    this.reinstalled = reinstalled
    syncInProgress = false
    phase("sdk.sync end", "reinstalled=$reinstalled failed=$failed")
  }

  fun isSdkSyncInProgress(): Boolean = syncInProgress

  /** A full list fetch waits while a sync from an empty local store is still filling it. */
  fun shouldDeferListFetch(): Boolean = syncInProgress && reinstalled

  fun lastSyncWasReinstalled(): Boolean = reinstalled
}
