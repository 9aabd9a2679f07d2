/*
 * Initializes the OpenIM SDK once per effective API host and re-initializes it when that host
 * changes. initSdk holds a lock while it validates the URLs and data dir, prepares the temp dir
 * and a pruned log directory, and builds the InitConfig. It then runs initSDK on the main thread.
 * Only a successful call records the host and initializes IMEvent.
 */
package io.openim.android.ouicore.im

import android.app.Application
import android.os.Handler
import android.os.Looper
import io.openim.android.ouicore.base.BaseApp
import io.openim.android.ouicore.utils.AppEndpointHosts
import io.openim.android.ouicore.utils.AppEndpoints
import io.openim.android.ouicore.utils.XLog
import io.openim.android.sdk.OpenIMClient
import io.openim.android.sdk.models.InitConfig
import java.io.File
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

object IM {
    private const val TAG = "IM"
    private const val LOG_DIR_NAME = "openim_logs"
    private const val LOG_RETENTION_DAYS = 3
    private const val LOG_DIR_MAX_BYTES = 50L * 1024 * 1024

    /**
     * Serializes initSdk so two callers cannot both pass the already-initialized check and
     * initialize twice.
     */
    private val initLock = Any()

    /**
     * Volatile so that isInitialized, read without the lock, sees the value written inside it.
     */
    @Volatile
    private var sdkInitialized = false

    /**
     * Compared with the current effective host to tell a repeat call from a host change.
     */
    @Volatile
    private var initializedApiHost: String? = null

    val isInitialized: Boolean
        get() = sdkInitialized

    fun initSdk(app: Application, isDebug: Boolean, isLogStandardOutputEnabled: Boolean = isDebug): Boolean {
        synchronized(initLock) {
            val apiHost = AppEndpointHosts.getEffectiveApiHost()
            if (sdkInitialized) {
                if (initializedApiHost == apiHost) {
                    XLog.d(TAG, "initSdk skipped: already initialized for host=$apiHost")
                    return true
                }
                XLog.w(TAG, "initSdk: gateway host changed ${initializedApiHost} -> $apiHost, re-initializing SDK")
                // Cleared before the new attempt so that isInitialized reports false if validation
                // or initSDK fails.
                sdkInitialized = false
            }

            ImSqliteCompat.ensureTempDir(app)

            val apiUrl = AppEndpoints.getImApiUrl()
            val wsUrl = AppEndpoints.getImWsUrl()
            val dataDir = getStorageDir()
            // Validation failure returns before the log directory is touched or the SDK is called.
            validateInitConfig(apiHost, apiUrl, wsUrl, dataDir)?.let {
                XLog.e(TAG, "initSdk aborted: $it")
                return false
            }

            XLog.d(TAG, "initSdk isDebug=$isDebug host=$apiHost api=$apiUrl ws=$wsUrl dataDir=$dataDir")

            val config = InitConfig(apiUrl, wsUrl, dataDir)
            config.logFilePath = ensureLogDir(app).absolutePath
            // Both branches use log level 2. They differ only in whether standard output follows
            // isLogStandardOutputEnabled or is forced off.
            if (isDebug) {
                config.logLevel = 2
                config.isLogStandardOutput = isLogStandardOutputEnabled
            } else {
                config.logLevel = 2
                config.isLogStandardOutput = false
            }
            val initOk = runInitSdkOnMainThread(app, config)
            if (initOk) {
                sdkInitialized = true
                initializedApiHost = apiHost
                IMEvent.instance.init()
                XLog.i(TAG, "initSDK success")
            } else {
                XLog.e(TAG, "initSDK returned false")
            }
            return initOk
        }
    }

    /**
     * Points at the openim_logs directory under the SDK data dir.
     */
    fun getLogFilePath(): String = getStorageDir() + File.separator + LOG_DIR_NAME

    /** SDK 数据目录（OpenIM dataDir）。 */
    fun getStorageDir(): String = BaseApp.inst().filesDir.absolutePath

    private fun ensureLogDir(app: Application): File {
        val logDir = File(app.filesDir, LOG_DIR_NAME)
        if (!logDir.exists()) logDir.mkdirs()
        pruneOpenImLogs(logDir)
        return logDir
    }

    /**
     * 删除过期日志（> [LOG_RETENTION_DAYS] 天），并在总大小超过 [LOG_DIR_MAX_BYTES] 时从最旧起删除。
     */
    private fun pruneOpenImLogs(logDir: File) {
        // A null listing or an empty directory ends pruning with nothing deleted.
        val files = logDir.listFiles()?.filter { it.isFile } ?: return
        if (files.isEmpty()) return

        // With 3 retention days, any file last modified more than 72 hours before now is deleted.
        val expireBefore = System.currentTimeMillis() - TimeUnit.DAYS.toMillis(LOG_RETENTION_DAYS.toLong())
        var deletedCount = 0
        files.forEach { f ->
            if (f.lastModified() < expireBefore && f.delete()) deletedCount++
        }

        // The directory is listed again after the age pass, sorted oldest first, so the size pass
        // removes the oldest files first.
        val remaining = logDir.listFiles()?.filter { it.isFile }
                ?.sortedBy { it.lastModified() } ?: return
        var totalBytes = remaining.sumOf { it.length() }
        var idx = 0
        // Example: remaining files of 20, 25 and 15 MB (oldest first) total 60 MB, so only the 20
        // MB file is deleted, leaving 40 MB. A file that fails to delete does not reduce the
        // total, and the loop stops at the end of the list.
        while (totalBytes > LOG_DIR_MAX_BYTES && idx < remaining.size) {
            val f = remaining[idx++]
            // The length is read before deletion because a deleted file reports length 0.
            val len = f.length()
            if (f.delete()) {
                totalBytes -= len
                deletedCount++
            }
        }

        if (deletedCount > 0) {
            XLog.i(TAG, "pruneOpenImLogs deleted=$deletedCount remainBytes=$totalBytes")
        }
    }

    /** 校验 initSDK 关键入参，返回错误描述；全部合法时返回 null。 */
    private fun validateInitConfig(
        apiHost: String,
        apiUrl: String,
        wsUrl: String,
        dataDir: String,
    ): String? {
        if (apiHost.isBlank()) return "empty api host"
        if (dataDir.isBlank()) return "empty storage dir"
        if (!apiUrl.startsWith("https://", ignoreCase = true) ||
            apiUrl.removePrefix("https://").removePrefix("HTTPS://").isBlank()
        ) {
            return "invalid api url: $apiUrl"
        }
        if (!wsUrl.startsWith("wss://", ignoreCase = true) ||
            wsUrl.removePrefix("wss://").removePrefix("WSS://").isBlank()
        ) {
            return "invalid ws url: $wsUrl"
        }
        return null
    }

    /**
     * Calls initSDK on the main thread. From another thread, posts the call to the main looper
     * and waits up to 60 seconds for the result.
     */
    private fun runInitSdkOnMainThread(app: Application, initConfig: InitConfig): Boolean {
        fun callInit(): Boolean =
            OpenIMClient.getInstance().initSDK(app, initConfig, IMEvent.instance.connListener)

        // Already on the main thread, init is called directly. Posting and then waiting here would
        // block the very thread that must run the posted call.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            return callInit()
        }
        // The AtomicBoolean carries the result back to the waiting thread. The latch is counted
        // down in finally, so the waiter wakes even if initSDK throws.
        val resultRef = AtomicBoolean(false)
        val latch = CountDownLatch(1)
        Handler(Looper.getMainLooper()).post {
            try {
                resultRef.set(callInit())
            } catch (e: Exception) {
                XLog.e(TAG, "initSDK on main thread failed", e)
                resultRef.set(false)
            } finally {
                latch.countDown()
            }
        }
        // On timeout the caller gets false. The posted call is not cancelled and may still run
        // afterwards.
        if (!latch.await(60, TimeUnit.SECONDS)) {
            XLog.e(TAG, "initSDK main thread dispatch timed out")
            return false
        }
        return resultRef.get()
    }
}
