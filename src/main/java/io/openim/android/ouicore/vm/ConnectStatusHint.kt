/*
 * Maps a connection status plus network availability to a ConnectHint; connectHintKind passes the
 * enum's name to connectHintKindName, so both give identical results, e.g. CONNECT_ERR while
 * offline yields NO_NETWORK, and unlisted names yield IDLE.
 */
package io.openim.android.ouicore.vm

fun connectHintKind(status: UserLogic.ConnectStatus, online: Boolean): ConnectHint =
    connectHintKindName(status.name, online)

/** Same mapping as [connectHintKind], keyed by the status name. */
fun connectHintKindName(statusName: String, online: Boolean): ConnectHint = when (statusName) {
    "CONNECT_ERR" -> if (online) ConnectHint.NOT_RECOVERED else ConnectHint.NO_NETWORK
    "CONNECTING" -> ConnectHint.RECONNECTING
    "SYNCING" -> ConnectHint.SYNCING
    "SYNC_ERR" -> ConnectHint.SYNC_ERR
    else -> ConnectHint.IDLE
}
