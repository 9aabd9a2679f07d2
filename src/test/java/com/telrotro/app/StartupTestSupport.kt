/*
 * Shared setup for app-level Robolectric tests. startServer starts a StandInServer and points
 * every process-wide holder at it: endpoint hosts, the gateway switcher, the config cache, the
 * auth handler and ARouter. The remaining helpers pump the main looper, follow started Intents
 * into set-up activities, and drive the login page and the main screen's tabs. nextPage, open and
 * logIn chain together: an Intent taken from the application shadow becomes a set-up activity of
 * the class it names. Those pages talk to whatever host startServer installed, so startServer must
 * run first.
 */
package com.telrotro.app

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.widget.EditText
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import com.telrotro.app.ui.MainActivity
import com.telrotro.app.ui.login.LoginActivity
import com.telrotro.shybase.net.classic.ImHttp
import com.telrotro.shybase.config.AppConfigManager
import io.openim.android.ouicore.auth.AuthExpiredHandler
import io.openim.android.ouicore.base.BaseApp
import io.openim.android.ouicore.entity.LoginCertificate
import io.openim.android.ouicore.utils.ApiGatewayHostSwitcher
import io.openim.android.ouicore.utils.AppEndpointHosts
import io.openim.android.ouicore.utils.RemoteApiHostListSource
import java.time.Duration
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.server.CommonRoutes
import stubs.server.StandInServer
import stubs.server.login
import stubs.server.mine

/**
 * Start-up test support: one server stand-in per test, the app pointed at it, and the
 * process-wide objects that outlive a Robolectric test reset.
 */
object StartupTestSupport {

    /**
     * Read on every access because Robolectric gives each test a new application. The cast fails
     * if a test runs with another application class.
     */
    val app: ShyApplication get() = RuntimeEnvironment.getApplication() as ShyApplication

    /** Starts a stand-in and makes it the build-time host and the host-list source. */
    fun startServer(): StandInServer {
        val server = StandInServer().start()
        // installFromApp runs before notifyGatewayHostChanged and resetToBuildTimeHost, so both
        // act on this server's host rather than one left by an earlier test.
        AppEndpointHosts.installFromApp(server.host)
        ImHttp.notifyGatewayHostChanged()
        RemoteApiHostListSource.installFromApp(server.url(CommonRoutes.HOST_LIST_PATH))
        ApiGatewayHostSwitcher.resetToBuildTimeHost()
        clearAppliedConfig()
        AuthExpiredHandler.reset()
        prepareARouter()
        return server
    }

    /** Signs the app in as [userID] (by default the stand-in's first user) with a token [server] handed out. */
    fun signIn(server: StandInServer, userID: String = server.state.mine.account.uid): LoginCertificate =
        LoginCertificate().apply {
            this.userID = userID
            // The token is a session the server's own login state created for userID. Assigning
            // loginCertificate on BaseApp signs the running app in with it.
            imToken = server.state.login.newSession(userID)
            BaseApp.inst().loginCertificate = this
        }

    /** AppConfigManager is an object: a config applied by an earlier test would skip the fetch. */
    fun clearAppliedConfig() {
        // Nulls the private field named cached through reflection. getDeclaredField throws
        // NoSuchFieldException if AppConfigManager has no field by that name.
        AppConfigManager::class.java.getDeclaredField("cached").apply { isAccessible = true }
            .set(AppConfigManager, null)
    }

    /**
     * ARouter keeps its state in statics: it is dropped so that it binds to this test's application
     * (init is seeded by ARouterTestInit).
     */
    fun prepareARouter() = ARouterTestInit.init(RuntimeEnvironment.getApplication())

    /** Runs the main looper (without moving its clock) until [done] holds; fails naming [what] after [timeoutMs]. */
    fun pumpUntil(timeoutMs: Long = 30_000, what: String = "the condition", done: () -> Boolean) {
        // The limit uses wall-clock time because idle() runs only tasks already due and never
        // moves the looper clock. The 10 ms sleep gives background threads time to post their
        // answers.
        val end = System.currentTimeMillis() + timeoutMs
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    /** The page the app starts next; [passTime] moves the clock on too (the IM logout waits for it). */
    fun nextPage(passTime: Boolean = false): Intent {
        var intent: Intent? = null
        pumpUntil(what = "the next page") {
            // With passTime, every round first moves the looper clock 1 s, so tasks posted with a
            // delay also come due.
            if (passTime) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            shadowOf(app).nextStartedActivity?.also { intent = it } != null
        }
        return intent!!
    }

    /** Sets up the page that [intent] starts. */
    fun open(intent: Intent): Activity =
        Robolectric.buildActivity(Class.forName(intent.component!!.className).asSubclass(Activity::class.java), intent).setup().get()

    /** On the login page the app starts next (or [page]), logs in as [account] and returns the main screen it opens. */
    fun logIn(account: String = "13800138000", password: String = "abc12345", passTime: Boolean = false, page: Intent = nextPage(passTime)): MainActivity {
        // The page default is evaluated at the call, so logIn without page first waits for the
        // next started activity, which must be a LoginActivity or the cast fails.
        val login = (open(page) as LoginActivity).binding
        // Each input field is a container: the first EditText among its direct children receives
        // the text.
        listOf(login.usernameInputField to account, login.pwdInputField to password).forEach { (field, text) ->
            (0 until field.childCount).map { field.getChildAt(it) }.filterIsInstance<EditText>().first().setText(text)
        }
        login.loginActions.submit.performClick()
        // Submitting must start MainActivity next; open builds it from that intent.
        return open(nextPage()) as MainActivity
    }

    /** Taps the main screen's bottom tab labelled [title] and returns the fragment it shows. */
    fun MainActivity.tapTab(@StringRes title: Int): Fragment {
        // Every child of llTabs must be a TextView and exactly one must carry the title. After the
        // click, exactly one fragment must be visible.
        val tabs = binding.llTabs
        (0 until tabs.childCount).map { tabs.getChildAt(it) as TextView }.single { it.text.toString() == getString(title) }.performClick()
        return supportFragmentManager.fragments.single { it.isVisible }
    }
}
