/*
 * Shows the payment details for one deposit channel and submits a recharge. initData passes the
 * channel id, name and description from the launching intent to the view model. initObserve fills
 * the order number, payee, balance and QR code from its state. Submitting checks the amount, asks
 * for the payment password, then calls submit. When submitSuccess delivers a Deposit, the page
 * opens the waiting screen, opens pay_url in a WebView if one was returned, and closes itself.
 */
package com.telrotro.app.ui.mine

import androidx.core.view.isVisible
import com.bumptech.glide.Glide
import com.telrotro.app.R
import com.telrotro.app.databinding.ActivityQlRechargeDetailBinding
import com.telrotro.app.vm.QlRechargeDetailViewModel
import com.telrotro.app.vm.QlRechargeViewModel
import com.telrotro.shybase.base.ShyBaseActivity
import com.telrotro.shybase.model.Deposit
import com.telrotro.shybase.uistate.collectUiState
import com.telrotro.shybase.utils.click
import com.telrotro.shybase.utils.showToast
import androidx.core.content.ContextCompat

class QlRechargeDetailActivity : ShyBaseActivity<QlRechargeDetailViewModel, ActivityQlRechargeDetailBinding>() {

    /**
     * QlRechargeActivity.openDetail writes these keys and initData reads them.
     */
    companion object {
        const val EXTRA_CATEGORY_ID = "extra_ql_category_id"
        const val EXTRA_CATEGORY_NAME = "extra_ql_category_name"
        const val EXTRA_CATEGORY_DESC = "extra_ql_category_desc"
    }

    override fun ActivityQlRechargeDetailBinding.initView() {
        immersiveTitle.tvTitleBarTitle.setText(R.string.ql_recharge_detail_title)
        val textColor = ContextCompat.getColor(this@QlRechargeDetailActivity, io.openim.android.ouicore.R.color.color_1E1E1E)
        immersiveTitle.tvTitleBarTitle.setTextColor(textColor)
        immersiveTitle.ivTitleBarLeft.setColorFilter(textColor)

        btnCancel.click { finish() }
        btnSubmit.click { onSubmit() }
    }

    override fun initObserve() {
        collectUiState(viewModel.uiState) { state ->
            binding.cardBalance.tvBalance.text = state.balanceText
            binding.tvChannelTitle.text = state.categoryName
            binding.tvOrderNo.text = state.orderNo
            binding.tvPayeeName.text = state.payeeName
            binding.tvPayeeAccount.text = state.payeeAccount
            // The QR block is shown and loaded only when a URL is present.
            binding.llUsdtQr.isVisible = state.qrcodeUrl.isNotBlank()
            if (state.qrcodeUrl.isNotBlank()) {
                Glide.with(this@QlRechargeDetailActivity).load(state.qrcodeUrl).into(binding.ivUsdtQr)
            }
        }

        // This is the only route to goWaiting, so the page moves on only after the view model
        // reports success.
        viewModel.submitSuccess.observe(this) { deposit ->
            goWaiting(deposit)
        }
    }

    override fun initData() {
        viewModel.load(
            intent.getIntExtra(EXTRA_CATEGORY_ID, 0),
            intent.getStringExtra(EXTRA_CATEGORY_NAME).orEmpty(),
            intent.getStringExtra(EXTRA_CATEGORY_DESC).orEmpty(),
        )
    }

    private fun onSubmit() {
        // For example, " 12.5 " becomes 12.5. "abc", an empty field, "0" or "-3" fail the check
        // below and only show a toast.
        val amount = binding.etAmount.text?.toString()?.trim()?.toDoubleOrNull()
        if (amount == null || amount <= 0.0) {
            getString(R.string.ql_amount_invalid).showToast()
            return
        }
        // viewModel.submit runs only from the dialog's callback, once the password step completes.
        QlPaymentPasswordDialog(this) {
            viewModel.submit(amount)
        }.show()
    }

    private fun goWaiting(deposit: Deposit) {
        val state = viewModel.uiState.value
        // The amount is read from the field again here, and 0.0 is shown if it no longer parses.
        val amount = binding.etAmount.text?.toString()?.toDoubleOrNull() ?: 0.0
        // Blank channel names and order numbers from the server fall back to the values already on
        // this page.
        val channelName = deposit.channel_name.ifBlank { state.categoryName }
        startActivity(
            QlWalletWaitingActivity.intent(
                this,
                QlWalletWaitingActivity.MODE_RECHARGE,
                channelName,
                deposit.order_no.ifBlank { state.orderNo },
                QlRechargeViewModel.formatYen(amount),
            )
        )
        // 外部跳转地址：若后端返回 pay_url，用 WebView 打开；started last so it shows above the waiting page.
        if (deposit.pay_url.isNotBlank()) {
            val intent = android.content.Intent(this, io.openim.android.ouicore.activity.WebViewActivity::class.java)
            intent.putExtra("loadUrl", deposit.pay_url)
            intent.putExtra("title", getString(R.string.xbf_recharge_title))
            startActivity(intent)
        }
        // The page closes after starting the others, so it does not remain behind the waiting
        // screen.
        finish()
    }
}
