/*
 * Gives debug builds a hidden long-press switch on a title view that flips the simulated
 * conversation-list fetch failure and reports the new state in a toast.
 */
package com.telrotro.app.debug

import android.widget.TextView
import com.telrotro.app.BuildConfig
import com.telrotro.app.R
import com.telrotro.shybase.utils.showToast
import io.openim.android.ouicore.debug.ImDebugFlags

/** IM 调试入口（仅 debug 包）。 */
object ImDebugHostUi {

    /** 长按标题：开关「模拟会话列表拉取失败」（下一次拉取生效一次）。 */
    fun bindSimulateConversationListFetchFailTitleLongPress(tv: TextView) {
        // In release builds no listener is attached, so a long press does nothing here.
        if (!BuildConfig.DEBUG) return
        tv.setOnLongClickListener {
            val on = !ImDebugFlags.simulateConversationListFetchFailure
            ImDebugFlags.setSimulateConversationListFetchFailure(tv.context, on)
            showToast(
                tv.context.getString(
                    if (on) R.string.debug_simulate_conv_fetch_fail_on else R.string.debug_simulate_conv_fetch_fail_off
                )
            )
            // Returning true consumes the long press, so no click follows it.
            true
        }
    }
}
