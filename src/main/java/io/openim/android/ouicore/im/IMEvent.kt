/*
 * Fans each SDK callback out to every listener the app has registered for that kind. The SDK keeps
 * one listener per manager, so init() installs this hub's private objects once after initSDK, and
 * connListener is handed to initSDK itself. Screens then add and remove their own listeners here
 * instead of replacing the SDK's. Sync start and end are also recorded in SyncTrace before
 * listeners hear of them. User status changes go only to UserOnlineStatusManager.
 */
package io.openim.android.ouicore.im

import io.openim.android.ouicore.startup.SyncTrace
import io.openim.android.sdk.OpenIMClient
import io.openim.android.sdk.listener.OnAdvanceMsgListener
import io.openim.android.sdk.listener.OnConnListener
import io.openim.android.sdk.listener.OnConversationListener
import io.openim.android.sdk.listener.OnFriendshipListener
import io.openim.android.sdk.listener.OnGroupListener
import io.openim.android.sdk.listener.OnUserListener
import io.openim.android.sdk.models.C2CReadReceiptInfo
import io.openim.android.sdk.models.ConversationInfo
import io.openim.android.sdk.models.FriendInfo
import io.openim.android.sdk.models.GroupInfo
import io.openim.android.sdk.models.GroupMessageReceipt
import io.openim.android.sdk.models.KeyValue
import io.openim.android.sdk.models.Message
import io.openim.android.sdk.models.RevokedInfo
import io.openim.android.sdk.models.UserInfo
import io.openim.android.sdk.models.UsersOnlineStatus
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The SDK holds one listener of each kind; this hub is that listener and fans every event out to
 * the app's registered listeners.
 */
class IMEvent private constructor() {

    /**
     * Copy-on-write lists let a listener remove itself or another listener from inside a callback
     * without a ConcurrentModificationException. forEach walks the snapshot taken when iteration
     * began, so a listener removed mid-dispatch still gets the current event.
     */
    private val connListeners = CopyOnWriteArrayList<OnConnListener>()
    private val conversationListeners = CopyOnWriteArrayList<OnConversationListener>()
    private val advanceMsgListeners = CopyOnWriteArrayList<OnAdvanceMsgListener>()
    private val groupListeners = CopyOnWriteArrayList<OnGroupListener>()
    private val friendListeners = CopyOnWriteArrayList<OnFriendshipListener>()

    /** Handed to initSDK. */
    val connListener: OnConnListener = object : OnConnListener {
        // Listeners are called in registration order. An exception thrown by one listener stops
        // the listeners after it from getting that event.
        override fun onConnecting() = connListeners.forEach { it.onConnecting() }
        override fun onConnectSuccess() = connListeners.forEach { it.onConnectSuccess() }
        override fun onConnectFailed(errCode: Int, errMsg: String?) =
            connListeners.forEach { it.onConnectFailed(errCode, errMsg) }

        override fun onKickedOffline() = connListeners.forEach { it.onKickedOffline() }
        override fun onUserTokenExpired() = connListeners.forEach { it.onUserTokenExpired() }
        override fun onUserTokenInvalid(errMsg: String?) =
            connListeners.forEach { it.onUserTokenInvalid(errMsg) }
    }

    /**
     * Private so that only init() can install it on the SDK.
     */
    private val conversationListener = object : OnConversationListener {
        override fun onSyncServerStart(reinstalled: Boolean) {
            // Recorded before the listeners run, so their work is not counted before the start
            // mark.
            SyncTrace.sdkSyncStart(reinstalled)
            conversationListeners.forEach { it.onSyncServerStart(reinstalled) }
        }

        override fun onSyncServerProgress(progress: Long) =
            conversationListeners.forEach { it.onSyncServerProgress(progress) }

        override fun onSyncServerFinish(reinstalled: Boolean) {
            // Finish and failure both end the trace and differ only in the failed flag, so a sync
            // that ends either way closes its trace.
            SyncTrace.sdkSyncEnd(reinstalled, failed = false)
            conversationListeners.forEach { it.onSyncServerFinish(reinstalled) }
        }

        override fun onSyncServerFailed(reinstalled: Boolean) {
            SyncTrace.sdkSyncEnd(reinstalled, failed = true)
            conversationListeners.forEach { it.onSyncServerFailed(reinstalled) }
        }

        override fun onNewConversation(list: MutableList<ConversationInfo>?) =
            conversationListeners.forEach { it.onNewConversation(list) }

        override fun onConversationChanged(list: MutableList<ConversationInfo>?) =
            conversationListeners.forEach { it.onConversationChanged(list) }

        override fun onTotalUnreadMessageCountChanged(totalUnreadCount: Int) =
            conversationListeners.forEach { it.onTotalUnreadMessageCountChanged(totalUnreadCount) }
    }

    private val advanceMsgListener = object : OnAdvanceMsgListener {
        // Messages and receipts are passed on unchanged, and nulls from the SDK reach listeners as
        // null.
        override fun onRecvNewMessage(msg: Message?) = advanceMsgListeners.forEach { it.onRecvNewMessage(msg) }
        override fun onRecvOfflineNewMessage(msgList: MutableList<Message>?) =
            advanceMsgListeners.forEach { it.onRecvOfflineNewMessage(msgList) }

        override fun onRecvC2CReadReceipt(msgReceiptList: MutableList<C2CReadReceiptInfo>?) =
            advanceMsgListeners.forEach { it.onRecvC2CReadReceipt(msgReceiptList) }

        override fun onRecvGroupMessageReadReceipt(groupMessageReceipt: GroupMessageReceipt?) =
            advanceMsgListeners.forEach { it.onRecvGroupMessageReadReceipt(groupMessageReceipt) }

        override fun onRecvMessageRevokedV2(info: RevokedInfo?) =
            advanceMsgListeners.forEach { it.onRecvMessageRevokedV2(info) }

        override fun onRecvMessageExtensionsChanged(msgID: String?, reactionExtensionList: MutableList<KeyValue>?) =
            advanceMsgListeners.forEach { it.onRecvMessageExtensionsChanged(msgID, reactionExtensionList) }

        override fun onRecvMessageExtensionsDeleted(msgID: String?, reactionExtensionKeyList: MutableList<String>?) =
            advanceMsgListeners.forEach { it.onRecvMessageExtensionsDeleted(msgID, reactionExtensionKeyList) }

        override fun onRecvMessageExtensionsAdded(msgID: String?, reactionExtensionList: MutableList<KeyValue>?) =
            advanceMsgListeners.forEach { it.onRecvMessageExtensionsAdded(msgID, reactionExtensionList) }

        override fun onMsgDeleted(msg: Message?) = advanceMsgListeners.forEach { it.onMsgDeleted(msg) }
    }

    private val groupListener = object : OnGroupListener {
        override fun onJoinedGroupAdded(info: GroupInfo?) = groupListeners.forEach { it.onJoinedGroupAdded(info) }
        override fun onJoinedGroupDeleted(info: GroupInfo?) = groupListeners.forEach { it.onJoinedGroupDeleted(info) }
        override fun onGroupDismissed(info: GroupInfo?) = groupListeners.forEach { it.onGroupDismissed(info) }
    }

    private val friendListener = object : OnFriendshipListener {
        override fun onFriendAdded(u: FriendInfo?) = friendListeners.forEach { it.onFriendAdded(u) }
        override fun onFriendDeleted(u: FriendInfo?) = friendListeners.forEach { it.onFriendDeleted(u) }
        override fun onFriendInfoChanged(u: FriendInfo?) = friendListeners.forEach { it.onFriendInfoChanged(u) }
    }

    /**
     * User events have no registration list. Self-info updates are ignored, and online-status
     * changes go straight to UserOnlineStatusManager.
     */
    private val userListener = object : OnUserListener {
        override fun onSelfInfoUpdated(info: UserInfo?) {}

        override fun onUserStatusChanged(status: UsersOnlineStatus?) {
            UserOnlineStatusManager.instance.onUserStatusChanged(status)
        }
    }

    /** Sets the hub's listeners on the SDK managers; called after a successful initSDK. */
    fun init() {
        // Must run after initSDK has succeeded. Calling it again sets the same objects again, and
        // listeners already registered in the lists are kept.
        val client = OpenIMClient.getInstance()
        client.conversationManager.setOnConversationListener(conversationListener)
        client.messageManager.setAdvancedMsgListener(advanceMsgListener)
        client.groupManager.setOnGroupListener(groupListener)
        client.friendshipManager.setOnFriendshipListener(friendListener)
        client.userInfoManager.setOnUserListener(userListener)
    }

    /**
     * Adding a listener that is already present does nothing, so a screen that registers again on
     * every resume still gets each event once. Remove returns whether the listener was present.
     */
    fun addConnListener(l: OnConnListener) = addOnce(connListeners, l)
    fun removeConnListener(l: OnConnListener) = connListeners.remove(l)
    fun addConversationListener(l: OnConversationListener) = addOnce(conversationListeners, l)
    fun removeConversationListener(l: OnConversationListener) = conversationListeners.remove(l)
    fun addAdvanceMsgListener(l: OnAdvanceMsgListener) = addOnce(advanceMsgListeners, l)
    fun removeAdvanceMsgListener(l: OnAdvanceMsgListener) = advanceMsgListeners.remove(l)
    fun addGroupListener(l: OnGroupListener) = addOnce(groupListeners, l)
    fun removeGroupListener(l: OnGroupListener) = groupListeners.remove(l)
    fun addFriendListener(l: OnFriendshipListener) = addOnce(friendListeners, l)
    fun removeFriendListener(l: OnFriendshipListener) = friendListeners.remove(l)

    private fun <L> addOnce(list: CopyOnWriteArrayList<L>, l: L) {
        // addIfAbsent compares with equals and is atomic, so two threads adding the same listener
        // leave one copy.
        list.addIfAbsent(l)
    }

    companion object {
        @JvmField
        val instance = IMEvent()

        @JvmStatic
        fun getInstance(): IMEvent = instance
    }
}
