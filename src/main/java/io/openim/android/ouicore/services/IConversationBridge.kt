/*
 * Exposes the chat page that is open now: its conversation, which may be null, and a call that
 * closes the page.
 */
package io.openim.android.ouicore.services

import com.alibaba.android.arouter.facade.template.IProvider
import io.openim.android.sdk.models.ConversationInfo

/** 会话模块桥（ARouter 路由 /ConversationService/IBridgeImpl）：当前打开的聊天页。 */
interface IConversationBridge : IProvider {
    val conversationInfo: ConversationInfo?

    fun closeChatPage()
}
