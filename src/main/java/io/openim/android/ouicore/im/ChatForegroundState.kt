/*
 * Holds two volatile flags that are read and written from any thread without locking.
 * setChatOpen(false) also clears history priority, so a closed chat leaves neither flag set.
 */
package io.openim.android.ouicore.im

/**
 * What the chat screen is doing, read by the conversation list: an open chat slows the list
 * fetch, and while the chat loads its history the list fetch waits.
 */
object ChatForegroundState {
    @Volatile
    private var chatOpen = false

    @Volatile
    private var historyPriority = false

    fun isChatOpen(): Boolean = chatOpen

    fun isHistoryPriority(): Boolean = historyPriority

    fun setChatOpen(open: Boolean) {
        chatOpen = open
        if (!open) historyPriority = false
    }

    fun setHistoryPriority(priority: Boolean) {
        historyPriority = priority
    }
}
