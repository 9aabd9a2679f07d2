/*
 * Lists the bound withdrawal accounts and adds a new one. The two channel views set the type field
 * through selectType, which also restyles them and shows the bank-name row only for TYPE_BANK.
 * save reads that field to decide which inputs are required and what is sent. The list is loaded
 * once in initData, and after a successful save the page closes instead of reloading it.
 */
package com.telrotro.app.ui.mine

import androidx.core.view.isVisible
import com.drake.brv.utils.bindingAdapter
import com.drake.brv.utils.linear
import com.drake.brv.utils.setup
import com.telrotro.app.R
import com.telrotro.app.databinding.ActivityWithdrawalAccountBinding
import com.telrotro.app.databinding.ItemWithdrawalAccountBinding
import com.telrotro.shybase.base.ShyBaseActivity
import com.telrotro.shybase.model.AccountItem
import com.telrotro.shybase.repository.MineRepository
import com.telrotro.shybase.utils.click
import com.telrotro.shybase.utils.showToast
import com.telrotro.shybase.vm.BaseViewModel

/** 提现账户：已绑定的账户列表，绑定银行卡（type 1）或支付宝（type 3）。 */
class WithdrawalAccountActivity : ShyBaseActivity<BaseViewModel, ActivityWithdrawalAccountBinding>() {

    /**
     * Holds the account type sent to the server, TYPE_BANK (1) or TYPE_ALIPAY (3). It starts as
     * bank, and selectType in initView sets it again.
     */
    private var type = TYPE_BANK

    override fun ActivityWithdrawalAccountBinding.initView() {
        immersiveTitle.tvTitleBarTitle.setText(R.string.withdrawal_account_title)
        rvAccounts.linear().setup {
            addType<AccountItem>(R.layout.item_withdrawal_account)
            onBind {
                val item = getModel<AccountItem>()
                val itemBinding = getBinding<ItemWithdrawalAccountBinding>()
                itemBinding.tvAccountType.setText(
                    if (item.type == TYPE_ALIPAY) R.string.ql_withdraw_channel_alipay else R.string.ql_withdraw_channel_bank
                )
                // Blank parts are dropped; for example, a blank bank_name shows just user_name
                // with no leading space.
                itemBinding.tvAccountName.text = listOf(item.bank_name, item.user_name).filter { it.isNotBlank() }.joinToString(" ")
                itemBinding.tvAccountNo.text = item.card_number
            }
        }
        channelBank.click { selectType(TYPE_BANK) }
        channelAlipay.click { selectType(TYPE_ALIPAY) }
        btnSave.click { save() }
        selectType(TYPE_BANK)
    }

    override fun initData() {
        viewModel.launch(false) {
            val accounts = MineRepository.getWithdrawalAccount().list
            binding.rvAccounts.bindingAdapter.models = accounts
            binding.tvEmpty.isVisible = accounts.isEmpty()
        }
    }

    private fun selectType(type: Int) {
        this.type = type
        binding.channelBank.setBackgroundResource(if (type == TYPE_BANK) R.drawable.bg_ql_channel_selected else R.drawable.bg_ql_channel_normal)
        binding.channelAlipay.setBackgroundResource(if (type == TYPE_ALIPAY) R.drawable.bg_ql_channel_selected else R.drawable.bg_ql_channel_normal)
        binding.rowBankName.isVisible = type == TYPE_BANK
    }

    private fun save() {
        // For the non-bank type the bank name is always sent as an empty string, even if text was
        // typed into that field earlier.
        val bankName = if (type == TYPE_BANK) binding.etBankName.text.toString().trim() else ""
        val userName = binding.etUserName.text.toString().trim()
        // All spaces are removed, not just the outer ones; for example, "1234 5678" becomes
        // "12345678".
        val cardNumber = binding.etCardNumber.text.toString().replace(" ", "")
        if ((type == TYPE_BANK && bankName.isEmpty()) || userName.isEmpty() || cardNumber.isEmpty()) {
            getString(R.string.withdrawal_account_incomplete).showToast()
            return
        }
        viewModel.launch {
            // If this throws, the toast and finish below are skipped and the form stays open.
            MineRepository.addWithdrawalAccount(type, bankName, userName, cardNumber)
            getString(R.string.withdrawal_account_saved).showToast()
            // The withdraw page reloads its accounts when it comes back.
            finish()
        }
    }

    companion object {
        private const val TYPE_BANK = 1
        private const val TYPE_ALIPAY = 3
    }
}
