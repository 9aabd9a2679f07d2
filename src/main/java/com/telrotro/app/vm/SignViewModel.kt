/*
 * Runs the daily sign-in page: one StateFlow holds the summary, calendar month, sign records and
 * user, and plain flags guard against overlapping calls. loadInitialIfNeeded does the first full
 * fetch only once. signIn and makeupSign call the server, then refreshAfterSign reloads the
 * summary, the calendar and the first record page. Records grow page by page through
 * fetchNextSignRecordPage, and every refresh reuses the calendar month chosen last.
 */
package com.telrotro.app.vm

import com.telrotro.shybase.model.MineUseInfo
import com.telrotro.shybase.model.SignInfo
import com.telrotro.shybase.model.SignResult
import com.telrotro.shybase.model.UserLevelInfo
import com.telrotro.shybase.repository.SignRepository
import com.telrotro.shybase.user.UserCurrentFetcher
import com.telrotro.shybase.utils.showToast
import com.telrotro.shybase.vm.BaseViewModel
import com.telrotro.shybase.vm.SingleLiveEvent
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

/** 签到页状态：pageStatus 0 加载中、1 内容、3 失败。 */
data class SignUiState(
    val pageStatus: Int = 0,
    val signInfo: SignInfo = SignInfo(),
    val userInfo: MineUseInfo? = null,
    val vipLevelList: List<UserLevelInfo> = emptyList(),
)

/** 每日签到：汇总、日历月、签到流水分页、签到与补签、会员等级。 */
class SignViewModel : BaseViewModel() {

    private val _uiState = MutableStateFlow(SignUiState())
    val uiState: StateFlow<SignUiState> = _uiState.asStateFlow()

    /** 今日签到成功的奖励（补签不发，避免锁住「立即签到」）。 */
    val signResult = SingleLiveEvent<SignResult>()

    /**
     * loaded becomes true only after the first full fetch succeeds, and paging waits for it.
     */
    private var loaded = false
    private var initialLoading = false
    private var signing = false
    /**
     * Starts as the device's current month in yyyy-MM form; fetchSignCalendar replaces it.
     */
    private var month = SimpleDateFormat("yyyy-MM", Locale.US).format(Date())
    private var recordPage = 1
    private var recordsLoading = false
    private var recordsHasMore = true

    fun loadInitialIfNeeded() {
        // A second call does nothing while the first load runs or after it has succeeded. After a
        // failure initialLoading is reset, so a retry can run.
        if (loaded || initialLoading) return
        initialLoading = true
        launch(showLoading = false, onError = {
            initialLoading = false
            _uiState.update { it.copy(pageStatus = 3) }
        }) {
            _uiState.update { it.copy(pageStatus = 0) }
            val summary = SignRepository.getSignSummary()
            val calendar = SignRepository.getSignCalendar(month)
            val records = SignRepository.getSignRecords(1, RECORD_PAGE_SIZE)
            val user = UserCurrentFetcher.refreshSync()
            recordPage = 1
            // More pages exist only when this page is full and the total is larger. With 10 per
            // page, 10 rows out of 23 means more pages; 7 rows means none.
            recordsHasMore = records.list.size >= RECORD_PAGE_SIZE && records.total > records.list.size
            loaded = true
            initialLoading = false
            _uiState.update {
                it.copy(
                    pageStatus = 1,
                    signInfo = SignInfo(summary, calendar, records.list),
                    userInfo = user ?: it.userInfo,
                )
            }
        }
    }

    fun signIn() {
        if (signing) return
        signing = true
        launch(onError = ::refused) {
            val result = SignRepository.signIn()
            signResult.value = result
            refreshAfterSign()
            // signing is cleared only after the refresh finishes; on failure, refused clears it.
            signing = false
        }
    }

    /** [date] 为 yyyy-MM-dd。 */
    fun makeupSign(date: String) {
        if (signing) return
        signing = true
        launch(onError = ::refused) {
            SignRepository.makeupSign(date)
            refreshAfterSign()
            signing = false
        }
    }

    /** A sign or make-up the server refuses (e.g. the day signed on another device): its message, and the page anew. */
    private fun refused(e: Exception) {
        signing = false
        e.message?.let { showToast(it) }
        // The refresh after a refusal shows no loading and passes no onError of its own.
        launch(showLoading = false) { refreshAfterSign() }
    }

    /** [month] 为 yyyy-MM；之后的刷新沿用该月。 */
    fun fetchSignCalendar(month: String) {
        this.month = month
        launch(showLoading = false) {
            val days = SignRepository.getSignCalendar(month)
            _uiState.update { it.copy(signInfo = it.signInfo.copy(calendarDays = days)) }
        }
    }

    /** 滚动到底部时反复调用：加载中或没有更多时忽略。 */
    fun fetchNextSignRecordPage() {
        if (!loaded || recordsLoading || !recordsHasMore) return
        recordsLoading = true
        // The next page number is held aside and stored only once that page arrives, so a failed
        // fetch retries the same page.
        val next = recordPage + 1
        launch(showLoading = false, onError = { recordsLoading = false }) {
            val page = SignRepository.getSignRecords(next, RECORD_PAGE_SIZE)
            recordPage = next
            _uiState.update { state ->
                val records = state.signInfo.records + page.list
                // This comparison counts all rows held so far. After a full page 2 of 23 total, 20
                // rows are held, so more pages remain.
                recordsHasMore = page.list.size >= RECORD_PAGE_SIZE && records.size < page.total
                state.copy(signInfo = state.signInfo.copy(records = records))
            }
            recordsLoading = false
        }
    }

    fun fetchVipLevelList() {
        launch(showLoading = false) {
            val levels = SignRepository.getVipLevelList().list
            _uiState.update { it.copy(vipLevelList = levels) }
        }
    }

    private suspend fun refreshAfterSign() {
        val summary = SignRepository.getSignSummary()
        val calendar = SignRepository.getSignCalendar(month)
        val records = SignRepository.getSignRecords(1, RECORD_PAGE_SIZE)
        recordPage = 1
        recordsHasMore = records.list.size >= RECORD_PAGE_SIZE && records.total > records.list.size
        _uiState.update { it.copy(signInfo = SignInfo(summary, calendar, records.list)) }
    }

    private companion object {
        const val RECORD_PAGE_SIZE = 10
    }
}
