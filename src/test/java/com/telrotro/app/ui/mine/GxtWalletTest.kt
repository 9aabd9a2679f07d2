/*
 * Checks the wallet page: it loads both balances and the recent recharge records from the local
 * server and opens the recharge page from its button. setUp seeds the server account with a
 * pension balance and one deposit before the page opens, so the page must load them at start.
 */
package com.telrotro.app.ui.mine

import androidx.core.view.isVisible
import com.telrotro.app.ui.mine.MineTestEnv.Companion.waitUntil
import io.openim.android.ouicore.base.BaseApp
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.server.DepositOrderRecord

/** Wallet home: both balances, the recent recharge records, and the way to recharge. */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApp::class)
class GxtWalletTest {
    private lateinit var env: MineTestEnv

    @Before
    fun setUp() {
        env = MineTestEnv()
        // 88.5 is expected to be shown with two decimals, as "¥ 88.50".
        env.mine.account.pensionBalance = 88.5
        // One deposit record, so the record list should end with one item and the empty view
        // hidden.
        env.mine.account.deposits += DepositOrderRecord("D1", 50.0, env.mine.channels.first(), "2026-01-01 12:00:00")
    }

    @After
    fun tearDown() = env.stop()

    @Test
    fun balancesRecordsAndRecharge() {
        val page = Robolectric.buildActivity(GxtWalletActivity::class.java).setup().get()
        val b = page.binding
        // Records arrive after the page starts, so the balance checks wait for the list to be
        // filled first.
        waitUntil("the records") { b.rvRecord.adapter?.itemCount == 1 }
        // This balance is not set here, so it is the account's starting balance, shown with a
        // thousands separator.
        assertEquals("¥ 1,000.00", b.tvBalance.text.toString())
        assertEquals("¥ 88.50", b.tvPensionBalance.text.toString())
        assertFalse(b.tvEmpty.isVisible)

        b.btnRecharge.performClick()
        // The recharge page is opened by the button, read from the wallet page's queue of started
        // activities.
        assertEquals(QlRechargeActivity::class.java.name, shadowOf(page).nextStartedActivity.component!!.className)
    }
}
