/*
 * Keeps a per-user copy of the conversation list in shared preferences as JSON, so the list can be
 * shown before fresh data arrives. saveAsync stores the latest list and user as pending state. It
 * then writes at once or schedules flushPendingSave on the main handler, so saves less than 1.5 s
 * apart collapse into one write of the newest list. Serializing and storing run on one daemon
 * thread, so writes and loadCachedAsync reads run in the order they were submitted. Loading
 * reverses the path: JSON becomes Summary records, then each record becomes a ConversationInfo
 * wrapped in a lazy MsgConversation.
 */
package io.openim.android.ouicore.im

import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.text.TextUtils

import io.openim.android.ouicore.base.BaseApp
import io.openim.android.ouicore.entity.MsgConversation
import io.openim.android.ouicore.net.bage.GsonHel
import io.openim.android.ouicore.startup.SyncTrace
import io.openim.android.ouicore.utils.SharedPreferencesUtil
import io.openim.android.ouicore.utils.XLog
import io.openim.android.sdk.models.ConversationInfo

import java.lang.reflect.Type
import java.util.concurrent.Executors

/**
 * Lightweight local store for conversation list summaries.
 */
object ConversationSummaryStore {

    private const val TAG = "ConversationSummaryStore"
    private const val KEY_PREFIX = "conv_summary_v1_"
    /**
     * Each save keeps only the first 2000 entries of the list it is given.
     */
    private const val MAX_CACHE_ITEMS = 2000
    private const val SAVE_DEBOUNCE_MS = 1500L

    private val ioExecutor = Executors.newSingleThreadExecutor { r ->
        Thread(r, "ConversationSummaryStore").apply { isDaemon = true }
    }
    private val mainHandler = Handler(Looper.getMainLooper())

    @Volatile
    private var pendingUserId: String? = null

    @Volatile
    private var pendingSnapshot: List<MsgConversation> = emptyList()

    /**
     * Time of the last flush on the elapsedRealtime clock. It is not volatile, so it is expected
     * to be touched only from the thread that calls saveAsync.
     */
    private var lastSaveAt = 0L
    /**
     * A single shared instance, so removeCallbacks in saveAsync can cancel a flush that is already
     * scheduled.
     */
    private val flushRunnable = Runnable { flushPendingSave() }

    /**
     * Every parameter has a default, so Gson can build an instance and leave absent JSON keys at
     * these defaults.
     */
    data class Summary(
        val conversationID: String = "",
        val showName: String? = null,
        val faceURL: String? = null,
        val userID: String? = null,
        val groupID: String? = null,
        val conversationType: Int = 0,
        val unreadCount: Int = 0,
        val isPinned: Boolean = false,
        val latestMsgSendTime: Long = 0,
        val latestMsg: String? = null,
        val preview: String? = null,
        val recvMsgOpt: Int = 0,
        val groupAtType: Int = 0
    )

    /**
     * Null or blank user ids share one key, for example "conv_summary_v1_anon", while "u1" maps to
     * "conv_summary_v1_u1".
     */
    fun cacheKey(userId: String?): String =
        KEY_PREFIX + if (userId.isNullOrBlank()) "anon" else userId

    /**
     * Call on a background thread. Returns an empty list if nothing is cached or the cache can't be read.
     */
    fun loadCached(userId: String?): List<MsgConversation> {
        val raw = try {
            SharedPreferencesUtil.get(BaseApp.inst())
                .getString(cacheKey(userId)) ?: ""
        } catch (e: Throwable) {
            XLog.w(TAG, "loadCached failed: ${e.message}")
            return emptyList()
        }
        // An absent key reads as "" and gives an empty list without invoking Gson.
        if (raw.isBlank()) return emptyList()
        return try {
            // The element type is spelled out at runtime so Gson returns Summary objects rather
            // than generic maps.
            val type = GsonHel.ParameterizedTypeImpl(
                List::class.java,
                arrayOf<Type>(Summary::class.java)
            )
            GsonHel.gson?.fromJson<List<Summary?>>(raw, type)
                ?.filterNotNull()
                .orEmpty()
                .also {
                    // The count is taken before conversion, so it includes entries that are
                    // dropped afterwards for a blank ID.
                    SyncTrace.phase("app.conversations.cache_hit", "count=${it.size}")
                }
                .mapNotNull { it.toMsgConversation() }
                .toList()
        } catch (e: Throwable) {
            XLog.w(TAG, "parse cache failed: ${e.message}")
            emptyList()
        }
    }

    /** Load cache off the main thread, then invoke [onResult] on the main thread. */
    fun loadCachedAsync(userId: String?, onResult: (List<MsgConversation>) -> Unit) {
        ioExecutor.execute {
            val conversations = runCatching { loadCached(userId) }.getOrElse {
                XLog.w(TAG, "loadCachedAsync failed: ${it.message}")
                emptyList()
            }
            // The callback is always posted to the main thread, including when loading failed and
            // the list is empty.
            mainHandler.post { onResult(conversations) }
        }
    }

    /**
     * Persist conversation summaries on a background thread, debounced by [SAVE_DEBOUNCE_MS].
     */
    fun saveAsync(
        userId: String?,
        conversations: List<MsgConversation>,
        flushNow: Boolean = false
    ) {
        val snapshot = conversations
            .filterNotNull()
            .take(MAX_CACHE_ITEMS)
        pendingUserId = userId
        pendingSnapshot = snapshot

        // Cancels any scheduled flush so that only the newest snapshot is written.
        mainHandler.removeCallbacks(flushRunnable)
        if (flushNow) {
            flushPendingSave()
            return
        }
        val now = SystemClock.elapsedRealtime()
        // Example: if now is 10000 and lastSaveAt is 9400, the delay is 900 ms; if lastSaveAt is
        // 8000, the delay is 0 and the write happens now.
        val delay = (SAVE_DEBOUNCE_MS - (now - lastSaveAt)).coerceAtLeast(0L)
        if (delay == 0L) {
            flushPendingSave()
        } else {
            mainHandler.postDelayed(flushRunnable, delay)
        }
    }

    private fun flushPendingSave() {
        // The pending fields are read when the flush runs, so a delayed flush writes whatever
        // snapshot was set last.
        val userId = pendingUserId
        val snapshot = pendingSnapshot
        // The time is stamped when the write is queued, not when it finishes.
        lastSaveAt = SystemClock.elapsedRealtime()
        ioExecutor.execute {
            runCatching {
                val summaries = snapshot.map { it.toSummary() }
                val raw = GsonHel.toJson(summaries)
                SharedPreferencesUtil.get(BaseApp.inst())
                    .setCache(cacheKey(userId), raw)
                SyncTrace.phase("app.conversations.cache_save", "count=${summaries.size}")
            }.onFailure {
                XLog.w(TAG, "saveAsync failed: ${it.message}")
            }
        }
    }

    /**
     * A conversation without conversationInfo yields an empty ID, and loading later skips that
     * entry.
     */
    private fun MsgConversation.toSummary(): Summary {
        val info = conversationInfo
        return Summary(
            conversationID = info?.conversationID.orEmpty(),
            showName = info?.showName,
            faceURL = info?.faceURL,
            userID = info?.userID,
            groupID = info?.groupID,
            conversationType = info?.conversationType ?: 0,
            unreadCount = info?.unreadCount ?: 0,
            isPinned = info?.isPinned ?: false,
            latestMsgSendTime = info?.latestMsgSendTime ?: 0L,
            latestMsg = info?.latestMsg,
            preview = lastMsg?.toString(),
            recvMsgOpt = info?.recvMsgOpt ?: 0,
            groupAtType = info?.groupAtType ?: 0
        )
    }

    private fun Summary.toMsgConversation(): MsgConversation? {
        if (conversationID.isBlank()) return null
        // The fields go through JSON with ConversationInfo's key names, so Gson fills the SDK
        // object without needing its setters.
        val json = GsonHel.toJson(
            mapOf(
                "conversationID" to conversationID,
                "showName" to showName,
                "faceURL" to faceURL,
                "userID" to userID,
                "groupID" to groupID,
                "conversationType" to conversationType,
                "unreadCount" to unreadCount,
                "isPinned" to isPinned,
                "latestMsgSendTime" to latestMsgSendTime,
                "latestMsg" to latestMsg,
                "recvMsgOpt" to recvMsgOpt,
                "groupAtType" to groupAtType
            )
        ) ?: return null
        val info = GsonHel.fromJson(json, ConversationInfo::class.java) ?: return null
        return MsgConversation.lazy(info).also { conv ->
            if (!TextUtils.isEmpty(preview)) {
                conv.lastMsg = preview
            }
        }
    }
}
