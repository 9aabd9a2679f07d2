/*
 * Holds one conversation's state for ChatActivity: the message list, the group input hint, upload
 * progress and cancel actions for placeholder messages, and running file downloads. init must run
 * once with the ids. It registers the SDK message listener, shows cached first-screen messages,
 * loads a page of history and marks the conversation read, and for a group it also loads the input
 * hint. Every change goes through messages, either by assigning a list or by calling update, so
 * the screen's observer redraws. cleanup removes the listener and caches the last sent messages
 * for the next open.
 */
package io.openim.android.ouiconversation.vm

import io.openim.android.ouiconversation.input.GroupInputMuteHint
import io.openim.android.ouicore.R
import io.openim.android.ouicore.base.BaseApp
import io.openim.android.ouicore.base.BaseViewModel
import io.openim.android.ouicore.base.vm.State
import io.openim.android.ouicore.im.ChatForegroundState
import io.openim.android.ouicore.im.IMEvent
import io.openim.android.ouicore.im.SafeOnBase
import io.openim.android.ouicore.utils.AppHttpFileDownload
import io.openim.android.ouicore.vm.ContactListRegistry
import io.openim.android.sdk.OpenIMClient
import io.openim.android.sdk.listener.OnAdvanceMsgListener
import io.openim.android.sdk.listener.OnMsgSendCallback
import io.openim.android.sdk.models.FileElem
import io.openim.android.sdk.models.GroupInfo
import io.openim.android.sdk.models.GroupMembersInfo
import io.openim.android.sdk.models.Message
import io.openim.android.sdk.models.OfflinePushInfo
import io.openim.android.sdk.models.RevokedInfo
import io.openim.android.sdk.models.VideoElem
import java.io.File

/** One conversation: its messages, the uploads of placeholder messages, and sending. */
class ChatVM : BaseViewModel() {
    var isSingleChat = true
    var userID: String? = null
    var groupID: String? = null
    var conversationID: String? = null
    /**
     * put and markRevoked change this list object in place; observers hear about it through a
     * value assignment or update().
     */
    val messages = State<MutableList<Message>>(mutableListOf())

    /** The input bar's hint of a group chat (dissolved, banned, muted), null while the user may write. */
    val inputHint = State<Int?>(null)

    /** clientMsgID → upload percent of a placeholder. */
    val uploadProgress = HashMap<String?, Int>()
    /**
     * Maps a clientMsgID to the action that stops that placeholder's upload; cancelUpload consumes
     * the entry.
     */
    private val cancelActions = HashMap<String?, () -> Unit>()

    /** clientMsgID → the running download of a file message. */
    val downloads = HashMap<String?, AppHttpFileDownload.CancelToken>()
    private val mm get() = OpenIMClient.getInstance().messageManager

    private val msgListener = object : OnAdvanceMsgListener {
        override fun onRecvNewMessage(msg: Message) {
            // In a single chat only non-group messages sent by the peer are kept; in a group chat
            // only messages of this group.
            if (if (isSingleChat) msg.groupID.isNullOrEmpty() && msg.sendID == userID else msg.groupID == groupID) put(msg)
        }

        // A revoke is applied by clientMsgID, so only a message present in this list changes.
        override fun onRecvMessageRevokedV2(info: RevokedInfo?) = markRevoked(info?.clientMsgID)
    }

    fun init(conversationID: String?, userID: String?, groupID: String?) {
        this.conversationID = conversationID
        this.userID = userID
        this.groupID = groupID
        // A null or empty group id means a single chat.
        isSingleChat = groupID.isNullOrEmpty()
        IMEvent.getInstance().addAdvanceMsgListener(msgListener)
        // The cached first screen appears at once while the history request runs.
        ChatFirstScreenCache.get(conversationID)?.let { messages.value = it.toMutableList() }
        // History priority is switched off in both the success and the error callback, through
        // endHistoryPriority.
        ChatForegroundState.setHistoryPriority(true)
        mm.getHistoryMessageList(SafeOnBase.bindViewModel<ChatVM, List<Message>>(this, { vm, list ->
            vm.messages.value = list.orEmpty().toMutableList()
            // Example: a 100-message result shows all 100 messages but caches only the last 40.
            ChatFirstScreenCache.save(conversationID, list.orEmpty().takeLast(40))
            vm.endHistoryPriority()
        }, { vm, _, _ -> vm.endHistoryPriority() }), conversationID, null, 40)
        // Errors from the read mark are ignored.
        mm.markConversationMessageAsRead(conversationID, SafeOnBase.bindGlobal({}, { _, _ -> }))
        if (!isSingleChat) loadInputHint()
    }

    /** The group's status and the user's role and mute end in it give [inputHint]. */
    private fun loadInputHint() {
        // Two chained requests: the group's info, then the login user's own member entry in it; an
        // error in either leaves the hint null.
        val gm = OpenIMClient.getInstance().groupManager
        gm.getGroupsInfo(SafeOnBase.bindViewModel<ChatVM, List<GroupInfo>>(this, { vm, groups ->
            gm.getGroupMembersInfo(SafeOnBase.bindViewModel<ChatVM, List<GroupMembersInfo>>(vm, { vm, members ->
                val me = members?.firstOrNull()
                // Missing data is passed as null, and a missing mute end time as 0, so
                // GroupInputMuteHint decides the hint.
                vm.inputHint.value = GroupInputMuteHint.stringResId(
                    vm.isSingleChat, groups?.firstOrNull()?.status, me?.roleLevel, me?.muteEndTime ?: 0,
                )
            }, { _, _, _ -> }), vm.groupID, listOf(BaseApp.inst().loginUserId()))
        }, { _, _, _ -> }), listOf(groupID))
    }

    /**
     * Ends the history-first window and lets the contact list resume its fetch.
     */
    private fun endHistoryPriority() {
        ChatForegroundState.setHistoryPriority(false)
        ContactListRegistry.instance?.resumeConversationFetchAfterHistoryPriority()
    }

    /** Replaces the message with the same clientMsgID, or appends it. */
    private fun put(msg: Message) {
        // Replacing by clientMsgID lets a sent or resent message overwrite its local copy; a
        // placeholder with id A becomes the server's message with id A at the same position.
        val list = messages.value ?: mutableListOf()
        val i = list.indexOfFirst { it.clientMsgID == msg.clientMsgID }
        if (i >= 0) list[i] = msg else list.add(msg)
        messages.value = list
    }

    fun remove(msg: Message) {
        messages.value = messages.value?.apply { removeAll { it.clientMsgID == msg.clientMsgID } }
    }

    /** Shows the message as revoked (a revoke notice, 2101). */
    fun markRevoked(clientMsgID: String?) {
        // The type is changed in place to REVOKED, which the adapter shows as a revoke notice; an
        // unknown id changes nothing but still triggers an update.
        messages.value?.find { it.clientMsgID == clientMsgID }?.contentType = REVOKED
        messages.update()
    }

    fun createPlaceholderImageMessage(localPath: String, width: Int, height: Int): Message? =
        mm.createImageMessageFromFullPath(localPath)?.also {
            it.pictureElem?.sourcePicture?.apply { this.width = width; this.height = height }
            put(it)
        }

    fun createPlaceholderVideoMessage(path: String, snapshotPath: String, durationSeconds: Long, width: Int, height: Int): Message =
        mm.createVideoMessageByURL(VideoElem().apply {
            videoPath = path
            this.snapshotPath = snapshotPath
            duration = durationSeconds
            snapshotWidth = width
            snapshotHeight = height
        }).also(::put)

    fun createPlaceholderFileMessage(path: String, fileName: String): Message =
        mm.createFileMessageByURL(FileElem().apply {
            filePath = path
            this.fileName = fileName
            // File.length() is 0 when the file does not exist.
            fileSize = File(path).length()
        }).also(::put)

    fun updateUploadProgress(msg: Message, progress: Int) {
        // Each percent update redraws, which is how the bubble's uploading label changes.
        uploadProgress[msg.clientMsgID] = progress
        messages.update()
    }

    fun clearUploadProgress(clientMsgID: String?) {
        uploadProgress.remove(clientMsgID)
        messages.update()
    }

    fun registerUploadCancelAction(msg: Message, action: () -> Unit) {
        cancelActions[msg.clientMsgID] = action
    }

    fun clearUploadCancelAction(msg: Message) {
        cancelActions.remove(msg.clientMsgID)
    }

    /** Stops the placeholder's upload and takes it off the list. */
    fun cancelUpload(msg: Message) {
        // Without a registered action nothing happens, so a second tap or a finished upload does
        // nothing.
        val action = cancelActions.remove(msg.clientMsgID) ?: return
        action()
        uploadProgress.remove(msg.clientMsgID)
        remove(msg)
    }

    /** Downloads a file message's file into the file directory (once), or stops its running download. */
    fun downloadFile(msg: Message) {
        // A tap cancels a running download; the bubble stays busy until the cancel has taken effect.
        downloads[msg.clientMsgID]?.let { return it.cancel() }
        val app = BaseApp.inst()
        // Every outcome ends here: the entry is removed, the bubble redraws and the given text is
        // posted as a toast.
        fun done(toast: String?) {
            downloads.remove(msg.clientMsgID)
            messages.update()
            postToast(toast)
        }
        // Success toasts the saved location, an error passes its own text, and a cancel toasts the
        // cancel notice; the stored token marks the bubble as downloading.
        downloads[msg.clientMsgID] = AppHttpFileDownload.download(app, msg.fileElem?.sourceUrl, msg.fileElem?.fileName,
            { done(app.getString(R.string.save_custom_dir, it)) }, ::done, { done(app.getString(R.string.save_cancel)) })
        messages.update()
    }

    /** Sends [msg] to this chat; [withOss] lets the SDK upload local media, else its URLs are already set. */
    fun sendMsg(msg: Message, withOss: Boolean = false, isResend: Boolean = false) {
        // A resend sets status 1 again before the message goes back into the list.
        if (isResend) msg.status = 1
        put(msg)
        val callback = object : OnMsgSendCallback {
            override fun onSuccess(data: Message?) {
                uploadProgress.remove(msg.clientMsgID)
                // The SDK's returned message replaces the local one by clientMsgID; a null result
                // marks the local copy as sent (status 2).
                put(data ?: msg.apply { status = 2 })
            }

            override fun onError(code: Int, error: String?) {
                // Status 3 is what the adapter shows as a failed send.
                msg.status = 3
                messages.update()
                postToast(error)
            }
        }
        // Exactly one of receiver and group is set, depending on the chat type.
        val recv = if (isSingleChat) userID else null
        val group = if (isSingleChat) null else groupID
        if (withOss) mm.sendMessage(callback, msg, recv, group, OfflinePushInfo())
        else mm.sendMessageNotOss(callback, msg, recv, group, OfflinePushInfo())
    }

    override fun cleanup() {
        IMEvent.getInstance().removeAdvanceMsgListener(msgListener)
        // Only sent messages (status 2) are cached, at most the last 40, so placeholders and
        // failed messages never come back from the cache.
        ChatFirstScreenCache.save(conversationID, messages.value.orEmpty().filter { it.status == 2 }.takeLast(40))
    }

    companion object {
        /**
         * The content type that markRevoked gives to revoked messages.
         */
        const val REVOKED = 2101
    }
}
