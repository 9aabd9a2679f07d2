/*
 * Keeps one shared holder of the current user in a StateFlow, so readers get the latest value and
 * collectors see every change. The send gate is separate, process-wide state in the companion,
 * serialized by @Synchronized.
 */
package com.telrotro.shybase.cache

import android.os.SystemClock
import com.telrotro.shybase.R
import com.telrotro.shybase.model.MineUseInfo
import com.telrotro.shybase.utils.showToast
import io.openim.android.ouicore.base.BaseApp
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/** The logged-in user's profile as last fetched, and the send-rate gate for chat messages. */
class UserCache private constructor() {

    private val current = MutableStateFlow<MineUseInfo?>(null)

    /** The cached user, followed over time. */
    val userFlow: StateFlow<MineUseInfo?> = current.asStateFlow()

    /**
     * The JvmName renames the getter so it does not clash with getUser for Java callers.
     */
    val user: MineUseInfo?
        @JvmName("currentUser") get() = current.value

    fun getUser(): MineUseInfo? = current.value

    fun setUser(info: MineUseInfo?) {
        current.value = info
    }

    companion object {
        /** Sends closer together than this are refused. */
        private const val SEND_INTERVAL_MS = 1000L

        private var lastSendAt = 0L

        val instance: UserCache = UserCache()
            @JvmName("sharedInstance") get

        @JvmStatic
        fun getInstance(): UserCache = instance

        /** Whether a message may be sent now; a refused send tells the user to slow down. */
        @JvmStatic
        @Synchronized
        fun canSendMsg(): Boolean {
            val now = SystemClock.elapsedRealtime()
            // A lastSendAt of 0 means nothing has been sent yet. elapsedRealtime ignores
            // wall-clock changes. A send 600 ms after the last one is refused and does not move
            // the mark.
            if (lastSendAt != 0L && now - lastSendAt < SEND_INTERVAL_MS) {
                showToast(BaseApp.inst().getString(R.string.base_send_too_fast))
                return false
            }
            lastSendAt = now
            return true
        }
    }
}
