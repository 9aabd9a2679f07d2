package io.openim.android.ouicore.event

/** IM 相关的应用事件。 */
sealed class ImAppEvent {
    /** 会话聊天记录已清空。 */
    data class ChatMsgClear(val conversationId: String?) : ImAppEvent()
}
