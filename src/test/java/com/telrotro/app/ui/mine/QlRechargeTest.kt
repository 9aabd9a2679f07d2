/*
 * Drives the recharge flow across three activities. Each activity is built from the Intent the
 * previous one started, because Robolectric records started activities rather than launching them.
 * The server's mine state is seeded with payUrl and read back for deposits and balance.
 * markDepositPaid plays the billing side, and the waiting page's polling is driven by moving the
 * main looper's clock with pass.
 */
package com.telrotro.app.ui.mine

import android.widget.EditText
import android.widget.TextView
import com.telrotro.app.R
import com.telrotro.app.ui.mine.MineTestEnv.Companion.pass
import com.telrotro.app.ui.mine.MineTestEnv.Companion.waitUntil
import io.openim.android.ouicore.base.BaseApp
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** Recharge: channel, amount and payment password make an order that stays unpaid until billing pays it. */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApp::class)
class QlRechargeTest {
    private lateinit var env: MineTestEnv

    @Before
    fun setUp() {
        env = MineTestEnv()
    }

    @After
    fun tearDown() = env.stop()

    @Test
    fun orderStaysUnpaidUntilBillingPaysIt() {
        // setup() runs create, start and resume, so the channel load starts here and waitUntil
        // pumps until its answer is shown.
        val recharge = Robolectric.buildActivity(QlRechargeActivity::class.java).setup().get()
        waitUntil("the channels") { recharge.binding.rvChannels.adapter?.itemCount == 2 }
        assertEquals("¥ 1,000.00", recharge.binding.cardBalance.tvBalance.text.toString())
        // In Robolectric the RecyclerView has no window size. Without an explicit measure and
        // layout it creates no view holders, and findViewHolderForAdapterPosition would return
        // null.
        recharge.binding.rvChannels.measure(0, 0)
        recharge.binding.rvChannels.layout(0, 0, 1080, 1920)
        recharge.binding.rvChannels.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // nextStartedActivity removes the recorded intent from the queue. The default of 0 makes a
        // missing category extra fail the check for 1.
        val toDetail = shadowOf(recharge).nextStartedActivity
        assertEquals(1, toDetail.getIntExtra(QlRechargeDetailActivity.EXTRA_CATEGORY_ID, 0))

        // Set before submitting. The pay page's loadUrl is checked against this value further
        // down.
        env.mine.payUrl = "https://pay.example.test/order"
        val detail = Robolectric.buildActivity(QlRechargeDetailActivity::class.java, toDetail).setup().get()
        detail.binding.etAmount.setText("100")
        detail.binding.btnSubmit.performClick()
        val dialog = ShadowDialog.getLatestDialog()
        assertNotNull("the payment password dialog", dialog)
        dialog.findViewById<EditText>(R.id.etPayPassword).setText("123456")
        dialog.findViewById<TextView>(R.id.btnConfirm).performClick()
        // peekNextStartedActivity leaves the intents queued, so both can be read in turn below.
        waitUntil("the waiting page") { shadowOf(detail).peekNextStartedActivity() != null }

        // single() also asserts that exactly one deposit order was created.
        val order = env.mine.account.deposits.single()
        assertEquals(100.0, order.amount, 0.0)
        // The pay page is started last (the latest comes first here), so it shows above the waiting page.
        assertEquals("https://pay.example.test/order", shadowOf(detail).nextStartedActivity.getStringExtra("loadUrl"))
        // This second read returns the intent started before the pay page.
        val toWaiting = shadowOf(detail).nextStartedActivity
        assertEquals(QlWalletWaitingActivity::class.java.name, toWaiting.component!!.className)
        assertEquals(order.orderNo, toWaiting.getStringExtra("extra_order_no"))

        val waiting = Robolectric.buildActivity(QlWalletWaitingActivity::class.java, toWaiting).setup().get()
        val status = waiting.binding.tvOrderStatus
        // The page polls every 5 s; the clock moves on a second per check.
        waitUntil("the second poll") { pass(1); polls() >= 2 }
        assertEquals(0, order.status)
        assertEquals(waiting.getString(R.string.ql_waiting_status_recharge), status.text.toString())
        // While the order is unpaid the balance keeps its starting 1000.
        assertEquals(1000.0, env.mine.account.balance, 0.0)

        // This changes server state only. The page learns of it on a later poll, which is why the
        // wait below keeps moving the clock.
        env.mine.markDepositPaid(order.orderNo)
        waitUntil("the paid status") { pass(1); status.text.toString() == waiting.getString(R.string.ql_waiting_status_paid) }
        // 1000 plus the 100 deposit gives 1100.
        assertEquals(1100.0, env.mine.account.balance, 0.0)
    }

    /**
     * Counts every recorded request to the deposit-list path since sign-in, including any made by
     * earlier pages.
     */
    private fun polls() = env.server.calls.count { it.path.endsWith("payment/deposit/list") }
}
