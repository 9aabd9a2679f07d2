package com.telrotro.app.ui.login

import android.widget.EditText
import android.widget.TextView
import com.tencent.mmkv.MMKV
import com.telrotro.app.ARouterTestInit
import com.telrotro.app.StartupTestSupport
import com.telrotro.shybase.net.classic.ImHttp
import com.telrotro.app.login.AccountSession
import com.telrotro.shybase.cache.UserCache
import com.telrotro.shybase.config.AppConfigManager
import io.openim.android.ouicore.base.BaseApp
import io.openim.android.ouicore.entity.LoginCertificate
import io.openim.android.ouicore.im.ImTestEnv
import io.openim.android.ouicore.utils.AppEndpointHosts
import io.openim.android.ouicore.widget.FormInputField
import io.openim.android.sdk.OpenIMClient
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.JsonPrimitive
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import stubs.server.StandInServer
import stubs.server.login

@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApp::class)
class LoginActivityTest {
    /**
     * The server starts during construction, so its host is known before setUp installs it.
     */
    private val server = StandInServer().start()
    private lateinit var controller: ActivityController<LoginActivity>
    private val activity get() = controller.get()

    @Before
    fun setUp() {
        MMKV.initialize(BaseApp.inst())
        ARouterTestInit.init(BaseApp.inst())
        ImTestEnv.start()
        AppEndpointHosts.installFromApp(server.host)
        // This must follow installFromApp so that ImHttp takes up the new gateway host instead of
        // the previous one.
        ImHttp.notifyGatewayHostChanged()
    }

    @After
    fun tearDown() = server.shutdown()

    private fun open() {
        controller = Robolectric.buildActivity(LoginActivity::class.java).setup()
    }

    private fun field(f: FormInputField, text: String) {
        (0 until f.childCount).map { f.getChildAt(it) }.filterIsInstance<EditText>().first().setText(text)
    }

    private fun waitUntil(what: String, condition: () -> Boolean) {
        StartupTestSupport.pumpUntil(what = what, done = condition)
        // Idling afterwards lets pending IM callbacks finish before the test asserts on client
        // state.
        ImTestEnv.idle()
    }

    private fun logIn(account: String, password: String) {
        val b = activity.binding
        field(b.usernameInputField, account)
        field(b.pwdInputField, password)
        b.loginActions.submit.performClick()
    }

    /**
     * Counts only login requests, so a refusal and a send that was skipped can be told apart.
     */
    private fun loginCalls() = server.calls.count { it.path.endsWith("account/login") }

    @Test
    fun goodCredentialsLogInTheAccountAndTheImAndLeaveTheLoginPage() {
        open()
        // Checking remember-account is what makes the number reappear when the page is reopened
        // below.
        activity.binding.rememberAccountCb.isChecked = true
        logIn("13800138000", "abc12345")

        waitUntil("login") { activity.isFinishing }
        val cert = BaseApp.inst().loginCertificate
        assertEquals("10001", cert?.userID)
        // The account login must also log the IM client in as the same user, and fill the user
        // cache.
        assertEquals(3, OpenIMClient.getInstance().loginStatus)
        assertEquals("10001", OpenIMClient.getInstance().loginUserID)
        assertEquals("10001", UserCache.getInstance().user?.uid)

        // The account is remembered, and the certificate kept for the next start.
        BaseApp.inst().loginCertificate = null
        // The in-memory certificate was cleared on the line above, so this can succeed only from
        // storage.
        assertEquals("10001", LoginCertificate.resolve(BaseApp.inst())?.userID)
        open()
        // The remembered number is shown in child 1 of the username field, which is the EditText
        // that field() fills.
        val shown = activity.binding.usernameInputField.getChildAt(1) as TextView
        assertEquals("13800138000", shown.text.toString())
    }

    @Test
    fun wrongPasswordIsRefusedAndEmptyFieldsAreNotSent() {
        open()
        logIn("13800138000", "")
        ImTestEnv.idle()
        // An empty password is stopped before any request is sent, so the count stays at 0.
        assertEquals(0, loginCalls())

        logIn("13800138000", "wrong-password")
        // The wait needs both the request and the end of loading, so the refusal has been fully
        // handled before the checks.
        waitUntil("refusal") { loginCalls() == 1 && activity.viewModel.isLoading().value == false }
        assertFalse(activity.isFinishing)
        assertNull(LoginCertificate.resolve(BaseApp.inst()))
        // After a refusal, no certificate is stored and the IM client stays at status 1.
        assertEquals(1, OpenIMClient.getInstance().loginStatus)
    }

    @Test
    fun registerWithTheCaptchaCreatesTheAccountAndLogsIn() {
        server.state.config["register_captcha_enabled"] = JsonPrimitive(1)
        // The server config is fetched and applied before the page opens, so the registration form
        // shows the code row.
        runBlocking { AppConfigManager.fetchAndApply() }
        open()
        val b = activity.binding
        b.registerTv.performClick()
        assertTrue(b.llCode.isShown)
        waitUntil("captcha") { activity.viewModel.captcha.value != null }
        // single() also proves that exactly one captcha was issued.
        val code = server.state.login.captchas.values.single()

        field(b.usernameInputField, "newuser")
        field(b.pwdInputField, "pw123456")
        // The confirmation deliberately differs from the password, so this first submit must not
        // reach the server.
        field(b.pwdConfirmInputField, "pw654321")
        field(b.nicknameInputField, "新用户")
        field(b.codeInputField, code)
        b.loginActions.submit.performClick()
        ImTestEnv.idle()
        // Mismatched passwords are not sent.
        assertTrue(server.calls.none { it.path.endsWith("account/register") })

        field(b.pwdConfirmInputField, "pw123456")
        b.loginActions.submit.performClick()
        waitUntil("register") { activity.isFinishing }

        val account = server.state.login.accounts["newuser"]
        assertNotNull(account)
        assertEquals(account!!.userID, BaseApp.inst().loginCertificate?.userID)
        assertEquals(account.userID, OpenIMClient.getInstance().loginUserID)
    }

    @Test
    fun forgotPasswordSetsANewOneWithTheCaptchaAndOnlyItLogsIn() {
        open()
        activity.binding.loginActions.forgotPasswordTv.performClick()
        // The reset page is built from the intent that the forgot-password link started.
        val reset = Robolectric.buildActivity(ForgetPasswordActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        waitUntil("captcha") { reset.viewModel.captcha.value != null }
        val b = reset.binding
        field(b.usernameInputField, "13800138000")
        field(b.pwdInputField, "reset789")
        field(b.pwdConfirmInputField, "reset789")
        field(b.codeInputField, server.state.login.captchas.values.single())
        b.submit.performClick()
        waitUntil("the reset") { reset.isFinishing }

        logIn("13800138000", "abc12345")
        // After the reset, the old password is refused with a single login call.
        waitUntil("refusal") { loginCalls() == 1 && activity.viewModel.isLoading().value == false }
        assertFalse(activity.isFinishing)
        logIn("13800138000", "reset789")
        waitUntil("login") { activity.isFinishing }
    }

    @Test
    fun logoutEndsTheSessionAndReturnsToLogin() {
        open()
        logIn("13800138000", "abc12345")
        waitUntil("login") { activity.isFinishing }

        AccountSession.logoutToLogin(BaseApp.inst())
        // Logout is complete only when the IM client reports status 1 and the certificate is gone,
        // and both are awaited together.
        waitUntil("logout") { OpenIMClient.getInstance().loginStatus == 1 && BaseApp.inst().loginCertificate == null }

        assertNull(LoginCertificate.resolve(BaseApp.inst()))
        val next = shadowOf(BaseApp.inst()).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, next.component?.className)
    }
}
