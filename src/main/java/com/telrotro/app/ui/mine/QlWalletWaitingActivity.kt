/*
 * Shows a pending recharge or withdrawal order from intent extras and, for recharges, keeps
 * checking the server until that order settles. The companion's intent() packs mode, method, order
 * number and amount under private keys, and initView reads them back and picks each label by mode.
 * Only recharge mode with a non-blank order number starts pollRechargeOrder, a lifecycleScope
 * coroutine that updates the status text until a final status arrives or the activity is
 * destroyed.
 */
package com.telrotro.app.ui.mine

import android.content.Context
import android.content.Intent
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.telrotro.app.databinding.ActivityQlWalletWaitingBinding
import com.telrotro.shybase.base.ShyBaseBindingActivity
import com.telrotro.shybase.repository.MineRepository
import com.telrotro.shybase.utils.click
import io.openim.android.ouicore.utils.XLog
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class QlWalletWaitingActivity : ShyBaseBindingActivity<ActivityQlWalletWaitingBinding>() {
    /**
     * A missing extra falls back to recharge, and any value other than MODE_WITHDRAW also acts as
     * recharge, since only equality with MODE_WITHDRAW is tested.
     */
    private val mode by lazy { intent.getStringExtra(EXTRA_MODE) ?: MODE_RECHARGE }
    override fun initView(binding: ActivityQlWalletWaitingBinding) {
        val isWithdraw = mode == MODE_WITHDRAW
        binding.immersiveTitle.tvTitleBarTitle.setText(if (isWithdraw) com.telrotro.app.R.string.withdrawal_title else com.telrotro.app.R.string.xbf_recharge_title)
        val primaryColor = ContextCompat.getColor(this, io.openim.android.ouicore.R.color.color_1E1E1E)
        binding.immersiveTitle.tvTitleBarTitle.setTextColor(primaryColor)
        binding.immersiveTitle.ivTitleBarLeft.setColorFilter(primaryColor)
        binding.tvWaitingTitle.setText(if (isWithdraw) com.telrotro.app.R.string.ql_waiting_withdraw_title else com.telrotro.app.R.string.ql_waiting_recharge_title)
        binding.tvMethodLabel.setText(if (isWithdraw) com.telrotro.app.R.string.ql_withdraw_method_title else com.telrotro.app.R.string.ql_recharge_method_title)
        binding.tvAmountLabel.setText(if (isWithdraw) com.telrotro.app.R.string.ql_withdraw_amount_label else com.telrotro.app.R.string.ql_recharge_amount_label)
        binding.tvOrderStatus.setText(if (isWithdraw) com.telrotro.app.R.string.ql_waiting_status_withdraw else com.telrotro.app.R.string.ql_waiting_status_recharge)
        binding.tvBottomTip.setText(if (isWithdraw) com.telrotro.app.R.string.ql_waiting_withdraw_tip else com.telrotro.app.R.string.ql_waiting_recharge_tip)
        binding.btnContinue.setText(if (isWithdraw) com.telrotro.app.R.string.ql_waiting_continue_withdraw else com.telrotro.app.R.string.ql_waiting_continue_recharge)
        binding.tvMethodValue.text = intent.getStringExtra(EXTRA_METHOD).orEmpty()
        binding.tvOrderNo.text = intent.getStringExtra(EXTRA_ORDER_NO).orEmpty()
        binding.tvAmountValue.text = intent.getStringExtra(EXTRA_AMOUNT).orEmpty()
        binding.btnContinue.click {
            // Opens a fresh form for the same mode and finishes this screen, so back does not
            // return here.
            if (isWithdraw) startActivity(Intent(this, QlWithdrawActivity::class.java))
            else startActivity(Intent(this, QlRechargeActivity::class.java))
            finish()
        }
        binding.btnBackWallet.click {
            // CLEAR_TOP with SINGLE_TOP returns to a wallet screen already in the task and drops
            // the activities above it, rather than stacking a new copy.
            startActivity(Intent(this, GxtWalletActivity::class.java).apply { addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP) })
            finish()
        }
        if (!isWithdraw) pollRechargeOrder(binding.tvOrderNo.text?.toString().orEmpty())
    }
    // Polls the deposit list every 5 seconds until the order is paid or failed
    private fun pollRechargeOrder(orderNo: String) {
        // An empty order number could never match, so no loop is started.
        if (orderNo.isBlank()) return
        lifecycleScope.launch {
            // isActive turns false when lifecycleScope is cancelled at destroy, which ends the
            // loop.
            while (isActive) {
                try {
                    val orders = MineRepository.getDepositOrders(1, 20, -1).list
                    // If the order is absent from the fetched list, the status text stays as it is
                    // and the next pass tries again.
                    val item = orders.firstOrNull { it.order_no == orderNo }
                    if (item != null) {
                        binding.tvOrderStatus.setText(
                            when (item.status) {
                                1 -> com.telrotro.app.R.string.ql_waiting_status_paid
                                2 -> com.telrotro.app.R.string.ql_waiting_status_failed
                                else -> com.telrotro.app.R.string.ql_waiting_status_recharge
                            }
                        )
                        // Status 1 or 2 ends polling; any other value, e.g. 0, shows the waiting
                        // text and keeps polling.
                        if (item.status == 1 || item.status == 2) break
                    }
                } catch (e: Exception) {
                    // A failed request is only logged, and the delay still runs, so the next try
                    // comes five seconds later.
                    XLog.e("QlWalletWaitingActivity", "poll deposit order failed", e)
                }
                delay(5000)
            }
        }
    }
    companion object {
        const val MODE_RECHARGE = "recharge"; const val MODE_WITHDRAW = "withdraw"
        private const val EXTRA_MODE = "extra_mode"; private const val EXTRA_METHOD = "extra_method"
        private const val EXTRA_ORDER_NO = "extra_order_no"; private const val EXTRA_AMOUNT = "extra_amount"
        /**
         * Callers must build the intent here because the extra keys are private.
         */
        fun intent(context: Context, mode: String, method: String, orderNo: String, amountText: String): Intent =
            Intent(context, QlWalletWaitingActivity::class.java).putExtra(EXTRA_MODE, mode).putExtra(EXTRA_METHOD, method).putExtra(EXTRA_ORDER_NO, orderNo).putExtra(EXTRA_AMOUNT, amountText)
    }
}
