/*
 * Drives a withdrawal screen. load fetches the balance and saved withdrawal accounts into an
 * immutable UI state exposed as uiState, and applyChannel maps the account for the chosen channel
 * onto the labels, values, tip and button resources the screen shows. selectChannel remaps from
 * stored data without any network call. submitWithdraw sends what the caller passes, then fires
 * withdrawSuccess. An account can only appear after load has stored it, since applyChannel reads
 * the accounts from state.
 */
package com.telrotro.app.vm

import com.telrotro.app.R
import com.telrotro.shybase.cache.UserCache
import com.telrotro.shybase.repository.MineRepository
import com.telrotro.shybase.user.UserCurrentFetcher
import com.telrotro.shybase.vm.BaseViewModel
import com.telrotro.shybase.vm.SingleLiveEvent
import io.openim.android.ouicore.utils.XLog
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

class QlWithdrawViewModel : BaseViewModel() {

    private val _uiState = MutableStateFlow(QlWithdrawUiState())
    val uiState: StateFlow<QlWithdrawUiState> = _uiState.asStateFlow()

    /** 提交成功后触发 */
    val withdrawSuccess = SingleLiveEvent<QlWithdrawPending>()

    /** 加载余额 + 提现账号列表 */
    fun load() {
        launch(false) {
            // pageStatus 0 is set while loading, 1 on success and 3 on failure.
            _uiState.update { it.copy(pageStatus = 0) }
            try {
                val current = UserCurrentFetcher.refreshSync()
                // The balance falls back from the freshly refreshed user to the cached user, then
                // to 0.0. For example, with no refresh result and an empty cache, the screen shows
                // formatYen(0.0).
                val balance = current?.balance ?: UserCache.instance.user?.balance ?: 0.0
                val pageData = MineRepository.getWithdrawalAccount()
                // Only the first account of each type is used: type 1 fills the bank channel and
                // type 3 the Alipay channel. applyChannel sets accountType to these same numbers.
                val bankAcct = pageData.list.find { it.type == 1 }
                val alipayAcct = pageData.list.find { it.type == 3 }
                _uiState.update {
                    it.copy(
                        pageStatus = 1,
                        balanceText = QlRechargeViewModel.formatYen(balance),
                        bankAccount = bankAcct,
                        alipayAccount = alipayAcct,
                    )
                }
                // Reapplies the current channel so the field values reflect the accounts just
                // stored. Without this step, fields computed before loading would keep showing
                // "--" and selectedCardId -1.
                applyChannel(_uiState.value.channel)
            } catch (e: Exception) {
                XLog.e("QlWithdrawViewModel", "load failed", e)
                // Any exception from the refresh or the account fetch ends here. Only pageStatus
                // changes, so any balance or accounts from an earlier successful load stay in
                // state.
                _uiState.update { it.copy(pageStatus = 3) }
            }
        }
    }

    /**
     * Changes only the projected fields for the new channel. It can run before load finishes, in
     * which case the fields fall back to "--".
     */
    fun selectChannel(channel: QlWithdrawChannel) {
        applyChannel(channel)
    }

    /** 提交提现申请 */
    fun submitWithdraw(amount: Double, cardId: Int, accountType: Int, payPassword: String, method: String) {
        launch {
            // If this call throws, the lines below do not run, so withdrawSuccess is not emitted.
            MineRepository.withdraw(amount, cardId, accountType, payPassword)
            val sdf = SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA)
            // The serial is built on the device from local time to the second ("WD" plus 14
            // digits), not taken from the server. Two submits in the same second get the same
            // serial.
            val serial = "WD${sdf.format(Date())}"
            withdrawSuccess.value = QlWithdrawPending(
                method = method,
                orderNo = serial,
                amountText = QlRechargeViewModel.formatYen(amount),
            )
        }
    }

    private fun applyChannel(channel: QlWithdrawChannel) {
        // The account is taken from this snapshot rather than from the update lambda. A missing
        // account shows "--" and gives selectedCardId -1.
        val cur = _uiState.value
        when (channel) {
            QlWithdrawChannel.BANK -> {
                val bankAccount = cur.bankAccount
                _uiState.update {
                    it.copy(
                        channel = channel,
                        field1LabelRes = R.string.ql_withdraw_bank_name,
                        field1Value = (bankAccount?.bank_name ?: "").ifBlank { "--" },
                        field2Value = (bankAccount?.user_name ?: "").ifBlank { "--" },
                        field3Value = (bankAccount?.card_number ?: "").ifBlank { "--" },
                        showBankNameRow = true,
                        tipRes = R.string.ql_withdraw_tip_bank,
                        bindBtnRes = R.string.bind_bank_card_title,
                        selectedCardId = bankAccount?.id ?: -1,
                        accountType = 1,
                    )
                }
            }
            // Alipay has no third field, so field3Value is set to empty text and the bank-name row
            // is hidden.
            QlWithdrawChannel.ALIPAY -> {
                val alipayAccount = cur.alipayAccount
                _uiState.update {
                    it.copy(
                        channel = channel,
                        field1LabelRes = R.string.ql_withdraw_payee_name,
                        field1Value = (alipayAccount?.user_name ?: "").ifBlank { "--" },
                        field2Value = (alipayAccount?.card_number ?: "").ifBlank { "--" },
                        field3Value = "",
                        showBankNameRow = false,
                        tipRes = R.string.ql_withdraw_tip_alipay,
                        bindBtnRes = R.string.bind_alipay_title,
                        selectedCardId = alipayAccount?.id ?: -1,
                        accountType = 3,
                    )
                }
            }
        }
    }
}
