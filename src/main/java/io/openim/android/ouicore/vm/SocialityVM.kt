/*
 * Holds the contact list, joined and owned group lists and a letter index as LiveData, loads them
 * page by page from the OpenIM SDK, and keeps them current from friend and server-sync events.
 * Friend pages are requested on the main thread and processed on one shared background executor,
 * which sorts them, puts official-account entries first, builds the letters and posts snapshots
 * back to the main thread. The flags friendListLoadInProgress, friendListLoadPending and
 * friendLoadDeferredForSync link these paths. A request made while a session runs becomes one
 * rerun. A request made while the server syncs or connects waits for onSyncServerFinish.
 * Official-service list loading is a subclass hook, and its result is merged into the already
 * published list.
 */
package io.openim.android.ouicore.vm

import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import com.github.promeg.pinyinhelper.Pinyin
import io.openim.android.ouicore.base.BaseApp
import io.openim.android.ouicore.base.BaseViewModel
import io.openim.android.ouicore.base.appViewModelProvider
import io.openim.android.ouicore.entity.ExGroupMemberInfo
import io.openim.android.ouicore.entity.ExUserInfo
import io.openim.android.ouicore.entity.OfficialServiceItem
import io.openim.android.ouicore.ex.CommEx
import io.openim.android.ouicore.im.IMEvent
import io.openim.android.ouicore.im.ImConnBuglyReporter
import io.openim.android.ouicore.im.ImErrorToast
import io.openim.android.ouicore.im.ImSdkReadiness
import io.openim.android.ouicore.im.ImSyncDiagnosticLogger
import io.openim.android.ouicore.im.SafeOnBase
import io.openim.android.ouicore.startup.SyncTrace
import io.openim.android.ouicore.utils.Common
import io.openim.android.ouicore.utils.Constants
import io.openim.android.ouicore.utils.XLog
import io.openim.android.sdk.OpenIMClient
import io.openim.android.sdk.listener.OnConversationListener
import io.openim.android.sdk.listener.OnFriendshipListener
import io.openim.android.sdk.models.ConversationInfo
import io.openim.android.sdk.models.FriendInfo
import io.openim.android.sdk.models.GroupInfo
import io.openim.android.sdk.models.UserInfo
import java.util.Collections
import java.util.Locale
import java.util.concurrent.Executor
import java.util.concurrent.Executors

open class SocialityVM : BaseViewModel(), OnConversationListener, OnFriendshipListener {

    /** 联系人 fragment 官方号拉取完成信号 */
    val contactRefreshFinished: MutableLiveData<Boolean> = MutableLiveData()
    /**
     * Set only by refreshOfficialServiceFromContact, so contactRefreshFinished is posted once per
     * pull-to-refresh and never for fetches started by initForContactFragment.
     */
    private var contactOfficialRefreshPending = false
    /**
     * Becomes true after a successful load and is not reset by cleanup; while true, a
     * pull-to-refresh answers at once from the list already stored in Constants.
     */
    private var officialServiceListLoaded = false

    /**
     * 从网络拉取官方号列表；默认实现直接结束刷新，子类可覆盖后回调
     * [onOfficialServiceListLoaded] / [onOfficialServiceListFailed]。
     */
    protected open fun loadOfficialServiceListFromNetwork() {
        // With no network source, the only work is to end a pending pull-to-refresh so the contact
        // screen stops its refresh indicator.
        finishContactOfficialRefreshIfNeeded()
    }

    /**
     * The order matters: the list must be stored in Constants before
     * applyOfficialMergeToPublishedList runs, because mergeOfficialIntoFriendList reads
     * Constants.officialServiceListForContact.
     */
    protected fun onOfficialServiceListLoaded(list: List<OfficialServiceItem>) {
        officialServiceListLoaded = true
        Constants.applyOfficialServiceList(list)
        finishContactOfficialRefreshIfNeeded()
        applyOfficialMergeToPublishedList()
    }

    /**
     * officialServiceListLoaded stays false, so the next pull-to-refresh tries the fetch again
     * instead of answering from cache.
     */
    protected fun onOfficialServiceListFailed(e: Exception?) {
        XLog.d(TAG, "fetchOfficialServiceList: ${e?.message.orEmpty()}")
        finishContactOfficialRefreshIfNeeded()
    }

    private fun finishContactOfficialRefreshIfNeeded() {
        // The flag is cleared before posting, so a second completion for the same refresh posts
        // nothing.
        if (!contactOfficialRefreshPending) return
        contactOfficialRefreshPending = false
        contactRefreshFinished.postValue(true)
    }

    /**
     * The published, ordered contact list. It is replaced with a fresh list on the main thread
     * rather than edited in place, and worker code copies its value as the base for local patches.
     */
    var exUserInfo: MutableLiveData<MutableList<ExUserInfo>> =
        MutableLiveData<MutableList<ExUserInfo>>(ArrayList<ExUserInfo>())

    /** 联系人列表加载中（尚无真实好友且正在拉取时为 true） */
    private val friendListLoading = MutableLiveData(false)
    private val mainHandler = Handler(Looper.getMainLooper()) // 主线程 Handler：工作线程的结果统一回到主线程发布

    fun getFriendListLoading(): MutableLiveData<Boolean> = friendListLoading

    /**
     * Skips equal values. On the main thread the value is set synchronously; from the worker it
     * goes through postValue.
     */
    private fun publishFriendListLoading(loading: Boolean) {
        if (friendListLoading.value == loading) return
        if (Looper.myLooper() == Looper.getMainLooper()) {
            friendListLoading.value = loading
        } else {
            friendListLoading.postValue(loading)
        }
    }

    /**
     * The indicator shows only while no real friend is visible and a load is running or waiting.
     * Example: three official entries, zero real friends, session running → true; once one real
     * friend is published → false.
     */
    private fun refreshFriendListLoading() {
        val realCount = countNonOfficialFriends(exUserInfo.value)
        val fetching = friendListLoadInProgress || (friendLoadDeferredForSync && friendUiFetchEnabled)
        publishFriendListLoading(realCount == 0 && fetching)
    }

    /** 进入联系人 tab：延迟拉取官方号列表 */
    fun initForContactFragment() {
        // The fetch runs 800 ms later on the main handler, after the contact tab has been entered.
        mainHandler.postDelayed({ fetchOfficialServiceList() }, 800)
    }

    /**
     * 联系人下拉：优先用已缓存官方号列表；未就绪则拉官方 API，完成后再走本地 merge（不整表重拉好友）。
     */
    fun refreshOfficialServiceFromContact() {
        // The cached list is already merged, so there is nothing to wait for.
        if (officialServiceListLoaded) {
            contactRefreshFinished.postValue(true)
            return
        }
        // Set before the fetch, so whichever path ends it (loaded, failed, or no login) posts
        // contactRefreshFinished.
        contactOfficialRefreshPending = true
        fetchOfficialServiceList()
    }

    open fun fetchOfficialServiceList() {
        // Without a login certificate no request is made; only a pending pull-to-refresh is ended.
        if (BaseApp.inst().loginCertificate == null) {
            finishContactOfficialRefreshIfNeeded()
            return
        }
        loadOfficialServiceListFromNetwork()
    }

    fun unbindForContactFragment() {
        teardown()
    }

    /**
     * Cancels the readiness-queued page requests by tag and every runnable this class posts with a
     * stored reference. It then resets the session and diagnostic flags, drops pending info
     * changes under their lock and unregisters the listeners added in init. Because
     * friendListStale becomes true, the next getAllFriend cannot take the already-loaded skip.
     */
    override fun cleanup() {
        ImSdkReadiness.cancelPending(TAG_FETCH_FRIENDS)
        ImSdkReadiness.cancelPending(TAG_FETCH_GROUPS)
        mainHandler.removeCallbacks(getAllFriendAfterMainPost)
        mainHandler.removeCallbacks(debouncedFriendInfoPatch)
        mainHandler.removeCallbacks(friendListUniqueRetryRun)
        friendLoadDeferredForSync = false
        friendListLoadPending = false
        friendListLoadInProgress = false
        friendFullLoadCompletedOnce = false
        friendListStale = true
        lastFetchCode = 0
        lastFetchError = null
        syncFailedFlag = false
        fetch1005Exhausted = false
        synchronized(pendingFriendInfoLock) { pendingFriendInfoChanges.clear() }
        IMEvent.getInstance().removeConversationListener(this)
        IMEvent.getInstance().removeFriendListener(this)
    }

    /**
     * A single Runnable instance, so getAllFriend can remove an earlier queued post and collapse
     * repeated calls into one.
     */
    private val getAllFriendAfterMainPost = Runnable { getAllFriendAfterMainPostImpl() }

    /**
     * A page shorter than this size marks the last group page.
     */
    private val groupPageSize = 500
    /**
     * A friend page shorter than this size ends the session.
     */
    private val friendPageSize = 500
    private var friendOffset = 0
    private var groupOffset = 0
    /**
     * The accumulator for the running friend session, written on FRIEND_LIST_EXEC. Between
     * sessions it holds the working copy that publishFriendListFromWorker last built.
     */
    private val tempExUserInfo = mutableListOf<ExUserInfo>()
    private val tempLetters = mutableListOf<String>()
    private val tempGroups = mutableListOf<GroupInfo>() // 我加入的群
    private val tempOwnGroups = mutableListOf<GroupInfo>() // 我管理的群

    /** 当前分页因 UNIQUE(1005) 冲突已重试的次数 */
    private var friendListPageUniqueRetryCount = 0
    /**
     * Re-requests the page at the current friendOffset; the offset only advances after a page
     * succeeds, so a retry repeats the failed page.
     */
    private val friendListUniqueRetryRun = Runnable { fetchFriends() }

    /**
     * True from startFriendListFetchOnWorker until the session ends. The fetch methods check it,
     * so queued page requests stop after cleanup or a 1004 deferral.
     */
    private var friendListLoadInProgress = false

    /**
     * Set when a load, add, delete or patch request arrives during a session; consumed at the end
     * of the session to start one more full session.
     */
    private var friendListLoadPending = false

    /**
     * Set only when a session ends with no rerun queued. Together with !friendListStale and at
     * least one real friend, it lets getAllFriend and onSyncServerFinish skip a reload.
     */
    private var friendFullLoadCompletedOnce = false

    /** 好友加载推迟到同步结束（或联系人 tab 可见）后再执行 */
    private var friendLoadDeferredForSync = false

    /** 是否允许拉取联系人列表；为 false 时推迟到联系人 tab 可见 */
    @Volatile
    var friendUiFetchEnabled = true

    /** 好友列表需要重新全量拉取 */
    private var friendListStale = true
    /**
     * Diagnostics for abnormal-empty reporting, set by fetch errors and sync failure and cleared
     * by clearAbnormalEmptyFlags once a non-empty list is published.
     */
    private var lastFetchCode = 0
    private var lastFetchError: String? = null
    private var syncFailedFlag = false
    private var fetch1005Exhausted = false

    init {
        // Registered for the life of the view model; cleanup removes both listeners.
        IMEvent.getInstance().addConversationListener(this)

        IMEvent.getInstance().addFriendListener(this)
    }

    private fun fetchGroups() {
        // The tag lets cleanup drop a queued run through ImSdkReadiness.cancelPending.
        ImSdkReadiness.runWhenLogged(
            { fetchGroupsInternal() },
            TAG_FETCH_GROUPS,
        )
    }

    private fun fetchGroupsInternal() {
        // Requests one page at groupOffset; the callbacks receive the view model as self and
        // append to the temp lists until a short or empty page publishes them.
        OpenIMClient.getInstance().groupManager.getJoinedGroupListPage(
            SafeOnBase.bindViewModel(this, { self, data ->
                if (data != null && data.isNotEmpty()) {
                    self.tempGroups.addAll(data)
                    // 添加我管理的群
                    for (groupInfo in data) {
                        // 判断是否是我管理的群
                        if (groupInfo != null
                            && BaseApp.inst().isLoginUser(groupInfo.creatorUserID)
                        ) {
                            // An owned group is one whose creator is the logged-in user; such a
                            // group is also in tempGroups.
                            self.tempOwnGroups.add(groupInfo)
                        }
                    }
                    // A page shorter than groupPageSize is the last one. Copies are published so the
                    // later clear of the temp lists in getAllGroup does not change them.
                    if (data.size < self.groupPageSize) {
                        self.groups.value = ArrayList(self.tempGroups)
                        self.ownGroups.value = ArrayList(self.tempOwnGroups)
                        SyncTrace.segmentEnd(SEG_GROUPS, "count=${self.tempGroups.size}")
                    } else {
                        self.groupOffset += self.groupPageSize // 下一页
                        // Each further page goes through runWhenLogged again, with the same cancel
                        // tag.
                        self.fetchGroups()
                    }
                    XLog.d(TAG, "fetchGroups data.size():" + data.size)
                } else {
                    // An empty page ends the list too (e.g. after exactly a full page, or no group).
                    self.groups.value = ArrayList(self.tempGroups)
                    self.ownGroups.value = ArrayList(self.tempOwnGroups)
                    SyncTrace.segmentEnd(SEG_GROUPS, "count=${self.tempGroups.size} empty")
                }
            }, { self, errCode, errMsg ->
                SyncTrace.segmentEnd(SEG_GROUPS, "error=$errCode")
                ImErrorToast.toast(BaseApp.inst(), errCode, errMsg)
                XLog.e(TAG, "fetchGroups onError:" + errMsg + "(" + errCode + ")")
            }
            ), groupOffset, groupPageSize
        )
    }

    var groups: MutableLiveData<MutableList<GroupInfo>> =
        MutableLiveData<MutableList<GroupInfo>>(ArrayList<GroupInfo>())
    var ownGroups: MutableLiveData<MutableList<GroupInfo>> =
        MutableLiveData<MutableList<GroupInfo>>(ArrayList<GroupInfo>())
    fun getAllGroup() {
        XLog.d(TAG, "getAllGroup()")
        // The offset and temp lists are reset before the first page so a reload does not append to
        // the previous result.
        groupOffset = 0
        tempGroups.clear()
        tempOwnGroups.clear()
        SyncTrace.segmentStart(SEG_GROUPS, "pageSize=$groupPageSize")
        fetchGroups()
    }

    var letters: MutableLiveData<MutableList<String>> =
        MutableLiveData<MutableList<String>>(ArrayList<String>())

    /**
     * Runs on the worker at the end of each session. When a rerun was queued, it starts a fresh
     * session at once and skips the completion bookkeeping, so the list is not marked loaded. The
     * final list was posted before this, so the main-thread check below sees it.
     */
    private fun onFriendListFetchSessionDoneOnWorker() {
        friendListLoadInProgress = false
        if (friendListLoadPending) {
            friendListLoadPending = false
            XLog.d(TAG, "getAllFriend: running coalesced refresh after previous session")
            startFriendListFetchOnWorker()
            return
        }
        friendFullLoadCompletedOnce = true
        friendListStale = false
        SyncTrace.segmentEnd(
            SEG_FRIENDS,
            "count=${tempExUserInfo.size}",
        )
        val realCount = countNonOfficialFriends(tempExUserInfo)
        ImSyncDiagnosticLogger.friends(
            "INFO",
            "fetchFriends session_done listSize=${tempExUserInfo.size} realFriends=$realCount",
        )
        // The abnormal-empty check reads exUserInfo.value, so it must run on the main thread after
        // the list post that came first.
        mainHandler.post {
            refreshFriendListLoading()
            maybeReportAbnormalEmpty("session_done")
        }
    }

    /**
     * Runs on the worker, whether from getAllFriend, the end of a session or onSyncServerFinish.
     * It marks the session running, resets paging, accumulators and the retry count, and cancels
     * any pending UNIQUE retry. The first page request is then posted to the main thread.
     */
    private fun startFriendListFetchOnWorker() {
        friendLoadDeferredForSync = false
        friendListLoadInProgress = true
        friendListLoadPending = false
        refreshFriendListLoading()
        friendListPageUniqueRetryCount = 0
        friendOffset = 0
        tempExUserInfo.clear()
        tempLetters.clear()
        mainHandler.removeCallbacks(friendListUniqueRetryRun)
        SyncTrace.segmentStart(
            SEG_FRIENDS,
            "pageSize=$friendPageSize reinstalled=${SyncTrace.lastSyncWasReinstalled()}",
        )
        ImSyncDiagnosticLogger.friends(
            "INFO",
            "fetchFriends start pageSize=$friendPageSize reinstalled=${SyncTrace.lastSyncWasReinstalled()}",
        )
        mainHandler.post { fetchFriends() }
    }

    private fun fetchFriends() {
        // Guards against page requests still queued after the session ended.
        if (!friendListLoadInProgress) return
        ImSdkReadiness.runWhenLogged(
            { fetchFriendsInternal() },
            TAG_FETCH_FRIENDS,
        )
    }

    private fun fetchFriendsInternal() {
        // Checked again because runWhenLogged may run this later, after the session has ended.
        if (!friendListLoadInProgress) return
        OpenIMClient.getInstance().friendshipManager.getFriendListPage(
            SafeOnBase.bindViewModel(this, { self, data ->
                val safe = data?.filterNotNull().orEmpty()
                self.submitFriendListPageFromWorker(ArrayList(safe))
            }, { self, code, msg ->
                self.handleFetchFriendsPageError(code, msg)
            }),
            friendOffset, friendPageSize, true
        )
    }

    private fun submitFriendListPageFromWorker(page: MutableList<UserInfo>) {
        // Every page is processed on the single executor, so pages and session flags change in
        // order.
        FRIEND_LIST_EXEC.execute { processFriendListPageFromWorker(page) }
    }

    private fun handleFetchFriendsPageError(code: Int, msg: String?) {
        // A 1004 code or a RecordNotFoundError message ends the session on the worker and marks
        // the load deferred, so onSyncServerFinish refetches. No empty list or toast is posted,
        // and friendFullLoadCompletedOnce is left unchanged.
        if (isRecordNotFoundFriendListError(code, msg)) {
            FRIEND_LIST_EXEC.execute {
                friendListLoadInProgress = false
                friendListLoadPending = false
                friendLoadDeferredForSync = true
            }
            SyncTrace.segmentEnd(
                SEG_FRIENDS,
                "deferred_1004_db_not_ready",
            )
            XLog.d(
                TAG,
                "fetchFriends: 1004 / local version row not ready; onSyncServerFinish will refetch (no empty/toast here)",
            )
            ImSyncDiagnosticLogger.friends(
                "WARN",
                "fetchFriends deferred_1004_db_not_ready offset=$friendOffset code=$code error=$msg",
            )
            return
        }
        // Retries the same offset with growing delay, min(2^(n-1) × 200, 2000) ms: n=1 → 200, 2 →
        // 400, 3 → 800, 4 → 1600, 5 → 2000 (3200 capped). After 5 retries the next duplicate error
        // falls through.
        if (isDuplicateLocalFriendRowError(code, msg) && friendListPageUniqueRetryCount < FRIEND_LIST_PAGE_UNIQUE_MAX_RETRY) {
            friendListPageUniqueRetryCount++
            XLog.d(
                TAG,
                "fetchFriends: local UNIQUE(1005) / sync vs getFriendListPage race, retry same offset $friendOffset ($friendListPageUniqueRetryCount/$FRIEND_LIST_PAGE_UNIQUE_MAX_RETRY)",
            )
            val delayMs = minOf(
                (1L shl (friendListPageUniqueRetryCount - 1)) * FRIEND_LIST_PAGE_UNIQUE_BASE_DELAY_MS,
                FRIEND_LIST_PAGE_UNIQUE_MAX_DELAY_MS.toLong(),
            )
            // Removing first keeps at most one retry queued.
            mainHandler.removeCallbacks(friendListUniqueRetryRun)
            mainHandler.postDelayed(friendListUniqueRetryRun, delayMs)
            return
        }
        // Exhausted duplicate errors only set a flag. Other errors record code and message for the
        // abnormal-empty report. In both cases the session then ends without publishing the pages
        // gathered so far.
        if (isDuplicateLocalFriendRowError(code, msg)) {
            fetch1005Exhausted = true
            XLog.d(TAG, "fetchFriends: 1005 after max retries, end session (no toast; DB may self-heal on next pull)")
        } else {
            lastFetchCode = code
            lastFetchError = msg
            XLog.e(TAG, "fetchFriends onError:" + msg + "(" + code + ")")
        }
        friendListPageUniqueRetryCount = 0
        FRIEND_LIST_EXEC.execute { onFriendListFetchSessionDoneOnWorker() }
        // Toasts every other error except duplicate-row errors and codes 10000 and 10004.
        if (!isDuplicateLocalFriendRowError(code, msg) &&
            code != 10000 &&
            code != 10004
        ) {
            mainHandler.post {
                ImErrorToast.toast(BaseApp.inst(), code, msg)
            }
        }
    }

    /**
     * Used when the first page is empty and no official API list exists.
     */
    private fun postEmptyFriendListsToMain() {
        mainHandler.post {
            exUserInfo.value = ArrayList()
            letters.value = ArrayList()
            maybeReportAbnormalEmpty("empty_after_fetch")
        }
    }

    /**
     * Reasons are checked in priority order: fetch error, then sync failure, then exhausted
     * duplicate retries. null means the empty list is not reported.
     */
    private fun resolveAbnormalEmptyReason(): String? = when {
        lastFetchCode != 0 -> "fetch_error"
        syncFailedFlag -> "sync_failed"
        fetch1005Exhausted -> "fetch_1005_exhausted"
        else -> null
    }

    /**
     * Runs on the main thread. It reports only when no sync or session is running, the published
     * list is empty and a reason exists.
     */
    private fun maybeReportAbnormalEmpty(trigger: String) {
        if (isServerSyncInProgress() || friendListLoadInProgress) return
        if ((exUserInfo.value?.size ?: 0) > 0) return
        val reason = resolveAbnormalEmptyReason() ?: return
        ImSyncDiagnosticLogger.friends(
            "WARN",
            "contact_list_empty reason=$reason trigger=$trigger listSize=${exUserInfo.value?.size ?: 0} realFriends=${
                countNonOfficialFriends(exUserInfo.value)
            } code=$lastFetchCode error=$lastFetchError syncFailed=$syncFailedFlag fetch1005Exhausted=$fetch1005Exhausted",
        )
        ImConnBuglyReporter.reportContactListEmpty(
            reason,
            trigger,
            buildMap {
                if (lastFetchCode != 0) {
                    put("code", lastFetchCode)
                    put("error", lastFetchError.orEmpty())
                }
                put("syncFailed", syncFailedFlag)
                put("fetch1005Exhausted", fetch1005Exhausted)
            },
        )
    }

    /**
     * Moves the first matching entry to index 0; lists built here hold each letter once.
     */
    private fun moveOfficialLetterToFrontOn(letters: MutableList<String>) {
        for (i in letters.indices) {
            if (OFFICIAL_LETTER == letters[i]) {
                letters.removeAt(i)
                letters.add(0, OFFICIAL_LETTER)
                break
            }
        }
    }

    private fun moveOfficialLetterToFront() {
        moveOfficialLetterToFrontOn(tempLetters)
    }

    /**
     * Collects distinct non-empty letters in order of appearance, then sorts them. Example: [B, #,
     * A, official] → [official, A, B, #].
     */
    private fun buildLettersFromOrderedFriends(friends: List<ExUserInfo>): MutableList<String> {
        val letters = ArrayList<String>()
        for (exUserInfo in friends) {
            if (!TextUtils.isEmpty(exUserInfo.sortLetter) && !letters.contains(exUserInfo.sortLetter)) {
                letters.add(exUserInfo.sortLetter)
            }
        }
        Collections.sort(letters, LettersPinyinComparator())
        moveOfficialLetterToFrontOn(letters)
        return letters
    }

    private fun rebuildTempLettersFromTempEx() {
        tempLetters.clear()
        tempLetters.addAll(buildLettersFromOrderedFriends(tempExUserInfo.filterNotNull()))
    }

    /**
     * Changes the entries themselves: every entry whose userID passes Constants.isGfUser gets the
     * official letter.
     */
    private fun markGfInList(friends: List<ExUserInfo>) {
        for (exUserInfo in friends) {
            if (exUserInfo.userInfo == null) continue
            if (Constants.isGfUser(exUserInfo.userInfo?.userID)) {
                exUserInfo.sortLetter = OFFICIAL_LETTER
            }
        }
    }

    private fun markGfToOfficialGroupLetter() {
        markGfInList(tempExUserInfo.filterNotNull())
    }

    /**
     * Official-letter entries keep their input order at the front, and all others follow sorted by
     * PinyinComparator; a new list is returned.
     */
    private fun orderOfficialFirst(friends: List<ExUserInfo>): List<ExUserInfo> {
        val officialFriend = ArrayList<ExUserInfo>()
        val normalFriend = ArrayList<ExUserInfo>()
        for (exUserInfo in friends) {
            if (OFFICIAL_LETTER == exUserInfo.sortLetter) {
                officialFriend.add(exUserInfo)
            } else {
                normalFriend.add(exUserInfo)
            }
        }
        normalFriend.sortWith(PinyinComparator())
        officialFriend.addAll(normalFriend)
        return officialFriend
    }

    /**
     * Replaces tempExUserInfo with the ordered list and rebuilds tempLetters from it, so the two
     * stay matched.
     */
    private fun applyOfficialFirstAndRebuildLetters() {
        val ordered = orderOfficialFirst(tempExUserInfo.filterNotNull())
        tempExUserInfo.clear()
        tempExUserInfo.addAll(ordered)
        rebuildTempLettersFromTempEx()
    }

    /**
     * 整理好友列表供 UI 使用：合并官方号、官方在前、其余按拼音排序，并构建字母索引。
     */
    private fun prepareFriendListForUi(
        source: List<ExUserInfo?>,
        promoteOfficial: Boolean,
    ): Pair<MutableList<ExUserInfo>, MutableList<String>> {
        // The source list is not changed, but its entries are shared, so markGfInList also changes
        // sortLetter on the source's objects.
        val list = ArrayList<ExUserInfo>().apply {
            source.filterNotNullTo(this)
        }
        // With an official API list, the merge puts API entries on top and drops friends with the
        // same IDs; without it, GF users may be promoted. Both paths then mark, reorder and build
        // letters.
        if (Constants.officialServiceListForContact.isNotEmpty()) {
            val merged = mergeOfficialIntoFriendList(ArrayList(list))
            list.clear()
            list.addAll(merged)
        } else {
            list.sortWith(PinyinComparator())
            if (promoteOfficial) {
                promoteOfficialInList(list)
            }
        }
        markGfInList(list)
        val ordered = orderOfficialFirst(list)
        val letters = buildLettersFromOrderedFriends(ordered)
        return ArrayList(ordered) to letters
    }

    /**
     * 分页结束：构建 UI 列表、同步 [tempExUserInfo]，在主线程一次性发布。
     */
    private fun finishFriendListAndPostToMain(wasEmpty: Boolean) {
        // Promotion applies only when tempExUserInfo was empty before the final page and no
        // official API list exists.
        val promoteOfficial = wasEmpty && Constants.officialServiceListForContact.isEmpty()
        val (friendSnapshot, letterSnapshot) = prepareFriendListForUi(tempExUserInfo, promoteOfficial)
        // Keeps tempExUserInfo and tempLetters equal to what is being published; the published
        // lists are separate copies, so later worker edits do not change them.
        tempExUserInfo.clear()
        tempExUserInfo.addAll(friendSnapshot)
        tempLetters.clear()
        tempLetters.addAll(letterSnapshot)
        // Letters are set before the list, so an observer of exUserInfo sees the matching index.
        mainHandler.post {
            letters.value = letterSnapshot
            exUserInfo.value = friendSnapshot
            refreshFriendListLoading()
            // An empty result keeps the diagnostic flags, so the check after the session can still
            // report why the list is empty.
            if (friendSnapshot.isNotEmpty()) {
                clearAbnormalEmptyFlags()
            }
        }
    }

    private fun clearAbnormalEmptyFlags() {
        lastFetchCode = 0
        lastFetchError = null
        syncFailedFlag = false
        fetch1005Exhausted = false
    }

    private fun processFriendListPageFromWorker(data: MutableList<UserInfo>) {
        // Any page that arrives means the previous request succeeded, so the UNIQUE retry budget
        // starts over.
        friendListPageUniqueRetryCount = 0
        // An empty first page ends the session: it publishes only the official API entries when
        // any exist, or else empty lists.
        if (data.isEmpty() && friendOffset == 0) {
            if (Constants.officialServiceListForContact.isNotEmpty()) {
                val merged = mergeOfficialIntoFriendList(ArrayList())
                tempExUserInfo.clear()
                tempExUserInfo.addAll(merged)
                markGfToOfficialGroupLetter()
                applyOfficialFirstAndRebuildLetters()
                val snapshot = ArrayList(tempExUserInfo)
                val lettersSnapshot = ArrayList(tempLetters)
                mainHandler.post {
                    letters.value = lettersSnapshot
                    exUserInfo.value = snapshot
                }
            } else {
                postEmptyFriendListsToMain()
            }
            onFriendListFetchSessionDoneOnWorker()
            return
        }
        // Entries sorted under "#" go after lettered ones within the page. tempLetters stays in
        // first-seen order until the final prepare sorts it.
        val page = ArrayList<ExUserInfo>()
        val hashMark = ArrayList<ExUserInfo>()
        for (datum in data) {
            val friend = buildExUserInfo(datum)
            if ("#" == friend.sortLetter) hashMark.add(friend) else page.add(friend)
        }
        for (exUserInfo in page) {
            if (!tempLetters.contains(exUserInfo.sortLetter)) {
                tempLetters.add(exUserInfo.sortLetter)
            }
        }
        if (hashMark.isNotEmpty() && !tempLetters.contains("#")) {
            tempLetters.add("#")
        }
        // Read before this page is added, so it tells whether this is the first non-empty page of
        // the session.
        val wasEmpty = tempExUserInfo.isEmpty()
        tempExUserInfo.addAll(page)
        tempExUserInfo.addAll(hashMark)

        // A page shorter than friendPageSize ends the session. If the total is an exact multiple of
        // 500, the next request returns an empty page at offset > 0. That page skips the offset-0
        // branch, adds nothing, and finishes here with size 0 < 500.
        if (data.size < friendPageSize) {
            finishFriendListAndPostToMain(wasEmpty)
            onFriendListFetchSessionDoneOnWorker()
            return
        }
        // Without an official API list, GF users on the first full page are moved to the top of
        // the accumulator.
        if (Constants.officialServiceListForContact.isEmpty() && wasEmpty) {
            promoteOfficialContactToTop()
        }
        // With PARTIAL_FRIEND_LIST_EVERY_PAGES = 2, a partial list is published after the 2nd,
        // 4th, 6th… full page. Example: offset 500 → (1+1) % 2 = 0 → publish; offset 0 → 1 % 2 ≠ 0
        // → no publish.
        if (((friendOffset / friendPageSize) + 1) % PARTIAL_FRIEND_LIST_EVERY_PAGES == 0) {
            publishPartialFriendListToMain()
        }
        friendOffset += friendPageSize
        XLog.d(TAG, "fetchFriends next page, data.size()=${data.size}, friendOffset=$friendOffset")
        // The next page is requested from the main thread, and the session check runs again there.
        mainHandler.post { fetchFriends() }
    }

    /** 全量拉取过程中中途展示（Worker prepare → 主线程 setValue）。 */
    private fun publishPartialFriendListToMain() {
        // Prepared on the worker without replacing tempExUserInfo; only sortLetter of shared
        // entries may change.
        val (friendSnapshot, letterSnapshot) = prepareFriendListForUi(tempExUserInfo, promoteOfficial = false)
        mainHandler.post {
            letters.value = letterSnapshot
            exUserInfo.value = friendSnapshot
            refreshFriendListLoading()
            SyncTrace.phase(
                "app.friends.partial_publish",
                "count=${friendSnapshot.size} offset=$friendOffset",
            )
        }
    }

    /**
     * Walks backwards so removals do not shift indices not yet visited, and inserts at 0 to keep
     * the original order. Example: [A, G1, B, G2] → [G1, G2, A, B].
     */
    private fun promoteOfficialInList(list: MutableList<ExUserInfo>) {
        if (list.isEmpty()) return
        val officialFriend = ArrayList<ExUserInfo>()
        for (i in list.indices.reversed()) {
            val exUserInfo = list[i]
            if (exUserInfo.userInfo != null && Constants.isGfUser(exUserInfo.userInfo?.userID)) {
                list.removeAt(i)
                exUserInfo.sortLetter = OFFICIAL_LETTER
                officialFriend.add(0, exUserInfo)
            }
        }
        if (officialFriend.isNotEmpty()) {
            list.addAll(0, officialFriend)
        }
    }

    private fun promoteOfficialContactToTop() {
        val list = ArrayList(tempExUserInfo.filterNotNull())
        promoteOfficialInList(list)
        tempExUserInfo.clear()
        tempExUserInfo.addAll(list)
    }


    /**
     * 在主线程排队执行好友全量拉取（重复请求会被合并）。
     */
    fun getAllFriend() {
        XLog.d(TAG, "getAllFriend()")
        // Removing the queued post first means several calls before the main loop runs lead to one
        // load.
        mainHandler.removeCallbacks(getAllFriendAfterMainPost)
        mainHandler.post(getAllFriendAfterMainPost)
    }

    private fun getAllFriendAfterMainPostImpl() {
        // With UI fetch disabled, the request is only recorded as deferred; the indicator is not
        // changed.
        if (!friendUiFetchEnabled) {
            friendLoadDeferredForSync = true
            SyncTrace.phase(
                "app.friends.deferred",
                "contact tab not visible",
            )
            XLog.d(TAG, "getAllFriend: deferred until contact tab visible")
            return
        }
        // During connecting or sync, the friend database may not be ready; the deferred flag makes
        // onSyncServerFinish load instead.
        if (shouldDeferFriendFullLoad()) {
            friendLoadDeferredForSync = true
            refreshFriendListLoading()
            SyncTrace.phase(
                "app.friends.deferred",
                "await sync settle / connecting",
            )
            XLog.d(
                TAG,
                "getAllFriend: deferred until sync settle (friend DB not ready; will refetch in onSyncServerFinish)",
            )
            ImSyncDiagnosticLogger.friends(
                "INFO",
                "getAllFriend deferred until sync settle",
            )
            return
        }
        // The decision runs on the worker so it reads session flags in order with the session's
        // own updates.
        FRIEND_LIST_EXEC.execute {
            if (friendListLoadInProgress) {
                friendListLoadPending = true
                XLog.d(TAG, "getAllFriend() coalesced (session in progress)")
                return@execute
            }
            val realCount = countNonOfficialFriends(exUserInfo.value)
            // Skips only when a full load finished, nothing marked the list stale, and real
            // friends are visible.
            if (friendFullLoadCompletedOnce && !friendListStale && realCount > 0) {
                SyncTrace.phase(
                    "app.friends.skip_already_loaded",
                    "realCount=$realCount",
                )
                XLog.d(TAG, "getAllFriend skip: already loaded realFriends=$realCount")
                ImSyncDiagnosticLogger.friends(
                    "INFO",
                    "getAllFriend skip already_loaded realFriends=$realCount",
                )
                mainHandler.post { refreshFriendListLoading() }
                return@execute
            }
            startFriendListFetchOnWorker()
        }
    }

    override fun onSyncServerProgress(progress: Long) {}

    override fun onSyncServerFailed(reinstalled: Boolean) {
        // The flag feeds the abnormal-empty report; both lists are reloaded anyway. Queued info
        // changes stay in the map and go out with the next flush.
        syncFailedFlag = true
        XLog.d(TAG, "onSyncServerFailed, try refresh friends and groups")
        mainHandler.removeCallbacks(debouncedFriendInfoPatch)
        getAllFriend()
        getAllGroup()
    }

    override fun onSyncServerFinish(reinstalled: Boolean) {
        // Releases work queued in ImSdkReadiness, then picks a friend path. A running session gets
        // a rerun. An unneeded reload is skipped unless the sync reinstalled, no real friend is
        // shown, no load finished, or a load was deferred. Otherwise the list is marked stale and
        // reloaded. Groups reload only when none are held.
        ImSdkReadiness.flushPendingAfterSync()
        XLog.d(TAG, "onSyncServerFinish, reinstalled=$reinstalled")
        mainHandler.removeCallbacks(debouncedFriendInfoPatch)
        // Read and cleared first, so a deferral set before this sync ends is consumed exactly
        // once.
        val deferredFriendLoad = friendLoadDeferredForSync
        friendLoadDeferredForSync = false
        val realFriendCount = countNonOfficialFriends(exUserInfo.value)
        if (friendListLoadInProgress) {
            // Marked on the worker, in order with the session's end; a session that ended
            // meanwhile is replayed at once, as the pending flag would have done.
            FRIEND_LIST_EXEC.execute {
                if (friendListLoadInProgress) friendListLoadPending = true else startFriendListFetchOnWorker()
            }
            XLog.d(TAG, "onSyncServerFinish: friend fetch in progress — coalesced refresh scheduled")
            ImSyncDiagnosticLogger.friends(
                "INFO",
                "onSyncServerFinish coalesce pending fetch inProgress=true reinstalled=$reinstalled realFriends=$realFriendCount",
            )
        } else if (!reinstalled && realFriendCount > 0 &&
            friendFullLoadCompletedOnce && !deferredFriendLoad
        ) {
            XLog.d(
                TAG,
                "onSyncServerFinish: skip redundant friend load (realFriends=$realFriendCount, reinstalled=$reinstalled)",
            )
            SyncTrace.phase(
                "app.friends.skip_after_sync",
                "realCount=$realFriendCount reinstalled=$reinstalled",
            )
            val level = if (realFriendCount == 0) "WARN" else "INFO"
            ImSyncDiagnosticLogger.friends(
                level,
                "onSyncServerFinish skip friend load realFriends=$realFriendCount listSize=${exUserInfo.value?.size ?: 0} deferred=$deferredFriendLoad fullDone=$friendFullLoadCompletedOnce reinstalled=$reinstalled",
            )
        } else {
            XLog.d(TAG, "onSyncServerFinish: refetch friends deferred=$deferredFriendLoad fullDone=$friendFullLoadCompletedOnce realFriends=$realFriendCount reinstalled=$reinstalled")
            ImSyncDiagnosticLogger.friends(
                "INFO",
                "onSyncServerFinish refetch friends deferred=$deferredFriendLoad fullDone=$friendFullLoadCompletedOnce realFriends=$realFriendCount listSize=${exUserInfo.value?.size ?: 0} reinstalled=$reinstalled",
            )
            // Marking stale defeats the already-loaded skip in getAllFriendAfterMainPostImpl,
            // forcing a full session.
            friendListStale = true
            getAllFriend()
        }
        val groupCount = groups.value?.size ?: 0
        if (groupCount > 0) {
            XLog.d(TAG, "onSyncServerFinish: skip redundant group load (already have $groupCount groups)")
            SyncTrace.phase(
                "app.groups.skip_after_sync",
                "count=$groupCount",
            )
        } else {
            getAllGroup()
        }
    }

    override fun onSyncServerStart(reinstalled: Boolean) {
        // 重装或尚无真实好友时，好友加载推迟到同步结束
        if (reinstalled || countNonOfficialFriends(exUserInfo.value) == 0) {
            // Only marks the load as deferred; the load itself waits for onSyncServerFinish or the
            // next getAllFriend.
            friendLoadDeferredForSync = true
            XLog.d(TAG, "onSyncServerStart: mark friendLoadDeferred reinstalled=$reinstalled")
        }
    }

    override fun onTotalUnreadMessageCountChanged(totalUnreadCount: Int) {}


    override fun onConversationChanged(list: MutableList<ConversationInfo>?) {}

    override fun onNewConversation(list: MutableList<ConversationInfo>?) {}

    /**
     * Outside sync, the added friend is upserted locally. During a session a rerun is queued
     * instead, since the full reload will include it.
     */
    override fun onFriendAdded(u: FriendInfo?) {
        if (u == null || TextUtils.isEmpty(u.userID)) return
        if (shouldDeferFriendFullLoad()) {
            friendLoadDeferredForSync = true
            XLog.d(TAG, "onFriendAdded deferred until sync settle")
            return
        }
        XLog.d(TAG, "onFriendAdded, local upsert userID=${u.userID}")
        FRIEND_LIST_EXEC.execute {
            if (friendListLoadInProgress) {
                friendListLoadPending = true
                return@execute
            }
            upsertFriendFromFriendInfoOnWorker(u)
        }
    }

    override fun onFriendDeleted(u: FriendInfo?) {
        val uid = u?.userID
        if (TextUtils.isEmpty(uid)) return
        if (shouldDeferFriendFullLoad()) {
            friendLoadDeferredForSync = true
            XLog.d(TAG, "onFriendDeleted deferred until sync settle")
            return
        }
        XLog.d(TAG, "onFriendDeleted, local remove userID=$uid")
        FRIEND_LIST_EXEC.execute {
            if (friendListLoadInProgress) {
                friendListLoadPending = true
                return@execute
            }
            // The isEmpty check above rejects null, so uid is non-null here.
            removeFriendByUserIdOnWorker(uid!!)
        }
    }

    /**
     * The map keeps the latest change per userID, and each call restarts the 2000 ms timer, so a
     * burst of changes leads to one patch.
     */
    override fun onFriendInfoChanged(u: FriendInfo?) {
        if (u == null || TextUtils.isEmpty(u.userID)) return
        if (shouldDeferFriendFullLoad()) {
            friendLoadDeferredForSync = true
            return
        }
        synchronized(pendingFriendInfoLock) {
            pendingFriendInfoChanges[u.userID!!] = u
        }
        XLog.d(TAG, "onFriendInfoChanged, schedule local patch (debounce ${FRIEND_INFO_CHANGED_DEBOUNCE_MS}ms)")
        mainHandler.removeCallbacks(debouncedFriendInfoPatch)
        mainHandler.postDelayed(debouncedFriendInfoPatch, FRIEND_INFO_CHANGED_DEBOUNCE_MS)
    }

    /**
     * Runs on the main thread after the debounce. It takes and clears the batch under the lock,
     * then patches on the worker.
     */
    private fun flushPendingFriendInfoPatches() {
        val pending = synchronized(pendingFriendInfoLock) {
            if (pendingFriendInfoChanges.isEmpty()) return
            ArrayList(pendingFriendInfoChanges.values).also { pendingFriendInfoChanges.clear() }
        }
        FRIEND_LIST_EXEC.execute {
            if (friendListLoadInProgress) {
                friendListLoadPending = true
                return@execute
            }
            val current = ArrayList(exUserInfo.value ?: emptyList<ExUserInfo>())
            for (u in pending) {
                val uid = u.userID ?: continue
                val idx = current.indexOfFirst { it?.userInfo?.userID == uid }
                // A user not in the published list forces a full reload; the rest of the batch is
                // dropped, since the reload will carry it.
                if (idx < 0) {
                    XLog.d(TAG, "friendInfo patch miss → fallback allFriend")
                    mainHandler.post { getAllFriend() }
                    return@execute
                }
                // The rebuilt entry goes in the same slot; sorting and letters are redone in
                // publishFriendListFromWorker.
                current[idx] = buildExUserInfo(friendInfoToUserInfo(u))
            }
            publishFriendListFromWorker(current)
        }
    }

    /** 官方号列表加载后：在后台线程把官方号合并进已发布的好友列表，再回主线程刷新。 */
    private fun applyOfficialMergeToPublishedList() {
        FRIEND_LIST_EXEC.execute {
            // During a session nothing is merged; the session's final prepare already merges
            // whatever official list Constants holds then.
            if (friendListLoadInProgress) {
                XLog.d(TAG, "applyOfficialMerge skipped (friend full load in progress)")
                ImSyncDiagnosticLogger.friends(
                    "INFO",
                    "applyOfficialMerge skipped fullLoadInProgress=true",
                )
                return@execute
            }
            val base = ArrayList(exUserInfo.value ?: emptyList<ExUserInfo>())
            // With no friends and no official entries there is nothing to publish.
            if (base.isEmpty() && Constants.officialServiceListForContact.isEmpty()) return@execute
            val realBefore = countNonOfficialFriends(base)
            ImSyncDiagnosticLogger.friends(
                "INFO",
                "applyOfficialMerge before realFriends=$realBefore listSize=${base.size} officialApi=${Constants.officialServiceListForContact.size}",
            )
            // The merge happens inside publishFriendListFromWorker, and afterwards tempExUserInfo
            // holds the merged list that the next log line counts.
            publishFriendListFromWorker(base)
            ImSyncDiagnosticLogger.friends(
                "INFO",
                "applyOfficialMerge after realFriends=${countNonOfficialFriends(tempExUserInfo)} listSize=${tempExUserInfo.size}",
            )
        }
    }

    /**
     * Guards pendingFriendInfoChanges between onFriendInfoChanged, the flush and cleanup.
     */
    private val pendingFriendInfoLock = Any()
    private val pendingFriendInfoChanges = mutableMapOf<String, FriendInfo>()
    private val debouncedFriendInfoPatch = Runnable { flushPendingFriendInfoPatches() }

    /**
     * Replaces the entry with the same userID or appends it; ordering is fixed in
     * publishFriendListFromWorker.
     */
    private fun upsertFriendFromFriendInfoOnWorker(f: FriendInfo) {
        val uid = f.userID ?: return
        val current = ArrayList(exUserInfo.value ?: emptyList<ExUserInfo>())
        val ex = buildExUserInfo(friendInfoToUserInfo(f))
        val idx = current.indexOfFirst { it?.userInfo?.userID == uid }
        if (idx >= 0) {
            current[idx] = ex
        } else {
            current.add(ex)
        }
        publishFriendListFromWorker(current)
    }

    private fun removeFriendByUserIdOnWorker(userId: String) {
        val current = ArrayList(exUserInfo.value ?: emptyList<ExUserInfo>())
        // removeAll returns false when no entry matched, and then nothing is published.
        if (!current.removeAll { it?.userInfo?.userID == userId }) return
        publishFriendListFromWorker(current)
    }

    /**
     * The shared publish path for local edits: copy into the accumulator, re-merge official API
     * entries, mark GF users, reorder and rebuild letters. It then posts copies so later worker
     * edits do not reach the LiveData values.
     */
    private fun publishFriendListFromWorker(list: MutableList<ExUserInfo>) {
        tempExUserInfo.clear()
        tempExUserInfo.addAll(list)
        if (Constants.officialServiceListForContact.isNotEmpty()) {
            val merged = mergeOfficialIntoFriendList(ArrayList(tempExUserInfo))
            tempExUserInfo.clear()
            tempExUserInfo.addAll(merged)
        }
        markGfToOfficialGroupLetter()
        applyOfficialFirstAndRebuildLetters()
        val exSnap = ArrayList(tempExUserInfo)
        val letSnap = ArrayList(tempLetters)
        mainHandler.post {
            letters.value = letSnap
            exUserInfo.value = exSnap
            if (exSnap.isNotEmpty()) {
                clearAbnormalEmptyFlags()
            }
        }
    }

    /**
     * Counts entries that are not official: nulls, official-letter entries, GF users and IDs in
     * the official API list are skipped. Example: [API entry, GF user, one normal friend] → 1.
     */
    private fun countNonOfficialFriends(list: List<ExUserInfo?>?): Int {
        if (list.isNullOrEmpty()) return 0
        var n = 0
        for (ex in list) {
            if (ex == null || OFFICIAL_LETTER == ex.sortLetter) continue
            val uid = ex.userInfo?.userID
            if (Constants.isGfUser(uid) || uidInOfficialServiceApiList(uid)) continue
            n++
        }
        return n
    }

    /**
     * Only the listed fields are copied into a new UserInfo; all others keep their defaults.
     */
    private fun friendInfoToUserInfo(f: FriendInfo) = UserInfo().apply {
        userID = f.userID
        nickname = f.nickname
        faceURL = f.faceURL
        remark = f.remark
        phoneNumber = f.phoneNumber
        email = f.email
        ex = f.ex
        gender = f.gender
        birth = f.birth
    }

    /**
     * A non-empty remark replaces the nickname on the passed UserInfo itself. The sort letter is
     * the uppercased first letter of the pinyin of the first character when Common.isAlpha accepts
     * it, else "#". Example: nickname "张三" → "Z".
     */
    private fun buildExUserInfo(datum: UserInfo): ExUserInfo {
        val friend = ExUserInfo()
        friend.userInfo = datum
        if (!TextUtils.isEmpty(datum.remark)) friend.userInfo?.nickname = datum.remark
        val nickname = friend.userInfo?.nickname
        var firstChar = ""
        try {
            if (!TextUtils.isEmpty(nickname)) {
                firstChar = Pinyin.toPinyin(nickname!![0])[0].toString()
                    .uppercase(Locale.getDefault())
            }
        } catch (e: Exception) {
            XLog.e(e)
        }
        if (!TextUtils.isEmpty(firstChar) && Common.isAlpha(firstChar)) {
            friend.sortLetter = firstChar
        } else {
            friend.sortLetter = "#"
        }
        // 预计算拼音 sort key，避免 PinyinComparator 每次比较都调 Pinyin.toPinyin
        friend.key = nicknamePinyinSortKey(nickname)
        return friend
    }

    private fun nicknamePinyinSortKey(nickname: String?): String = Companion.nicknamePinyinSortKey(nickname)

    /**
     * The official letter sorts first, "#" and empty values last, and all others by plain String
     * order.
     */
    class LettersPinyinComparator : Comparator<String> {
        override fun compare(o1: String?, o2: String?): Int {
            val off1 = OFFICIAL_LETTER == o1
            val off2 = OFFICIAL_LETTER == o2
            if (off1 && !off2) return -1
            if (!off1 && off2) return 1
            val l1 = if (o1.isNullOrEmpty()) "#" else o1
            val l2 = if (o2.isNullOrEmpty()) "#" else o2
            if ("#" == l1 && "#" == l2) return 0
            if ("#" == l1) return 1
            if ("#" == l2) return -1
            return l1.compareTo(l2)
        }
    }

    /** 先按首字母排序，再按昵称拼音 key 排序 */
    class PinyinComparator : Comparator<CommEx?> {
        /**
         * Null or empty letters count as "#", which sorts last. When the letters are equal, the
         * pinyin keys decide. Example: letters "L" vs "Z" → "L" first whatever the names.
         */
        override fun compare(o1: CommEx?, o2: CommEx?): Int {
            var s1 = o1?.sortLetter ?: "#"
            var s2 = o2?.sortLetter ?: "#"
            if (s1.isEmpty()) s1 = "#"
            if (s2.isEmpty()) s2 = "#"
            val cmp: Int = when {
                s1 == s2 -> 0
                s1 == "#" -> 1
                s2 == "#" -> -1
                else -> s1.compareTo(s2)
            }
            if (cmp != 0) return cmp
            return comparePinyinSortKey(o1, o2)
        }

        /**
         * Keys of "#" sort last, and the rest compare ignoring case.
         */
        private fun comparePinyinSortKey(o1: CommEx?, o2: CommEx?): Int {
            val s1 = pinyinSortKey(o1)
            val s2 = pinyinSortKey(o2)
            if (s1 == s2) return 0
            if ("#" == s1) return 1
            if ("#" == s2) return -1
            return s1.compareTo(s2, ignoreCase = true)
        }

        /**
         * A precomputed key is used when present; otherwise it is computed from the nickname, and
         * types other than ExUserInfo and ExGroupMemberInfo give "#".
         */
        private fun pinyinSortKey(o: CommEx?): String {
            o?.key?.takeIf { it.isNotEmpty() }?.let { return it }
            val name = when (o) {
                is ExUserInfo -> o.userInfo?.nickname
                is ExGroupMemberInfo -> o.groupMembersInfo?.nickname
                else -> null
            }
            return nicknamePinyinSortKey(name)
        }

    }

    companion object {
        /**
         * The sortLetter value that marks official entries; both comparators put it ahead of every
         * other letter.
         */
        private const val OFFICIAL_LETTER = "\u5B98"

        private const val TAG = "SocialityVM"
        private const val SEG_FRIENDS = "app.friends"
        private const val SEG_GROUPS = "app.groups"

        /**
         * Matches either code 1004 or the RecordNotFoundError message text.
         */
        private fun isRecordNotFoundFriendListError(code: Int, error: String?): Boolean {
            return code == 1004 || (error != null && error.contains("RecordNotFoundError"))
        }

        /**
         * Matches code 10005, or a UNIQUE constraint message that names local_friends or
         * BatchInsertFriendList.
         */
        private fun isDuplicateLocalFriendRowError(code: Int, error: String?): Boolean {
            if (code == 10005) return true
            if (error != null) {
                if (error.contains("UNIQUE constraint failed") &&
                    (error.contains("local_friends") || error.contains("BatchInsertFriendList"))
                ) {
                    return true
                }
            }
            return false
        }

        private fun isServerSyncInProgress(): Boolean {
            // Checks the SDK sync flag from SyncTrace, or the app-scoped UserLogic connection
            // status SYNCING.
            return SyncTrace.isSdkSyncInProgress() ||
                appViewModelProvider(BaseApp.inst()).get(UserLogic::class.java)
                    .connectStatus.value == UserLogic.ConnectStatus.SYNCING
        }

        private fun shouldDeferFriendFullLoad(): Boolean {
            // Adds the SyncTrace defer flag and the CONNECTING status on top of the sync check.
            return SyncTrace.shouldDeferListFetch() ||
                appViewModelProvider(BaseApp.inst()).get(UserLogic::class.java)
                    .connectStatus.value == UserLogic.ConnectStatus.CONNECTING ||
                isServerSyncInProgress()
        }

        private fun uidInOfficialServiceApiList(uid: String?): Boolean {
            // IDs from the API list are trimmed before comparing; the given uid is not.
            if (TextUtils.isEmpty(uid)) return false
            for (item in Constants.officialServiceListForContact) {
                if (item != null && item.userID != null && uid == item.userID?.trim()) return true
            }
            return false
        }

        /** 在列表顶部插入官方号相关联系人，并从原列表去掉重复条目。 */
        private fun mergeOfficialIntoFriendList(fromFriends: List<ExUserInfo?>): List<ExUserInfo> {
            // Friends whose ID is in the official API list are dropped and replaced by fresh
            // entries built from the API list, in its order, with blank IDs skipped. Example:
            // friends [X, S1], API [S1, S2] → [S1′, S2′, X].
            val rest = ArrayList<ExUserInfo>()
            for (e in fromFriends) {
                if (e == null || e.userInfo == null) continue
                val uid = e.userInfo?.userID
                if (uidInOfficialServiceApiList(uid)) continue
                rest.add(e)
            }
            val top = ArrayList<ExUserInfo>()
            for (item in Constants.officialServiceListForContact) {
                if (item == null) continue
                val uid = item.userID?.trim().orEmpty()
                if (TextUtils.isEmpty(uid)) continue
                val ex = ExUserInfo()
                val ui = UserInfo()
                ui.userID = uid
                ui.nickname = if (TextUtils.isEmpty(item.nickname)) "" else item.nickname
                ui.faceURL = item.faceURL ?: ""
                ex.userInfo = ui
                ex.sortLetter = OFFICIAL_LETTER
                top.add(ex)
            }
            top.addAll(rest)
            return top
        }
        /**
         * The base and cap for the UNIQUE retry backoff used in handleFetchFriendsPageError.
         */
        private const val FRIEND_LIST_PAGE_UNIQUE_BASE_DELAY_MS = 200
        private const val FRIEND_LIST_PAGE_UNIQUE_MAX_DELAY_MS = 2000
        /**
         * The number of same-offset retries before a duplicate-row error ends the session.
         */
        private const val FRIEND_LIST_PAGE_UNIQUE_MAX_RETRY = 5

        /** 全量分页中：每加载这么多页就中途展示一次 */
        private const val PARTIAL_FRIEND_LIST_EVERY_PAGES = 2
        /**
         * The debounce window for onFriendInfoChanged; each new change restarts it.
         */
        private const val FRIEND_INFO_CHANGED_DEBOUNCE_MS = 2000L
        /**
         * Tags passed to ImSdkReadiness.runWhenLogged so that cleanup can cancel the queued runs.
         */
        private const val TAG_FETCH_FRIENDS = "SocialityVM.fetchFriends"
        private const val TAG_FETCH_GROUPS = "SocialityVM.fetchGroups"

        // 单线程后台执行器：好友列表的整理统一在此串行执行，不占用主线程
        private val FRIEND_LIST_EXEC: Executor =
            Executors.newSingleThreadExecutor { r ->
                Thread(r, "SocialityVM-friendList")
            }

        /** 昵称全拼（大写）作为排序 key；昵称为空白或转换失败时返回 "#" */
        fun nicknamePinyinSortKey(nickname: String?): String {
            // Blank or null nicknames sort under "#", which sorts last.
            if (nickname.isNullOrBlank()) return "#"
            return try {
                // Full pinyin joined with no separator, then uppercased. Example: "李四" → "LISI".
                // An empty result or an exception gives "#".
                Pinyin.toPinyin(nickname, "").uppercase(Locale.getDefault()).takeIf { it.isNotEmpty() }
                    ?: "#"
            } catch (_: Exception) {
                "#"
            }
        }

    }
}
