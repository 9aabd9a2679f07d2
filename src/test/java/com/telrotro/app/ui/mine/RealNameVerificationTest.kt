/*
 * Checks the real-name form's guard. The submit control stays disabled for a short ID number, and
 * a click on it sends nothing. A full-length number is sent with its letter upper-cased, after
 * which the server marks the account as under review (status 1) and the page closes.
 */
package com.telrotro.app.ui.mine

import com.telrotro.app.ui.mine.MineTestEnv.Companion.pass
import com.telrotro.app.ui.mine.MineTestEnv.Companion.waitUntil
import io.openim.android.ouicore.base.BaseApp
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Real-name verification: a bad ID number never goes out; a good one is submitted for review. */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApp::class)
class RealNameVerificationTest {
    private lateinit var env: MineTestEnv

    @Before
    fun setUp() {
        env = MineTestEnv()
    }

    @After
    fun tearDown() = env.stop()

    @Test
    fun badIdRefusedGoodIdPendingReview() {
        val page = Robolectric.buildActivity(RealNameVerificationActivity::class.java).setup().get()
        val b = page.binding
        b.etName.setText("李四")
        // Fourteen characters, short of a full eighteen-character number.
        b.etNum.setText("11010519491231")
        assertFalse(b.tvBind.isEnabled)
        b.tvBind.performClick()
        // The server's call log is checked right away. Nothing needs pumping, because a click on
        // the disabled control sends nothing.
        assertTrue(env.server.calls.none { it.path.endsWith("user/real_name_auth") })

        // Eighteen characters ending in a lowercase x. The server later holds it with an uppercase
        // X, so the page upper-cases it before sending.
        b.etNum.setText("11010519491231002x")
        assertTrue(b.tvBind.isEnabled)
        b.tvBind.performClick()
        waitUntil("the submission") { env.mine.account.realNameStatus == 1 }
        assertEquals("李四", env.mine.account.realName)
        assertEquals("11010519491231002X", env.mine.account.idCard)
        // The page closes only after time passes, so the clock moves on a second per check.
        waitUntil("the page to close") { pass(1); page.isFinishing }
    }
}
