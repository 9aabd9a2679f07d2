package com.telrotro.app.ui.content

import android.widget.TextView
import com.telrotro.app.R
import com.telrotro.app.ui.content.ContentTestEnv.Companion.waitUntil
import com.telrotro.app.ui.sign.DailySignActivity
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowDialog
import stubs.server.mine
import com.telrotro.app.vm.SignViewModel
import io.openim.android.ouicore.base.BaseApp
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Daily sign-in: once per day with a growing streak reward, make-up of a missed day, records. */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApp::class)
class DailySignTest {
    private lateinit var env: ContentTestEnv

    @Before
    fun setUp() {
        env = ContentTestEnv()
    }

    @After
    fun tearDown() = env.stop()

    @Test
    fun signsOncePerDayAndMakesUpAMissedDay() {
        val today = env.content.today
        val vm = SignViewModel()
        vm.loadInitialIfNeeded()
        waitUntil("the page loaded") { vm.uiState.value.pageStatus == 1 }
        assertFalse(vm.uiState.value.signInfo.summary.signedToday)
        assertEquals(today.lengthOfMonth(), vm.uiState.value.signInfo.calendarDays.size)

        vm.signIn()
        waitUntil("signed") { vm.uiState.value.signInfo.summary.signedToday }
        assertEquals(1.0, vm.signResult.value!!.scoreAmount, 0.0)
        assertEquals(1, vm.uiState.value.signInfo.records.size)

        // A second sign-in the same day is refused by the server: nothing changes.
        vm.signIn()
        waitUntil("the second answer") { env.server.calls.count { it.path.endsWith("sign/sign_in") } == 2 }
        val settle = System.currentTimeMillis() + 500
        waitUntil("the refusal handled") { System.currentTimeMillis() > settle }
        assertEquals(1, env.content.signLedger.size)
        assertEquals(1.0, env.content.score, 0.0)

        // The next day continues the streak: day 2's reward.
        env.content.today = today.plusDays(1)
        vm.signIn()
        waitUntil("signed day 2") { env.content.signLedger.size == 2 }
        waitUntil("the streak shown") { vm.uiState.value.signInfo.summary.continuousDays == 2 }
        assertEquals(2.0, vm.signResult.value!!.scoreAmount, 0.0)

        // Make up the day before the first one: it joins the streak.
        vm.makeupSign(today.minusDays(1).toString())
        waitUntil("made up") { vm.uiState.value.signInfo.summary.continuousDays == 3 }
        assertTrue(today.minusDays(1) in env.content.signedDays)
    }
}
