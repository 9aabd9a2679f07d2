/*
 * Turns IM connection and local-database problems into one line each. Each line is written as a
 * warning to XLog and as an ERROR line in the sync diagnostics log. The detail carries the user,
 * the error code and, for disk I/O errors, a storage snapshot line.
 */
package io.openim.android.ouicore.im

import io.openim.android.ouicore.utils.XLog

/**
 * IM connection and local-store problem reports. The crash-report service itself is not part of
 * this build; each report is written to the IM sync diagnostics log and the app log.
 */
object ImConnBuglyReporter {
    private const val TAG = "ImConnBugly"

    fun reportDbDiskIo(userID: String, code: Int, error: String?, probe: ImStorageProbe.Snapshot) =
        report("db_disk_io", "user=$userID code=$code error=$error ${probe.toDiagLine()}")

    fun reportDbCorrupt(userID: String, code: Int, error: String?) =
        report("db_corrupt", "user=$userID code=$code error=$error")

    fun reportConversationListEmpty(reason: String, trigger: String, extra: Map<String, Any>) =
        report("conversation_list_empty", "reason=$reason trigger=$trigger $extra")

    fun reportContactListEmpty(reason: String, trigger: String, extra: Map<String, Any>) =
        report("contact_list_empty", "reason=$reason trigger=$trigger $extra")

    private fun report(kind: String, detail: String) {
        XLog.w(TAG, "$kind | $detail")
        ImSyncDiagnosticLogger.conv("ERROR", "report $kind | $detail")
    }
}
