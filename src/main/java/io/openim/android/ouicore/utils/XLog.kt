/*
 * Routes app logging through one singleton: every level overload funnels into logLocal, which
 * writes to Timber when isDebug is true and hands the entry to reportRemote when debug is off or
 * when an error carries a throwable. reportRemote forwards to the XLogRemoteReporter set here, but
 * only while remote reporting is enabled, and a per-thread flag stops a report that itself logs
 * from recursing. reportE wraps its message in a LogReportException so the entry arrives as an
 * error with a throwable. The reporter and the enabled flag can be set in either order, and
 * nothing is sent until both are present.
 */
package io.openim.android.ouicore.utils

import android.text.TextUtils
import android.util.Log
import io.openim.android.ouicore.ex.logErrorStackTrace
import io.openim.android.ouicore.exception.LogReportException
import timber.log.Timber

object XLog {

    private const val TAG = "openIM"

    /**
     * Runs on first access of XLog and plants a DebugTree only when no tree is planted yet, so
     * trees the app planted earlier do not get doubled output.
     */
    init {
        if (Timber.treeCount() == 0) {
            Timber.plant(Timber.DebugTree())
        }
    }

    /**
     * Local logging is emitted only when [isDebug] is true. Default `true`.
     */
    var isDebug: Boolean = true

    /** Whether logs are forwarded to the remote reporter. */
    @Volatile
    private var remoteReportEnabled: Boolean = false

    @Volatile
    private var remoteReporter: XLogRemoteReporter? = null

    /**
     * True only while reporter.report runs on this thread, so any XLog call made from inside the
     * reporter is not forwarded again; being per-thread, it never blocks reports from other
     * threads.
     */
    private val reportingRemote = ThreadLocal.withInitial { false }

    fun setRemoteReporter(reporter: XLogRemoteReporter?) {
        remoteReporter = reporter
    }

    fun setRemoteReportEnabled(enabled: Boolean) {
        remoteReportEnabled = enabled
    }

    /**
     * Mirrors the two conditions reportRemote checks, so it is true only when a report could
     * actually be sent.
     */
    val isRemoteReportEnabled: Boolean
        get() = remoteReportEnabled && remoteReporter != null

    fun i(msg: String?) {
        logLocal(Log.INFO, TAG, msg, null)
    }

    fun d(msg: String?) {
        logLocal(Log.DEBUG, TAG, msg, null)
    }

    fun e(msg: String?) {
        logLocal(Log.ERROR, TAG, msg, null)
    }

    /**
     * The message may be null here, and because a throwable is passed, this call reaches the
     * remote reporter even in debug builds.
     */
    fun e(throwable: Throwable) {
        logLocal(Log.ERROR, TAG, throwable.message, throwable)
    }

    fun v(msg: String?) {
        logLocal(Log.VERBOSE, TAG, msg, null)
    }

    fun w(msg: String?) {
        logLocal(Log.WARN, TAG, msg, null)
    }

    fun i(tag: String?, msg: String?) {
        logLocal(Log.INFO, tag, msg, null)
    }

    fun d(tag: String?, msg: String?) {
        logLocal(Log.DEBUG, tag, msg, null)
    }

    fun e(tag: String?, msg: String?) {
        logLocal(Log.ERROR, tag, msg, null)
    }

    fun v(tag: String?, msg: String?) {
        logLocal(Log.VERBOSE, tag, msg, null)
    }

    fun w(tag: String?, msg: String?) {
        logLocal(Log.WARN, tag, msg, null)
    }

    fun e(msg: String?, tr: Throwable?) {
        logLocal(Log.ERROR, TAG, msg, tr)
    }

    fun e(tag: String?, msg: String?, tr: Throwable?) {
        logLocal(Log.ERROR, tag, msg, tr)
    }

    /**
     * Skips both the isDebug check and remote reporting and always logs at verbose level.
     */
    fun logToLogcat(tag: String, message: String) {
        Timber.tag(tag).v(message)
    }

    fun reportE(tag: String, message: String) {
        reportE(tag, message, null, null, null, null)
    }

    fun reportE(
        tag: String,
        message: String,
        cause: Throwable?,
    ) {
        reportE(tag, message, cause, null, null, null)
    }

    fun reportE(
        tag: String,
        message: String,
        cause: Throwable?,
        category: String?,
    ) {
        reportE(tag, message, cause, category, null, null)
    }

    fun reportE(
        tag: String,
        message: String,
        cause: Throwable?,
        category: String?,
        apiRequestLog: String?,
    ) {
        reportE(tag, message, cause, category, apiRequestLog, null)
    }

    /**
     * Logs an error with a [LogReportException] carrying the report details.
     */
    fun reportE(
        tag: String,
        message: String,
        cause: Throwable? = null,
        category: String? = null,
        apiRequestLog: String? = null,
        apiResponseLog: String? = null,
    ) {
        // Passing the built exception as the throwable makes logLocal treat this as an error with
        // a throwable, which it forwards to reportRemote whether or not isDebug is set.
        val throwable = LogReportException.of(
            tag = tag,
            reportMessage = message,
            cause = cause,
            category = category,
            apiRequestLog = apiRequestLog,
            apiResponseLog = apiResponseLog,
        )
        e(tag, message, throwable)
    }

    /**
     * Debug-only: logs a stack trace for a toast message.
     * No-op when [isDebug] is false.
     */
    fun eToastCallStackForDebug(tips: String?) {
        // Null or empty tips are ignored, as are tips containing either of the two marker strings
        // below.
        if (!isDebug || TextUtils.isEmpty(tips)) return
        if (tips != null && tips.contains("maxSeq")) return
        if (tips != null && tips.contains("1001")) return
        // The new Exception's stack trace records where this method was called from.
        logErrorStackTrace(Exception("toast source (debug)"), "toast: $tips")
    }

    /**
     * Logs to Timber in debug builds; forwards to the remote reporter when not in debug,
     * or for errors carrying a [Throwable].
     */
    private fun logLocal(priority: Int, tag: String?, message: String?, throwable: Throwable?) {
        // A null tag falls back to the default TAG.
        val effectiveTag = tag ?: TAG
        if (isDebug) {
            // Priorities outside these five, such as Log.ASSERT, produce no local output but may
            // still be reported remotely.
            when (priority) {
                Log.VERBOSE -> {
                    if (throwable != null) Timber.tag(effectiveTag).v(throwable, message)
                    else Timber.tag(effectiveTag).v(message)
                }
                Log.DEBUG -> {
                    if (throwable != null) Timber.tag(effectiveTag).d(throwable, message)
                    else Timber.tag(effectiveTag).d(message)
                }
                Log.INFO -> {
                    if (throwable != null) Timber.tag(effectiveTag).i(throwable, message)
                    else Timber.tag(effectiveTag).i(message)
                }
                Log.WARN -> {
                    if (throwable != null) Timber.tag(effectiveTag).w(throwable, message)
                    else Timber.tag(effectiveTag).w(message)
                }
                Log.ERROR -> {
                    if (throwable != null) Timber.tag(effectiveTag).e(throwable, message)
                    else Timber.tag(effectiveTag).e(message)
                }
            }
        }

        // For example, with isDebug true, e("x") only reaches Timber, but with isDebug false,
        // d("x") skips Timber and goes only to the reporter.
        if (!isDebug || (priority == Log.ERROR && throwable != null)) {
            reportRemote(priority, effectiveTag, message, throwable)
        }
    }

    private fun reportRemote(priority: Int, tag: String?, message: String?, throwable: Throwable?) {
        if (!remoteReportEnabled || reportingRemote.get() == true) return
        val reporter = remoteReporter ?: return
        // The flag is reset in finally, so a reporter that throws does not leave this thread muted
        // for good.
        reportingRemote.set(true)
        try {
            // Only Exception subclasses are swallowed, so an Error thrown by the reporter still
            // propagates after the flag is reset.
            reporter.report(priority, tag, message, throwable)
        } catch (_: Exception) {
            // Failures of remote reporting are ignored.
        } finally {
            reportingRemote.set(false)
        }
    }
}
