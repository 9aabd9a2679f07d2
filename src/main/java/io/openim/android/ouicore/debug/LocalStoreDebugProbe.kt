/*
 * Builds a plain-text report of the current account's local storage files, logs it as one XLog
 * info entry and returns it. dump resolves a user id, then appends sections in a fixed order:
 * OpenIM SQLite databases, the Realm file and its encrypted temp file, the MMKV root listing,
 * three migration flags, and the master key file. Each file line goes through appendFileLine,
 * which reports path, existence, size and access but not contents. The Realm and MMKV sections
 * catch their own exceptions and print the message, so a failure there does not stop the report.
 */
package io.openim.android.ouicore.debug

import android.content.Context
import com.tencent.mmkv.MMKV
import io.openim.android.ouicore.base.BaseApp
import io.openim.android.ouicore.entity.LoginCertificate
import io.openim.android.ouicore.im.IM
import io.openim.android.ouicore.im.ImLoginHelper
import io.openim.android.ouicore.security.LocalStoreKeyManager
import io.openim.android.ouicore.utils.XLog
import io.realm.Realm
import io.realm.RealmConfiguration
import java.io.File

/**
 * 通过 XLog 输出（`LocalStoreDebug`）当前账号下的本地库文件概况，并返回该文本。
 * 不记录 MMKV/Realm 内容或密码；仅路径、存在性、大小、加密迁移标记。
 */
object LocalStoreDebugProbe {
    private const val TAG = "LocalStoreDebug"
    private const val MMKV_OUICORE_ID = "ouicore_sharedPreference"

    fun dump(context: Context): String {
        // Falls back to the given context when applicationContext is null.
        val app = context.applicationContext ?: context
        val sb = StringBuilder()
        sb.appendLine("=== LocalStoreDebug ===")
        sb.appendLine("package=${app.packageName}")
        sb.appendLine("filesDir=${app.filesDir.absolutePath}")

        val userId = resolveUserId(app)
        sb.appendLine("userId=${userId ?: "(null)"}")

        appendOpenImSection(sb, userId)
        appendRealmSection(sb, app)
        appendMmkvSection(sb, app)
        appendMigrationFlags(sb, app)
        appendMasterKeyFile(sb, app)

        // trimEnd drops the trailing newline left by the last appendLine.
        val text = sb.toString().trimEnd()
        XLog.i(TAG, text)
        return text
    }

    private fun resolveUserId(app: Context): String? {
        return try {
            // The app's login id is tried first; an exception or a blank value falls through to
            // the LoginCertificate id, and a blank id there also yields null.
            BaseApp.inst().loginUserId()?.takeIf { it.isNotBlank() }
        } catch (_: Exception) {
            null
        } ?: LoginCertificate.resolve(app)?.userID?.takeIf { it.isNotBlank() }
    }

    private fun appendOpenImSection(sb: StringBuilder, userId: String?) {
        sb.appendLine()
        sb.appendLine("[OpenIM SQLite]")
        sb.appendLine("storageDir=${IM.getStorageDir()}")
        val dir = File(IM.getStorageDir())
        sb.appendLine("storageDir.exists=${dir.exists()} isDir=${dir.isDirectory}")

        // With a user id, the helper's list for that account is printed first; the directory scan
        // below runs either way, so the same files may appear twice.
        if (!userId.isNullOrBlank()) {
            ImLoginHelper.listLocalDatabaseFiles(userId).forEach { f ->
                appendFileLine(sb, f)
            }
        } else {
            sb.appendLine("(no userId; scanning OpenIM_v3_*.db)")
        }

        // listFiles returns null when the directory is missing or unreadable; that case is treated
        // as empty and reported as none.
        val all = (dir.listFiles { f ->
            f.isFile && f.name.startsWith("OpenIM_v3_") && f.name.endsWith(".db")
        } ?: emptyArray()).sortedBy { it.name }

        if (all.isEmpty()) {
            sb.appendLine("OpenIM_v3_*.db in files/: (none)")
        } else {
            sb.appendLine("OpenIM_v3_*.db in files/ count=${all.size}")
            all.forEach { appendFileLine(sb, it) }
        }
    }

    private fun appendRealmSection(sb: StringBuilder, app: Context) {
        sb.appendLine()
        sb.appendLine("[Realm]")
        try {
            // Realm.init must run before a RealmConfiguration can be built; the config is used
            // only to compute the path of open_im_db, and no Realm is opened.
            Realm.init(app)
            val cfg = RealmConfiguration.Builder().name("open_im_db").build()
            val mainDb = File(cfg.path)
            appendFileLine(sb, mainDb)
            val pendingTmp = File(mainDb.parentFile, "open_im_db.encrypted.tmp")
            appendFileLine(sb, pendingTmp)
        } catch (e: Exception) {
            sb.appendLine("realm path resolve failed: ${e.message}")
        }
    }

    private fun appendMmkvSection(sb: StringBuilder, app: Context) {
        sb.appendLine()
        sb.appendLine("[MMKV]")
        try {
            // The root is listed one level deep, files and subdirectories alike.
            MMKV.initialize(app)
            val root = MMKV.getRootDir()
            sb.appendLine("mmkvRoot=$root")
            val rootDir = File(root)
            if (rootDir.isDirectory) {
                val children = rootDir.listFiles()?.sortedBy { it.name } ?: emptyList()
                if (children.isEmpty()) {
                    sb.appendLine("(empty mmkv root)")
                } else {
                    children.forEach { appendFileLine(sb, it) }
                }
            } else {
                sb.appendLine("mmkvRoot.exists=${rootDir.exists()}")
            }
            sb.appendLine("ids: ouicore_sharedPreference , defaultMMKV")
        } catch (e: Exception) {
            sb.appendLine("mmkv probe failed: ${e.message}")
        }
    }

    private fun appendMigrationFlags(sb: StringBuilder, context: Context) {
        sb.appendLine()
        sb.appendLine("[Migration flags] (local_store_meta)")
        listOf(
            "local_store_mmkv_ouicore_encrypted",
            "local_store_mmkv_shybase_encrypted",
            "local_store_realm_encrypted",
        ).forEach { key ->
            val v = LocalStoreKeyManager.flagValue(context, key) ?: "(null)"
            sb.appendLine("$key=$v")
        }
    }

    private fun appendMasterKeyFile(sb: StringBuilder, app: Context) {
        sb.appendLine()
        sb.appendLine("[Master key blob]")
        val dir = File(app.filesDir, "local_store")
        val f = File(dir, "master_key_v1.bin")
        appendFileLine(sb, f)
        sb.appendLine("(contents never logged)")
    }

    private fun appendFileLine(sb: StringBuilder, file: File) {
        // Missing files get a single exists=false line; size and access are checked only for files
        // that exist.
        if (!file.exists()) {
            sb.appendLine("  ${file.absolutePath}  exists=false")
            return
        }
        sb.appendLine(
            "  ${file.absolutePath}  exists=true size=${file.length()} " +
                "r=${file.canRead()} w=${file.canWrite()}",
        )
    }
}
