/*
 * Robolectric tests drive the daily sign-in screens against the stub server in ContentTestEnv,
 * through DailySignActivity, through the sign tab reached by a full login from SplashActivity, or
 * straight through SignViewModel. Each test first sets the server's state (real-name status,
 * signed days, ledger rows, today's date) and then acts on views. It polls with waitUntil until
 * the server round trip shows on screen or in the view model's uiState. Assertions read the UI,
 * the server's stored state and its call log, so a tap that reaches the server more often than
 * expected fails the test. setUp builds a fresh environment per test, and tearDown clears the
 * login certificate before stopping it.
 */
package com.telrotro.app.ui.content

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.children
import androidx.core.view.isVisible
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import com.drake.brv.utils.models
import com.telrotro.app.R
import com.telrotro.app.ShyApplication
import com.telrotro.app.SplashActivity
import com.telrotro.app.StartupTestSupport
import com.telrotro.app.StartupTestSupport.tapTab
import com.telrotro.app.ui.content.ContentTestEnv.Companion.tipShown
import com.telrotro.app.ui.content.ContentTestEnv.Companion.waitUntil
import com.telrotro.app.ui.mall.GxtScoreDetailActivity
import com.telrotro.app.ui.mine.RealNameVerificationActivity
import com.telrotro.app.ui.sign.DailySignActivity
import com.telrotro.app.ui.sign.DailySignFragment
import com.telrotro.app.vm.SignViewModel
import io.openim.android.ouicore.base.BaseApp
import io.openim.android.ouicore.entity.LoginCertificate
import java.time.YearMonth
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import stubs.server.SignLedgerRow
import stubs.server.mine

/** Daily sign-in: the page behind the real-name gate, once per day with a growing streak reward, make-up, calendar months, records paging. */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApp::class)
class DailySignTest {
    /**
     * Rebuilt before every test, so server state, content and the call log never carry over from
     * one test to the next.
     */
    private lateinit var env: ContentTestEnv

    @Before
    fun setUp() {
        env = ContentTestEnv()
    }

    @After
    fun tearDown() {
        // Cleared before stopping the environment, so a login made through openSignTab does not
        // leave the next test starting signed in.
        LoginCertificate.clear(BaseApp.inst())
        env.stop()
    }

    /** The sign page as the chat title bar opens it, for a user the server has verified. */
    private fun openVerified(): DailySignActivity {
        // Set before the activity is built, because the real-name gate runs as the page starts;
        // signPageSignsTodayOnceBehindTheRealNameGate shows the page finishing when this is left
        // unset.
        env.server.state.mine.account.realNameStatus = 2
        val page = Robolectric.buildActivity(DailySignActivity::class.java).setup().get()
        // The continuous-days text is filled only once the server's summary arrives, so a
        // non-empty text marks the first load as done; the nullable lookups allow for the view not
        // being there yet.
        waitUntil("the page loaded") { page.findViewById<TextView?>(R.id.tvContinueDays)?.text?.isNotEmpty() == true }
        return page
    }

    /** The sign tab of the main screen that a login from the start opens, for a user the server has verified. */
    private fun openSignTab(): DailySignFragment {
        env.server.state.mine.account.realNameStatus = 2
        // A null certificate makes the splash screen take the login path, which
        // StartupTestSupport.logIn then completes.
        BaseApp.inst().loginCertificate = null
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        // The cast fails the test at once if the sign tab label shows some other page.
        val tab = StartupTestSupport.logIn().tapTab(R.string.nav_tab_sign) as DailySignFragment
        waitUntil("the page loaded") { tab.binding.tvContinueDays.text.isNotEmpty() }
        return tab
    }

    /** The calendar cell of [day] in the month shown, and the word under it. */
    private fun DailySignFragment.cell(day: Int) = binding.llSignTrack.children.flatMap { (it as ViewGroup).children }
        .first { it.isVisible && it.findViewById<TextView>(R.id.tvDayNumber).text.toString() == "$day" }
    /**
     * Reads the label under a cell, which holds either the make-up word or the reward once the day
     * is signed.
     */
    private fun View.word() = findViewById<TextView>(R.id.tvDayReward).text.toString()

    @Test
    @Config(application = ShyApplication::class)
    fun aMissedDayIsMadeUpByATapOnTheCalendarAndARefusalShowsItsMessage() {
        val tab = openSignTab()
        // Last month: all its days have passed, whatever today is.
        tab.binding.ivCalendarPrev.performClick()
        // YearMonth prints as year-month, so it is a prefix of every day date of that month.
        val month = YearMonth.now().minusMonths(1)
        // Matching the first calendar day against last month proves the new month arrived, not the
        // current month drawn again.
        waitUntil("last month's days") { tab.viewModel.uiState.value.signInfo.calendarDays.first().date.startsWith("$month") }
        assertEquals("补签", tab.cell(1).word())
        // Day 2 was made up on another device meanwhile: the server refuses it and says why.
        env.me.signedDays += month.atDay(2)
        tab.cell(2).performClick()
        waitUntil("the refusal") { tipShown("该日已签到") }
        // No further tap follows the refusal, so the page must reload the month by itself for the
        // label to change.
        waitUntil("the day shown signed") { tab.cell(2).word() != "补签" }

        tab.cell(1).performClick()
        waitUntil("made up") { tab.cell(1).word() == "+1积分" }
        // single() also proves the refused tap on day 2 added no ledger row.
        assertTrue(month.atDay(1) in env.me.signedDays)
        assertEquals("补签奖励", env.me.signLedger.single().statusName)
    }

    @Test
    @Config(application = ShyApplication::class)
    fun aSignRefusedAsDoneElsewhereShowsItsMessageAndTheDayAsSigned() {
        val tab = openSignTab()
        // Marks today signed on the server only, so the page still shows the sign button enabled
        // and sends the call.
        env.me.signedDays += env.content.today
        tab.binding.tvSignNow.performClick()
        waitUntil("the refusal") { tipShown("今日已签到") }
        // The button is locked only after the page reloads today's state following the refusal.
        waitUntil("the day shown signed") { !tab.binding.tvSignNow.isEnabled }
        assertEquals(tab.getString(R.string.daily_sign_done_today), tab.binding.tvSignNow.text.toString())
    }

    @Test
    @Config(application = ShyApplication::class)
    fun theLevelCardsRuleDialogListsTheServersLevelsAndTheBalancesHaveCaptions() {
        val tab = openSignTab()
        val b = tab.binding
        // Each balance sits in a parent holding its caption and its value; joining the parent's
        // TextView children checks both in order, and a child that is not a TextView fails the
        // cast.
        assertEquals("积分余额 0.00", (b.tvScoreBalance.parent as ViewGroup).children.joinToString(" ") { (it as TextView).text })
        assertEquals("保证金余额 0", (b.tvBondBalance.parent as ViewGroup).children.joinToString(" ") { (it as TextView).text })

        assertTrue(b.layoutLevelCard.isVisible)
        b.tvLevelRule.performClick()
        // The latest dialog is the one the rule tap just opened.
        val dialog = ShadowDialog.getLatestDialog()
        val rule = dialog.findViewById<TextView>(R.id.tvSignRuleContent)
        // The rule text fills in after the dialog opens, one numbered line per level from the
        // server.
        waitUntil("the levels") { rule.text.toString() == "一、VIP1：邀请3人可升级\n二、VIP2：邀请10人可升级\n三、VIP3：邀请30人可升级" }
    }

    @Test
    @Config(application = ShyApplication::class)
    fun theRewardRuleEntryShowsTheSummarysActivityContent() {
        // Set before opening, so the summary the page loads carries this activity text.
        env.content.signRule = "连续签到7天送保温杯"
        val tab = openSignTab()
        // The entry is found by its label among the title bar's end actions; the safe cast skips
        // actions that are not TextViews.
        tab.binding.immersiveTitle.endTitleActions.children.first { (it as? TextView)?.text?.toString() == "奖励规则" }.performClick()
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("连续签到7天送保温杯", dialog.findViewById<TextView>(R.id.tvRewardRuleContent).text.toString())
    }

    @Test
    fun signPageSignsTodayOnceBehindTheRealNameGate() {
        // Built before realNameStatus is set, so this page runs into the gate.
        val gated = Robolectric.buildActivity(DailySignActivity::class.java).setup().get()
        waitUntil("the gate") { gated.isFinishing }
        // The gate starts the verification page as it finishes.
        assertEquals(RealNameVerificationActivity::class.java.name, shadowOf(gated).nextStartedActivity.component!!.className)

        val page = openVerified()
        val button = page.findViewById<TextView>(R.id.tvSignNow)
        button.performClick()
        waitUntil("the success dialog") { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog()
        // The reward for the first day of a streak, split into bond, score and cash.
        assertEquals("保证金0 积分1 现金0.00", dialog.findViewById<TextView>(R.id.tvSignRewardValue).text.toString())
        assertEquals("已连续签到1天，奖励已存入钱包", dialog.findViewById<TextView>(R.id.tvSignSuccessTip).text.toString())
        // Signed today: the button is locked and a second tap asks the server nothing.
        assertFalse(button.isEnabled)
        button.performClick()
        // There is no event to wait for here, so the test lets 300 ms of background work run
        // before counting calls.
        val settle = System.currentTimeMillis() + 300
        waitUntil("a second tap") { System.currentTimeMillis() > settle }
        // Exactly one sign call proves the locked button dropped the second tap.
        assertEquals(1, env.server.calls.count { it.path.endsWith("sign/sign_in") })

        // The score detail link shows the score the sign-in added.
        page.findViewById<View>(R.id.tvScoreDetail).performClick()
        // Built from the intent the link started, so the detail page gets the same extras the app
        // passed.
        val detail = Robolectric.buildActivity(GxtScoreDetailActivity::class.java, shadowOf(page).nextStartedActivity).setup().get()
        // A balance of 1 shows that the sign-in reward reached the server's score.
        waitUntil("the score") { detail.binding.tvScoreBalance.text.toString() == "1" }
    }

    @Test
    @Config(application = ShyApplication::class)
    fun theSignTabShownAgainAfterApprovalSetsItsPageUp() {
        BaseApp.inst().loginCertificate = null // the user starts signed out and logs in
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        val main = StartupTestSupport.logIn()
        val tab = main.tapTab(R.string.nav_tab_sign)
        // The first showing of the tab redirects to verification, because the status is still
        // unset.
        assertEquals(RealNameVerificationActivity::class.java.name, StartupTestSupport.nextPage().component!!.className)
        main.tapTab(R.string.main_tab_title_chat)
        // Approval happens on the server while the chat tab is shown; the sign tab shown again is
        // the same fragment instance, which must now set its page up.
        env.server.state.mine.account.realNameStatus = 2
        main.tapTab(R.string.nav_tab_sign)
        waitUntil("the page set up") { tab.requireView().findViewById<TextView>(R.id.tvContinueDays).text.isNotEmpty() }
    }

    @Test
    fun recordsPageOnScrollAndTheCalendarTurnsMonths() {
        // Fifteen ledger rows are more than one page of 10, so a second page must be fetched.
        repeat(15) { env.me.signLedger += SignLedgerRow("2026-01-${10 + it} 09:00:00", "签到奖励", 1.0) }
        val page = openVerified()
        val rv = page.findViewById<RecyclerView>(R.id.rvSignRecords)
        // The first page holds 10 of the 15 records.
        assertEquals(10, rv.models!!.size)
        val scroll = page.findViewById<NestedScrollView>(R.id.dailySignScrollView)
        // Gives the scroll view a 600 px height; scrolling far past the end then lands at the
        // bottom, which asks for the next page.
        ContentTestEnv.layOut(scroll, 600)
        scroll.scrollTo(0, 100_000)
        // 10 from the first page plus the remaining 5.
        waitUntil("the next page") { rv.models!!.size == 15 }

        page.findViewById<View>(R.id.ivCalendarPrev).performClick()
        val month = YearMonth.now().minusMonths(1)
        assertEquals("${month.year}年${month.monthValue}月", page.findViewById<TextView>(R.id.tvCalendarMonth).text.toString())
        // The activity hosts exactly one fragment, the sign fragment whose view model holds the
        // calendar.
        val vm = (page.supportFragmentManager.fragments.single() as DailySignFragment).viewModel
        waitUntil("the month's days") { vm.uiState.value.signInfo.calendarDays.firstOrNull()?.date?.startsWith("$month") == true }
        val cells = page.findViewById<ViewGroup>(R.id.llSignTrack).children.flatMap { (it as ViewGroup).children }.toList()
        // One visible cell per day of the month, for example 30 in a 30-day month; the padding
        // cells are hidden.
        assertEquals(month.lengthOfMonth(), cells.count { it.visibility == View.VISIBLE })
        // Monday first: the blank cells before day 1 are its weekday's.
        assertEquals(month.atDay(1).dayOfWeek.value - 1, cells.indexOfFirst { it.visibility == View.VISIBLE })
    }

    @Test
    fun signsOncePerDayAndMakesUpAMissedDay() {
        val today = env.content.today
        // Used without any page, so the test starts the first load itself.
        val vm = SignViewModel()
        vm.loadInitialIfNeeded()
        waitUntil("the page loaded") { vm.uiState.value.pageStatus == 1 }
        assertFalse(vm.uiState.value.signInfo.summary.signedToday)
        // One calendar entry per day of the server's current month, for example 31 in a 31-day
        // month.
        assertEquals(today.lengthOfMonth(), vm.uiState.value.signInfo.calendarDays.size)

        vm.signIn()
        waitUntil("signed") { vm.uiState.value.signInfo.summary.signedToday }
        // The first day of a streak gives 1 score.
        assertEquals(1.0, vm.signResult.value!!.scoreAmount, 0.0)
        assertEquals(1, vm.uiState.value.signInfo.records.size)

        // A second sign-in the same day is refused by the server: nothing changes.
        vm.signIn()
        // First waits for the second call to reach the server, then a fixed 500 ms so the refusal
        // is handled before the ledger and score are checked.
        waitUntil("the second answer") { env.server.calls.count { it.path.endsWith("sign/sign_in") } == 2 }
        val settle = System.currentTimeMillis() + 500
        waitUntil("the refusal handled") { System.currentTimeMillis() > settle }
        assertEquals(1, env.me.signLedger.size)
        assertEquals(1.0, env.me.score, 0.0)

        // The next day continues the streak: day 2's reward.
        env.content.today = today.plusDays(1)
        vm.signIn()
        waitUntil("signed day 2") { env.me.signLedger.size == 2 }
        waitUntil("the streak shown") { vm.uiState.value.signInfo.summary.continuousDays == 2 }
        // Day 2 of the streak gives 2 score against 1 on day 1.
        assertEquals(2.0, vm.signResult.value!!.scoreAmount, 0.0)

        // Make up the day before the first one: it joins the streak.
        vm.makeupSign(today.minusDays(1).toString())
        waitUntil("made up") { vm.uiState.value.signInfo.summary.continuousDays == 3 }
        assertTrue(today.minusDays(1) in env.me.signedDays)
    }
}
