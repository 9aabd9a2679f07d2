/*
 * Drives the withdraw page against the server in four steps. First, an empty account list stops
 * confirmation before the password dialog. Next, the account page binds a card, and resuming the
 * withdraw page shows it. Finally, two password attempts show that only the right one moves money.
 * The server's account state, balance and withdrawals, is read to prove each effect, not only the
 * UI.
 */
package com.telrotro.app.ui.mine

import android.widget.EditText
import android.widget.TextView
import com.telrotro.app.R
import com.telrotro.app.ui.mine.MineTestEnv.Companion.waitUntil
import io.openim.android.ouicore.base.BaseApp
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** Withdraw: a bound account first, then the payment password, checked by the server. */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApp::class)
class QlWithdrawTest {
    private lateinit var env: MineTestEnv

    @Before
    fun setUp() {
        env = MineTestEnv()
    }

    @After
    fun tearDown() = env.stop()

    @Test
    fun withdrawNeedsBoundAccountAndRightPaymentPassword() {
        // The controller is kept so the page can be paused and resumed later.
        val controller = Robolectric.buildActivity(QlWithdrawActivity::class.java).setup()
        val withdraw = controller.get()
        // This waits for the accounts request to go out, not for its answer. The balance wait
        // below covers the loaded page.
        waitUntil("the accounts") { env.server.calls.any { it.path.endsWith("payment/withdraw/accounts") } }
        waitUntil("the balance") { withdraw.binding.cardBalance.tvBalance.text.toString() == "¥ 1,000.00" }

        // No account yet: confirm stops before the password.
        withdraw.binding.etAmount.setText("200")
        withdraw.binding.btnConfirm.performClick()
        // A null latest dialog means no dialog has been shown in this test, so the password dialog
        // never opened.
        assertNull(ShadowDialog.getLatestDialog())

        withdraw.binding.btnBindAccount.performClick()
        val toAccounts = shadowOf(withdraw).nextStartedActivity
        val accounts = Robolectric.buildActivity(WithdrawalAccountActivity::class.java, toAccounts).setup().get()
        accounts.binding.etBankName.setText("招商银行")
        accounts.binding.etUserName.setText("张三")
        accounts.binding.etCardNumber.setText("6225 8800 0000 1234")
        accounts.binding.btnSave.performClick()
        // The account page finishes itself once the save has gone through.
        waitUntil("the bound account") { accounts.isFinishing }
        val card = env.mine.account.withdrawAccounts.single()
        // The number was typed with spaces but is stored without them, so the spaces are removed
        // before it is saved.
        assertEquals("6225880000001234", card.cardNumber)

        // The form shows the new account only after this pause and resume.
        controller.pause().resume()
        waitUntil("the account on the form") { withdraw.binding.tvField3Value.text.toString() == "6225880000001234" }
        assertEquals("招商银行", withdraw.binding.tvField1Value.text.toString())

        confirmWithPassword(withdraw, "000000")
        waitUntil("the refused withdraw") { env.server.calls.any { it.path.endsWith("payment/withdraw/apply") } }
        // Waiting for loading to end ensures the checks below see the refused answer rather than a
        // request still in flight.
        waitUntil("the answer") { !withdraw.viewModel.isLoading().value!! }
        // No page started and an unchanged balance with no withdrawal show the server refused the
        // wrong password.
        assertNull(shadowOf(withdraw).peekNextStartedActivity())
        assertEquals(1000.0, env.mine.account.balance, 0.0)
        assertTrue(env.mine.account.withdrawals.isEmpty())

        confirmWithPassword(withdraw, "123456")
        waitUntil("the waiting page") { shadowOf(withdraw).peekNextStartedActivity() != null }
        val toWaiting = shadowOf(withdraw).nextStartedActivity
        assertEquals(QlWalletWaitingActivity::class.java.name, toWaiting.component!!.className)
        assertEquals("withdraw", toWaiting.getStringExtra("extra_mode"))
        // 1000 minus the 200 withdrawn gives 800.
        assertEquals(800.0, env.mine.account.balance, 0.0)
        // The withdrawal is tied to the bound card by its id.
        assertEquals(card.id, env.mine.account.withdrawals.single().account.id)
    }

    /**
     * This helper expects a bound account so that confirm opens the dialog. getLatestDialog
     * returns the newest dialog each time, so it works for repeated attempts.
     */
    private fun confirmWithPassword(withdraw: QlWithdrawActivity, password: String) {
        withdraw.binding.btnConfirm.performClick()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.etPayPassword).setText(password)
        dialog.findViewById<TextView>(R.id.btnConfirm).performClick()
    }
}
