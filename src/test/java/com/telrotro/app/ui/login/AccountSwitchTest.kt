package com.telrotro.app.ui.login

import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.telrotro.app.BuildConfig
import com.telrotro.app.R
import com.telrotro.app.SplashActivity
import com.telrotro.app.StartupTestSupport
import com.telrotro.app.StartupTestSupport.logIn
import com.telrotro.app.StartupTestSupport.nextPage
import com.telrotro.app.StartupTestSupport.open
import com.telrotro.app.StartupTestSupport.pumpUntil
import com.telrotro.app.StartupTestSupport.tapTab
import com.telrotro.app.ui.MainActivity
import com.telrotro.app.ui.mine.GxtWalletActivity
import com.telrotro.app.ui.mine.MineFragment
import com.telrotro.app.ui.mine.SettingsActivity
import com.telrotro.app.ui.team.TeamActivity
import io.openim.android.ouicore.base.BaseApp
import io.openim.android.ouicore.entity.LoginCertificate
import io.openim.android.ouicore.im.ImTestEnv
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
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
    /**
     * Kotlin runs init blocks and property initializers in declaration order, so the IM
     * environment is up before the server field below is created.
     */
    init {
        ImTestEnv.start()
    }

    private val server = StartupTestSupport.startServer()

    @After
    fun tearDown() {
        LoginCertificate.clear(BaseApp.inst())
        server.shutdown()
    }

    /** The mine tab shows [nickname]; its wallet row the balance, and the invite page's team link the team count. */
    private fun assertOwnData(main: MainActivity, nickname: String, balance: String, teamCount: String): MineFragment {
        val mine = main.tapTab(R.string.main_tab_title_mine) as MineFragment
        // The nickname loads asynchronously, so this pumps until the text matches instead of
        // reading it once.
        pumpUntil(what = "the user $nickname") { mine.binding.tvNickname.text.toString() == nickname }
        mine.binding.stWallet.performClick()
        // The cast fails at once if the wallet row started some other page.
        val wallet = (open(nextPage()) as GxtWalletActivity).binding
        pumpUntil(what = "the balance $balance") { wallet.tvBalance.text.toString() == balance }
        mine.binding.stInviteFriends.performClick()
        // The invite page is opened only to reach its team button, and its class is not checked.
        open(nextPage()).findViewById<View>(R.id.btnViewAllTeam).performClick()
        val team = (open(nextPage()) as TeamActivity).binding
        pumpUntil(what = "the team $teamCount") { team.tvTeamCount.text.toString() == teamCount }
        return mine
    }

    @Test
    fun twoAccountsLoggedInOneAfterTheOtherEachSeeTheirOwnData() {
        val first = server.state.mine.account
        // Two members make the expected team label "2人", and the second account's single member
        // makes "1人".
        first.team += listOf(TeamMember(1, "13900000001", "", 0), TeamMember(1, "13900000002", "", 0))
        val second = server.state.login.addAccount("13900000009", "pw123456", "李四").mine
        // With a balance of 20.0, the wallet must read "¥ 20.00", against "¥ 1,000.00" for the
        // first account.
        second.balance = 20.0
        second.team += TeamMember(1, "13900000003", "", 0)

        // The splash page runs first, so the app's startup routing has happened before logIn.
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        val mine = assertOwnData(logIn(first.phone, first.password), "张三", "¥ 1,000.00", "2人")

        // Logging out goes through settings, the logout text and the positive button of the latest
        // confirm dialog, in that order.
        mine.binding.stSettings.performClick()
        (open(nextPage()) as SettingsActivity).binding.tvLogout.performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertOwnData(logIn("13900000009", "pw123456", passTime = true), "李四", "¥ 20.00", "1人")
    }

    /** The stand-in forgets the session; 我的钱包 asks user/info, then payment/deposit/list: both answered 20101, the second late. */
    private fun expireAndOpenTheWallet(mine: MineFragment): Intent {
        // Clearing the sessions makes the server refuse the token the app still holds. Clearing
        // the calls means the wait below sees only requests made after the expiry.
        server.state.login.sessions.clear()
        server.calls.clear()
        mine.binding.stWallet.performClick()
        open(nextPage())
        // This is the page started by the first refusal, and it is returned so the caller can log
        // in through it.
        val loginPage = nextPage(passTime = true)
        pumpUntil(what = "the deposit list asked") { server.calls.any { it.path.endsWith("payment/deposit/list") } }
        // The deadline is one second after the deposit list was asked. The loop idles the main
        // looper one second per pass, so the delayed refusal is delivered before the checks below.
        val answered = System.currentTimeMillis() + 1_000
        pumpUntil(what = "its late answer") { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); System.currentTimeMillis() > answered }
        assertEquals(LoginActivity::class.java.name, loginPage.component!!.className)
        // If the late second refusal had opened another login page, a further started intent would
        // be queued here.
        assertNull(shadowOf(StartupTestSupport.app).nextStartedActivity) // one login page
        return loginPage
    }

    @Test
    fun anExpiredSessionEndsOnceAndTheNextLoginOutlivesItsLateAnswers() {
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        // A 300 ms delay on every answer makes the deposit-list refusal arrive after user/info has
        // already sent the app to login.
        server.delayMs = 300
        val mine = logIn().tapTab(R.string.main_tab_title_mine) as MineFragment
        // The second login goes through the login page that the expiry opened.
        val main = logIn(page = expireAndOpenTheWallet(mine))
        // The certificate must survive the old session's late refusals, which arrive after the new
        // login.
        assertNotNull(BaseApp.inst().loginCertificate)
        // The new session's own expiry is noticed again.
        expireAndOpenTheWallet(main.tapTab(R.string.main_tab_title_mine) as MineFragment)
    }

    @Test
    fun aUserRouteAskedWithoutATokenIsRefusedAndTheAppGoesToTheLoginPage() {
        // The wallet page is opened without any prior login, so no token is stored.
        Robolectric.buildActivity(GxtWalletActivity::class.java).setup()

        assertEquals(LoginActivity::class.java.name, nextPage(passTime = true).component!!.className)
        val call = server.calls.first { it.path.endsWith("user/info") }
        // The request still carries the app version header, taken from BuildConfig, even though
        // the token header is absent.
        assertNull(call.header("token"))
        assertEquals(BuildConfig.VERSION_NAME, call.header("version_name"))
        assertNull(BaseApp.inst().loginCertificate)
    }
}
