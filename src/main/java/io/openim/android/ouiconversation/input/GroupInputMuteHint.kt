/*
 * Chooses the string resource shown in the input area of a group chat, or null when input needs no
 * hint.
 */
package io.openim.android.ouiconversation.input

import io.openim.android.ouicore.R
import io.openim.android.ouicore.im.GroupMemberMute

/**
 * 群禁言/解散时输入区域提示文案选择；个人禁言判断使用 [io.openim.android.ouicore.im.GroupMemberMute]。
 */
object GroupInputMuteHint {

    fun stringResId(
        isSingleChat: Boolean,
        groupStatus: Int?,
        roleLevel: Int?,
        muteEndTimeMs: Long,
        nowMs: Long = System.currentTimeMillis(),
    ): Int? {
        if (isSingleChat) return null
        // A null status yields no hint, even when the member's personal mute is active.
        val status = groupStatus ?: return null
        // Branches are checked in order, so group status wins over personal mute. For example,
        // status 3 with roleLevel 20 gives start_group_mute, while status 3 with any other
        // non-null roleLevel falls through to the personal mute check.
        return when {
            status == 2 -> R.string.dissolve_tips2
            status == 1 -> R.string.group_ban
            status == 3 &&
                (roleLevel == null || roleLevel == 20) ->
                R.string.start_group_mute
            GroupMemberMute.isActive(muteEndTimeMs, nowMs) -> R.string.you_mute
            else -> null
        }
    }
}
