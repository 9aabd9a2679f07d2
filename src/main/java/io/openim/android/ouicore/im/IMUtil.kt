/*
 * Turns SDK messages into one-line previews for the conversation list, orders that list, and
 * builds the app's custom red-packet and meeting messages. getMsgParse maps a content type to
 * text, and customPreview inspects the JSON of custom messages. The create functions write JSON
 * carrying a customType that customPreview later reads back.
 */
package io.openim.android.ouicore.im

import android.text.SpannableStringBuilder
import io.openim.android.ouicore.R
import io.openim.android.ouicore.base.BaseApp
import io.openim.android.ouicore.entity.MeetingInviteBean
import io.openim.android.ouicore.entity.MsgConversation
import io.openim.android.sdk.OpenIMClient
import io.openim.android.sdk.models.ConversationInfo
import io.openim.android.sdk.models.Message
import org.json.JSONObject

/** Message previews, list order and the app's custom messages. */
object IMUtil {
    /**
     * The loginStatus value that isLogged treats as logged in; ImSdkReadiness checks the same
     * value.
     */
    private const val LOGGED = 3
    /**
     * customType values written into custom-message JSON; customPreview tests for the red-packet
     * one.
     */
    private const val CUSTOM_RED_PACKET = 1001
    private const val CUSTOM_MEETING = 907

    /** The SDK is logged in. */
    val isLogged: Boolean
        get() = OpenIMClient.getInstance().loginStatus == LOGGED

    /** Pinned conversations first, then the newest (latest message or draft). */
    fun simpleComparator(): Comparator<MsgConversation> = Comparator { a, b ->
        val ia = a.conversationInfo
        val ib = b.conversationInfo
        val pinA = ia?.isPinned == true
        val pinB = ib?.isPinned == true
        // Pin state decides first: a pinned conversation sorts before every unpinned one, whatever
        // their times.
        if (pinA != pinB) return@Comparator if (pinA) -1 else 1
        // Comparing b with a gives newest first. For example, times 500 and 900 put the 900
        // conversation first. A conversation without info counts as time 0 and sinks to the
        // bottom.
        latestTime(ib).compareTo(latestTime(ia))
    }

    private fun latestTime(info: ConversationInfo?): Long =
        if (info == null) 0L else maxOf(info.latestMsgSendTime, info.draftTextTime)

    /** Display extras of a message; the preview text is derived in [getMsgParse]. */
    fun buildExpandInfo(msg: Message): Message = msg

    /** Preview text of a message; in a group it is prefixed with the sender's name. */
    @JvmOverloads
    fun getMsgParse(msg: Message, isGroup: Boolean = false): CharSequence? {
        val ctx = BaseApp.inst()
        val text: String? = when (msg.contentType) {
            // These two types show the content of their text element; a missing element gives a
            // null preview text.
            101, 106 -> msg.textElem?.content
            102 -> ctx.getString(R.string.msg_preview_picture)
            103 -> ctx.getString(R.string.msg_preview_voice)
            104 -> ctx.getString(R.string.msg_preview_video)
            105 -> ctx.getString(R.string.msg_preview_file)
            110 -> customPreview(msg.customElem?.data)
            else -> if (msg.contentType >= 1000) ctx.getString(R.string.msg_preview_notification)
            else ctx.getString(R.string.msg_preview_unsupported)
        }
        val sender = msg.senderNickname
        // The sender name is added only in groups, only for types below 1000, and never for the
        // logged-in user's own messages. For example, a picture from Ann reads "Ann: " followed by
        // the picture label.
        if (isGroup && msg.contentType < 1000 && !sender.isNullOrEmpty() &&
            !BaseApp.inst().isLoginUser(msg.sendID)
        ) {
            return "$sender: ${text.orEmpty()}"
        }
        return text
    }

    private fun customPreview(data: String?): String {
        val ctx = BaseApp.inst()
        if (MeetingInviteBean.isMeetingMessage(data)) return ctx.getString(R.string.msg_preview_meeting)
        // Null, empty or malformed JSON makes JSONObject throw. runCatching turns that into type
        // 0, which gets the generic custom label.
        val type = runCatching { JSONObject(data ?: "").optInt("customType") }.getOrDefault(0)
        return if (type == CUSTOM_RED_PACKET) ctx.getString(R.string.msg_preview_red_packet)
        else ctx.getString(R.string.msg_preview_custom)
    }

    /** Puts the @-mention tag of [info] in front of [text]. */
    fun getPrefixTag(text: CharSequence?, info: ConversationInfo): CharSequence {
        val ctx = BaseApp.inst()
        // Value 3 shows both tags, everyone first and then me. Any other value adds no tag, and a
        // null text becomes empty.
        val tag = when (info.groupAtType) {
            1 -> ctx.getString(R.string.msg_at_me)
            2 -> ctx.getString(R.string.msg_at_all)
            3 -> ctx.getString(R.string.msg_at_all) + ctx.getString(R.string.msg_at_me)
            else -> ""
        }
        return SpannableStringBuilder(tag).append(text ?: "")
    }

    fun createRedPacketMessage(
        packetId: String,
        amount: Double,
        count: Int,
        senderNickname: String?,
        type: Int,
        blessing: String
    ): Message? {
        // A null nickname is stored as an empty string, so the senderNickname key is always
        // present.
        val data = JSONObject()
            .put("customType", CUSTOM_RED_PACKET)
            .put("redPacketId", packetId)
            .put("amount", amount)
            .put("count", count)
            .put("senderNickname", senderNickname ?: "")
            .put("type", type)
            .put("blessing", blessing)
        return createCustom(data, BaseApp.inst().getString(R.string.msg_preview_red_packet))
    }

    /** A meeting invitation, in the form [MeetingInviteBean.parse] reads. */
    fun createMeetingMessage(title: String, startAt: String, roomNumber: String, link: String, url: String): Message? {
        val data = JSONObject()
            .put("customType", CUSTOM_MEETING)
            .put("title", title)
            .put("startAt", startAt)
            .put("roomNumber", roomNumber)
            .put("link", link)
            .put("url", url)
        return createCustom(data, BaseApp.inst().getString(R.string.msg_preview_meeting))
    }

    /**
     * Any exception from createCustomMessage yields null instead of propagating, so callers must
     * handle a null message.
     */
    private fun createCustom(data: JSONObject, description: String): Message? =
        runCatching {
            OpenIMClient.getInstance().messageManager.createCustomMessage(data.toString(), "", description)
        }.getOrNull()
}
