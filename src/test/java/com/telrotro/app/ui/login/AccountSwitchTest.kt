package com.telrotro.app.ui.login

import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import com.telrotro.app.BuildConfig
import com.telrotro.app.SplashActivity
import com.telrotro.app.StartupTestSupport
import com.telrotro.app.StartupTestSupport.app
import com.telrotro.app.StartupTestSupport.pumpUntil
import com.telrotro.app.ui.MainActivity
import com.telrotro.app.ui.mine.GxtWalletActivity
import com.telrotro.app.ui.mine.SettingsActivity
import com.telrotro.app.ui.team.TeamActivity
import com.telrotro.shybase.cache.UserCache
import io.openim.android.ouicore.base.BaseApp
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.server.TeamMember
import stubs.server.login
import stubs.server.mine

/** Sessions: the server knows the caller by the login token, so each account sees its own data. */
@RunWith(RobolectricTestRunner::class)
class AccountSwitchTest {
    private val server = StartupTestSupport.startServer()

    @After
    fun tearDown() = server.shutdown()

    /** The next page the app starts; [passTime] moves the clock on too (the IM logout waits for it). */
    private fun started(passTime: Boolean = false): String {
        var intent: Intent? = null
        pumpUntil(what = "the next page") {
            if (passTime) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            shadowOf(app).nextStartedActivity?.also { intent = it } != null
        }
        return intent!!.component!!.className
    }

    private fun logIn(account: String, password: String) {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get().binding
        listOf(login.usernameInputField to account, login.pwdInputField to password).forEach { (field, text) ->
            (0 until field.childCount).map { field.getChildAt(it) }.filterIsInstance<EditText>().first().setText(text)
        }
        login.loginActions.submit.performClick()
        assertEquals(MainActivity::class.java.name, started())
    }

    private fun assertOwnData(nickname: String, balance: String, teamCount: String) {
        pumpUntil(what = "the user $nickname") { UserCache.getInstance().user?.name == nickname }
        val wallet = Robolectric.buildActivity(GxtWalletActivity::class.java).setup().get().binding
        pumpUntil(what = "the balance $balance") { wallet.tvBalance.text.toString() == balance }
        val team = Robolectric.buildActivity(TeamActivity::class.java).setup().get().binding
        pumpUntil(what = "the team $teamCount") { team.tvTeamCount.text.toString() == teamCount }
    }

    @Test
    fun twoAccountsLoggedInOneAfterTheOtherEachSeeTheirOwnData() {
        val first = server.state.mine.account
        first.team += listOf(TeamMember(1, "13900000001", "", 0), TeamMember(1, "13900000002", "", 0))
        val second = server.state.login.addAccount("13900000009", "pw123456", "李四").mine
        second.balance = 20.0
        second.team += TeamMember(1, "13900000003", "", 0)

        Robolectric.buildActivity(SplashActivity::class.java).setup()
        assertEquals(LoginActivity::class.java.name, started())
        logIn(first.phone, first.password)
        assertOwnData("张三", "¥ 1,000.00", "2人")

        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        settings.binding.tvLogout.performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertEquals(LoginActivity::class.java.name, started(passTime = true))
        logIn("13900000009", "pw123456")
        assertOwnData("李四", "¥ 20.00", "1人")
    }

    @Test
    fun aUserRouteAskedWithoutATokenIsRefusedAndTheAppGoesToTheLoginPage() {
        Robolectric.buildActivity(GxtWalletActivity::class.java).setup()

        assertEquals(LoginActivity::class.java.name, started(passTime = true))
        val call = server.calls.first { it.path.endsWith("user/info") }
        assertNull(call.header("token"))
        assertEquals(BuildConfig.VERSION_NAME, call.header("version_name"))
        assertNull(BaseApp.inst().loginCertificate)
    }
}
