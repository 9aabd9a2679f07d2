/*
 * Builds one signed-in test session: constructing it starts a fresh server, signs in against it
 * and loads the current user, so a test that makes an instance in setUp begins with the user
 * already cached. stop must run after each test. It clears the login certificate before shutting
 * the server down, so no session carries into the next test. waitUntil and pass both act on the
 * main looper that the pages run on.
 */
package com.telrotro.app.ui.mine

import com.telrotro.app.StartupTestSupport
import android.os.Looper
import com.telrotro.shybase.user.UserCurrentFetcher
import io.openim.android.ouicore.base.BaseApp
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.Assert.fail
import org.robolectric.Shadows.shadowOf
import stubs.server.MineState
import stubs.server.mine

/** A server stand-in for one test, the app pointed at it and signed in as its user. */
class MineTestEnv {
    val server = StartupTestSupport.startServer()
    val mine: MineState get() = server.state.mine

    init {
        StartupTestSupport.signIn(server)
        refreshUser()
    }

    /** Reloads the cached user (UserCache) from the server. */
    fun refreshUser() {
        // A null result from refreshSync means the fetch failed, and the elvis turns that into an
        // immediate test failure instead of later assertions failing on a stale cache.
        runBlocking { UserCurrentFetcher.refreshSync() } ?: fail("user/info failed")
    }

    fun stop() {
        BaseApp.inst().loginCertificate = null
        server.shutdown()
    }

    companion object {
        /** Runs the main looper (and the network's answers) until [done], at most 10 s. */
        fun waitUntil(what: String, done: () -> Boolean) = StartupTestSupport.pumpUntil(what = what, done = done)

        /** Moves the main looper's clock on, e.g. to the next poll. */
        fun pass(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))
    }
}
