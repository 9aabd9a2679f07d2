/*
 * Shows the wallet screen. Buttons open the recharge, withdraw and withdrawal-account pages, and a
 * list shows the latest deposit orders. Layout and row binding are set up once in initView.
 * Balances and records are fetched again in every onResume, so coming back from any of those pages
 * shows fresh figures. Balances and order amounts are both formatted by
 * QlRechargeViewModel.formatYen.
 */
package com.telrotro.app.ui.mine

import androidx.core.view.isVisible
import com.drake.brv.utils.bindingAdapter
import com.drake.brv.utils.linear
import com.drake.brv.utils.setup
import com.telrotro.app.R
import com.telrotro.app.databinding.ActivityGxtWalletBinding
import com.telrotro.app.databinding.ItemQlWalletRecordBinding
import com.telrotro.app.vm.QlRechargeViewModel
import com.telrotro.shybase.base.ShyBaseActivity
import com.telrotro.shybase.cache.UserCache
import com.telrotro.shybase.model.DepositOrder
import com.telrotro.shybase.repository.MineRepository
import com.telrotro.shybase.user.UserCurrentFetcher
import com.telrotro.shybase.utils.click
import com.telrotro.shybase.utils.startPage
import com.telrotro.shybase.vm.BaseViewModel

/** 钱包：现金钱包（充值 / 提现）、养老钱包余额与最近的充值记录。 */
class GxtWalletActivity : ShyBaseActivity<BaseViewModel, ActivityGxtWalletBinding>() {

    override fun ActivityGxtWalletBinding.initView() {
        immersiveTitle.tvTitleBarTitle.setText(R.string.gxt_wallet_title)
        btnRecharge.click { startPage(QlRechargeActivity::class.java) }
        btnWithdraw.click { startPage(QlWithdrawActivity::class.java) }
        btnCardWithdraw.click { startPage(WithdrawalAccountActivity::class.java) }
        // No full-history page exists; the list shows the latest records.
        tvAllDetail.isVisible = false
        rvRecord.linear().setup {
            addType<DepositOrder>(R.layout.item_ql_wallet_record)
            onBind {
                val item = getModel<DepositOrder>()
                val row = getBinding<ItemQlWalletRecordBinding>()
                // A blank channel_name falls back to the recharge title, so a row is never left
                // without a title.
                row.tvTitle.text = item.channel_name.ifBlank { getString(R.string.xbf_recharge_title) }
                row.tvTime.text = item.created_at
                row.tvAmount.text = "+${QlRechargeViewModel.formatYen(item.amount)}"
                // Status 1 shows the paid text and 2 shows the failed text. Any other value, such
                // as 0, shows the waiting-for-recharge text.
                row.tvStatus.setText(
                    when (item.status) {
                        1 -> R.string.ql_waiting_status_paid
                        2 -> R.string.ql_waiting_status_failed
                        else -> R.string.ql_waiting_status_recharge
                    }
                )
            }
        }
    }

    /** Also runs when the waiting page brings this screen back (single top). */
    override fun onResume() {
        super.onResume()
        viewModel.launch(false) {
            // A null refresh result falls back to the cached user. With no user at all, both
            // balances show the formatted value of 0.0.
            val user = UserCurrentFetcher.refreshSync() ?: UserCache.getInstance().user
            binding.tvBalance.text = QlRechargeViewModel.formatYen(user?.balance ?: 0.0)
            binding.tvPensionBalance.text = QlRechargeViewModel.formatYen(user?.pension_balance ?: 0.0)
            // Only the first page of RECORD_COUNT rows is loaded. Assigning models replaces the
            // whole list, so each resume shows at most 20 records, and the empty view follows that
            // result.
            val records = MineRepository.getDepositOrders(1, RECORD_COUNT, -1).list
            binding.rvRecord.bindingAdapter.models = records
            binding.tvEmpty.isVisible = records.isEmpty()
        }
    }

    companion object {
        private const val RECORD_COUNT = 20
    }
}
