/*
 * Withdrawal form: the user picks bank or Alipay, sees the bound payee details and submits an
 * amount after entering a payment password. Clicks go to QlWithdrawViewModel, whose uiState is
 * collected to redraw the balance, channel highlight, payee rows and tips. When withdrawSuccess
 * fires, the screen opens QlWalletWaitingActivity in withdraw mode and finishes. load runs in
 * initData and again in every onResume.
 */
package com.telrotro.app.ui.mine

import androidx.core.content.ContextCompat
import com.telrotro.app.R
import com.telrotro.app.databinding.ActivityQlWithdrawBinding
import com.telrotro.app.vm.QlWithdrawChannel
import com.telrotro.app.vm.QlWithdrawViewModel
import com.telrotro.shybase.base.ShyBaseActivity
import com.telrotro.shybase.uistate.collectUiState
import com.telrotro.shybase.utils.click
import com.telrotro.shybase.utils.showToast
import com.telrotro.shybase.utils.startPage

class QlWithdrawActivity : ShyBaseActivity<QlWithdrawViewModel, ActivityQlWithdrawBinding>() {
    override fun initView(binding: ActivityQlWithdrawBinding) {
        binding.immersiveTitle.tvTitleBarTitle.setText(R.string.withdrawal_title)
        val primaryColor = ContextCompat.getColor(this, io.openim.android.ouicore.R.color.color_1E1E1E)
        binding.immersiveTitle.tvTitleBarTitle.setTextColor(primaryColor)
        binding.immersiveTitle.ivTitleBarLeft.setColorFilter(primaryColor)
        binding.cardBalance.tvWalletName.setText(R.string.ql_wallet_name_withdraw)
        // Only the view model is told; the highlight and rows change when the new state is
        // collected.
        binding.channelBank.click { viewModel.selectChannel(QlWithdrawChannel.BANK) }
        binding.channelAlipay.click { viewModel.selectChannel(QlWithdrawChannel.ALIPAY) }
        binding.btnBindAccount.click { startPage(WithdrawalAccountActivity::class.java) }
        binding.btnConfirm.click { onConfirm() }
    }
    override fun initObserve() {
        collectUiState(this, viewModel.uiState) { state ->
            binding.cardBalance.tvBalance.setText(state.balanceText)
            bindChannel(state.channel)
            // The same rows are reused for both channels, so the bank branch must show the third
            // row and divider again after Alipay has hidden them.
            if (state.channel == QlWithdrawChannel.ALIPAY) {
                // 支付宝：收款方名称 / 收款账号
                binding.tvField1Label.setText(R.string.ql_withdraw_payee_name)
                binding.tvField1Value.text = state.field1Value
                binding.tvField2Label.setText(R.string.ql_withdraw_payee_account)
                binding.tvField2Value.text = state.field2Value
                binding.rowPayeeAccount.visibility = android.view.View.GONE
                binding.dividerPayeeAccount.visibility = android.view.View.GONE
            } else {
                // 银行：开户银行 / 银行收款人 / 银行卡号
                binding.tvField1Label.setText(R.string.ql_withdraw_bank_name)
                binding.tvField1Value.text = state.field1Value
                binding.tvField2Label.setText(R.string.ql_withdraw_payee_name)
                binding.tvField2Value.text = state.field2Value
                binding.rowPayeeAccount.visibility = android.view.View.VISIBLE
                binding.dividerPayeeAccount.visibility = android.view.View.VISIBLE
                binding.tvField3Label.setText(R.string.ql_withdraw_payee_account)
                binding.tvField3Value.text = state.field3Value
            }
            binding.tvMethodTip.setText(state.tipRes)
            binding.btnBindAccount.setText(state.bindBtnRes)
        }
        viewModel.withdrawSuccess.observe(this) { result ->
            startActivity(QlWalletWaitingActivity.intent(this, QlWalletWaitingActivity.MODE_WITHDRAW, result.method, result.orderNo, result.amountText))
            finish()
        }
    }
    override fun initData() { viewModel.load() }
    /**
     * Reloading here picks up an account bound on WithdrawalAccountActivity after the user
     * returns.
     */
    override fun onResume() { super.onResume(); viewModel.load() }
    private fun bindChannel(channel: QlWithdrawChannel) {
        // Exactly one channel gets the selected background, and the other is reset.
        binding.channelBank.setBackgroundResource(if (channel == QlWithdrawChannel.BANK) R.drawable.bg_ql_channel_selected else R.drawable.bg_ql_channel_normal)
        binding.channelAlipay.setBackgroundResource(if (channel == QlWithdrawChannel.ALIPAY) R.drawable.bg_ql_channel_selected else R.drawable.bg_ql_channel_normal)
    }
    private fun onConfirm() {
        // State is captured at tap time, so the card, account type and channel sent after the
        // password are those shown at that moment, even if the state changes while the dialog is
        // open.
        val snapshot = viewModel.uiState.value
        // A card id of zero or below means no account is selected.
        if (snapshot.selectedCardId <= 0) { getString(R.string.ql_withdraw_no_account).showToast(); return }
        // Input is trimmed, then parsed: " 12.5 " gives 12.5, while "" or "abc" give null and "0"
        // gives 0, and all three are rejected below.
        val amount = binding.etAmount.text?.toString()?.trim().orEmpty().toDoubleOrNull()
        if (amount == null || amount <= 0) { getString(R.string.ql_amount_invalid).showToast(); return }
        QlPaymentPasswordDialog(this) { password ->
            val channelName = if (snapshot.channel == QlWithdrawChannel.BANK) getString(R.string.ql_withdraw_channel_bank) else getString(R.string.ql_withdraw_channel_alipay)
            viewModel.submitWithdraw(amount, snapshot.selectedCardId, snapshot.accountType, password, channelName)
        }.show()
    }
}
