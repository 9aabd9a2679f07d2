/*
 * Wraps a conversation record and builds the list preview text for its latest message only when
 * first needed. The preview is built once by ensurePreviewResolved, guarded by a volatile flag and
 * a lock, from either a pre-parsed Message or the latestMsg JSON. Reading lastMsg, calling
 * resolvePreviewForDisplay and eager construction all go through that method. canReusePreviewFrom
 * and copyPreviewFrom let a refreshed list carry an already built preview across when the
 * preview-related fields match, so copy only after the reuse check passes. Setting lastMsg
 * directly marks the preview resolved and skips parsing.
 */
package io.openim.android.ouicore.entity

import android.text.SpannableStringBuilder
import android.text.TextUtils
import io.openim.android.ouicore.R
import io.openim.android.ouicore.base.BaseApp
import io.openim.android.ouicore.im.IMUtil
import io.openim.android.ouicore.net.bage.GsonHel
import io.openim.android.ouicore.utils.XLog
import io.openim.android.sdk.models.ConversationInfo
import io.openim.android.sdk.models.Message
import io.openim.android.sdk.utils.JsonUtil
import java.util.Objects
import org.json.JSONException
import org.json.JSONObject

/**
 * A two-argument call binds to the secondary constructor below rather than to this one with its
 * default, so it resolves eagerly; only an explicit true, as in lazy, defers parsing.
 */
class MsgConversation(
    preParsedMessage: Message?,
    conversationInfo: ConversationInfo,
    /** 为 true 时不在构造函数内解析 lastMsg，调用 [resolvePreviewForDisplay] */
    private val lazyPreview: Boolean = true,
) {
    companion object {
        private const val LOG_CONV_PREVIEW = "MsgConversation"

        /** 仅包装会话信息，预览延后解析（用于懒构建列表项） */
        fun lazy(info: ConversationInfo): MsgConversation = MsgConversation(null, info, lazyPreview = true)

        /**
         * 用于解析会话预览的 [Message] 对象。
         * 必要时使用 [JsonUtil.toObj] 从 `latestMsg` JSON 重新解析。
         */
        private fun resolveMessageForPreview(
            fromGson: Message?,
            conversationInfo: ConversationInfo,
        ): Message? {
            // Without latestMsg JSON the pre-parsed message is returned as is, which may be null.
            val jsonStr = conversationInfo.latestMsg
            if (TextUtils.isEmpty(jsonStr)) {
                return fromGson
            }
            return try {
                val ct = JSONObject(jsonStr).optInt("contentType", 0)
                when {
                    // For these four content types the JSON is always reparsed, falling back to
                    // fromGson only if that parse yields null.
                    ct == 1507 ||
                        ct == 1519 ||
                        ct == 1512 ||
                        ct == 1513 -> {
                        JsonUtil.toObj(jsonStr, Message::class.java) ?: fromGson
                    }
                    fromGson == null -> JsonUtil.toObj(jsonStr, Message::class.java)
                    // contentType 与已解析消息不一致时，用 latestMsg JSON 重新解析
                    ct != 0 && fromGson.contentType != ct -> {
                        // Example: fromGson has contentType 101 while the JSON says 102, so the
                        // object parsed from JSON is used.
                        JsonUtil.toObj(jsonStr, Message::class.java) ?: fromGson
                    }
                    else -> fromGson
                }
            } catch (e: JSONException) {
                // For malformed JSON the given message is preferred; if there is none, a JsonUtil
                // parse is still attempted.
                fromGson ?: JsonUtil.toObj(jsonStr, Message::class.java)
            }
        }
    }

    private var cachedLastMsg: CharSequence? = null

    var lastMsg: CharSequence?
        get() {
            ensurePreviewResolved()
            return cachedLastMsg
        }
        set(value) {
            // Assigning marks the preview resolved, so a later read never replaces this value with
            // a parsed one.
            cachedLastMsg = value
            previewResolved = true
        }

    /** 会话预览相关字段的快照，用于判断预览是否变化 */
    fun latestMsgFingerprint(): String {
        val info = conversationInfo ?: return ""
        // Fields are joined with '|'; a null conversationInfo yields an empty fingerprint.
        return "${info.latestMsg ?: ""}|${info.latestMsgSendTime}|${info.unreadCount}|${info.recvMsgOpt}|${info.groupAtType}"
    }

    /** 预览已在 [resolvePreviewForDisplay] / 构造函数中完成，可安全读 [lastMsg] 且不在绑定路径触发解析 */
    fun isPreviewResolved(): Boolean = previewResolved

    /**
     * Volatile so the unlocked first check in ensurePreviewResolved sees the writes made inside
     * the lock.
     */
    @Volatile
    private var previewResolved = false

    /** 在显示前预先解析会话预览 */
    fun resolvePreviewForDisplay() {
        ensurePreviewResolved()
    }

    /**
     * 是否可从另一条会话复用已解析的预览（用于增量刷新时跳过重复解析）。
     * 会话 id 一致且「预览相关」字段未变时 true。
     */
    fun canReusePreviewFrom(other: MsgConversation?): Boolean {
        if (other == null || !other.previewResolved) {
            return false
        }
        val a = conversationInfo ?: return false
        val b = other.conversationInfo ?: return false
        if (a.conversationID != b.conversationID) {
            return false
        }
        // These are the same fields that latestMsgFingerprint uses, so both agree on when a
        // preview counts as changed.
        return a.latestMsg == b.latestMsg &&
            a.latestMsgSendTime == b.latestMsgSendTime &&
            a.unreadCount == b.unreadCount &&
            a.recvMsgOpt == b.recvMsgOpt &&
            a.groupAtType == b.groupAtType
    }

    /**
     * Copies without checking anything, including the resolved flag; call it only after
     * canReusePreviewFrom returns true, or a stale preview is shown.
     */
    fun copyPreviewFrom(other: MsgConversation) {
        cachedLastMsg = other.cachedLastMsg
        notificationMsg = other.notificationMsg
        previewResolved = other.previewResolved
        preParsedMessage = other.preParsedMessage
    }

    private fun ensurePreviewResolved() {
        if (previewResolved) {
            return
        }
        // Double-checked: the second test stops two threads that both passed the first check from
        // parsing twice.
        synchronized(this) {
            if (previewResolved) {
                return
            }
            val conversationInfo = this.conversationInfo
            if (conversationInfo == null) {
                cachedLastMsg = ""
                previewResolved = true
                return
            }
            try {
                // Reset first so that a failure below leaves an empty preview instead of null.
                cachedLastMsg = ""
                val msg = resolveMessageForPreview(preParsedMessage, conversationInfo)
                msg?.let {
                    IMUtil.buildExpandInfo(it)
                    cachedLastMsg = IMUtil.getMsgParse(it, conversationInfo.conversationType == 3)
                } ?: run {
                    if (!TextUtils.isEmpty(conversationInfo.latestMsg)) {
                        XLog.w(
                            LOG_CONV_PREVIEW,
                            "previewEmpty: msg==null but latestMsg nonEmpty id=${conversationInfo.conversationID} (check Gson/Json for latestMsg)",
                        )
                    }
                }
                // Any nonzero groupAtType adds a prefix through IMUtil before the unread-count
                // prefix is added, so the count prefix ends up outermost.
                if (conversationInfo.groupAtType != 0) {
                    cachedLastMsg = IMUtil.getPrefixTag(cachedLastMsg, conversationInfo)
                }
                msg?.apply {
                    if (contentType == 1502) {
                        notificationMsg =
                            GsonHel.fromJson(notificationElem.detail, NotificationMsg::class.java)
                    }
                }

                // Example: with a nonzero recvMsgOpt and unreadCount 5, the preview becomes "[5"
                // plus the count string plus "] " followed by the earlier text.
                if (conversationInfo.recvMsgOpt != 0 && conversationInfo.unreadCount > 0) {
                    cachedLastMsg = SpannableStringBuilder(
                        "[${conversationInfo.unreadCount}${
                            BaseApp.inst()
                                .getString(R.string.count)
                        }] ",
                    )
                        .append(cachedLastMsg)
                }
            } catch (e: Exception) {
                XLog.e(LOG_CONV_PREVIEW, "preview failed id=${conversationInfo.conversationID}", e)
            } finally {
                // This runs even on failure, so a broken message is not parsed again on every
                // read; the pre-parsed message is released once it has been used.
                previewResolved = true
                preParsedMessage = null
            }
        }
    }

    private var preParsedMessage: Message? = preParsedMessage
    var conversationInfo: ConversationInfo? = conversationInfo
    var notificationMsg: NotificationMsg? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MsgConversation) return false
        return conversationInfo == other.conversationInfo
    }

    override fun hashCode(): Int {
        return Objects.hash(conversationInfo?.conversationID)
    }

    /**
     * The init block has already resolved the preview because lazyPreview is false, so this call
     * returns at its first check.
     */
    constructor(preParsedMessage: Message?, conversationInfo: ConversationInfo) : this(preParsedMessage, conversationInfo, false) {
        ensurePreviewResolved()
    }

    init {
        if (!lazyPreview) {
            ensurePreviewResolved()
        }
    }
}
