/*
 * Drives the recharge detail screen. load puts the cached balance and the chosen category into a
 * state flow. submit then creates a deposit for that stored category and merges the returned order
 * and payee fields into the state before signalling success. load must run first, because submit
 * reads the category id that load stored.
 */
package com.telrotro.app.vm

import com.telrotro.shybase.cache.UserCache
import com.telrotro.shybase.model.Deposit
import com.telrotro.shybase.repository.MineRepository
import com.telrotro.shybase.vm.BaseViewModel
import com.telrotro.shybase.vm.SingleLiveEvent

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

class QlRechargeDetailViewModel : BaseViewModel() {

    private val _uiState = MutableStateFlow(QlRechargeDetailUiState())
    val uiState: StateFlow<QlRechargeDetailUiState> = _uiState.asStateFlow()

    val submitSuccess = SingleLiveEvent<Deposit>()

    fun load(categoryId: Int, categoryName: String, categoryDesc: String) {
        val balance = UserCache.getInstance().user?.balance ?: 0.0
        _uiState.update {
            it.copy(
                balanceText = QlRechargeViewModel.formatYen(balance),
                categoryId = categoryId,
                categoryName = categoryName,
                categoryDesc = categoryDesc,
            )
        }
    }

    fun submit(amount: Double) {
        val categoryId = _uiState.value.categoryId
        // A zero or negative id, which is the default until load sets one, makes submit do
        // nothing.
        if (categoryId <= 0) return
        launch {
            val deposit = MineRepository.createDeposit(amount, categoryId)
            _uiState.update {
                it.copy(
                    orderNo = deposit.order_no.ifBlank { it.orderNo },
                    payeeName = deposit.receiver_name.ifBlank {
                        // The payee name falls back to the channel name, then to the prior value.
                        deposit.channel_name.ifBlank { it.payeeName }
                    },
                    payeeAccount = deposit.receiver_account.ifBlank { it.payeeAccount },
                    qrcodeUrl = deposit.qrcode_url,
                )
            }
            // Posted after the state update, so observers reacting to the event already see the
            // filled fields.
            submitSuccess.value = deposit
        }
    }
}
