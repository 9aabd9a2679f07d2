/*
 * Records one database recovery as named steps, each sent to XLog and to the sync diagnostics log.
 * begin clears the last storage snapshot and probe stores a new one. The toast helpers turn a
 * snapshot into a string resource and a reason, which toastShown or toastSkipped then log.
 */
package io.openim.android.ouicore.im

import io.openim.android.ouicore.R
import io.openim.android.ouicore.utils.XLog

/** Timeline of one local-database recovery (conversation list or login), and its toasts. */
object ImDbRecoverDiagnostics {
    private const val TAG = "ImDbRecover"

    /**
     * Volatile so that a probe stored on one thread is seen by whoever picks the failure toast.
     * begin resets it, so a snapshot from an earlier recovery is not reused.
     */
    @Volatile
    var lastProbe: ImStorageProbe.Snapshot? = null
        private set

    fun begin(code: Int, error: String?, simulated: Boolean, sdkStatus: String) {
        lastProbe = null
        log("begin", "code=$code error=$error simulated=$simulated sdkStatus=$sdkStatus")
    }

    fun probe(snap: ImStorageProbe.Snapshot) {
        lastProbe = snap
        log("probe", snap.toDiagLine())
    }

    fun event(name: String, detail: String) = log(name, detail)

    /** The toast shown when a repair starts, and the reason logged with it. */
    fun startToast(snap: ImStorageProbe.Snapshot): Pair<Int, String> = when {
        // Order matters: unwritable storage wins over low space, and repairing is the fallback.
        // For example, a read-only database file on a nearly full disk reports not_writable.
        !snap.dirCanWrite || snap.hasReadOnlyDbFile -> R.string.im_toast_storage_not_writable to "not_writable"
        snap.isLowStorage -> R.string.im_toast_storage_low to "low_storage"
        else -> R.string.im_toast_db_repairing to "repairing"
    }

    /** The toast shown when a repair failed. */
    fun failToast(snap: ImStorageProbe.Snapshot?): Pair<Int, String> = when {
        // With a null snapshot, meaning no probe since begin, the generic failure toast is chosen.
        snap != null && (!snap.dirCanWrite || snap.hasReadOnlyDbFile) ->
            R.string.im_toast_storage_not_writable to "fail_not_writable"
        snap != null && snap.isLowStorage -> R.string.im_toast_storage_low to "fail_low_storage"
        else -> R.string.im_toast_db_repair_failed to "fail"
    }

    fun toastShown(reason: String) = log("toast_shown", "reason=$reason")

    fun toastSkipped(reason: String, uiCount: Int) = log("toast_skipped", "reason=$reason uiCount=$uiCount")

    fun end(trigger: String, uiCount: Int) = log("end", "trigger=$trigger uiCount=$uiCount")

    private fun log(name: String, detail: String) {
        XLog.i(TAG, "$name | $detail")
        ImSyncDiagnosticLogger.conv("INFO", "dbRecover $name | $detail")
    }
}
