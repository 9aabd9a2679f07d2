/*
 * A mute is active only while its end time is strictly after now, so an end time equal to now is
 * already over.
 */
package io.openim.android.ouicore.im

object GroupMemberMute {
    fun isActive(muteEndTimeMs: Long, nowMs: Long): Boolean = muteEndTimeMs > nowMs
}
