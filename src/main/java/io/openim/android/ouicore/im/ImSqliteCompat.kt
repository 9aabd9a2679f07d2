package io.openim.android.ouicore.im

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.system.ErrnoException
import android.system.Os
import io.openim.android.ouicore.utils.XLog
import java.io.File

/**
 * IM 本地库 SQLite 兼容处理。
 */
object ImSqliteCompat {
    private const val TAG = "ImSqliteCompat"
    private const val TMP_DIR_NAME = "sqlite_tmp"

    /** 将 SQLite 临时目录指向应用私有目录 */
    fun ensureTempDir(context: Context) {
        val tmpDir = File(context.filesDir, TMP_DIR_NAME)
        if (!tmpDir.isDirectory && !tmpDir.mkdirs()) {
            XLog.w(TAG, "mkdir sqlite temp failed path=${tmpDir.absolutePath}")
            return
        }
        val path = tmpDir.absolutePath
        // Each variable is overwritten, and a failure on one is logged without stopping the
        // others.
        listOf("SQLITE_TMPDIR", "TMPDIR", "TMP").forEach { key ->
            try {
                Os.setenv(key, path, true)
            } catch (e: ErrnoException) {
                XLog.w(TAG, "setenv $key failed ${e.message}")
            }
        }
    }

    /** 打开用户本地库，调整 journal/mmap/temp_store 设置后关闭；失败时仅记录日志 */
    fun prepareClosedDatabase(userId: String) {
        if (userId.isBlank()) return
        val dbFile = File(IM.getStorageDir(), "OpenIM_v3_$userId.db")
        // A file shorter than the 16-byte SQLite header cannot be a valid database, so it is left
        // alone.
        if (!dbFile.isFile || dbFile.length() < 16) return
        var database: SQLiteDatabase? = null
        try {
            database = SQLiteDatabase.openDatabase(dbFile.absolutePath, null, SQLiteDatabase.OPEN_READWRITE)
            pragma(database, "PRAGMA journal_mode=DELETE")
            pragma(database, "PRAGMA mmap_size=0")
            pragma(database, "PRAGMA temp_store=MEMORY")
            XLog.i(TAG, "prepared sqlite userId=$userId")
        } catch (e: Exception) {
            XLog.w(TAG, "prepare sqlite skipped userId=$userId ${e.message}")
        } finally {
            // database is still null when openDatabase threw, so close runs only on a handle that
            // was opened.
            database?.close()
        }
    }

    private fun pragma(db: SQLiteDatabase, sql: String) {
        db.rawQuery(sql, null).use { cursor -> cursor.moveToFirst() }
    }
}
