/*
 * Compares the tab's unread badge with the sum of unread counts over the whole conversation list,
 * a few seconds after the last change. Callers call onChanged on every list or badge change, and
 * each call cancels the pending check and reposts it, so only the final quiet state is checked.
 * The snapshot lambda runs when the check fires, not when onChanged is called, and it runs on the
 * handler's thread. cancel drops a pending check.
 */
package io.openim.android.ouicore.im

import android.os.Handler
import io.openim.android.ouicore.entity.MsgConversation
import io.openim.android.ouicore.utils.XLog

/**
 * Debounced check that the SDK's total unread count equals the sum over the conversation list,
 * made only once the list has settled; a mismatch is logged.
 */
class UnreadBadgeMismatchWatch(
    private val handler: Handler,
    private val snapshot: () -> Snapshot
) {
    data class Snapshot(
        val tabUnread: Int,
        val uiList: List<MsgConversation>,
        val allList: List<MsgConversation>,
        val holdUiUntilFullLoad: Boolean,
        val fullLoadInProgress: Boolean,
        val lastFullLoadTrusted: Boolean,
        val historyPriority: Boolean,
        val chatOpen: Boolean,
    )

    private val check = Runnable {
        val s = snapshot()
        /**
         * The check is skipped while the UI is held for a full load, while a full load is running,
         * when lastFullLoadTrusted is false, or when history has priority. In these states the
         * list does not count as settled.
         */
        if (s.holdUiUntilFullLoad || s.fullLoadInProgress || !s.lastFullLoadTrusted || s.historyPriority) return@Runnable
        /**
         * The sum runs over allList, not uiList, and a null conversationInfo counts as 0. Example:
         * counts 2, 0 and 5 give 7, so a tabUnread of 8 logs a mismatch.
         */
        val listUnread = s.allList.sumOf { it.conversationInfo?.unreadCount ?: 0 }
        if (listUnread != s.tabUnread) {
            val detail = "tabUnread=${s.tabUnread} listUnread=$listUnread all=${s.allList.size} ui=${s.uiList.size} chatOpen=${s.chatOpen}"
            XLog.w(TAG, "unread mismatch $detail")
            ImSyncDiagnosticLogger.conv("WARN", "unread badge mismatch $detail")
        }
    }

    fun onChanged() {
        handler.removeCallbacks(check)
        handler.postDelayed(check, DEBOUNCE_MS)
    }

    fun cancel() {
        handler.removeCallbacks(check)
    }

    private companion object {
        const val TAG = "UnreadBadgeWatch"
        const val DEBOUNCE_MS = 3000L
    }
}
