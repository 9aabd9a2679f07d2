/*
 * Backs the recharge category screen. load shows the cached balance, fetches deposit categories
 * and preselects the first one, and selectCategory changes the selection and its tip. Every change
 * goes through one state flow via update. The companion's formatYen is shared with the detail view
 * model and renders balances as yen text with two decimals and thousands grouping.
 */
package com.telrotro.app.vm

import com.telrotro.shybase.cache.UserCache
import com.telrotro.shybase.model.DepositCategory
import com.telrotro.shybase.repository.MineRepository
import com.telrotro.shybase.vm.BaseViewModel

import io.openim.android.ouicore.utils.XLog

import java.math.BigDecimal
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

class QlRechargeViewModel : BaseViewModel() {

    private val _uiState = MutableStateFlow(QlRechargeUiState())
    val uiState: StateFlow<QlRechargeUiState> = _uiState.asStateFlow()

    fun load() {
        val balance = UserCache.getInstance().user?.balance ?: 0.0
        launch(false) {
            _uiState.update {
                // Status resets to loading on each call, so a retry after a failure shows loading
                // again.
                it.copy(pageStatus = 0, balanceText = formatYen(balance))
            }
            try {
                val categories = MineRepository.getDepositCategories()
                // An empty list gives no default, so the selection becomes 0, the tip stays empty
                // and the status is 2.
                val default = categories.firstOrNull()
                _uiState.update {
                    it.copy(
                        pageStatus = if (categories.isEmpty()) 2 else 1,
                        categories = categories,
                        selectedCategoryId = default?.id ?: 0,
                        tipText = default?.description.orEmpty(),
                    )
                }
            } catch (e: Exception) {
                XLog.e("QlRechargeViewModel", "load categories failed", e)
                // On failure the earlier categories and selection are kept; only the status
                // changes.
                _uiState.update { it.copy(pageStatus = 3) }
            }
        }
    }

    fun selectCategory(category: DepositCategory) {
        _uiState.update {
            it.copy(
                selectedCategoryId = category.id,
                tipText = category.description,
            )
        }
    }

    companion object {
        fun formatYen(value: Double): String {
            // BigDecimal(Double) keeps the double's exact binary value, and HALF_UP rounds that
            // value; for example, 1234.5 becomes 1234.50 and prints as ¥ 1,234.50.
            val decimal = BigDecimal(value)
                .setScale(2, RoundingMode.HALF_UP)
            // Locale.US symbols fix comma grouping and a dot decimal separator whatever the device
            // locale is.
            return "¥ ${DecimalFormat("#,##0.00", DecimalFormatSymbols(Locale.US)).format(decimal)}"
        }
    }
}
