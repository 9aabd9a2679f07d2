/*
 * Lets callers defer work that needs a logged-in SDK. runWhenLogged runs an action at once when
 * logged in. Otherwise it queues the action under its tag and hooks a connection listener on
 * IMEvent. flushPendingAfterSync empties the queue once login holds, and cancelPending drops a
 * tag's actions before they run.
 */
package io.openim.android.ouicore.im

import android.content.pm.ApplicationInfo
import io.openim.android.ouicore.base.BaseApp
import io.openim.android.ouicore.utils.XLog
import io.openim.android.sdk.OpenIMClient
import io.openim.android.sdk.listener.OnConnListener

/**
 * Native SDK calls are only safe once the SDK is initialised and logged in (loginStatus 3). Work
 * asked for earlier is queued by tag and run after the connection succeeds or a sync ends.
 */
object ImSdkReadiness {
    private const val TAG = "ImSdkReadiness"
    private const val LOGGED = 3

    /**
     * Insertion order of tags is kept, so flushed actions run tag by tag in the order each tag was
     * first queued, and within a tag in the order they were added.
     */
    private val pending = LinkedHashMap<String, MutableList<() -> Unit>>()

    @Volatile
    private var connHooked = false

    /** Initialises the SDK when it is not yet (error 10004: resource not ready). */
    fun ensureSessionBootstrap() {
        if (IM.isInitialized) return
        val app = BaseApp.inst()
        // True only for builds whose manifest marks the app debuggable.
        val debug = (app.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
        XLog.w(TAG, "ensureSessionBootstrap: SDK not initialized, init now")
        IM.initSdk(app, debug)
    }

    fun isLoggedForNativeApis(): Boolean = OpenIMClient.getInstance().loginStatus == LOGGED

    /** Runs [action] now when logged in; otherwise keeps it (with every other action of [tag]). */
    fun runWhenLogged(action: () -> Unit, tag: String) {
        if (isLoggedForNativeApis()) {
            action()
            return
        }
        hookConnection()
        // All access to pending happens under its own monitor, so queuing and flushing never
        // interleave.
        synchronized(pending) { pending.getOrPut(tag) { ArrayList() }.add(action) }
        XLog.d(TAG, "runWhenLogged queued tag=$tag")
    }

    fun cancelPending(tag: String) {
        // Drops every queued action of this tag, so none of them will run.
        synchronized(pending) { pending.remove(tag) }
    }

    /** Runs the queued work once logged in (called at the end of a server sync). */
    fun flushPendingAfterSync() {
        // While not logged in, the queue is kept for the next flush.
        if (!isLoggedForNativeApis()) return
        val actions = synchronized(pending) {
            // The actions are copied and cleared under the lock and run outside it, so an action
            // may queue new work. An action that throws is logged, and the rest still run.
            val all = pending.values.flatten()
            pending.clear()
            all
        }
        actions.forEach { action ->
            runCatching(action).onFailure { XLog.e(TAG, "pending action failed", it) }
        }
    }

    private fun hookConnection() {
        // The flag stops later queued actions from adding another listener; the one listener stays
        // registered on IMEvent.
        if (connHooked) return
        connHooked = true
        IMEvent.getInstance().addConnListener(object : OnConnListener {
            override fun onConnectSuccess() = flushPendingAfterSync()
        })
    }
}
