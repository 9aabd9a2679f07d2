/*
 * Sets up one meeting test: starts a local server, points the app's login at it and tracks the
 * pages a test opens. signIn sets both the server login and the app's UserCache; asUser swaps only
 * the login certificate for the duration of one suspend call and restores it in finally. stop()
 * must run after each test: it destroys opened pages newest first, releases MeetingSession, drains
 * running HTTP calls and then shuts the server down. The companion's helpers drive the main
 * looper, either until a condition holds or by moving its clock on.
 */
package com.telrotro.app.ui.meeting

import android.app.Activity
import android.content.Intent
import android.os.Looper
import com.telrotro.app.StartupTestSupport
import com.telrotro.shybase.cache.UserCache
import com.telrotro.shybase.model.MineUseInfo
import com.telrotro.shybase.net.classic.ImHttp
import io.openim.android.ouicore.base.BaseApp
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import stubs.server.MeetingState

/** A server stand-in for one test, the app pointed at it, and the signed-in user it acts as. */
class MeetingTestEnv {
    /**
     * Every instance starts its own server, so each test has separate server state.
     */
    val server = StartupTestSupport.startServer()
    /**
     * Read through server.state.area on every access rather than stored, so callers always see the
     * server's current meeting records.
     */
    val meetings: MeetingState get() = server.state.area { MeetingState() }

    init {
        // HOST is signed in by default, so a test that never calls signIn acts as the host.
        signIn(HOST)
    }

    /** The app's user (UserCache) and its login token. */
    fun signIn(uid: String) {
        StartupTestSupport.signIn(server, uid)
        // The UserCache entry uses the same "name-" plus uid nickname that MeetingRoomTest's join
        // sends.
        UserCache.getInstance().setUser(MineUseInfo(uid = uid, name = "name-$uid"))
    }

    /** Runs a server call as [uid] (another member's app), then signs the app's user back in. */
    fun <T> asUser(uid: String, block: suspend () -> T): T {
        // Only the certificate is saved; asUser does not touch UserCache, so the app's displayed
        // user never changes.
        val before = BaseApp.inst().loginCertificate
        StartupTestSupport.signIn(server, uid)
        try {
            // The suspend block runs on the calling test thread and blocks it until the server
            // call returns.
            return runBlocking { block() }
        } finally {
            // In finally, so a failing call still restores the app's own login for the rest of the
            // test.
            BaseApp.inst().loginCertificate = before
        }
    }

    /**
     * Controllers in the order opened, so stop() can destroy them in reverse.
     */
    private val pages = mutableListOf<ActivityController<*>>()

    /** Opens a page as the app would, resumed; stop() destroys it, so it observes no later test. */
    fun <A : Activity> open(type: Class<A>, intent: Intent? = null): A {
        val controller = if (intent == null) Robolectric.buildActivity(type) else Robolectric.buildActivity(type, intent)
        pages += controller
        // setup() drives the activity through create, start and resume before it is returned.
        return controller.setup().get()
    }

    fun stop() {
        // Each teardown step is wrapped in runCatching, so a page already finished or destroyed
        // does not stop the rest of the cleanup.
        pages.asReversed().forEach { runCatching { it.pause().stop().destroy() } }
        // MeetingSession outlives the pages, so it is released here before the next test starts a
        // new one.
        MeetingSession.release()
        // Calls still running end against this server, so none fails over to another host later.
        val end = System.currentTimeMillis() + 10_000
        // Waits at most ten seconds; each pass idles the main looper so callbacks posted there can
        // finish the calls, then sleeps 10 ms.
        while (ImHttp.client.dispatcher.runningCallsCount() > 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        // Shut down last, only after the running calls have drained or the time limit has passed.
        runCatching { server.shutdown() }
    }

    companion object {
        const val HOST = "u-host"
        const val GUEST = "u-guest"

        /** Runs the main looper (and the network's answers) until [done], at most 30 s (the first TLS call of a run is slow). */
        fun waitUntil(what: String, done: () -> Boolean) = StartupTestSupport.pumpUntil(what = what, done = done)

        /** Moves the main looper's clock on, e.g. to the next poll. */
        fun pass(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

        /** Moves the clock on a second at a time, so that the polls run whenever they were started, until [done]. */
        fun passUntil(what: String, done: () -> Boolean) = waitUntil(what) { pass(1); done() }
    }
}
