/*
 * Downloads a file by URL into the directory Constants.file_DIR and merges concurrent requests for
 * the same file name into one transfer. download first returns an existing non-empty file.
 * Otherwise it registers the caller's callbacks in inFlight under the file-name key. Only the
 * first caller for a key submits work to the executor; later callers join its callback list and
 * share its CancelToken. The worker streams the body into a temporary file, checks the token
 * between reads, and then moves the file into place. completeAll, failAll or cancelAll then
 * removes the key and posts every queued callback on the main thread.
 */
package io.openim.android.ouicore.utils

import android.content.Context
import android.os.Handler
import android.os.Looper
import io.openim.android.ouicore.R
import io.openim.android.ouicore.im.FileDownloadDiagnosticLogger
import io.openim.android.ouicore.logs.FileMsgLog
import io.openim.android.ouicore.net.OuiCoreNetBridge
import okhttp3.ResponseBody
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 文件下载：同名文件的并发下载合并为一次，先写入临时文件，完成后移动到文件目录。
 */
object AppHttpFileDownload {

    /**
     * All callbacks run on the main thread through this handler, whether the result is known at
     * once or comes later from the worker.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Each file name in flight can hold its own pooled thread, and the threads are daemon threads,
     * so they don't keep the process alive.
     */
    private val executor =
        Executors.newCachedThreadPool { runnable ->
            Thread(runnable, "AppHttpFileDownload").apply { isDaemon = true }
        }

    /**
     * The entry for a key exists from the first enqueue until completeAll, failAll or cancelAll
     * removes it. A download request made after removal starts a fresh transfer.
     */
    private val inFlight = ConcurrentHashMap<String, InFlight>()

    /**
     * The worker reads this flag before each buffer read. Cancelling doesn't interrupt a read that
     * is blocked, so it takes effect after that read returns.
     */
    class CancelToken {
        private val cancelled = AtomicBoolean(false)
        fun cancel() {
            cancelled.set(true)
        }

        fun isCancelled(): Boolean = cancelled.get()
    }

    private data class Callbacks(
        val onComplete: (String) -> Unit,
        val onError: ((String) -> Unit)?,
        val onCancelled: (() -> Unit)?,
    )

    /**
     * The list is guarded by synchronizing on itself, because compute appends to it while the
     * finishing methods copy it.
     */
    private data class InFlight(
        val token: CancelToken,
        val callbacks: MutableList<Callbacks>,
    )

    /**
     * A zero-length file counts as absent, so it is downloaded again. A name that escapes the
     * directory, such as "../x", gives null through fileInDir.
     */
    fun resolveLocalPath(fileName: String?): String? {
        if (fileName.isNullOrBlank()) return null
        val file = fileInDir(fileName) ?: return null
        return if (file.isFile && file.exists() && file.length() > 0L) {
            file.absolutePath
        } else {
            null
        }
    }

    fun download(
        context: Context,
        url: String?,
        fileName: String?,
        onComplete: (String) -> Unit,
        onError: ((String) -> Unit)? = null,
        onCancelled: (() -> Unit)? = null,
    ): CancelToken {
        // Null and blank names all map to the key "-", so they coalesce with one another.
        val key = fileName.orEmpty().ifBlank { "-" }
        val localPath = resolveLocalPath(fileName)
        if (localPath != null) {
            FileMsgLog.w("AppHttpFileDownload skip, exists name=$key path=$localPath")
            // The callback is posted rather than called directly. The returned token is fresh and
            // unconnected, so cancelling it does nothing.
            mainHandler.post { onComplete(localPath) }
            return CancelToken()
        }

        if (url.isNullOrBlank()) {
            val msg = context.getString(R.string.file_not_find)
            reportFailure(key, "empty url", url)
            mainHandler.post { onError?.invoke(msg) }
            return CancelToken()
        }

        val targetFile = fileInDir(key)
        // The temporary file sits beside its target: "a.pdf" downloads into "a.pdf.download".
        val tempFile = fileInDir("$key.download")
        if (targetFile == null || tempFile == null) {
            val msg = context.getString(R.string.file_not_find)
            reportFailure(key, "invalid file name", url)
            mainHandler.post { onError?.invoke(msg) }
            return CancelToken()
        }

        val accessUrl = AppEndpoints.resolveFileAccessUrl(url)
        val callbacks = Callbacks(onComplete, onError, onCancelled)
        var shouldEnqueue = false
        // compute is atomic per key, so when two callers use the same name at the same time, only
        // one sees no entry and sets shouldEnqueue. The other only appends its callbacks.
        val flight = inFlight.compute(key) { _, existing ->
            if (existing != null) {
                synchronized(existing.callbacks) { existing.callbacks.add(callbacks) }
                existing
            } else {
                shouldEnqueue = true
                InFlight(CancelToken(), mutableListOf(callbacks))
            }
        }!!

        // Joining callers get the first caller's token, so cancelling it stops the download for
        // everyone who is waiting.
        if (!shouldEnqueue) {
            FileMsgLog.w("AppHttpFileDownload coalesce in-flight name=$key")
            return flight.token
        }

        FileMsgLog.w("AppHttpFileDownload enqueue name=$key url=$accessUrl")
        val token = flight.token
        executor.execute {
            var inStream: InputStream? = null
            var outStream: FileOutputStream? = null
            var responseBody: ResponseBody? = null
            try {
                val dir = File(Constants.file_DIR)
                if (!dir.exists() && !dir.mkdirs()) {
                    failAll(key, "mkdir failed", accessUrl)
                    return@execute
                }
                // Any partial file left by an earlier interrupted run is discarded before writing.
                if (tempFile.exists()) {
                    tempFile.delete()
                }

                val body = OuiCoreNetBridge.downloadFile(accessUrl)
                responseBody = body
                inStream = body.byteStream()
                outStream = FileOutputStream(tempFile)

                val buffer = ByteArray(DEFAULT_BUFFER_SIZE)
                var read: Int
                var cancelled = false
                // Because the token is checked before each read, a cancel stops the transfer
                // within one more buffer of DEFAULT_BUFFER_SIZE bytes.
                while (true) {
                    if (token.isCancelled()) {
                        cancelled = true
                        break
                    }
                    read = inStream.read(buffer)
                    if (read == -1) break
                    outStream.write(buffer, 0, read)
                }

                if (cancelled) {
                    FileMsgLog.w("AppHttpFileDownload cancelled name=$key")
                    // The stream is closed before the temporary file is deleted. outStream is set
                    // to null so the finally block skips it.
                    closeQuietly(outStream)
                    outStream = null
                    tempFile.delete()
                    cancelAll(key)
                    return@execute
                }

                // The stream is closed before the rename, so the moved file holds every written
                // byte.
                outStream.flush()
                closeQuietly(outStream)
                outStream = null

                if (targetFile.exists()) {
                    targetFile.delete()
                }
                // renameTo can fail. The fallback copies the file and then deletes the temporary
                // one. If the copy throws, the catch block fails every waiting caller.
                val moved = tempFile.renameTo(targetFile)
                if (!moved) {
                    tempFile.copyTo(targetFile, overwrite = true)
                    tempFile.delete()
                }

                val path = targetFile.absolutePath
                FileMsgLog.w("AppHttpFileDownload success name=$key path=$path")
                completeAll(key, path)
            } catch (e: Exception) {
                tempFile.delete()
                // A blank message falls back to the exception's simple class name, such as
                // "SocketTimeoutException".
                val msg = e.message?.takeIf { it.isNotBlank() } ?: e.javaClass.simpleName
                failAll(key, msg, accessUrl, e)
            } finally {
                closeQuietly(outStream)
                closeQuietly(inStream)
                responseBody?.close()
            }
        }
        return token
    }

    private fun completeAll(key: String, path: String) {
        // The entry is removed before posting, so a later request for the same name starts its own
        // transfer. The callback list is copied under its lock.
        val flight = inFlight.remove(key) ?: return
        val callbacks = synchronized(flight.callbacks) { flight.callbacks.toList() }
        mainHandler.post {
            callbacks.forEach { it.onComplete(path) }
        }
    }

    private fun failAll(key: String, msg: String, url: String?, throwable: Throwable? = null) {
        // The failure is logged even when no entry exists. The early exits in download call
        // reportFailure directly, because they never register an entry.
        reportFailure(key, msg, url, throwable)
        val flight = inFlight.remove(key) ?: return
        val callbacks = synchronized(flight.callbacks) { flight.callbacks.toList() }
        mainHandler.post {
            callbacks.forEach { it.onError?.invoke(msg) }
        }
    }

    private fun reportFailure(fileName: String, msg: String, url: String?, throwable: Throwable? = null) {
        val errorType = throwable?.javaClass?.simpleName?.takeIf { it.isNotBlank() } ?: "-"
        val diag = buildString {
            append("source=").append("app_http")
            append(" fileName=").append(fileName)
            append(" error=").append(msg.ifBlank { "-" })
            append(" type=").append(errorType)
            append(" url=").append(urlForDiag(url))
        }
        FileDownloadDiagnosticLogger.e("download_fail", diag)
        FileMsgLog.e("AppHttpFileDownload download_fail $diag", throwable)
    }

    private fun urlForDiag(raw: String?): String {
        if (raw.isNullOrBlank()) return "-"
        // Tabs and line breaks become spaces, which keeps the URL on one line inside the
        // space-separated key=value record.
        return raw.replace('\t', ' ').replace('\n', ' ').replace('\r', ' ').trim()
    }

    private fun cancelAll(key: String) {
        // Callers that passed no onCancelled receive no notification.
        val flight = inFlight.remove(key) ?: return
        val callbacks = synchronized(flight.callbacks) { flight.callbacks.toList() }
        mainHandler.post {
            callbacks.forEach { it.onCancelled?.invoke() }
        }
    }

    /**
     * Returns the file only if its canonical path lies strictly inside the download directory. The
     * directory itself, a path outside it, or any error during canonicalization gives null.
     */
    private fun fileInDir(name: String): File? {
        val file = File(Constants.file_DIR, name)
        return try {
            val base = File(Constants.file_DIR, ".").canonicalFile
            val resolved = file.canonicalFile
            // The appended separator stops a sibling directory such as "files2" from matching a
            // base of "files" as a prefix.
            val prefix = if (base.path.endsWith(File.separator)) base.path else base.path + File.separator
            if (resolved != base && resolved.path.startsWith(prefix)) file else null
        } catch (_: Exception) {
            null
        }
    }

    private fun closeQuietly(closeable: AutoCloseable?) {
        try {
            closeable?.close()
        } catch (_: Exception) {
        }
    }
}
