/*
 * Fetches pages of lucky wheel records from BigWheelRepository and publishes them, filtered by the
 * chosen tab, through uiState. selectTab only changes the tab and resets page to 0 without
 * loading, so a loadRecords call must follow it. Every load bumps loadSeq, whether it succeeds or
 * fails.
 */
package com.telrotro.app.vm

import com.telrotro.shybase.model.BigWheelRecordItem
import com.telrotro.shybase.repository.BigWheelRepository
import com.telrotro.shybase.vm.BaseViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

class LuckyWheelRecordsViewModel : BaseViewModel() {

    private val _uiState = MutableStateFlow(LuckyWheelRecordsUiState())
    val uiState: StateFlow<LuckyWheelRecordsUiState> = _uiState.asStateFlow()

    fun selectTab(tab: LuckyWheelRecordTab) {
        if (_uiState.value.tab == tab) return
        _uiState.update { it.copy(tab = tab, page = 0) }
    }

    fun loadRecords(page: Int) {
        // The loading indicator shows only for page 1; a failure clears records to null.
        launch(showLoading = page == 1, onError = {
            _uiState.update { it.copy(records = null, loadSeq = it.loadSeq + 1) }
        }) {
            val pageData = BigWheelRepository.getRecords(page, PAGE_SIZE)
            // The tab is read when the response arrives, so a tab change made mid-request applies
            // to this page.
            val filtered = filterByTab(pageData.list, _uiState.value.tab)
            // rawPageSize keeps the unfiltered count, which can exceed records.size after
            // filtering.
            _uiState.update { it.copy(page = page, records = filtered, rawPageSize = pageData.list.size, total = pageData.total, loadSeq = it.loadSeq + 1) }
        }
    }

    companion object {
        const val PAGE_SIZE = 20

        fun filterByTab(list: List<BigWheelRecordItem>, tab: LuckyWheelRecordTab): List<BigWheelRecordItem> = when (tab) {
            LuckyWheelRecordTab.ALL -> list
            LuckyWheelRecordTab.IN_PROGRESS -> list.filter { isInProgress(it) }
            LuckyWheelRecordTab.DONE -> list.filter { isDone(it) }
        }

        /** 未中奖、积分 / thanks / none 类奖励，或状态为 3 或不小于 5 的记录归为已完成。 */
        fun isDone(item: BigWheelRecordItem): Boolean {
            // Non-winning records always count as done.
            if (item.isWinning != 1) return true
            val type = item.rewardType.lowercase()
            if (type == "score" || type == "thanks" || type == "none") return true
            if (item.status == 3) return true
            if (item.status >= 5) return true
            return false
        }

        fun isInProgress(item: BigWheelRecordItem): Boolean {
            // For example, a winning "coupon" record with status 4 is in progress, while status 5
            // makes it done.
            if (item.isWinning != 1) return false
            return !isDone(item)
        }
    }
}
