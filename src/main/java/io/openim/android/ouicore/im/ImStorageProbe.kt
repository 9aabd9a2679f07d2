/*
 * Checks whether the IM storage directory is writable, whether any of the user's local database
 * files exists but is read-only, and how much space is free. The result is packed into a Snapshot
 * that the recovery diagnostics log and use to choose toasts.
 */
package io.openim.android.ouicore.im

import java.io.File

/** Storage state of the IM data directory and the user's local database files. */
object ImStorageProbe {
    /** Below this many free bytes the device counts as low on storage. */
    private const val LOW_STORAGE_BYTES = 200L * 1024 * 1024

    class Snapshot(
        val dirCanWrite: Boolean,
        val hasReadOnlyDbFile: Boolean,
        val freeBytes: Long,
    ) {
        val isLowStorage: Boolean
            get() = freeBytes in 0 until LOW_STORAGE_BYTES

        fun toDiagLine(): String =
            "dirCanWrite=$dirCanWrite readOnlyDb=$hasReadOnlyDbFile freeBytes=$freeBytes low=$isLowStorage"
    }

    fun probe(userId: String?): Snapshot {
        val dir = File(IM.getStorageDir())
        val readOnlyDb = if (userId.isNullOrEmpty()) false else
            ImLoginHelper.listLocalDatabaseFiles(userId).any { it.exists() && !it.canWrite() }
        return Snapshot(
            dirCanWrite = dir.isDirectory && dir.canWrite(),
            hasReadOnlyDbFile = readOnlyDb,
            freeBytes = if (dir.exists()) dir.usableSpace else -1L,
        )
    }
}
