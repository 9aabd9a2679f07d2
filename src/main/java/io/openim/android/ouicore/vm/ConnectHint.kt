package io.openim.android.ouicore.vm

/** Hint kind derived from [UserLogic.ConnectStatus] and network availability. */
enum class ConnectHint { IDLE, RECONNECTING, NOT_RECOVERED, NO_NETWORK, SYNCING, SYNC_ERR }
