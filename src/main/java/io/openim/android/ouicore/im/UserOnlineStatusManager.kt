/*
 * Keeps one process-wide cache of user online statuses and keeps the SDK subscription set equal to
 * the union of the conversation-list users and the single current chat partner. The scope setters
 * replace their part under a shared lock. recomputeSubscriptionsLocked then diffs the wanted set
 * against subscribedUserIds and sends only the unsubscribe and subscribe deltas. Subscribe
 * results, explicit fetches and pushed changes all pass through onUserStatusChanged into
 * cacheAndNotify, which calls UI listeners only when a status really changes. On every reconnect,
 * a connection listener registered at construction empties the subscribed set so the whole scope
 * is subscribed again.
 */
package io.openim.android.ouicore.im

import io.openim.android.ouicore.startup.SyncTrace
import io.openim.android.ouicore.utils.XLog
import io.openim.android.sdk.OpenIMClient
import io.openim.android.sdk.listener.OnConnListener
import io.openim.android.sdk.models.UsersOnlineStatus
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArraySet

/**
 * 全局在线状态缓存 + 订阅管理。 合并订阅范围：会话列表用户 + 当前聊天对方用户；断线重连后自动重订阅。
 */
class UserOnlineStatusManager private constructor() {

  companion object {
    private const val TAG = "UserOnlineStatusManager"

    /**
     * Created when the companion is initialised, so the connection listener is registered on first
     * use of the class.
     */
    val instance: UserOnlineStatusManager = UserOnlineStatusManager()

    /**
     * isOnline is true only for STATUS_ONLINE, and any other stored value counts as not online.
     */
    const val STATUS_OFFLINE = 0
    const val STATUS_ONLINE = 1
  }

  interface StatusListener {
    fun onUserOnlineStatusChanged(
        userId: String,
        status: Int,
    )
  }

  /**
   * Read without the lock by getStatus and cacheAndNotify, hence the concurrent map; a missing key
   * means no status is known.
   */
  private val statusCache: MutableMap<String, Int> = ConcurrentHashMap()
  /**
   * Copy-on-write set: adding the same listener twice keeps one entry, and listeners may be
   * removed while a notification loop runs.
   */
  private val listeners: MutableSet<StatusListener> = CopyOnWriteArraySet()
  private val listScopeUserIds: MutableSet<String> = HashSet()
  /**
   * IDs counted as subscribed, guarded by lock like listScopeUserIds and chatScopeUserId. It is
   * filled only in the subscribe success callback but emptied as soon as an unsubscribe is sent.
   */
  private val subscribedUserIds: MutableSet<String> = HashSet()

  private var chatScopeUserId: String? = null

  private var connListenerRegistered = false

  private val lock = Any()

  /**
   * Bound into every SDK callback; clear and destroy swap it for a fresh token.
   */
  private var cancelToken = SafeOnBase.CancelToken()

  init {
    ensureConnListener()
  }

  private fun ensureConnListener() {
    // The flag makes a second call a no-op.
    if (connListenerRegistered) return
    connListenerRegistered = true
    IMEvent.getInstance()
        .addConnListener(
            object : OnConnListener {
              override fun onConnectSuccess() {
                XLog.d(TAG, "IM connected, resubscribe online status")
                synchronized(lock) {
                  // Clearing first makes the diff treat every wanted ID as new, so the full scope
                  // is subscribed again and nothing is unsubscribed.
                  subscribedUserIds.clear()
                  recomputeSubscriptionsLocked()
                }
                // Called after leaving the lock; it takes the lock itself only for its emptiness
                // check.
                refreshSubscribedStatuses()
              }

              override fun onConnectFailed(errCode: Int, errMsg: String?) {}

              override fun onConnecting() {}

              override fun onKickedOffline() {}

              override fun onUserTokenExpired() {}

              override fun onUserTokenInvalid(errMsg: String?) {}
            }
        )
  }

  /** 注册 UI 监听 */
  fun addListener(listener: StatusListener?) {
    if (listener != null) listeners.add(listener)
  }

  fun removeListener(listener: StatusListener?) {
    if (listener != null) listeners.remove(listener)
  }

  /**
   * Null for a null or empty ID and for users with no cached status yet.
   */
  fun getStatus(userId: String?): Int? =
      if (userId.isNullOrEmpty()) null else statusCache[userId]

  fun isOnline(userId: String?): Boolean = getStatus(userId) == STATUS_ONLINE

  /** 接收在线状态变化回调，订阅与拉取结果共用同一解析逻辑 */
  fun onUserStatusChanged(onlineStatus: UsersOnlineStatus?) {
    if (onlineStatus == null || onlineStatus.userID.isNullOrEmpty()) return
    cacheAndNotify(onlineStatus.userID, onlineStatus.status)
  }

  /** 会话列表用户范围 */
  fun updateListScopeUserIds(userIds: List<String?>?) {
    synchronized(lock) {
      listScopeUserIds.clear()
      // The set is replaced, not merged: a null or empty list drops all list users, and the diff
      // then unsubscribes them unless one of them is the chat user.
      userIds?.forEach { id -> if (!id.isNullOrEmpty()) listScopeUserIds.add(id) }
      recomputeSubscriptionsLocked()
    }
  }

  /** 当前聊天对方用户；退出聊天时传 null */
  fun setChatScopeUser(userId: String?) {
    synchronized(lock) {
      // An empty string is stored as null, so it clears the chat scope.
      chatScopeUserId = if (userId.isNullOrEmpty()) null else userId
      recomputeSubscriptionsLocked()
    }
  }

  /** 主动拉取当前合并订阅范围的在线状态 */
  fun refreshSubscribedStatuses() {
    synchronized(lock) {
      // No request is sent while nothing is subscribed; the SDK call takes no IDs and answers for
      // its own subscribed users.
      if (subscribedUserIds.isEmpty()) return
    }
    OpenIMClient.getInstance()
        .userInfoManager
        .getSubscribeOnlineUsersStatus(
            SafeOnBase.bindGlobalWithToken(
                cancelToken,
                { list ->
                  list?.forEach { onlineStatus -> onUserStatusChanged(onlineStatus) }
                },
                { code, msg ->
                  XLog.w(TAG, "getSubscribeOnlineUsersStatus error code=$code $msg")
                },
            )
        )
  }

  /** 增量：仅 diff 新增订阅 / 仅取消订阅不再需要的 ID */
  private fun recomputeSubscriptionsLocked() {
    // Callers must hold lock. Example: list {a,b}, chat c and subscribed {b,d} give toSubscribe
    // [a,c] and toUnsubscribe [d].
    val target = HashSet<String>(listScopeUserIds)
    chatScopeUserId?.let { if (it.isNotEmpty()) target.add(it) }
    val toSubscribe = target.filter { it !in subscribedUserIds }
    val toUnsubscribe = subscribedUserIds.filter { it !in target }
    // Unsubscribes are sent before subscribes.
    if (toUnsubscribe.isNotEmpty()) unsubscribeSdk(toUnsubscribe)
    if (toSubscribe.isNotEmpty()) subscribeSdk(toSubscribe)
  }

  private fun subscribeSdk(userIds: List<String>?) {
    if (userIds.isNullOrEmpty()) return
    if (!ImSdkReadiness.isLoggedForNativeApis()) {
      // Copied so the retry uses the IDs as they are now.
      val deferredIds = ArrayList(userIds)
      XLog.w(TAG, "subscribeUsersOnlineStatus deferred: sdk not Logged count=${deferredIds.size}")
      ImSdkReadiness.runWhenLogged({ subscribeSdk(deferredIds) }, "UserOnline.subscribe")
      return
    }
    XLog.d(TAG, "subscribeUsersOnlineStatus count=${userIds.size}")
    SyncTrace.phase("app.online.subscribe", "count=${userIds.size}")
    OpenIMClient.getInstance()
        .userInfoManager
        .subscribeUsersOnlineStatus(
            SafeOnBase.bindGlobalWithToken(
                cancelToken,
                { resultList ->
                  synchronized(lock) { subscribedUserIds.addAll(userIds) }
                  XLog.d(TAG, "subscribeUsersOnlineStatus success count=${userIds.size} result=${resultList?.size ?: 0}")
                  resultList?.forEach { onlineStatus -> onUserStatusChanged(onlineStatus) }
                  // An ID that left the scope while this call ran is unsubscribed again.
                  synchronized(lock) {
                    // The JVM monitor is reentrant, so unsubscribeSdk taking lock again inside
                    // this block does not block.
                    unsubscribeSdk(userIds.filter { it != chatScopeUserId && it !in listScopeUserIds })
                  }
                },
                { code, msg ->
                  XLog.w(TAG, "subscribeUsersOnlineStatus error code=$code $msg userIds=$userIds")
                },
            ),
            userIds,
        )
  }

  private fun unsubscribeSdk(userIds: List<String>?) {
    if (userIds.isNullOrEmpty()) return
    OpenIMClient.getInstance()
        .userInfoManager
        .unsubscribeOnlineUsersStatus(
            SafeOnBase.bindGlobalWithToken(
                cancelToken,
                { _ -> },
                { code, msg -> XLog.w(TAG, "unsubscribeOnlineUsersStatus error code=$code $msg") },
            ),
            userIds,
        )
    // Bookkeeping is updated right after the request is sent, without waiting for its callback.
    // The cached statuses are dropped so getStatus returns null for these users.
    synchronized(lock) { subscribedUserIds.removeAll(userIds) }
    userIds.forEach { statusCache.remove(it) }
  }

  private fun cacheAndNotify(userId: String, status: Int) {
    val old = statusCache[userId]
    // Example: with 1 cached, an incoming 1 triggers no callback; an incoming 0 then stores 0 and
    // each listener gets (userId, 0).
    if (old == status) return
    statusCache[userId] = status
    XLog.d(TAG, "status changed userId=$userId $old -> $status")
    listeners.forEach { it.onUserOnlineStatusChanged(userId, status) }
  }

  fun clear() {
    // The token swap happens outside lock, and UI listeners and the connection listener stay
    // registered.
    cancelToken.cancel()
    cancelToken = SafeOnBase.CancelToken()
    synchronized(lock) {
      listScopeUserIds.clear()
      subscribedUserIds.clear()
      chatScopeUserId = null
      statusCache.clear()
    }
  }

  fun destroy() {
    cancelToken.cancel()
    cancelToken = SafeOnBase.CancelToken()
    // Unlike clear, this also drops UI listeners; the connection listener stays because
    // connListenerRegistered is never reset.
    listeners.clear()
    synchronized(lock) {
      listScopeUserIds.clear()
      subscribedUserIds.clear()
      chatScopeUserId = null
      statusCache.clear()
    }
  }
}
