/*
 * Gathers non-empty files from the IM SDK log directory and each diagnostic logger's directory,
 * then offers listing, size totals, a tail preview, zip export and a share intent on top of that
 * set. listLogFiles feeds hasLogFiles, getLogTotalSizeBytes, listLogEntries and the default
 * argument of createExportZip. isLogFile gates reading and exporting, so only files accepted by
 * one of the logger checks are touched. Each export first deletes the files in one private folder
 * and writes a new zip there, which shareExportFile then hands out through a FileProvider URI.
 */
package io.openim.android.ouicore.im

import android.content.Context
import android.content.Intent
import androidx.core.content.FileProvider
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.RandomAccessFile
import java.nio.charset.StandardCharsets
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import kotlin.math.min

/**
 * 导出 IM SDK 日志及各类诊断日志。
 */
object ImLogExporter {
    private const val EXPORT_DIR_NAME = "im_log_export"

    private const val DEVICE_INFO_NAME = "device_info.txt"
    /**
     * Byte cap for the preview in readLogText, 512 KiB read from the end of the file.
     */
    private const val VIEW_MAX_BYTES = 512 * 1024

    /**
     * Name, size and modification time are captured once at construction, so later changes to the
     * file are not reflected.
     */
    class LogFileEntry(val file: File) {
        val name: String = file.name
        val sizeBytes: Long = file.length()
        val lastModified: Long = file.lastModified()
    }

    /**
     * Returns null for a file that fails isLogFile; otherwise exports that single file through
     * createExportZip.
     */
    fun createExportZipForFile(context: Context, logFile: File?, deviceInfo: String?): File? {
        if (!isLogFile(logFile)) return null
        return createExportZip(context, deviceInfo, listOf(logFile!!))
    }

    /** 打包日志文件为 zip；无日志、含非日志文件或写入失败时返回 null */
    @JvmOverloads
    fun createExportZip(
        context: Context,
        deviceInfo: String?,
        logFiles: List<File>? = listLogFiles(),
    ): File? {
        // One rejected file refuses the whole export rather than skipping that file.
        if (logFiles.isNullOrEmpty() || logFiles.any { !isLogFile(it) }) return null
        val exportDir = File(context.filesDir, EXPORT_DIR_NAME)
        // Clearing runs before the zip is created, so archives from earlier exports are removed
        // first.
        deleteDirectoryContents(exportDir)
        if (!exportDir.exists() && !exportDir.mkdirs()) return null
        // Locale.US keeps the digits ASCII, giving names of the form im_logs_yyyyMMdd_HHmmss.zip
        // with second resolution.
        val ts = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(Date())
        val zipFile = File(exportDir, "im_logs_$ts.zip")
        return try {
            // use closes the stream even when writing throws, so the catch below can delete the
            // partial zip.
            ZipOutputStream(BufferedOutputStream(FileOutputStream(zipFile))).use { zos ->
                if (!deviceInfo.isNullOrEmpty()) {
                    writeTextEntry(zos, DEVICE_INFO_NAME, deviceInfo)
                }
                for (file in logFiles) {
                    // Entries are keyed by bare file name, so two logs with the same name from
                    // different directories give a duplicate entry, which ZipOutputStream rejects
                    // with a ZipException that the catch turns into null.
                    writeFileEntry(zos, "logs/${file.name}", file)
                }
            }
            zipFile
        } catch (_: IOException) {
            if (zipFile.exists()) zipFile.delete()
            null
        }
    }

    fun hasLogFiles(): Boolean = listLogFiles().isNotEmpty()

    fun getLogTotalSizeBytes(): Long = listLogFiles().sumOf { it.length() }

    /**
     * Uses 1024-based units with the default locale's decimal separator, e.g. 1536 gives "1.5 KB"
     * and 3 * 1024 * 1024 gives "3.0 MB".
     */
    fun formatSize(bytes: Long): String =
        when {
            bytes < 1024 -> "$bytes B"
            bytes < 1024 * 1024 -> String.format(Locale.getDefault(), "%.1f KB", bytes / 1024.0)
            bytes < 1024 * 1024 * 1024 -> String.format(
                Locale.getDefault(), "%.1f MB", bytes / (1024.0 * 1024.0)
            )
            else -> String.format(Locale.getDefault(), "%.2f GB", bytes / (1024.0 * 1024.0 * 1024.0))
        }

    /**
     * Newest file first.
     */
    fun listLogEntries(): List<LogFileEntry> =
        listLogFiles().map { LogFileEntry(it) }.sortedByDescending { it.lastModified }

    /** 读取日志预览（大文件仅读取末尾，保持可读性） */
    @Throws(IOException::class)
    fun readLogText(file: File?): String {
        if (file == null || !file.isFile || file.length() == 0L) return ""
        if (!isLogFile(file)) return ""
        val len = file.length()
        // For a 2 MiB file, readLen is 524288 and startOffset is 1572864, so only the last quarter
        // is read; the cut can split a multi-byte UTF-8 character, which decodes as a replacement
        // character.
        val readLen = min(len, VIEW_MAX_BYTES.toLong()).toInt()
        val startOffset = len - readLen
        val buffer = ByteArray(readLen)
        RandomAccessFile(file, "r").use { raf ->
            raf.seek(startOffset)
            raf.readFully(buffer)
        }
        val raw = String(buffer, StandardCharsets.UTF_8)
        val cleaned = stripAnsi(raw)
        // The size header is added only when the start of the file was skipped.
        return if (startOffset > 0) {
            "... (${formatSize(len)}，仅显示最后 ${formatSize(readLen.toLong())})\n\n$cleaned"
        } else {
            cleaned
        }
    }

    fun shareExportFile(context: Context, zipFile: File?, chooserTitle: String?) {
        if (zipFile == null || !zipFile.exists()) return
        // The authority string must match a provider declared in the manifest, and the file must
        // lie under one of its configured paths, or getUriForFile throws.
        val uri = FileProvider.getUriForFile(
            context,
            "${context.packageName}.fileProvider",
            zipFile
        )
        val share = Intent(Intent.ACTION_SEND).apply {
            type = "application/zip"
            putExtra(Intent.EXTRA_STREAM, uri)
            // Lets the app picked in the chooser read the content URI.
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        context.startActivity(Intent.createChooser(share, chooserTitle))
    }

    fun isLogFile(file: File?): Boolean =
        isImSdkLogFile(file) ||
            UploadFailureLogger.isUploadFailureLogFile(file) ||
            ChatHistoryDiagnosticLogger.isChatHistoryDiagLogFile(file) ||
            ImConnDiagnosticLogger.isImConnDiagLogFile(file) ||
            ImSyncDiagnosticLogger.isImSyncDiagLogFile(file) ||
            CallDiagnosticLogger.isCallDiagLogFile(file) ||
            StartupDiagnosticLogger.isStartupDiagLogFile(file) ||
            FileDownloadDiagnosticLogger.isFileDownloadDiagLogFile(file) ||
            VoiceDiagnosticLogger.isVoiceDiagLogFile(file) ||
            CrashDiagnosticLogger.isCrashDiagLogFile(file)

    /**
     * Canonical paths resolve symlinks and "..", so a file passes only if it really lies at any
     * depth under the SDK log directory; the trailing separator keeps a sibling folder whose name
     * merely starts the same from matching. Any I/O error yields false.
     */
    fun isImSdkLogFile(file: File?): Boolean {
        if (file == null || !file.isFile) return false
        val root = try {
            File(IM.getLogFilePath()).canonicalPath
        } catch (_: IOException) {
            return false
        }
        return try {
            file.canonicalPath.startsWith("$root${File.separator}")
        } catch (_: IOException) {
            false
        }
    }

    /** 收集所有日志目录下的非空日志文件 */
    private fun listLogFiles(): List<File> {
        // The result follows this directory order and holds duplicates if two loggers return the
        // same path.
        val result = mutableListOf<File>()
        collectLogFiles(result, IM.getLogFilePath())
        collectLogFiles(result, UploadFailureLogger.getLogFilePath())
        collectLogFiles(result, ChatHistoryDiagnosticLogger.getLogFilePath())
        collectLogFiles(result, ImConnDiagnosticLogger.getLogFilePath())
        collectLogFiles(result, ImSyncDiagnosticLogger.getLogFilePath())
        collectLogFiles(result, CallDiagnosticLogger.getLogFilePath())
        collectLogFiles(result, StartupDiagnosticLogger.getLogFilePath())
        collectLogFiles(result, FileDownloadDiagnosticLogger.getLogFilePath())
        collectLogFiles(result, VoiceDiagnosticLogger.getLogFilePath())
        collectLogFiles(result, CrashDiagnosticLogger.getLogFilePath())
        return result
    }

    private fun collectLogFiles(result: MutableList<File>, dirPath: String) {
        val dir = File(dirPath)
        if (!dir.isDirectory) return
        dir.listFiles()?.forEach { file ->
            if (file.isFile && file.length() > 0L && file.name != "pending") {
                result.add(file)
            }
        }
    }

    @Throws(IOException::class)
    private fun writeTextEntry(zos: ZipOutputStream, entryName: String, text: String) {
        zos.putNextEntry(ZipEntry(entryName))
        zos.write(text.toByteArray(StandardCharsets.UTF_8))
        zos.closeEntry()
    }

    @Throws(IOException::class)
    private fun writeFileEntry(zos: ZipOutputStream, entryName: String, file: File) {
        zos.putNextEntry(ZipEntry(entryName))
        val buffer = ByteArray(8192)
        BufferedInputStream(file.inputStream()).use { input ->
            var read: Int
            while (input.read(buffer).also { read = it } != -1) {
                zos.write(buffer, 0, read)
            }
        }
        zos.closeEntry()
    }

    private fun deleteDirectoryContents(dir: File) {
        if (!dir.exists()) return
        // Only direct children are deleted and failed deletions are ignored.
        dir.listFiles()?.forEach { it.delete() }
    }

    /**
     * Removes only SGR escape sequences (ESC [ digits/semicolons m) such as colour codes; other
     * control sequences stay.
     */
    private fun stripAnsi(text: String): String =
        text.replace(Regex("\u001B\\[[0-9;]*m"), "")
}
