/*
 * Drives IM SDK login and logout, and repairs the per-user local database files when a login fails
 * because they are unusable. login enters loginInternal, which first handles an SDK that is
 * already logged in: the same user returns at once, and another user is logged out through logout
 * and then retried once. It then takes the single in-progress slot under loginLock, or queues the
 * caller in pendingWaiters. startSdkLogin makes the SDK call, and its error branch may retry once
 * after a resource wait and once after a database repair. Both finish paths free the slot through
 * drainWaiters and then answer or re-dispatch the queued callers, while lastSdkUserId is set by
 * login success and cleared by logout.
 */
package io.openim.android.ouicore.im

import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.text.TextUtils

import io.openim.android.ouicore.base.BaseApp
import io.openim.android.ouicore.utils.XLog
import io.openim.android.sdk.OpenIMClient
import io.openim.android.sdk.listener.OnBase

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.lang.ref.WeakReference
import java.nio.charset.StandardCharsets
import java.util.Locale
import java.util.concurrent.atomic.AtomicBoolean

/**
 * IM 登录统一入口。
 * <p>
 * - 失败为本地库不可用时仅修复重试一次：磁盘 I/O 类只清 sidecar 后重开，其余删库后重登；
 * - 检测到其他账号已登录时先 {@link #logout}，并等待 logout 完成后再登录；
 * - 同一 SDK 账号已登录时直接回调成功（{@link #lastSdkUserId}）；
 * - 并发 login 排队，等首次回调后统一通知；
 * - 登出成功/失败/超时均继续 UI 流程。
 */
object ImLoginHelper {

    /**
     * SDK error code that triggers one delayed retry after ImSdkReadiness.ensureSessionBootstrap.
     * The delay is RESOURCE_RETRY_MS, posted on the main handler.
     */
    private const val RESOURCE_NOT_READY = 10004
    private const val RESOURCE_RETRY_MS = 250L

    /**
     * Upper bound on how long logout waits for the SDK callback before it continues on the main
     * thread. It is only armed when waitSdk is true.
     */
    private const val LOGOUT_WAIT_MS = 1500L
    /**
     * Prefix of the per-user database file. For user u42 the files are OpenIM_v3_u42.db plus its
     * -wal, -shm and -journal sidecars, all inside IM.getStorageDir().
     */
    private const val DB_NAME_PREFIX = "OpenIM_v3_"
    private const val TAG = "ImLoginHelper"
    /**
     * Main-looper handler for notifications, the logout timeout and the resource retry, so all of
     * these run on the main thread.
     */
    private val MAIN_HANDLER = Handler(Looper.getMainLooper())
    /** 当前 SDK 已登录的用户 */
    @Volatile
    private var lastSdkUserId: String? = null
    /**
     * Guards loginInProgress and pendingWaiters together. Every read and write of either happens
     * inside synchronized(loginLock).
     */
    private val loginLock = Any()
    @Volatile
    private var loginInProgress = false
    /** Queued logins: userID, imToken and callback. */
    private val pendingWaiters = mutableListOf<Triple<String, String, OnBase<String>>>()

    /**
     * 后台确认式登出：等待 SDK 回调或超时后继续（不要求 SDK 成功才 UI）。
     *
     * @param onDone 在主线程回调
     * @param waitSdk 为 false 时只触发 SDK 登出，立即执行 onDone
     */
    fun logout(onDone: () -> Unit, waitSdk: Boolean = true) {
        // Status values other than 2 and 3 mean there is nothing to log out. The cached user is
        // cleared and onDone runs without calling the SDK.
        val startStatus = OpenIMClient.getInstance().loginStatus
        if (startStatus != 3 && startStatus != 2) {
            lastSdkUserId = null
            LogoutTrace.phase("sdk.logout.skip", "status=$startStatus")
            notifyOnMain(onDone)
            return
        }

        val startedAt = SystemClock.elapsedRealtime()
        // Makes onDone run once even when both the timeout and the SDK callback arrive. The first
        // compareAndSet winner notifies and the other returns.
        val completed = AtomicBoolean(false)
        // Declared lateinit so that completeUi can refer to the Runnable that itself calls
        // completeUi. It is assigned before anything can call completeUi.
        lateinit var timeoutTask: Runnable
        fun completeUi(reason: String) {
            // Cancels a pending timeout before the completion check, so a late SDK callback never
            // leaves it queued. Removing it is harmless if it was never posted (waitSdk false).
            MAIN_HANDLER.removeCallbacks(timeoutTask)
            if (!completed.compareAndSet(false, true)) return
            LogoutTrace.phase("sdk.logout.ui_continue", "reason=$reason")
            notifyOnMain(onDone)
        }

        timeoutTask = Runnable {
            // Skips the log when the SDK callback already completed but this task was already
            // running.
            if (completed.get()) return@Runnable
            val cost = SystemClock.elapsedRealtime() - startedAt
            LogoutTrace.phase(
                "sdk.logout.timeout",
                "wait=${LOGOUT_WAIT_MS}ms cost=${cost}ms"
            )
            completeUi("timeout")
        }

        // Without waitSdk no timeout is posted, and onDone runs right after the SDK call below
        // instead.
        if (waitSdk) {
            MAIN_HANDLER.postDelayed(timeoutTask, LOGOUT_WAIT_MS)
        }
        LogoutTrace.phase(
            "sdk.logout.fire",
            "status=$startStatus lastUser=$lastSdkUserId waitSdk=$waitSdk"
        )

        OpenIMClient.getInstance().logout(
            SafeOnBase.bindGlobal(
                { _ ->
                    lastSdkUserId = null
                    val cost = SystemClock.elapsedRealtime() - startedAt
                    LogoutTrace.phase(
                        "sdk.logout.callback",
                        "reason=sdk_ok cost=${cost}ms"
                    )
                    // In fire-and-forget mode onDone has already run, so this callback only clears
                    // lastSdkUserId and logs.
                    if (waitSdk) completeUi("sdk_ok")
                },
                { code, error ->
                    lastSdkUserId = null
                    val cost = SystemClock.elapsedRealtime() - startedAt
                    XLog.w(TAG, "logout error code=$code error=$error")
                    LogoutTrace.phase(
                        "sdk.logout.callback",
                        "reason=sdk_err code=$code cost=${cost}ms"
                    )
                    if (waitSdk) completeUi("sdk_err")
                }
            )
        )

        // Runs after the SDK logout is fired without waiting for its callback. The completed flag
        // then blocks any later completion.
        if (!waitSdk) {
            completeUi("fire_and_forget")
        }
    }

    private fun notifyOnMain(block: () -> Unit) {
        // Runs inline when already on the main thread, so onDone may run synchronously inside
        // logout. Otherwise it is posted.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            block()
        } else {
            MAIN_HANDLER.post(block)
        }
    }

    fun login(callback: OnBase<String>, userID: String, imToken: String) {
        // A public call starts with all three retry flags false, so each recovery path is
        // available once per call.
        loginInternal(userID, imToken, callback, retriedAfterDbRepair = false, retriedResourceWait = false, switchRetried = false)
    }

    /** 是否为当前已登录的 SDK 账号（未登录时以 BaseApp 会话判断） */
    private fun isSameLoggedUser(userID: String): Boolean {
        // Reads the volatile field once into a local, so the blank check and the comparison use
        // the same value. The app session id is consulted only when no SDK user is cached.
        val sdkId = lastSdkUserId
        if (!sdkId.isNullOrBlank()) {
            return sdkId == userID
        }
        val appId = BaseApp.inst().loginUserId()
        return !appId.isNullOrBlank() && appId == userID
    }

    private fun loginInternal(
        userID: String,
        imToken: String,
        callback: OnBase<String>,
        retriedAfterDbRepair: Boolean,
        retriedResourceWait: Boolean,
        switchRetried: Boolean
    ) {
        // The SDK callbacks hold only a weak reference to the caller. If the caller has been
        // collected, its result is dropped while queued waiters are still notified.
        val callbackRef = WeakReference(callback)
        val sdkStatus = OpenIMClient.getInstance().loginStatus
        // Status 3 is handled as logged in. For the same user it returns success without touching
        // the queue or the SDK.
        if (sdkStatus == 3) {
            if (isSameLoggedUser(userID)) {
                lastSdkUserId = userID
                callbackRef.get()?.onSuccess("")
                return
            }
            // Another user is logged in, so logout runs first and waits for the SDK or the
            // timeout. This method then reruns with switchRetried true, so the switch happens
            // once; if status is still 3, login proceeds anyway.
            if (!switchRetried) {
                XLog.w(
                    TAG,
                    "login while other user logged last=$lastSdkUserId incoming=$userID, logout first"
                )
                logout({
                    loginInternal(userID, imToken, callback, retriedAfterDbRepair, retriedResourceWait, switchRetried = true)
                })
                return
            }
            XLog.w(TAG, "still logged after switch logout, continue SDK login userID=$userID")
        }

        synchronized(loginLock) {
            // Only the first caller runs the SDK login. Later callers for the same user receive
            // that login's result, whatever token they passed; a caller for another user logs in
            // after it.
            if (loginInProgress) {
                XLog.w(TAG, "login busy, queue waiter userID=$userID")
                // Queued waiters are held strongly with their own userID and token, and are
                // answered by finishLoginSuccess or finishLoginError.
                pendingWaiters.add(Triple(userID, imToken, callback))
                return
            }
            loginInProgress = true
        }

        // 登录前准备已关闭的本地库
        ImSqliteCompat.prepareClosedDatabase(userID)

        // Runs outside the lock. The slot stays taken until finishLoginSuccess or finishLoginError
        // drains it.
        startSdkLogin(callbackRef, userID, imToken, retriedAfterDbRepair, retriedResourceWait, callback)
    }

    private fun startSdkLogin(
        callbackRef: WeakReference<OnBase<String>>,
        userID: String,
        imToken: String,
        retriedAfterDbRepair: Boolean,
        retriedResourceWait: Boolean,
        originalCallback: OnBase<String>
    ) {
        // Retries call startSdkLogin directly rather than loginInternal. The in-progress slot
        // therefore stays held and queued callers keep waiting through every retry.
        OpenIMClient.getInstance().login(SafeOnBase.bindGlobal(
            { data ->
                lastSdkUserId = userID
                finishLoginSuccess(userID, callbackRef, data)
            },
            onError@{ code, error ->
                if (code == RESOURCE_NOT_READY) {
                    if (!retriedResourceWait) {
                        XLog.w(TAG, "login hit $RESOURCE_NOT_READY, wait for init then retry userID=$userID")
                        ImSdkReadiness.ensureSessionBootstrap()
                        MAIN_HANDLER.postDelayed({
                            // If the SDK reached status 3 during the wait, success is reported
                            // without calling login again.
                            if (OpenIMClient.getInstance().loginStatus == 3) {
                                finishLoginSuccess(userID, callbackRef, "")
                            } else {
                                startSdkLogin(
                                    callbackRef,
                                    userID,
                                    imToken,
                                    retriedAfterDbRepair,
                                    retriedResourceWait = true,
                                    originalCallback
                                )
                            }
                        }, RESOURCE_RETRY_MS)
                        return@onError
                    }
                }

                // Code 10102 is handled as a success for this user and sets lastSdkUserId just
                // like a normal success.
                if (code == 10102) {
                    lastSdkUserId = userID
                    finishLoginSuccess(userID, callbackRef, "")
                    return@onError
                }

                // Database repair runs at most once per chain. A failure after the repair, or an
                // error not classified as a database error, falls through to finishLoginError.
                if (!retriedAfterDbRepair) {
                    if (isLocalDbUnusableError(code, error)) {
                        val probe = ImStorageProbe.probe(userId = userID)
                        // 磁盘 I/O 类错误且目录可写、库文件非只读时：不删主库，只清 sidecar 后重开
                        if (isDiskIoDatabaseError(code, error) &&
                            probe.dirCanWrite &&
                            !probe.hasReadOnlyDbFile
                        ) {
                            // Disk I/O path: keep the main .db, remove only the sidecars and
                            // retry. For example, "SQLITE_IOERR: disk I/O error" with a writable
                            // directory and no read-only db file lands here.
                            ImConnBuglyReporter.reportDbDiskIo(userID, code, error, probe)
                            setLocalDatabaseWritable(userID, true)
                            val deletes = deleteLocalDatabaseSidecars(userID)
                            ImSqliteCompat.prepareClosedDatabase(userID)
                            ImDbRecoverDiagnostics.event(
                                "recover_reopen",
                                "source=login files=${deletes.joinToString(";") { "${it.name}:existed=${it.existed},deleted=${it.deleted}" }}"
                            )
                            XLog.w(TAG, "writable IM db hit disk I/O, reopen without deleting userID=$userID")
                            startSdkLogin(
                                callbackRef,
                                userID,
                                imToken,
                                retriedAfterDbRepair = true,
                                retriedResourceWait,
                                originalCallback
                            )
                            return@onError
                        }

                        // Reached for any other unusable-database error, and for disk I/O errors
                        // where the directory is not writable or a db file is read-only. The whole
                        // file set is deleted.
                        ImConnBuglyReporter.reportDbCorrupt(userID, code, error)
                        // 删库前先解除只读
                        setLocalDatabaseWritable(userID, true)
                        val deleteResults = deleteLocalDatabaseDetailed(userID)
                        ImDbRecoverDiagnostics.event(
                            "recover_delete",
                            "source=login files=${deleteResults.joinToString(";") { "${it.name}:existed=${it.existed},deleted=${it.deleted}" }}"
                        )
                        // Only deletion of the main .db counts. If only sidecars were removed or
                        // the .db was absent, no retry happens and the error is reported.
                        val userDbDeleted = deleteResults.any {
                            it.name == "${DB_NAME_PREFIX}$userID.db" && it.deleted
                        }
                        if (userDbDeleted) {
                            XLog.w(
                                TAG,
                                "unusable IM db removed, retry login userID=$userID"
                            )
                            startSdkLogin(
                                callbackRef,
                                userID,
                                imToken,
                                retriedAfterDbRepair = true,
                                retriedResourceWait,
                                originalCallback
                            )
                            return@onError
                        }
                        XLog.e(TAG, "unusable IM db detected but delete failed userID=$userID")
                    }
                }

                // Final fallback for errors that no branch handled, and for any error that arrives
                // after the matching retry was already used.
                finishLoginError(userID, callbackRef, code, error)
            }
        ), userID, imToken)
    }

    private fun finishLoginSuccess(userID: String, primary: WeakReference<OnBase<String>>, data: String?) {
        // Drains first so the slot is free before any callback runs. A callback that calls login
        // again therefore starts a fresh login rather than being queued into a list already handed
        // out.
        val waiters = drainWaiters()
        primary.get()?.onSuccess(data)
        // Waiters for the same user share this result and their own token is ignored. Waiters for
        // other users go through login from the start: the first takes the free slot and the rest
        // queue again.
        waiters.forEach { (id, token, waiter) -> if (id == userID) waiter.onSuccess(data ?: "") else login(waiter, id, token) }
    }

    private fun finishLoginError(userID: String, primary: WeakReference<OnBase<String>>, code: Int, error: String?) {
        val waiters = drainWaiters()
        primary.get()?.onError(code, error)
        // Same-user waiters receive the same code and message. Other users' waiters are retried
        // from scratch via login.
        waiters.forEach { (id, token, waiter) -> if (id == userID) waiter.onError(code, error) else login(waiter, id, token) }
    }

    private fun drainWaiters(): List<Triple<String, String, OnBase<String>>> {
        synchronized(loginLock) {
            loginInProgress = false
            // Clears the flag even when nobody is queued, so the next login can run.
            if (pendingWaiters.isEmpty()) return emptyList()
            // Copies the list before clearing it, so the returned list can be iterated outside the
            // lock.
            val waiters = pendingWaiters.toList()
            pendingWaiters.clear()
            return waiters
        }
    }

    /**
     * 判断登录失败是否可归类为「本地 IM 库不可用」。
     */
    fun isLocalDbUnusableError(code: Int, error: String?): Boolean {
        // Disk I/O messages are checked first, so every disk error is also classed as unusable and
        // reaches the repair branch.
        if (isDiskIoDatabaseError(code, error)) {
            return true
        }
        // With no message, only code 10006 counts. For example, (10006, null) gives true and (500,
        // null) gives false.
        if (TextUtils.isEmpty(error)) {
            return code == 10006
        }
        // Matching is a case-insensitive substring search, so "Error: File is not a database"
        // matches whatever the code is.
        val lower = error!!.lowercase(Locale.ROOT)
        return lower.contains("file is not a database") ||
            lower.contains("init database") ||
            lower.contains("initdb") ||
            lower.contains("open db failed") ||
            lower.contains("unable to open database file") ||
            lower.contains("sqlite_notadb")
    }

    /**
     * Alias that returns the same classification, disk I/O errors included.
     */
    fun isCorruptedDatabaseError(code: Int, error: String?): Boolean {
        return isLocalDbUnusableError(code, error)
    }

    /**
     * 判断是否为 SQLITE_IOERR / read-only 类的磁盘错误。
     */
    fun isDiskIoDatabaseError(code: Int, error: String?): Boolean {
        // Without a message this never matches, whatever the code.
        if (TextUtils.isEmpty(error)) return false
        val lower = error!!.lowercase(Locale.ROOT)
        return lower.contains("read-only file system") ||
            lower.contains("readonly database") ||
            lower.contains("disk i/o") ||
            lower.contains("disk io") ||
            lower.contains("sqlite_ioerr") ||
            lower.contains("sqlite_readonly")
    }

    /**
     * True only when the main .db existed and was removed. The sidecar results do not affect it.
     */
    fun deleteLocalDatabase(userID: String): Boolean {
        val results = deleteLocalDatabaseDetailed(userID)
        val dbName = "${DB_NAME_PREFIX}$userID.db"
        return results.any { it.name == dbName && it.deleted }
    }

    /** 仅删 -wal/-shm/-journal sidecar，保留主库 .db。 */
    fun deleteLocalDatabaseSidecars(userID: String): List<DeleteDbFileResult> {
        // Returns an empty list when userID is empty or the storage directory is missing, so
        // callers get no file results.
        if (TextUtils.isEmpty(userID)) return emptyList()
        val dir = File(IM.getStorageDir())
        if (!dir.isDirectory) return emptyList()
        // Sets write permission on the existing files before deleting them. In the login path this
        // repeats the call made just before it, which only reapplies permissions and logs again.
        setLocalDatabaseWritable(userID, true)
        val dbName = "${DB_NAME_PREFIX}$userID.db"
        val candidates = listOf(
            "$dbName-wal",
            "$dbName-shm",
            "$dbName-journal"
        )
        // Each candidate yields one result, with missing files recorded as existed=false,
        // deleted=false, so past the early returns the list has three entries.
        return candidates.map { name ->
            val file = File(dir, name)
            val existed = file.exists()
            val deleted = if (existed) deleteIfExists(file) else false
            DeleteDbFileResult(name, existed, deleted)
        }
    }

    /**
     * 删除 IM 本地库主文件及 -wal/-shm/-journal。
     */
    fun deleteLocalDatabaseDetailed(userID: String): List<DeleteDbFileResult> {
        if (TextUtils.isEmpty(userID)) return emptyList()
        val dir = File(IM.getStorageDir())
        if (!dir.isDirectory) return emptyList()

        // 删除前先整组解除只读
        setLocalDatabaseWritable(userID, true)

        val dbName = "${DB_NAME_PREFIX}$userID.db"
        val candidates = listOf(
            dbName,
            "$dbName-wal",
            "$dbName-shm",
            "$dbName-journal"
        )
        // Produces four entries with the main .db first. Missing files are recorded as not
        // existing and not deleted.
        return candidates.map { name ->
            val file = File(dir, name)
            val existed = file.exists()
            val deleted = if (existed) deleteIfExists(file) else false
            DeleteDbFileResult(name, existed, deleted)
        }
    }

    /**
     * Per-file outcome used by the login repair branch for diagnostics and to check whether the
     * main .db was removed.
     */
    data class DeleteDbFileResult(
        val name: String,
        val existed: Boolean,
        val deleted: Boolean
    )

    /** 列出当前用户相关库文件路径（包括尚不存在的） */
    fun listLocalDatabaseFiles(userID: String): List<File> {
        /**
         * Does not check the directory. Paths are returned even if it is absent, so callers test
         * file.exists() themselves.
         */
        if (TextUtils.isEmpty(userID)) return emptyList()
        val dir = File(IM.getStorageDir())
        val dbName = "${DB_NAME_PREFIX}$userID.db"
        return listOf(
            File(dir, dbName),
            File(dir, "$dbName-wal"),
            File(dir, "$dbName-shm"),
            File(dir, "$dbName-journal")
        )
    }

    /**
     * Returns true if at least one of the four files existed, whether or not the permission change
     * succeeded.
     */
    fun setLocalDatabaseWritable(userID: String, writable: Boolean): Boolean {
        if (TextUtils.isEmpty(userID)) return false
        var changed = false
        for (file in listLocalDatabaseFiles(userID)) {
            if (!file.exists()) continue
            // Passing ownerOnly=false applies the change to all users rather than only the owner.
            val ok = file.setWritable(writable, false)
            if (!ok) {
                // setWritable 失败时用 chmod 兜底
                tryChmod(file, writable)
            }
            XLog.w(TAG, "setLocalDatabaseWritable path=${file.absolutePath} writable=$writable canWrite=${file.canWrite()}")
            changed = true
        }
        return changed
    }

    /**
     * 仅测试：写入无效库文件，模拟「file is not a database」类损坏。
     */
    fun corruptLocalDatabaseForTest(userID: String): Boolean {
        // Returns false for an empty userID, and below returns false if the storage directory
        // cannot be created.
        if (TextUtils.isEmpty(userID)) return false
        val dir = File(IM.getStorageDir())
        if (!dir.exists() && !dir.mkdirs()) return false
        val dbName = "${DB_NAME_PREFIX}$userID.db"
        // Removes the sidecars first, so only the overwritten main file remains for the SDK to
        // open.
        deleteIfExists(File(dir, "$dbName-wal"))
        deleteIfExists(File(dir, "$dbName-shm"))
        deleteIfExists(File(dir, "$dbName-journal"))
        val db = File(dir, dbName)
        return try {
            // FileOutputStream truncates any existing .db, so the file then holds only this text.
            FileOutputStream(db).use { out ->
                out.write("NOT_A_SQLITE_DATABASE".toByteArray(StandardCharsets.UTF_8))
            }
            XLog.w(TAG, "corruptLocalDatabaseForTest wrote invalid db userID=$userID")
            true
        } catch (e: IOException) {
            XLog.e(TAG, "corruptLocalDatabaseForTest failed userID=$userID", e)
            false
        }
    }

    private fun tryChmod(file: File, writable: Boolean) {
        // Making a file writable adds write for the owner only, while making it read-only removes
        // write for everyone, so the two modes are not symmetric.
        val mode = if (writable) "u+w" else "a-w"
        try {
            // waitFor blocks until chmod exits. Its exit code is not checked; only exceptions are
            // logged. destroy then closes the process's streams.
            val process = Runtime.getRuntime().exec(arrayOf("chmod", mode, file.absolutePath))
            try { process.waitFor() } finally { process.destroy() }
        } catch (e: Exception) {
            XLog.w(TAG, "chmod failed path=${file.absolutePath}: ${e.message}")
        }
    }

    private fun deleteIfExists(file: File): Boolean {
        // A missing file returns false just like a failed delete, but only failed deletes are
        // logged.
        if (!file.exists()) return false
        val ok = file.delete()
        if (!ok) {
            XLog.e(TAG, "failed to delete ${file.absolutePath}")
        }
        return ok
    }
}
