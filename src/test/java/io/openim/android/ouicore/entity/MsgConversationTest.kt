/*
 * Checks the preview line that MsgConversation.lazy builds from a ConversationInfo whose latest
 * message is stored as JSON. A group case covers the unread prefix, the mention tag and the sender
 * name. A single-chat case with a content type that has no text element covers a fixed label with
 * no sender.
 */
package io.openim.android.ouicore.entity

import io.openim.android.ouicore.base.BaseApp
import io.openim.android.sdk.models.ConversationInfo
import io.openim.android.sdk.models.Message
import io.openim.android.sdk.models.TextElem
import io.openim.android.sdk.utils.JsonUtil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The conversation row's preview text. */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApp::class)
class MsgConversationTest {

    /**
     * Builds conversation info the way the SDK gives it: the latest message is serialised to a
     * JSON string, not kept as an object.
     */
    private fun info(id: String, latest: Message, time: Long, group: Boolean = false) = ConversationInfo().apply {
        conversationID = id
        conversationType = if (group) 3 else 1
        latestMsg = JsonUtil.toJson(latest)
        latestMsgSendTime = time
    }

    private fun text(from: String, name: String, content: String) = Message().apply {
        sendID = from
        senderNickname = name
        // The content type the helper pairs with a text element.
        contentType = 101
        textElem = TextElem().apply { this.content = content }
    }

    @Test
    fun previewShowsSenderMentionAndMutedUnreadCount() {
        // Group, recvMsgOpt 1, three unread messages and groupAtType 1; the test name calls this
        // case muted with a mention.
        val group = info("g1", text("bob", "Bob", "hi all"), 1, group = true).apply {
            recvMsgOpt = 1
            unreadCount = 3
            groupAtType = 1
        }
        // Expected: the unread count in brackets, then the mention tag, then "Bob: " before the
        // text. The sender's nickname is shown because it is a group.
        assertEquals("[3条] [有人@我]Bob: hi all", MsgConversation.lazy(group).lastMsg.toString())

        val picture = Message().apply { sendID = "amy"; contentType = 102 }
        // Content type 102 with no elements gives a fixed bracketed label and no sender prefix in
        // this single chat.
        assertEquals("[图片]", MsgConversation.lazy(info("s1", picture, 1)).lastMsg.toString())
    }
}
