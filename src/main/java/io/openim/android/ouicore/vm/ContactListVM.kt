/*
 * Keeps the conversation list: a full buffer of every conversation plus a published window holding
 * its first rows. A full load requests SDK pages of 500 in parallel, puts them back together in
 * offset order, sorts on one background thread, then swaps the buffer and publishes the window on
 * the main thread. SDK change callbacks are debounced into incremental merges. A timestamped
 * overlay lets live snapshots replace page rows fetched earlier. Loads wait for the SDK login
 * status and for server sync to settle, a cached summary can be painted first, and a local
 * database error starts one logout, repair and re-login per process.
 */
package io.openim.android.ouicore.vm

import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import com.alibaba.android.arouter.launcher.ARouter
import io.openim.android.ouicore.R
import io.openim.android.ouicore.base.BaseApp
import io.openim.android.ouicore.base.BaseViewModel
import io.openim.android.ouicore.base.appViewModelProvider
import io.openim.android.ouicore.base.vm.State
import io.openim.android.ouicore.debug.ImDebugFlags
import io.openim.android.ouicore.entity.LoginCertificate
import io.openim.android.ouicore.entity.MsgConversation
import io.openim.android.ouicore.event.FlowEvent
import io.openim.android.ouicore.event.ImAppEvent
import io.openim.android.ouicore.im.ChatForegroundState
import io.openim.android.ouicore.im.ConversationSummaryStore
import io.openim.android.ouicore.im.IMEvent
import io.openim.android.ouicore.im.IMUtil
import io.openim.android.ouicore.im.ImConnBuglyReporter
import io.openim.android.ouicore.im.ImDbRecoverDiagnostics
import io.openim.android.ouicore.im.ImErrorToast
import io.openim.android.ouicore.im.ImLoginHelper
import io.openim.android.ouicore.im.ImSdkReadiness
import io.openim.android.ouicore.im.ImSqliteCompat
import io.openim.android.ouicore.im.ImStorageProbe
import io.openim.android.ouicore.im.ImSyncDiagnosticLogger
import io.openim.android.ouicore.im.SafeOnBase
import io.openim.android.ouicore.im.UnreadBadgeMismatchWatch
import io.openim.android.ouicore.services.IConversationBridge
import io.openim.android.ouicore.startup.SyncTrace
import io.openim.android.ouicore.utils.XLog
import io.openim.android.sdk.OpenIMClient
import io.openim.android.sdk.listener.OnAdvanceMsgListener
import io.openim.android.sdk.listener.OnConversationListener
import io.openim.android.sdk.listener.OnGroupListener
import io.openim.android.sdk.models.C2CReadReceiptInfo
import io.openim.android.sdk.models.ConversationInfo
import io.openim.android.sdk.models.ConversationReq
import io.openim.android.sdk.models.GroupInfo
import io.openim.android.sdk.models.GroupMessageReceipt
import io.openim.android.sdk.models.KeyValue
import io.openim.android.sdk.models.Message
import io.openim.android.sdk.models.RevokedInfo
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executor
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Registers itself as conversation, advanced-message and group listener in init and unregisters in
 * cleanup. Only the page-assembly state (parallelFetchLock), the change queue (pendingConvLock)
 * and the overlay (a concurrent map) are guarded; the other fields carry no synchronization.
 */
class ContactListVM : BaseViewModel(), OnConversationListener, OnAdvanceMsgListener,
    OnGroupListener {
    /**
     * Holds only the visible window, which is the first uiWindowLimit rows of allConversations,
     * never the whole buffer; its value is assigned only in applyPublishedUiWindow.
     */
    var conversations: State<List<MsgConversation>> =
        State(ArrayList())
    /**
     * True only while the published window is empty and some load is still busy;
     * refreshListLoading recomputes it.
     */
    val listLoading: State<Boolean> = State(false)
    val isSummaryCacheLoadPending: Boolean
        get() = summaryCacheLoadPending

    /**
     * A null value of listLoading counts as not bootstrapping.
     */
    val isListBootstrapping: Boolean
        get() = listLoading.value == true

    /**
     * Shows loading only for an empty UI with a pending cache read, a sync-deferred load, a
     * running full load or a posted login poll. For example, an empty list with a posted poll
     * gives true, and publishing a window with rows gives false even while paging continues;
     * returning early on an unchanged value avoids a redundant LiveData-style set.
     */
    private fun refreshListLoading() {
        val uiEmpty = (conversations.value?.size ?: 0) == 0
        val busy = summaryCacheLoadPending || fullLoadDeferredForSync
                || conversationFullLoadInProgress || conversationLoadRetryPosted
        val show = uiEmpty && busy
        if (listLoading.value == show) return
        listLoading.value = show
    }

    /** 包含 UI 窗口外所有会话 */
    @Volatile
    private var allConversations: MutableList<MsgConversation> = ArrayList()
    /**
     * Maps conversationID to its index in allConversations and is valid only right after
     * rebuildConversationIndex, so every buffer replacement must be followed by a rebuild.
     */
    private val conversationIndexById = HashMap<String, Int>()
    /**
     * Maps groupID to conversationID; if two rows share a group, the later index wins during the
     * rebuild.
     */
    private val conversationIdByGroupId = HashMap<String, String>()

    /**
     * elapsedRealtime of the last finish with markSuccess; 0 means no trusted load yet, and
     * shouldThrottleAutomaticFullLoad then never throttles.
     */
    private var lastFullLoadDoneAt = 0L
    /**
     * Set true by the first trusted finish; no code in this class sets it back to false, and
     * cleanup leaves it as it is.
     */
    private var lastFullLoadTrusted = false
    /**
     * Raised by onSyncServerFailed and cleared by an accepted non-empty full load or by cleanup;
     * it is one of the reasons for reporting an empty list.
     */
    private var syncFailedFlag = false
    /**
     * Marks that a full load was refused during sync or connecting; onSyncServerFinish reads it to
     * force a reload and then clears it.
     */
    private var fullLoadDeferredForSync = false

    /** UI 只挂前 [uiWindowLimit] 条 */
    private var uiWindowLimit = UI_PAGE_SIZE
    /**
     * True while a cached window is on screen. Incremental merges then update the buffer without
     * publishing, until an accepted full load or an untrusted finish releases it.
     */
    private var holdUiUntilFullLoad = false

    /** 返回全部会话的快照副本 */
    fun getAllConversations(): List<MsgConversation> = ArrayList(allConversations)

    /**
     * Compares the window size with the buffer size, so it is false for an empty buffer.
     */
    fun hasMoreUiConversations(): Boolean = uiWindowLimit < allConversations.size

    /** 加载更多（仅 UI 窗口，不触发 SDK 分页）。 */
    fun loadMoreUiConversations(): Boolean {
        if (!hasMoreUiConversations()) return false
        uiWindowLimit = (uiWindowLimit + UI_PAGE_SIZE).coerceAtMost(allConversations.size)
        publishUiWindow(fromCache = false)
        SyncTrace.phase(
            "app.conversations.ui_load_more",
            "window=$uiWindowLimit all=${allConversations.size}"
        )
        return hasMoreUiConversations()
    }

    /**
     * This is skipped when the UI already has rows or a cache load is pending. The callback checks
     * again because SDK rows may have arrived first, painted or not yet.
     */
    private fun maybeLoadSummaryCache() {
        if ((conversations.value?.size ?: 0) > 0 || summaryCacheLoadPending) return
        // A missing certificate passes a null userId straight to the cache store.
        val userId = BaseApp.inst().loginCertificate?.userID
        // The flag is set before the async read so a second call returns early instead of starting
        // a duplicate read.
        summaryCacheLoadPending = true
        refreshListLoading()
        ConversationSummaryStore.loadCachedAsync(userId) { list ->
            summaryCacheLoadPending = false
            if ((conversations.value?.size ?: 0) > 0 || allConversations.isNotEmpty()) {
                refreshListLoading()
                return@loadCachedAsync
            }
            if (list.isEmpty()) {
                refreshListLoading()
                return@loadCachedAsync
            }
            // The cache becomes the buffer only when nothing has arrived from the SDK yet, and it
            // is copied so later buffer work does not touch the store's list.
            allConversations = ArrayList(list)
            rebuildConversationIndex()
            // For example, a cached list of 300 rows gives a window of 300, and 2000 rows gives
            // 500.
            uiWindowLimit = UI_PAGE_SIZE.coerceAtMost(allConversations.size)
            holdUiUntilFullLoad = true
            // 先画缓存数据，全量拉取完成前保持该窗口
            publishUiWindow(fromCache = true)
            XLog.d(TAG, "[cache] painted ${list.size} conversations before SDK fetch")
        }
    }

    /** SDK 未 Logged 时禁止调拉会话，轮询等待登录完成 */
    private var conversationLoadPollAttempts = 0
    /**
     * Keeps a single poll chain alive; scheduleConversationLoadWhenSdkReady returns at once while
     * it is set.
     */
    private var conversationLoadRetryPosted = false

    /**
     * Held as a field so the same instance can be reposted by the poll and removed in cleanup.
     */
    private val pollSdkLoggedThenLoadRunnable = Runnable {
        pollSdkLoggedThenFetchAllConversations()
    }

    /**
     * The first check is posted without delay, and a new chain starts with its attempt count at 0.
     */
    private fun scheduleConversationLoadWhenSdkReady() {
        if (conversationLoadRetryPosted) return
        conversationLoadRetryPosted = true
        conversationLoadPollAttempts = 0
        refreshListLoading()
        MAIN_HANDLER.post(pollSdkLoggedThenLoadRunnable)
    }

    /**
     * Checks once at once, then up to 120 more times every 100 ms (about 12 seconds). When the
     * status allows it, it hands off to updateConversation, which runs its own defer and throttle
     * checks; when the attempts run out, it records the abort for the empty-list report.
     */
    private fun pollSdkLoggedThenFetchAllConversations() {
        if (isSdkLoggedForConversationApis()) {
            conversationLoadRetryPosted = false
            conversationLoadPollAttempts = 0
            updateConversation()
            return
        }
        if (conversationLoadPollAttempts >= CONV_SDK_POLL_MAX) {
            conversationLoadRetryPosted = false
            conversationLoadPollAttempts = 0
            sdkPollAborted = true
            refreshListLoading()
            XLog.e(TAG, "[pollSdkLogged] aborted after $CONV_SDK_POLL_MAX retries; sdk still not Logged")
            maybeReportAbnormalEmpty("poll_aborted")
            return
        }
        conversationLoadPollAttempts++
        MAIN_HANDLER.postDelayed(pollSdkLoggedThenLoadRunnable, CONV_SDK_POLL_MS)
    }

    /**
     * Guards against overlapping full loads and is cleared only by finishConversationFullLoad, by
     * the re-login success handler or by cleanup.
     */
    private var conversationFullLoadInProgress = false
    /**
     * Set by requests that arrive during a running load; finishConversationFullLoad replays them
     * as a single fetch.
     */
    private var conversationFullLoadPending = false
    /**
     * A non-zero code from the last list error; an accepted load or cleanup resets it to 0.
     */
    private var lastFetchCode: Int = 0
    private var lastFetchError: String? = null
    private var sdkPollAborted = false

    /**
     * Sync counts as running if SyncTrace reports SDK sync or if the app-scoped UserLogic status
     * is SYNCING.
     */
    private fun isServerSyncInProgress(): Boolean {
        if (SyncTrace.isSdkSyncInProgress()) return true
        val userLogic = appViewModelProvider(BaseApp.inst())[UserLogic::class.java]
        return userLogic.connectStatus.value == UserLogic.ConnectStatus.SYNCING
    }

    /**
     * Adds the SyncTrace list-fetch deferral and the CONNECTING status on top of the sync check.
     */
    private fun shouldDeferConversationFullLoad(): Boolean {
        if (SyncTrace.shouldDeferListFetch()) return true
        val userLogic = appViewModelProvider(BaseApp.inst())[UserLogic::class.java]
        return userLogic.connectStatus.value == UserLogic.ConnectStatus.CONNECTING
                || isServerSyncInProgress()
    }

    /** 全量拉取：按 [CONV_PAGE_SIZE] 条并行分页拼装后排序 */
    private fun fetchAllConversationsInternal() {
        // A second request while pages are loading is merged into one follow-up fetch instead of
        // starting a parallel cycle.
        if (conversationFullLoadInProgress) {
            conversationFullLoadPending = true
            XLog.d(TAG, "[updateConversation] coalesced (full load in progress)")
            return
        }
        conversationFullLoadInProgress = true
        refreshListLoading()
        maybeWarnStorageBeforeFetch()
        // This debug failure is used only once. The error is posted so it is handled after this
        // call returns, while conversationFullLoadInProgress is still true, as a real SDK error
        // would be.
        if (ImDebugFlags.consumeSimulateConversationListFetchFailure(BaseApp.inst())) {
            XLog.w(TAG, "[updateConversation] DEBUG simulate conversation list disk I/O onError (one-shot)")
            MAIN_HANDLER.post {
                handleConversationFetchError(
                    ImDebugFlags.SIMULATED_CONV_LIST_FETCH_ERROR_CODE,
                    ImDebugFlags.SIMULATED_CONV_LIST_FETCH_ERROR_MSG
                )
            }
            return
        }
        // Opens the trace segment that finishConversationFullLoad closes on every outcome.
        SyncTrace.segmentStart(
            SEG_CONVERSATIONS,
            "pageSize=$CONV_PAGE_SIZE parallel=$FETCH_PARALLELISM " +
                "reinstalled=${SyncTrace.lastSyncWasReinstalled()}"
        )
        XLog.d(TAG, "[updateConversation] getConversationListSplit start pageSize=$CONV_PAGE_SIZE")
        ImSyncDiagnosticLogger.conv(
            "INFO",
            "full_load start pageSize=$CONV_PAGE_SIZE parallel=$FETCH_PARALLELISM " +
                "reinstalled=${SyncTrace.lastSyncWasReinstalled()} currentSize=${allConversations.size}"
        )
        startParallelConversationFetch()
    }

    /**
     * Every per-cycle field is reset together under the lock, and the cycle number moves on, so
     * pages from a previous cycle are dropped.
     */
    private fun startParallelConversationFetch() {
        synchronized(parallelFetchLock) {
            parallelCycle++
            parallelNextOffset = 0
            parallelInFlight = 0
            parallelFinished = false
            parallelEndOffset = null
            parallelDoneDispatched = false
            parallelPages.clear()
            parallelPageFetchedAt.clear()
            pageFetchedAtById.clear()
            parallelAssembledOffset = 0
            parallelAcc.clear()
        }
        // Pumping happens outside the lock; the pump takes the lock again to claim offsets.
        pumpParallelConversationFetch()
    }

    /** history priority 时暂停继续拉下一页 */
    private var conversationFetchPausedForHistory = false

    /**
     * Under history priority it starts no new pages and lets pages already in flight finish;
     * resumeConversationFetchAfterHistoryPriority or the next page success pumps again.
     */
    private fun pumpParallelConversationFetch() {
        if (ChatForegroundState.isHistoryPriority()) {
            if (!conversationFetchPausedForHistory) {
                conversationFetchPausedForHistory = true
                SyncTrace.phase(
                    "app.conversations.yield_for_chat_history",
                    "pause_pages inFlight=$parallelInFlight next=$parallelNextOffset"
                )
            }
            return
        }
        if (conversationFetchPausedForHistory) {
            conversationFetchPausedForHistory = false
            SyncTrace.phase(
                "app.conversations.yield_for_chat_history",
                "resume_pages next=$parallelNextOffset"
            )
        }
        val chatOpen = ChatForegroundState.isChatOpen()
        // With the chat closed, two pages are in flight at once; the first pump of a cycle claims
        // offsets 0 and 500. With a chat open, only one page is in flight.
        val parallelism = if (chatOpen) FETCH_PARALLELISM_WHEN_CHAT_OPEN else FETCH_PARALLELISM
        val offsetsToFetch = ArrayList<Int>()
        val cycle: Int
        synchronized(parallelFetchLock) {
            cycle = parallelCycle
            // Stops claiming once a short page has fixed the end offset, so nothing past the last
            // page is requested again.
            while (parallelInFlight < parallelism && !parallelFinished) {
                val end = parallelEndOffset
                if (end != null && parallelNextOffset > end) break
                offsetsToFetch.add(parallelNextOffset)
                parallelNextOffset += CONV_PAGE_SIZE
                parallelInFlight++
            }
        }
        // Requests are sent after the lock is released, so SDK calls never run while it is held.
        for (offset in offsetsToFetch) {
            if (chatOpen) {
                // With a chat open, each request waits 120 ms on the main thread so the chat
                // screen gets its work done first.
                MAIN_HANDLER.postDelayed(
                    { fetchConversationPageParallel(offset, cycle) },
                    CONV_FETCH_YIELD_WHEN_CHAT_OPEN_MS
                )
            } else {
                fetchConversationPageParallel(offset, cycle)
            }
        }
    }

    /**
     * Set when a publish was held for history priority; the resume method then publishes the
     * current buffer.
     */
    private var pendingPublishAfterHistoryPriority = false

    /** 补发暂缓的 UI 刷新，并继续因 history priority 暂停的拉页 */
    fun resumeConversationFetchAfterHistoryPriority() {
        if (pendingPublishAfterHistoryPriority) {
            pendingPublishAfterHistoryPriority = false
            if (allConversations.isNotEmpty()) {
                // Clamps the window to at least min(500, size) and at most size. For example, a
                // window of 1000 over 800 rows becomes 800.
                uiWindowLimit = uiWindowLimit.coerceAtLeast(UI_PAGE_SIZE.coerceAtMost(allConversations.size))
                    .coerceAtMost(allConversations.size)
                publishUiWindow(fromCache = false, flushCacheNow = false)
                SyncTrace.phase(
                    "app.conversations.yield_for_chat_history",
                    "flush_held_ui all=${allConversations.size} ui=$uiWindowLimit"
                )
            }
        }
        // Pages are pumped again only if a full load is still running; otherwise there is nothing
        // to continue.
        if (conversationFullLoadInProgress) {
            pumpParallelConversationFetch()
        }
    }

    /**
     * Every page success goes to onParallelPageSuccess, which checks the cycle itself; an error
     * counts only for the current cycle, so a stale failure cannot end a newer load.
     */
    private fun fetchConversationPageParallel(offset: Int, cycle: Int) {
        OpenIMClient.getInstance().conversationManager.getConversationListSplit(
            SafeOnBase.bindViewModel(this,
                { vm, data ->
                    vm.onParallelPageSuccess(offset, cycle, data ?: emptyList())
                },
                { vm, code, err ->
                    if (cycle == vm.parallelCycle) vm.handleConversationFetchError(code, err)
                }
            ), offset, CONV_PAGE_SIZE.toLong()
        )
    }

    /**
     * Worked case with two pages in flight: page 500 returns 500 rows first and is stored, because
     * offset 0 is missing, and another page is pumped. Page 0 then returns 500 rows, so 0 and 500
     * are assembled and the next offset to assemble is 1000. Page 1000 returns 120 rows, which
     * marks the end, finishes the cycle and dispatches 1120 rows.
     */
    private fun onParallelPageSuccess(offset: Int, cycle: Int, page: List<ConversationInfo>) {
        val fetchedAt = SystemClock.elapsedRealtime()
        XLog.d(TAG, "[updateConversation] getConversationListSplit offset=$offset page=${page.size}")
        var doneBatch: List<ConversationInfo>? = null
        var dropLatePage = false
        var pumpForMorePages = false
        synchronized(parallelFetchLock) {
            // A page of an earlier cycle is not counted in this one.
            if (cycle != parallelCycle) {
                dropLatePage = true
                return@synchronized
            }
            // In-flight is decremented before the dispatched and end checks, so a dropped late
            // page still frees its slot.
            parallelInFlight--
            val end = parallelEndOffset
            // 已派发或超出末页的迟到分页丢弃
            if (parallelDoneDispatched) {
                dropLatePage = true
                return@synchronized
            }
            if (end != null && offset > end) {
                dropLatePage = true
                return@synchronized
            }
            parallelPages[offset] = page
            parallelPageFetchedAt[offset] = fetchedAt
            // A page shorter than 500 marks the last page, and the end only moves down. If the
            // total is an exact multiple of 500, the final page is empty and still ends the cycle.
            // Stored pages beyond the end are discarded.
            if (page.size < CONV_PAGE_SIZE) {
                if (end == null || offset <= end) {
                    parallelEndOffset = offset
                }
                val endAt = parallelEndOffset!!
                parallelPages.keys.filter { it > endAt }.forEach {
                    parallelPages.remove(it)
                    parallelPageFetchedAt.remove(it)
                }
            }
            // Consumes stored pages strictly in offset order, so the accumulated list keeps SDK
            // order even when pages return out of order. Each page's fetch time is stamped onto
            // its conversation IDs.
            while (true) {
                val pageAt = parallelPages.remove(parallelAssembledOffset) ?: break
                val pageFetchedAt = parallelPageFetchedAt.remove(parallelAssembledOffset)
                stampPageFetchedAt(pageAt, pageFetchedAt ?: fetchedAt)
                parallelAcc.addAll(pageAt)
                if (pageAt.size >= CONV_PAGE_SIZE) {
                    parallelAssembledOffset += CONV_PAGE_SIZE
                } else {
                    parallelFinished = true
                    parallelPages.clear()
                    parallelPageFetchedAt.clear()
                    doneBatch = ArrayList(parallelAcc)
                    break
                }
            }
            // The dispatched flag makes sure the batch is handed off once per cycle.
            if (doneBatch != null) {
                parallelDoneDispatched = true
            }
            // More pages are pumped while no end is known, while requests are still out, or while
            // offsets up to the end remain unclaimed.
            if (!parallelFinished &&
                (parallelInFlight > 0 || parallelEndOffset == null || parallelNextOffset <= parallelEndOffset!!)
            ) {
                pumpForMorePages = true
            }
        }
        // Handled after the lock is released; a dropped page changes nothing beyond the in-flight
        // count.
        if (dropLatePage) {
            XLog.d(
                TAG,
                "[updateConversation] drop late page offset=$offset size=${page.size} " +
                    "end=$parallelEndOffset dispatched=$parallelDoneDispatched"
            )
            return
        }
        val done = doneBatch
        if (done != null) {
            onFullConversationPagesLoaded(done)
            return
        }
        if (pumpForMorePages) {
            pumpParallelConversationFetch()
        }
    }

    /**
     * At most one storage toast is shown until cleanup resets this flag.
     */
    private var lowStorageWarned = false

    /**
     * A directory that cannot be written or a read-only database file is checked before low space,
     * so only one of the two toasts can appear.
     */
    private fun maybeWarnStorageBeforeFetch() {
        if (lowStorageWarned) return
        val snap = ImStorageProbe.probe(userId = LoginCertificate.resolve(BaseApp.inst())?.userID)
        if (!snap.dirCanWrite || snap.hasReadOnlyDbFile) {
            lowStorageWarned = true
            postToast(BaseApp.inst().getString(R.string.im_toast_storage_not_writable))
            return
        }
        if (snap.isLowStorage) {
            lowStorageWarned = true
            postToast(BaseApp.inst().getString(R.string.im_toast_storage_low))
        }
    }

    /** 并行分页全部拼装完成 */
    private fun onFullConversationPagesLoaded(data: List<ConversationInfo>) {
        val count = data.size
        XLog.d(TAG, "[updateConversation] split pages done count=$count")
        SyncTrace.phase("app.conversations.pages_done", "count=$count")
        // An empty result replaces the list only when no sync or connecting is in progress.
        // Otherwise the current rows stay, the load is marked untrusted and onSyncServerFinish is
        // expected to retry.
        if (data.isEmpty()) {
            if (!shouldDeferConversationFullLoad() && !isServerSyncInProgress()) {
                allConversations = ArrayList()
                rebuildConversationIndex()
                uiWindowLimit = UI_PAGE_SIZE
                publishUiWindow(fromCache = false)
                finishConversationFullLoad(trigger = "empty_after_fetch")
            } else {
                fullLoadDeferredForSync = true
                XLog.d(TAG, "[updateConversation] empty while awaiting sync, keep current list")
                finishConversationFullLoad(
                    trigger = "empty_while_awaiting_sync",
                    reportIfEmpty = false,
                    markSuccess = false
                )
            }
            return
        }
        val currentSize = allConversations.size
        // Applies only above 1000 rows. For example, with 2000 current rows the threshold is 1000,
        // so 900 new rows are rejected and 1000 are accepted; with exactly 1000 current rows
        // nothing is rejected.
        if (currentSize > 1000 && count < (currentSize * SHORT_FULL_REPLACE_RATIO).toInt()) {
            SyncTrace.phase(
                "app.conversations.reject_short_full",
                "new=$count current=$currentSize"
            )
            XLog.w(
                TAG,
                "[updateConversation] reject short full replace new=$count current=$currentSize — keep buffer"
            )
            ImSyncDiagnosticLogger.conv(
                "WARN",
                "reject_short_full new=$count current=$currentSize"
            )
            // During sync the reload waits for sync to finish. Otherwise exactly one retry is
            // queued through the pending flag, and shortFullRejectRetried allows a retry again
            // only after an accepted load.
            if (isServerSyncInProgress()) {
                fullLoadDeferredForSync = true
            } else if (!shortFullRejectRetried) {
                shortFullRejectRetried = true
                conversationFullLoadPending = true
            }
            finishConversationFullLoad(
                trigger = "reject_short_full",
                reportIfEmpty = false,
                count = count,
                markSuccess = false
            )
            return
        }
        clearAbnormalEmptyFlags()
        shortFullRejectRetried = false
        // The sort runs on the worker thread, so the finish below records success and closes the
        // segment before the sorted list is published.
        sortConversation(data, true)
        finishConversationFullLoad(trigger = "load_cycle_done", reportIfEmpty = false, count = count)
    }

    private fun handleConversationFetchError(code: Int, error: String?) {
        lastFetchCode = code
        lastFetchError = error
        XLog.e(TAG, "[updateConversation] conversation list onError code=$code error=$error")
        val localDbBad = ImLoginHelper.isLocalDbUnusableError(code, error)
        when {
            // Recovery runs at most once per process: the AtomicBoolean refuses a second attempt
            // even from a new instance. This branch leaves conversationFullLoadInProgress set, so
            // reload requests during recovery only coalesce.
            localDbBad && !localDbRecoverAttempted
                && processLocalDbRecoverAttempted.compareAndSet(false, true) -> {
                localDbRecoverAttempted = true
                // Uses up a pending debug simulation so the reload after recovery is not failed
                // again.
                ImDebugFlags.consumeSimulateConversationListFetchFailure(BaseApp.inst())
                tryRecoverLocalDbThenReload(code, error)
            }
            else -> {
                // A finish with reportIfEmpty left at its default may file an empty-list report.
                finishConversationFullLoad(trigger = "fetch_error")
                val uiCount = conversations.value?.size ?: 0
                // Once rows are visible, an error is only logged, so a stale list stays on screen
                // without a toast.
                if (uiCount > 0) {
                    ImDbRecoverDiagnostics.toastSkipped("list_not_empty", uiCount)
                    XLog.w(TAG, "[updateConversation] fetch error ignored for toast (list already loaded size=$uiCount)")
                    return
                }
                // A disk I/O error shows the recover-failed toast chosen from the last storage
                // probe; any other error shows its raw text.
                val toastText = if (ImLoginHelper.isDiskIoDatabaseError(code, error)) {
                    postRecoverFailedToast()
                    ImDbRecoverDiagnostics.end("fetch_error", uiCount)
                    return
                } else {
                    ImDbRecoverDiagnostics.toastSkipped("not_disk_io", uiCount)
                    error
                }
                postToast(toastText)
            }
        }
    }

    /**
     * Per-instance copy of the process-wide recovery flag; cleanup reloads it from the process
     * flag so recovery is not armed again.
     */
    private var localDbRecoverAttempted = false

    /**
     * Needs a non-blank user ID and token from the certificate to log in again; without them the
     * load is finished and the failure toast is shown only if the list is empty.
     */
    private fun tryRecoverLocalDbThenReload(code: Int, error: String?) {
        val cert = LoginCertificate.resolve(BaseApp.inst())
        val userId = cert?.userID?.takeIf { it.isNotBlank() }
        val token = cert?.imToken?.takeIf { it.isNotBlank() }
        // Reading the login status is guarded so a throwing SDK still lets recovery go ahead with
        // a placeholder.
        val sdkStatus = try {
            OpenIMClient.getInstance().loginStatus.toString()
        } catch (e: Exception) {
            "-"
        }
        val simulated = ImDebugFlags.isSimulatedConvListFetchError(code, error)
        ImDbRecoverDiagnostics.begin(code, error, simulated, sdkStatus)
        if (userId == null || token == null) {
            XLog.e(TAG, "[dbRecover] missing userId/token, abort")
            finishConversationFullLoad(trigger = "db_recover_no_cred")
            toastRecoverFailedIfListEmpty()
            ImDbRecoverDiagnostics.end(
                "db_recover_no_cred",
                conversations.value?.size ?: 0
            )
            return
        }
        val snap = ImStorageProbe.probe(userId = userId)
        ImDbRecoverDiagnostics.probe(snap)
        // 模拟错误不上报 Bugly / 诊断日志
        if (!simulated) {
            if (ImLoginHelper.isDiskIoDatabaseError(code, error)) {
                ImSyncDiagnosticLogger.conv(
                    "ERROR",
                    "db_disk_io userId=$userId code=$code error=$error ${snap.toDiagLine()}"
                )
                ImConnBuglyReporter.reportDbDiskIo(userId, code, error, snap)
            } else {
                ImSyncDiagnosticLogger.conv(
                    "ERROR",
                    "db_corrupt userId=$userId code=$code error=$error"
                )
                ImConnBuglyReporter.reportDbCorrupt(userId, code, error)
            }
        } else {
            XLog.w(TAG, "[dbRecover] skip Bugly for DEBUG simulated disk I/O")
        }
        // The main database is deleted for simulated errors, for non–disk-I/O errors, or when
        // storage is not writable or the file is read-only. Only a real disk I/O error on writable
        // storage keeps the file and reopens it.
        val wipeMainDb = simulated ||
            !ImLoginHelper.isDiskIoDatabaseError(code, error) ||
            !snap.dirCanWrite || snap.hasReadOnlyDbFile
        val (toastRes, reason) = ImDbRecoverDiagnostics.startToast(snap)
        postToast(BaseApp.inst().getString(toastRes))
        ImDbRecoverDiagnostics.toastShown(reason)
        XLog.w(
            TAG,
            "[dbRecover] logout -> ${if (wipeMainDb) "delete db" else "reopen db"} -> re-login " +
                "userID=$userId"
        )
        // The database is marked writable before logout so the following delete or reopen and the
        // login work on it.
        ImLoginHelper.setLocalDatabaseWritable(userId, true)
        // The repair goes ahead whether logout succeeds or fails; only the logged diagnostic
        // differs.
        OpenIMClient.getInstance().logout(
            SafeOnBase.bindViewModel(
                this,
                { vm, _ ->
                    ImDbRecoverDiagnostics.event("recover_logout", "ok=true")
                    vm.afterLogoutForDbRepair(userId, token, wipeMainDb)
                },
                { vm, errCode, errMsg ->
                    ImDbRecoverDiagnostics.event(
                        "recover_logout",
                        "ok=false code=$errCode error=$errMsg"
                    )
                    XLog.w(TAG, "[dbRecover] logout onError code=$errCode error=$errMsg, continue")
                    vm.afterLogoutForDbRepair(userId, token, wipeMainDb)
                }
            )
        )
    }

    private fun afterLogoutForDbRepair(userId: String, token: String, wipeMainDb: Boolean) {
        // Deleting removes the whole local database; the other path removes only sidecar files and
        // prepares the closed database so it can be opened again.
        if (wipeMainDb) {
            val deleted = ImLoginHelper.deleteLocalDatabaseDetailed(userId)
            ImDbRecoverDiagnostics.event(
                "recover_delete",
                "source=conversation files=${deleted.joinToString(";") { "${it.name}:existed=${it.existed},deleted=${it.deleted}" }}"
            )
        } else {
            val reopened = ImLoginHelper.deleteLocalDatabaseSidecars(userId)
            ImSqliteCompat.prepareClosedDatabase(userId)
            ImDbRecoverDiagnostics.event(
                "recover_reopen",
                "source=conversation files=${reopened.joinToString(";") { "${it.name}:existed=${it.existed},deleted=${it.deleted}" }}"
            )
        }
        // Uses up the debug simulation once more in case it was armed again during recovery.
        ImDebugFlags.consumeSimulateConversationListFetchFailure(BaseApp.inst())
        ImLoginHelper.login(
            SafeOnBase.bindViewModel(
                this,
                { vm, _ ->
                    ImDbRecoverDiagnostics.event("recover_relogin", "ok=true")
                    XLog.i(TAG, "[dbRecover] re-login success, refetch conversations")
                    // Clears the flags left set by the failed cycle so the following
                    // updateConversation starts a fresh load instead of coalescing. Requests that
                    // were queued during recovery are dropped in favour of this single reload.
                    vm.conversationFullLoadInProgress = false
                    vm.conversationFullLoadPending = false
                    ImDbRecoverDiagnostics.end(
                        "db_recover_relogin_ok",
                        vm.conversations.value?.size ?: 0
                    )
                    vm.updateConversation()
                },
                { vm, errCode, errMsg ->
                    ImDbRecoverDiagnostics.event(
                        "recover_relogin",
                        "ok=false code=$errCode error=$errMsg"
                    )
                    XLog.e(TAG, "[dbRecover] re-login failed code=$errCode error=$errMsg")
                    // On login failure the load is closed normally, which also replays any request
                    // that was queued during recovery.
                    vm.finishConversationFullLoad(trigger = "db_recover_login_failed")
                    vm.toastRecoverFailedIfListEmpty()
                    ImDbRecoverDiagnostics.end(
                        "db_recover_login_failed",
                        vm.conversations.value?.size ?: 0
                    )
                }
            ),
            userId,
            token
        )
    }

    /**
     * The failure toast is shown only when no rows are visible; otherwise the skip is recorded.
     */
    private fun toastRecoverFailedIfListEmpty() {
        val uiCount = conversations.value?.size ?: 0
        if (uiCount > 0) {
            ImDbRecoverDiagnostics.toastSkipped("list_not_empty", uiCount)
            return
        }
        postRecoverFailedToast()
    }

    private fun postRecoverFailedToast() {
        val (toastRes, reason) = ImDbRecoverDiagnostics.failToast(ImDbRecoverDiagnostics.lastProbe)
        postToast(BaseApp.inst().getString(toastRes))
        ImDbRecoverDiagnostics.toastShown(reason)
    }

    /**
     * Common end of every full-load outcome. markSuccess=false leaves the throttle timestamp and
     * trust untouched, reportIfEmpty chooses whether an empty list is reported, and count, when
     * not negative, replaces the buffer size in diagnostics.
     */
    private fun finishConversationFullLoad(
        trigger: String = "load_cycle_done",
        reportIfEmpty: Boolean = true,
        count: Int = -1,
        markSuccess: Boolean = true
    ) {
        conversationFullLoadInProgress = false
        refreshListLoading()
        // An untrusted finish releases a held cache window and publishes the current buffer with
        // at least min(500, size) rows.
        if (!markSuccess && holdUiUntilFullLoad) {
            holdUiUntilFullLoad = false
            if ((conversations.value?.size ?: 0) > 0 || allConversations.isNotEmpty()) {
                uiWindowLimit = uiWindowLimit.coerceAtLeast(
                    UI_PAGE_SIZE.coerceAtMost(allConversations.size)
                ).coerceAtMost(allConversations.size.coerceAtLeast(0))
                publishUiWindow(fromCache = false)
            }
        }
        val detail = buildString {
            append("trigger=$trigger")
            if (count >= 0) append(" count=$count")
        }
        SyncTrace.segmentEnd(SEG_CONVERSATIONS, detail)
        // Only trusted outcomes start the 60-second throttle window.
        if (markSuccess) {
            lastFullLoadDoneAt = SystemClock.elapsedRealtime()
            lastFullLoadTrusted = true
        }
        val n = if (count >= 0) count else allConversations.size
        val uiSize = conversations.value?.size ?: 0
        ImSyncDiagnosticLogger.conv(
            "INFO",
            "full_load end trigger=$trigger count=$n uiSize=$uiSize trusted=$markSuccess"
        )
        if (reportIfEmpty) {
            maybeReportAbnormalEmpty(trigger)
        }
        // The replayed fetch calls fetchAllConversationsInternal directly, so it skips the login,
        // defer and throttle checks in updateConversation.
        if (conversationFullLoadPending) {
            conversationFullLoadPending = false
            MAIN_HANDLER.post { fetchAllConversationsInternal() }
        }
    }

    /**
     * Called only after an accepted non-empty full load; cleanup resets the same four fields
     * itself.
     */
    private fun clearAbnormalEmptyFlags() {
        lastFetchCode = 0
        lastFetchError = null
        syncFailedFlag = false
        sdkPollAborted = false
    }

    /**
     * The reasons rank in this order: fetch error, then poll timeout, then sync failure; with none
     * of them an empty list is not reported.
     */
    private fun resolveAbnormalEmptyReason(): String? {
        if (lastFetchCode != 0) return "fetch_error"
        if (sdkPollAborted) return "sdk_not_logged_timeout"
        if (syncFailedFlag) return "sync_failed"
        return null
    }

    /**
     * Reports only when the SDK status allows calls, no sync or full load is running, the window
     * is empty and a recorded reason exists.
     */
    private fun maybeReportAbnormalEmpty(trigger: String) {
        if (!isSdkLoggedForConversationApis()) return
        if (isServerSyncInProgress() || conversationFullLoadInProgress) return
        if ((conversations.value?.size ?: 0) > 0) return
        val reason = resolveAbnormalEmptyReason() ?: return
        ImSyncDiagnosticLogger.conv(
            "WARN",
            "conversation_list_empty reason=$reason trigger=$trigger " +
                "code=$lastFetchCode error=$lastFetchError " +
                "sdkPollAborted=$sdkPollAborted syncFailed=$syncFailedFlag"
        )
        ImConnBuglyReporter.reportConversationListEmpty(
            reason,
            trigger,
            buildMap {
                if (lastFetchCode != 0) {
                    put("code", lastFetchCode)
                    put("error", lastFetchError.orEmpty())
                }
                put("sdkPollAborted", sdkPollAborted)
                put("syncFailed", syncFailedFlag)
            }
        )
    }

    /**
     * Guards pendingConvMerge and the compare-then-write on the overlay in onConversationChanged.
     */
    private val pendingConvLock = Any()

    @Volatile
    private var summaryCacheLoadPending = false

    /**
     * Holds one latest snapshot per conversationID between debounce flushes.
     */
    private val pendingConvMerge = LinkedHashMap<String, ConversationInfo>()

    /**
     * Each call cancels and reposts the flush, so it runs 120 ms (500 ms during sync) after the
     * last change. For example, three bursts 50 ms apart give one merge about 120 ms after the
     * third.
     */
    override fun onConversationChanged(list: List<ConversationInfo>?) {
        if (list.isNullOrEmpty()) {
            return
        }
        // 仅记录"哪些 cid 脏了"，合并仍按最新快照入队（排序仍只跑最后一版）。
        // overlay 时间戳不晚于当前时才用 SDK 快照覆盖。
        val now = SystemClock.elapsedRealtime()
        synchronized(pendingConvLock) {
            for (info in list) {
                val cid = info?.conversationID ?: continue
                pendingConvMerge[cid] = info
                val ov = conversationOverlay[cid]
                // The overlay is overwritten unless an existing entry has a later timestamp than
                // now, so a newer optimistic entry is kept.
                if (ov == null || now >= ov.atElapsed) {
                    conversationOverlay[cid] = StampedConversation(info, now)
                }
            }
        }
        val delay = if (isServerSyncInProgress()) {
            CONV_CHANGE_DEBOUNCE_SYNCING_MS
        } else {
            CONV_CHANGE_DEBOUNCE_MS
        }
        MAIN_HANDLER.removeCallbacks(flushConvChangesRunnable)
        MAIN_HANDLER.postDelayed(flushConvChangesRunnable, delay)
    }

    private val flushConvChangesRunnable = Runnable { flushPendingConversationChanges() }

    /**
     * The queue is swapped out under the lock, and the merge runs without it.
     */
    private fun flushPendingConversationChanges() {
        val merged: List<ConversationInfo>
        synchronized(pendingConvLock) {
            if (pendingConvMerge.isEmpty()) {
                return
            }
            merged = ArrayList(pendingConvMerge.values.filterNotNull())
            pendingConvMerge.clear()
        }
        XLog.d(TAG, "[onConversationChanged] debounced merge count=${merged.size} -> sortConversation")
        sortConversation(merged, false)
    }

    /**
     * Snapshots of the input, the buffer and the page timestamps are taken on the calling thread.
     * The single-thread executor then runs sorts one after another in submission order, and the
     * result is published on the main thread.
     */
    private fun sortConversation(
        list: List<ConversationInfo>?,
        isAll: Boolean,
        afterSetOnMain: Runnable? = null
    ) {
        if (list == null) {
            XLog.d(TAG, "[sortConversation] list is null, skip")
            return
        }
        XLog.d(
            TAG,
            "[sortConversation] begin isAll=$isAll inputCount=${list.size} " +
                "currentBufferSize=${allConversations.size}"
        )
        // An empty incremental list is skipped, but an empty full list still goes on and replaces
        // the buffer.
        if (list.isEmpty() && !isAll) return
        val inputCopy = ArrayList(list.filterNotNull())
        val baseCopy: MutableList<MsgConversation> = ArrayList(allConversations)
        val pageFetchedAtCopy = if (isAll) HashMap(pageFetchedAtById) else emptyMap()
        val parseStartAt = SystemClock.elapsedRealtime()

        val runnable = Runnable {
            val overlaySnap: Map<String, StampedConversation> = if (isAll) {
                // For a full replace, the overlay is copied when the worker runs, which is later
                // than the other snapshots.
                HashMap(conversationOverlay)
            } else {
                emptyMap()
            }
            val finalList: MutableList<MsgConversation> = if (isAll) {
                buildMsgConversationsForFullReplace(
                    inputCopy, baseCopy, pageFetchedAtCopy, overlaySnap
                )
            } else {
                mergeConversationUpdates(inputCopy, baseCopy)
            }
            Collections.sort(finalList, IMUtil.simpleComparator())
            val parseCost = SystemClock.elapsedRealtime() - parseStartAt
            XLog.d(TAG, "[sortConversation] offloaded setValue finalSize=${finalList.size} parseCost=${parseCost}ms")
            MAIN_HANDLER.post {
                if (isAll) {
                    // The live overlay is applied again on the main thread to catch snapshots that
                    // arrived while the worker sorted.
                    applyLiveOverlayBeforePublish(finalList, pageFetchedAtCopy)
                }
                allConversations = finalList
                rebuildConversationIndex()
                // history priority 时暂缓发布 UI
                val historyPriority = ChatForegroundState.isHistoryPriority()
                // A full replace always resets the window to the first page; for example, 1500
                // visible rows drop back to 500.
                if (isAll) {
                    uiWindowLimit = UI_PAGE_SIZE.coerceAtMost(allConversations.size)
                    holdUiUntilFullLoad = false
                    if (historyPriority) {
                        pendingPublishAfterHistoryPriority = true
                        SyncTrace.phase(
                            "app.conversations.publish_held",
                            "history_priority all=${allConversations.size} parseMs=$parseCost"
                        )
                    } else {
                        publishUiWindow(fromCache = false, flushCacheNow = true)
                        SyncTrace.phase(
                            "app.conversations.publish",
                            "all=${allConversations.size} ui=$uiWindowLimit parseMs=$parseCost"
                        )
                    }
                } else if (!holdUiUntilFullLoad && !historyPriority) {
                    // 增量更新：保持已加载的可见窗口
                    val desiredMin = UI_PAGE_SIZE.coerceAtMost(allConversations.size)
                    // An incremental update keeps the window the user has scrolled to. A window
                    // under 500 grows to min(500, size); otherwise it is clamped to the size, so a
                    // window of 1000 over 980 rows becomes 980.
                    uiWindowLimit = if (uiWindowLimit < UI_PAGE_SIZE) {
                        desiredMin
                    } else {
                        uiWindowLimit.coerceAtMost(allConversations.size).coerceAtLeast(desiredMin)
                    }
                    publishUiWindow(fromCache = false)
                    SyncTrace.phase(
                        "app.conversations.publish",
                        "all=${allConversations.size} ui=$uiWindowLimit parseMs=$parseCost"
                    )
                } else {
                    // The publish is held either by a cached window or by history priority; only
                    // history priority asks for a later flush, while a cached window waits for the
                    // full load.
                    if (historyPriority) {
                        pendingPublishAfterHistoryPriority = true
                    }
                    SyncTrace.phase(
                        "app.conversations.publish_held",
                        "all=${allConversations.size} uiKept=${conversations.value?.size ?: 0} parseMs=$parseCost" +
                            if (historyPriority) " history_priority" else ""
                    )
                }
                afterSetOnMain?.run()
            }
        }
        CONV_LIST_EXEC.execute(runnable)
    }

    /**
     * atElapsed is the elapsedRealtime at which the snapshot was received, and it is compared with
     * page fetch times.
     */
    private class StampedConversation(
        val info: ConversationInfo,
        val atElapsed: Long
    )

    /**
     * The window is copied, so later buffer swaps do not change it. On the main thread with
     * unresolved previews, resolving moves to the executor and publishes afterwards, queued behind
     * any pending sort; off the main thread it resolves and publishes inline.
     */
    private fun publishUiWindow(fromCache: Boolean, flushCacheNow: Boolean = false) {
        val limit = uiWindowLimit.coerceAtMost(allConversations.size)
        val window = if (limit <= 0) {
            ArrayList<MsgConversation>()
        } else {
            ArrayList(allConversations.subList(0, limit))
        }
        val needsResolve = window.any { it != null && !it.isPreviewResolved() }
        if (needsResolve && Looper.myLooper() == Looper.getMainLooper()) {
            CONV_LIST_EXEC.execute {
                for (c in window) {
                    c?.resolvePreviewForDisplay()
                }
                MAIN_HANDLER.post {
                    applyPublishedUiWindow(window, fromCache, flushCacheNow)
                }
            }
            return
        }
        for (c in window) {
            c?.resolvePreviewForDisplay()
        }
        applyPublishedUiWindow(window, fromCache, flushCacheNow)
    }

    private fun applyPublishedUiWindow(
        window: ArrayList<MsgConversation>,
        fromCache: Boolean,
        flushCacheNow: Boolean
    ) {
        // Assigning the window also triggers the loading check and the unread-badge comparison.
        conversations.value = window
        refreshListLoading()
        unreadBadgeMismatchWatch.onChanged()
        // Cached windows are not written back; other publishes save the whole buffer, not only the
        // window.
        if (!fromCache) {
            val userId = BaseApp.inst().loginCertificate?.userID
            ConversationSummaryStore.saveAsync(userId, allConversations, flushCacheNow)
        }
    }

    /**
     * Rows without an ID are skipped; a later page with the same ID overwrites its time.
     */
    private fun stampPageFetchedAt(page: List<ConversationInfo?>, fetchedAt: Long) {
        for (info in page) {
            val cid = info?.conversationID ?: continue
            pageFetchedAtById[cid] = fetchedAt
        }
    }

    companion object {
        private const val TAG = "ContactListVM"
        private const val SEG_CONVERSATIONS = "app.conversations"
        /**
         * Shared by every instance so database recovery is attempted once per process.
         */
        private val processLocalDbRecoverAttempted = AtomicBoolean(false)
        private val MAIN_HANDLER = Handler(Looper.getMainLooper())
        /**
         * One worker thread runs sorts and preview resolution one at a time, in the order they are
         * submitted.
         */
        private val CONV_LIST_EXEC: Executor = Executors.newSingleThreadExecutor { r ->
            Thread(r, "ContactListVM-sort")
        }
        private const val CONV_PAGE_SIZE = 500
        /** UI 每次追加可见条数 */
        private const val UI_PAGE_SIZE = 500
        /** 旧缓冲较大时，全量结果低于旧缓冲该比例则拒绝覆盖 */
        private const val SHORT_FULL_REPLACE_RATIO = 0.5
        /**
         * An automatic full load within 60 s of a trusted one is skipped when rows exist.
         */
        private const val FULL_LOAD_MIN_INTERVAL_MS = 60_000L
        private const val FETCH_PARALLELISM = 2
        private const val FETCH_PARALLELISM_WHEN_CHAT_OPEN = 1
        private const val CONV_FETCH_YIELD_WHEN_CHAT_OPEN_MS = 120L
        /**
         * 120 retries at 100 ms allow about 12 seconds for the SDK login status.
         */
        private const val CONV_SDK_POLL_MAX = 120
        private const val CONV_SDK_POLL_MS = 100L
        private const val CONV_CHANGE_DEBOUNCE_MS = 120L
        private const val CONV_CHANGE_DEBOUNCE_SYNCING_MS = 500L

        /**
         * Only status 3 permits conversation calls; an exception while reading it counts as not
         * permitted.
         */
        private fun isSdkLoggedForConversationApis(): Boolean = runCatching {
            OpenIMClient.getInstance().loginStatus == 3
        }.getOrElse { e ->
            XLog.w(TAG, "isSdkLoggedForConversationApis: ${e.message}")
            false
        }

        /**
         * 全量拉取替换列表时，同一 conversationID 可复用旧行的预览。
         */
        private fun buildMsgConversationsForFullReplace(
            list: List<ConversationInfo>,
            previous: List<MsgConversation>,
            pageFetchedAt: Map<String, Long>,
            overlay: Map<String, StampedConversation>
        ): MutableList<MsgConversation> {
            val prevById = HashMap<String, MsgConversation>(previous.size * 2)
            for (p in previous) {
                val cid = p?.conversationInfo?.conversationID ?: continue
                prevById[cid] = p
            }
            val out = ArrayList<MsgConversation>(list.size)
            for (ci in list) {
                val cid = ci.conversationID
                // A conversation without a page timestamp uses 0, so any overlay entry for it
                // wins.
                val pageAt = pageFetchedAt[cid] ?: 0L
                val effectiveInfo = preferOverlay(ci, pageAt, overlay)
                val msg = MsgConversation.lazy(effectiveInfo)
                val old = if (cid != null) prevById[cid] else null
                if (old != null && msg.canReusePreviewFrom(old)) {
                    msg.copyPreviewFrom(old)
                }
                out.add(msg)
            }
            return out
        }

        /** overlay 不早于分页拉取时间时用 overlay 的 info，否则用分页 info。 */
        private fun preferOverlay(
            pageInfo: ConversationInfo,
            pageAt: Long,
            overlay: Map<String, StampedConversation>
        ): ConversationInfo {
            val cid = pageInfo.conversationID ?: return pageInfo
            val ov = overlay[cid] ?: return pageInfo
            // When the overlay time equals the page time, the overlay wins.
            return if (ov.atElapsed >= pageAt) ov.info else pageInfo
        }

        /** 比较两个快照的列表相关字段是否一致。 */
        private fun sameConversationSnapshot(a: ConversationInfo, b: ConversationInfo): Boolean {
            // Compares only the fields the list shows; a difference in any of them makes
            // applyLiveOverlayBeforePublish swap the row.
            return a.latestMsg == b.latestMsg &&
                a.latestMsgSendTime == b.latestMsgSendTime &&
                a.unreadCount == b.unreadCount &&
                a.recvMsgOpt == b.recvMsgOpt &&
                a.groupAtType == b.groupAtType &&
                a.isPinned == b.isPinned &&
                a.draftTextTime == b.draftTextTime
        }
    }

    private val parallelFetchLock = Any()
    /**
     * Incremented at each cycle start; callbacks carry their cycle number so pages from older
     * cycles are dropped.
     */
    private var parallelCycle = 0
    /**
     * The next offset to claim, always a multiple of 500.
     */
    private var parallelNextOffset = 0
    private var parallelInFlight = 0
    private var parallelFinished = false
    /**
     * The lowest offset that returned a short page; null until one arrives.
     */
    private var parallelEndOffset: Int? = null
    private var parallelDoneDispatched = false
    /**
     * Pages that arrived before earlier offsets, kept by offset until assembly reaches them.
     */
    private val parallelPages = HashMap<Int, List<ConversationInfo>>()
    private val parallelPageFetchedAt = HashMap<Int, Long>()
    /**
     * Fetch time per conversationID from assembled pages; compared with overlay times during a
     * full replace.
     */
    private val pageFetchedAtById = HashMap<String, Long>()
    private val conversationOverlay = ConcurrentHashMap<String, StampedConversation>()
    /**
     * The next offset that assembly needs in order to continue.
     */
    private var parallelAssembledOffset = 0
    private val parallelAcc = ArrayList<ConversationInfo>()
    /**
     * The last total unread count from the SDK; it is compared with the rows in the unread-badge
     * check.
     */
    private var lastTabUnread: Int = 0
    /**
     * The snapshot is built from live fields each time the watch asks, not taken once here.
     */
    private val unreadBadgeMismatchWatch = UnreadBadgeMismatchWatch(MAIN_HANDLER) {
        UnreadBadgeMismatchWatch.Snapshot(
            lastTabUnread,
            conversations.value ?: emptyList(),
            allConversations,
            holdUiUntilFullLoad,
            conversationFullLoadInProgress,
            lastFullLoadTrusted,
            ChatForegroundState.isHistoryPriority(),
            ChatForegroundState.isChatOpen()
        )
    }

    /**
     * Tries the index first, then scans the buffer in case the index is stale or missed the group.
     */
    fun findConversationIdByGroupId(groupId: String?): String? {
        if (groupId.isNullOrBlank()) {
            return null
        }
        val cid = conversationIdByGroupId[groupId]
        if (cid != null) {
            return cid
        }
        return allConversations.firstOrNull { c -> c?.conversationInfo?.groupID == groupId }
            ?.conversationInfo?.conversationID
    }

    fun deleteConversationAndDeleteAllMsg(conversationId: String) {
        XLog.d(TAG, "[deleteConversationAndDeleteAllMsg] sdk call start conversationId=$conversationId")
        // On success the row is removed locally, a clear event is posted, an open chat is closed
        // and a forced reload skips the throttle; errors are only logged.
        OpenIMClient.getInstance().conversationManager.deleteConversationAndDeleteAllMsg(
            SafeOnBase.bindViewModel(this,
                { vm, data ->
                    XLog.d(TAG, "[deleteConversationAndDeleteAllMsg] sdk onSuccess data=$data -> updateConversation() to refresh list")
                    vm.removeConversationLocally(conversationId)
                    FlowEvent.postImApp(ImAppEvent.ChatMsgClear(conversationId))
                    vm.closeChatIfConversation(conversationId)
                    vm.updateConversation(force = true)
                },
                { vm, code, error ->
                    XLog.e(TAG, "[deleteConversationAndDeleteAllMsg] sdk onError code=$code error=$error")
                }
            ),
            conversationId
        )
    }

    /**
     * Allows one automatic retry after a short full result is rejected; reset by the next accepted
     * load.
     */
    private var shortFullRejectRetried = false

    /** IM 未 Logged 时推迟拉全量列表 */
    fun updateConversation(force: Boolean = false) {
        if (!isSdkLoggedForConversationApis()) {
            XLog.w(TAG, "[updateConversation] sdk not Logged yet (avoid native SIGABRT), defer load")
            scheduleConversationLoadWhenSdkReady()
            return
        }
        if (shouldDeferConversationFullLoad()) {
            fullLoadDeferredForSync = true
            refreshListLoading()
            SyncTrace.phase("app.conversations.deferred", "await sync settle / connecting")
            XLog.d(TAG, "[updateConversation] deferred until sync settle (will refetch in onSyncServerFinish)")
            ImSyncDiagnosticLogger.conv("INFO", "updateConversation deferred until sync settle")
            return
        }
        if (!force && shouldThrottleAutomaticFullLoad()) {
            val size = allConversations.size
            SyncTrace.phase(
                "app.conversations.throttled",
                "size=$size sinceLast=${SystemClock.elapsedRealtime() - lastFullLoadDoneAt}ms"
            )
            XLog.d(TAG, "[updateConversation] throttled automatic full load (size=$size)")
            return
        }
        // Starting a real fetch clears the deferred and poll flags so they don't keep the loading
        // indicator on.
        fullLoadDeferredForSync = false
        conversationLoadRetryPosted = false
        conversationLoadPollAttempts = 0
        fetchAllConversationsInternal()
    }

    /**
     * Throttles only with a non-empty buffer after a trusted load. For example, 800 rows loaded 30
     * s ago is throttled, and 61 s ago is not.
     */
    private fun shouldThrottleAutomaticFullLoad(): Boolean {
        if (allConversations.size == 0 || lastFullLoadDoneAt == 0L || !lastFullLoadTrusted) return false
        return SystemClock.elapsedRealtime() - lastFullLoadDoneAt < FULL_LOAD_MIN_INTERVAL_MS
    }

    /**
     * New conversations are merged at once, without the debounce used for changes.
     */
    override fun onNewConversation(list: MutableList<ConversationInfo>?) {
        sortConversation(list, false)
    }

    /**
     * Forcing skips only the throttle; while sync is running the load is still deferred.
     */
    override fun onSyncServerFailed(reinstalled: Boolean) {
        syncFailedFlag = true
        XLog.d(TAG, "onSyncServerFailed, retry conversation list")
        updateConversation(force = true)
    }

    /**
     * A deferred load always triggers a full reload. Otherwise it is skipped when the last load
     * was trusted and holds at least UI_PAGE_SIZE rows. For example, 600 trusted rows means skip.
     * An empty buffer, a reinstall or an untrusted load triggers one.
     */
    override fun onSyncServerFinish(reinstalled: Boolean) {
        // Pending SDK-readiness work is flushed first, before any reload below.
        ImSdkReadiness.flushPendingAfterSync()
        val hadDeferred = fullLoadDeferredForSync
        fullLoadDeferredForSync = false
        // During a running load only a follow-up is queued, and the deferred flag is already
        // cleared, so the follow-up's own checks decide.
        if (conversationFullLoadInProgress) {
            conversationFullLoadPending = true
            XLog.d(TAG, "onSyncServerFinish: full load in progress — coalesced refresh scheduled reinstalled=$reinstalled")
            return
        }
        val currentSize = allConversations.size
        val needFullReload = when {
            hadDeferred -> true
            lastFullLoadTrusted && currentSize >= UI_PAGE_SIZE -> false
            currentSize == 0 -> true
            reinstalled -> !lastFullLoadTrusted || currentSize < UI_PAGE_SIZE
            !lastFullLoadTrusted -> true
            else -> false
        }
        if (!needFullReload && currentSize > 0) {
            XLog.d(
                TAG,
                "onSyncServerFinish: skip redundant full load (already have $currentSize items, " +
                    "reinstalled=$reinstalled deferred=$hadDeferred trusted=$lastFullLoadTrusted)"
            )
            SyncTrace.phase(
                "app.conversations.skip_after_sync",
                "count=$currentSize reinstalled=$reinstalled deferred=$hadDeferred trusted=$lastFullLoadTrusted"
            )
            ImSyncDiagnosticLogger.conv(
                "INFO",
                "onSyncServerFinish skip full load currentSize=$currentSize reinstalled=$reinstalled " +
                    "deferred=$hadDeferred trusted=$lastFullLoadTrusted"
            )
            return
        }
        ImSyncDiagnosticLogger.conv(
            "WARN",
            "onSyncServerFinish refetch currentSize=$currentSize deferred=$hadDeferred " +
                "trusted=$lastFullLoadTrusted reinstalled=$reinstalled"
        )
        // force is set for a deferred load, a reinstall or an empty buffer, so those reloads skip
        // the 60 s throttle; only an untrusted reload is left to the throttle.
        updateConversation(hadDeferred || reinstalled || currentSize == 0)
    }

    /**
     * Records the SDK total so the badge watch can compare it with the rows.
     */
    override fun onTotalUnreadMessageCountChanged(totalUnreadCount: Int) {
        lastTabUnread = totalUnreadCount
        unreadBadgeMismatchWatch.onChanged()
    }

    override fun onRecvNewMessage(msg: Message) {
        changeGroupStatus(msg)
    }

    override fun onRecvC2CReadReceipt(msgReceiptList: MutableList<C2CReadReceiptInfo>?) {
    }

    override fun onRecvGroupMessageReadReceipt(groupMessageReceiptList: GroupMessageReceipt?) {
    }

    override fun onRecvMessageExtensionsChanged(msgID: String?, reactionExtensionList: MutableList<KeyValue>?) {
    }

    override fun onRecvMessageExtensionsDeleted(msgID: String?, reactionExtensionKeyList: MutableList<String>?) {
    }

    override fun onRecvMessageExtensionsAdded(msgID: String?, reactionExtensionList: MutableList<KeyValue>?) {
    }

    override fun onRecvMessageRevokedV2(info: RevokedInfo?) {
    }

    override fun onRecvOfflineNewMessage(msgList: MutableList<Message>?) {
    }

    override fun onMsgDeleted(msg: Message) {
    }

    override fun onSyncServerStart(reinstalled: Boolean) {
    }

    /**
     * Cancels posted work and resets the load flags, but leaves the buffer, the overlay and the
     * trust and throttle state alone.
     */
    override fun cleanup() {
        unreadBadgeMismatchWatch.cancel()
        MAIN_HANDLER.removeCallbacks(flushConvChangesRunnable)
        MAIN_HANDLER.removeCallbacks(pollSdkLoggedThenLoadRunnable)
        synchronized(pendingConvLock) { pendingConvMerge.clear() }
        conversationLoadRetryPosted = false
        conversationLoadPollAttempts = 0
        conversationFullLoadInProgress = false
        conversationFullLoadPending = false
        fullLoadDeferredForSync = false
        lastFetchCode = 0
        lastFetchError = null
        syncFailedFlag = false
        sdkPollAborted = false
        localDbRecoverAttempted = processLocalDbRecoverAttempted.get()
        lowStorageWarned = false
        IMEvent.getInstance().removeConversationListener(this)
        IMEvent.getInstance().removeAdvanceMsgListener(this)
        IMEvent.getInstance().removeGroupListener(this)
    }

    private fun changeGroupStatus(msg: Message) {
        val ct = msg.contentType
        // Only content types 1508, 1509 and 1511 pass; 1508 sets notInGroup to true, 1509 sets it
        // to false, and 1511 deletes the conversation.
        if (ct < 1508 || ct > 1511 || ct == 1510) return

        val groupId = msg.groupID ?: return
        // 1511：群解散，删除会话
        if (ct == 1511) {
            deleteConversationForDismissedGroup(groupId)
            return
        }
        val notInGroup = ct == 1508
        val cid = conversationIdByGroupId[groupId]
        if (cid != null) {
            val idx = conversationIndexById[cid]
            // The stored index is range-checked because it may come from an older buffer.
            if (idx != null && allConversations.indices.contains(idx)) {
                val info = allConversations[idx]?.conversationInfo
                // The row's info is changed in place and the window is published again without a
                // re-sort.
                info?.notInGroup = notInGroup
                publishUiWindow(fromCache = false)
                return
            }
        }
        // 索引未命中时线性查找
        for (conversation in allConversations) {
            val conversationInfo = conversation?.conversationInfo
            if (conversationInfo != null && groupId == conversationInfo.groupID) {
                conversationInfo.notInGroup = notInGroup
                val cid2 = conversationInfo.conversationID
                if (!cid2.isNullOrEmpty()) {
                    conversationIdByGroupId[groupId] = cid2
                }
                publishUiWindow(fromCache = false)
                break
            }
        }
    }

    /**
     * Does nothing when no conversation matches the group.
     */
    fun deleteConversationForDismissedGroup(groupId: String?) {
        val cid = findConversationIdByGroupId(groupId) ?: return
        XLog.d(TAG, "[groupDismiss] delete conversation cid=$cid groupId=$groupId")
        deleteConversationAndDeleteAllMsg(cid)
    }

    /** 从本地缓冲移除该会话并刷新 UI 窗口 */
    private fun removeConversationLocally(cid: String?) {
        if (cid.isNullOrBlank()) return
        val filtered = allConversations.filter { c ->
            c?.conversationInfo?.conversationID != cid
        }
        // Nothing is published when the ID was not in the buffer.
        if (filtered.size == allConversations.size) return
        allConversations = ArrayList(filtered)
        rebuildConversationIndex()
        // For example, removing one of 500 rows with a window of 500 gives a window of 499.
        uiWindowLimit = uiWindowLimit.coerceAtMost(allConversations.size)
            .coerceAtLeast(UI_PAGE_SIZE.coerceAtMost(allConversations.size))
        publishUiWindow(fromCache = false)
    }

    /** 当前聊天页即被删会话：主动关闭 */
    private fun closeChatIfConversation(cid: String?) {
        if (cid.isNullOrBlank()) return
        try {
            // The bridge is looked up through ARouter each time; a missing service returns, and a
            // failure is only logged.
            val bridge = ARouter.getInstance()
                .build("/ConversationService/IBridgeImpl")
                .navigation() as? IConversationBridge ?: return
            if (bridge.conversationInfo?.conversationID == cid) {
                bridge.closeChatPage()
            }
        } catch (e: Exception) {
            XLog.e(TAG, "closeChatIfConversation failed", e)
        }
    }

    override fun onGroupDismissed(groupInfo: GroupInfo?) {
        deleteConversationForDismissedGroup(groupInfo?.groupID)
    }

    fun pinConversation(conversationInfo: ConversationInfo, isPinned: Boolean) {
        val req = ConversationReq()
        req.isPinned = isPinned
        // On success only the passed object's flag changes; the list is neither re-sorted nor
        // published here, and errors are shown as a toast.
        OpenIMClient.getInstance().conversationManager.setConversation(
            SafeOnBase.bindViewModel(this,
                { _, _ ->
                    conversationInfo.isPinned = isPinned
                },
                { vm, code, error ->
                    ImErrorToast.toast(BaseApp.inst(), code, error)
                })
            , conversationInfo.conversationID, req
        )
    }

    /** 重建 cid→下标 与 groupId→cid 索引 */
    private fun rebuildConversationIndex() {
        conversationIndexById.clear()
        conversationIdByGroupId.clear()
        for (i in allConversations.indices) {
            val c = allConversations[i] ?: continue
            val info = c.conversationInfo ?: continue
            val cid = info.conversationID
            // Rows without a conversationID are left out of both maps.
            if (cid != null) {
                conversationIndexById[cid] = i
                val gid = info.groupID
                if (!gid.isNullOrEmpty()) {
                    conversationIdByGroupId[gid] = cid
                }
            }
        }
    }

    /**
     * 增量更新：按 cid 替换为新行，可复用时沿用旧行预览。
     */
    private fun mergeConversationUpdates(
        updates: List<ConversationInfo>?,
        current: MutableList<MsgConversation>
    ): MutableList<MsgConversation> {
        val byId = LinkedHashMap<String, MsgConversation>()
        for (c in current) {
            val info = c?.conversationInfo ?: continue
            val cid = info.conversationID ?: continue
            byId[cid] = c
        }
        if (!updates.isNullOrEmpty()) {
            for (ci in updates) {
                val cid = ci.conversationID ?: continue
                val old = byId[cid]
                val refreshed = MsgConversation.lazy(ci)
                if (old != null && refreshed.canReusePreviewFrom(old)) {
                    refreshed.copyPreviewFrom(old)
                }
                byId[cid] = refreshed
            }
        }
        // New IDs are added at the end of the buffer order; the caller sorts the result anyway.
        return ArrayList(byId.values)
    }

    /** 发布前用不早于分页拉取时间、且内容不同的 overlay 替换列表行 */
    private fun applyLiveOverlayBeforePublish(
        list: MutableList<MsgConversation>,
        fetchedAtById: Map<String, Long>
    ) {
        var reordered = false
        for (i in list.indices) {
            val msg = list[i] ?: continue
            val pageInfo = msg.conversationInfo ?: continue
            val cid = pageInfo.conversationID ?: continue
            val live = conversationOverlay[cid] ?: continue
            val pageAt = fetchedAtById[cid] ?: 0L
            // A snapshot older than the page fetch is ignored, and an identical one is skipped to
            // avoid a needless swap.
            if (live.atElapsed < pageAt) continue
            if (sameConversationSnapshot(live.info, pageInfo)) continue
            val updated = MsgConversation.lazy(live.info)
            if (updated.canReusePreviewFrom(msg)) {
                updated.copyPreviewFrom(msg)
            }
            list[i] = updated
            reordered = true
        }
        // The list is re-sorted only when a row was swapped, since a swapped row may order
        // differently.
        if (reordered) {
            Collections.sort(list, IMUtil.simpleComparator())
        }
        clearConsumedOverlay(list, fetchedAtById)
    }

    /**
     * Removes entries the published list has caught up with: those older than their page and those
     * identical to the shown row. Entries for IDs not in the list, and newer entries that still
     * differ, are kept.
     */
    private fun clearConsumedOverlay(
        list: List<MsgConversation?>,
        fetchedAtById: Map<String, Long>
    ) {
        val now = SystemClock.elapsedRealtime()
        for (msg in list) {
            val info = msg?.conversationInfo ?: continue
            val cid = info.conversationID ?: continue
            val ov = conversationOverlay[cid] ?: continue
            // An entry stamped later than this check was written at the same moment and is kept.
            if (ov.atElapsed > now) continue
            val pageAt = fetchedAtById[cid] ?: 0L
            if (ov.atElapsed >= pageAt && !sameConversationSnapshot(ov.info, info)) {
                continue
            }
            // 用「读到的 entry 实例」比对移除，避免误删并发写入的新乐观预览
            conversationOverlay.remove(cid, ov)
        }
    }

    /**
     * Listeners are registered before the cache read, and the first load is posted so it runs
     * after construction has finished.
     */
    init {
        IMEvent.getInstance().addConversationListener(this)
        IMEvent.getInstance().addAdvanceMsgListener(this)
        IMEvent.getInstance().addGroupListener(this)
        maybeLoadSummaryCache()
        MAIN_HANDLER.post { updateConversation() }
    }
}
