/*
 * Tests SplashActivity's cold start against a StandInServer made fresh in setUp. The tests cover
 * which screen it opens, whether it requests /openChat/common/config, how it falls back when the
 * server is down, slow or redirected, and its hang card and crash-recovery dialog. Each test
 * launches the splash through launch, which keeps the controller so tearDown can pause, stop and
 * destroy it before shutting the server down. Tests then pump the main looper until the app
 * records a started Intent. Assertions read the server's recorded calls, AppConfigManager's
 * snapshot, AppEndpointHosts and the startup diagnostic log files.
 */
package com.telrotro.app

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.telrotro.app.StartupTestSupport.app
import com.telrotro.app.StartupTestSupport.pumpUntil
import com.telrotro.app.ui.MainActivity
import com.telrotro.app.ui.login.LoginActivity
import com.telrotro.app.ui.mine.ImLogViewerActivity
import com.telrotro.shybase.config.AppConfigManager
import com.telrotro.shybase.model.AppConfig
import io.openim.android.ouicore.entity.LoginCertificate
import io.openim.android.ouicore.im.StartupDiagnosticLogger
import io.openim.android.ouicore.utils.AppEndpointHosts
import io.openim.android.ouicore.utils.RemoteApiHostListSource
import java.io.File
import java.time.Duration
import kotlinx.serialization.json.JsonPrimitive
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import stubs.server.Reply
import stubs.server.StandInServer

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {
    private lateinit var server: StandInServer
    /**
     * Null until launch runs. A test that destroys the splash itself sets it back to null so
     * tearDown does not drive it through its lifecycle a second time.
     */
    private var controller: ActivityController<SplashActivity>? = null

    @Before
    fun setUp() {
        server = StartupTestSupport.startServer()
    }

    @After
    fun tearDown() {
        controller?.pause()?.stop()?.destroy()
        server.shutdown()
    }

    private fun launch(): SplashActivity =
        Robolectric.buildActivity(SplashActivity::class.java).also { controller = it }.setup().get()

    private fun nextStarted(): Intent? = shadowOf(app).nextStartedActivity

    private fun awaitStart(): Intent {
        var intent: Intent? = null
        // Uses pumpUntil's 30 s default, and the captured Intent is set once the loop returns.
        // nextStartedActivity removes the Intent it returns, so a second call waits for a later
        // start.
        pumpUntil { nextStarted()?.also { intent = it } != null }
        return intent!!
    }

    /**
     * Counts only requests to the config path, so host-list or other requests the splash makes
     * leave the count unchanged.
     */
    private fun configCalls() = server.calls.count { it.path == "/openChat/common/config" }

    /**
     * Concatenates every file under the logger's path. When that path is not a listable directory,
     * listFiles gives null and orEmpty turns it into an empty string.
     */
    private fun startupLog(): String =
        File(StartupDiagnosticLogger.getLogFilePath()).listFiles().orEmpty().joinToString("") { it.readText() }

    @Test
    fun coldStartFetchesConfigFromStandInAndEntersLogin() {
        // Seeds a value in the config the server returns, so the snapshot asserted below can only
        // have come from this fetch.
        server.state.config["h5_url"] = JsonPrimitive("https://h5.test/app")

        launch()

        assertEquals(LoginActivity::class.java.name, awaitStart().component?.className)
        assertEquals(1, configCalls())
        assertEquals("https://h5.test/app", AppConfigManager.snapshot()?.h5_url)
    }

    @Test
    fun cachedUserEntersMainByRoute() {
        LoginCertificate().apply {
            userID = "u1"
            imToken = "t1"
        }.cache(app)

        launch()

        assertEquals(MainActivity::class.java.name, awaitStart().component?.className)
    }

    @Test
    fun configOnDiskSkipsTheFetch() {
        // apply persists the config. Clearing the in-memory cache and rerunning onCreate makes the
        // app load it back as a new process would. The host is then installed again so that any
        // fetch that did happen would reach this server and show up in configCalls.
        AppConfigManager.apply(AppConfig(h5_url = "https://disk.test/"))
        StartupTestSupport.clearAppliedConfig()
        app.onCreate() // the next cold start of the process reads the snapshot left on disk
        AppEndpointHosts.installFromApp(server.host)

        launch()

        assertEquals(LoginActivity::class.java.name, awaitStart().component?.className)
        assertEquals(0, configCalls())
        assertEquals("https://disk.test/", AppConfigManager.snapshot()?.h5_url)
    }

    @Test
    fun standInDownFallsBackToBuildTimeHostAndEnters() {
        // Read before the server goes down: the effective API host must still be this build-time
        // host after every config request fails.
        val buildTimeHost = server.host
        server.down = true

        launch()

        assertEquals(LoginActivity::class.java.name, awaitStart().component?.className)
        assertEquals(buildTimeHost, AppEndpointHosts.effectiveApiHost)
        assertTrue(startupLog().contains("config_all_failed"))
        assertEquals(null, AppConfigManager.snapshot())
    }

    @Test
    fun configAwaitTimeoutFallsBackAndEnters() {
        // With an empty host-list source and a 4 s reply delay, the config request stays
        // unanswered while the test moves the looper clock.
        RemoteApiHostListSource.installFromApp("")
        server.delayMs = 4_000
        launch()
        // Waiting for the first recorded call makes sure the request is in flight before the clock
        // moves, so the 15 s limit, not a reply, decides the outcome.
        pumpUntil { server.calls.isNotEmpty() }

        // The splash's 15 s config limit runs on the main looper's clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15))

        assertEquals(LoginActivity::class.java.name, awaitStart().component?.className)
        assertTrue(startupLog().contains("config_all_failed"))
    }

    @Test
    fun splashClosedDuringFallbackFetchKeepsTheSwitchedHost() {
        val backup = StandInServer().start()
        val answer = java.util.concurrent.CountDownLatch(1)
        // The backup's config handler blocks on the latch until the end of the test and then
        // answers 500, so the splash is still waiting on it when the splash is destroyed.
        backup.api("common/config") { answer.await(); Reply.text("late", 500) }
        // The main server's host list names only the backup. Its 1 s reply delay keeps the first
        // answer from arriving before the clock is moved 15 s.
        server.state.hosts.clear()
        server.state.hosts += backup.host
        server.delayMs = 1_000
        launch()
        pumpUntil { server.calls.isNotEmpty() }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15))
        // Waits until the splash has switched to the backup host and asked it for the config.
        pumpUntil { backup.calls.any { it.path.endsWith("common/config") } }

        // Closed while the config is fetched from the host the list switched to.
        controller!!.pause().stop().destroy()
        controller = null
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(backup.host, AppEndpointHosts.effectiveApiHost)
        // The latch is released only after the assertion, so the blocked handler can return before
        // the backup shuts down.
        answer.countDown()
        backup.shutdown()
    }

    @Test
    fun hangCardShowsCodeAndRetryNavigatesAgain() {
        val splash = launch()
        awaitStart()
        val card = splash.findViewById<View>(R.id.card_splash_hang)!!
        // Once navigation has started, the hang card is still hidden.
        assertEquals(View.GONE, card.visibility)

        // Robolectric does not stop the splash for the started screen: the 8 s navigation
        // watchdog fires.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9))

        // After 9 s on the looper clock, the watchdog has replaced the progress layout with the
        // hang card carrying code A4.
        assertEquals(View.VISIBLE, card.visibility)
        assertEquals(View.GONE, splash.findViewById<View>(R.id.layout_splash_progress)!!.visibility)
        assertEquals(
            splash.getString(R.string.splash_hang_code_fmt, "A4"),
            splash.findViewById<android.widget.TextView>(R.id.tv_splash_hang_code)!!.text.toString(),
        )
        // Retry hides the card again and starts LoginActivity a second time.
        splash.findViewById<View>(R.id.btn_splash_hang_retry)!!.performClick()
        assertEquals(View.GONE, card.visibility)
        assertEquals(LoginActivity::class.java.name, awaitStart().component?.className)
    }

    @Test
    fun crashRecoverDialogAfterCrashOffersLogsAndContinue() {
        // Passing an exception to the installed default handler, as a crash on this thread would,
        // makes the next splash show the recovery dialog before any config request.
        Thread.getDefaultUncaughtExceptionHandler()!!
            .uncaughtException(Thread.currentThread(), IllegalStateException("boom"))

        val splash = launch()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        assertEquals(0, configCalls())

        // The neutral button opens ImLogViewerActivity and leaves the dialog up. Only the positive
        // button continues the start-up, which then requests the config exactly once.
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick()
        assertEquals(ImLogViewerActivity::class.java.name, nextStarted()?.component?.className)
        assertTrue(dialog.isShowing)

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertEquals(LoginActivity::class.java.name, awaitStart().component?.className)
        assertEquals(1, configCalls())
        splash.finish()
    }

    @Test
    fun debugServerErrorShowsA8UntilRetry() {
        // commit writes the flag synchronously, so it is already stored when launch runs.
        app.getSharedPreferences("login_debug_flags", Context.MODE_PRIVATE).edit()
            .putBoolean("splash_server_error_once", true).commit()

        val splash = launch()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(View.VISIBLE, splash.findViewById<View>(R.id.card_splash_hang)!!.visibility)
        assertEquals(
            splash.getString(R.string.splash_hang_code_fmt, "A8"),
            splash.findViewById<android.widget.TextView>(R.id.tv_splash_hang_code)!!.text.toString(),
        )
        // While the A8 card is shown, not a single request of any kind has reached the server.
        assertEquals(0, server.calls.size)

        splash.findViewById<View>(R.id.btn_splash_hang_retry)!!.performClick()
        assertEquals(LoginActivity::class.java.name, awaitStart().component?.className)
    }
}
