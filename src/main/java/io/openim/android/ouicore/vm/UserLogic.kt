/*
 * Tracks the IM connection and server-sync state in LiveData and logs in again with the stored
 * certificate. Listeners registered on IMEvent in init map SDK callbacks to ConnectStatus values,
 * and onCleared removes those listeners. connectStatusHint combines the current status with device
 * reachability to pick a suffix string. loginCacheUser turns the SDK's callback-based login into a
 * suspending call.
 */
package io.openim.android.ouicore.vm

import android.app.Application
import android.os.Looper
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import io.openim.android.ouicore.R
import io.openim.android.ouicore.entity.LoginCertificate
import io.openim.android.ouicore.im.IMEvent
import io.openim.android.ouicore.im.ImLoginHelper
import io.openim.android.ouicore.utils.DeviceNetworkProbe
import io.openim.android.sdk.listener.OnBase
import io.openim.android.sdk.listener.OnConnListener
import io.openim.android.sdk.listener.OnConversationListener
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine

/** The logged-in user's session (app-scoped): the cached login and the IM connection state. */
class UserLogic(application: Application) : AndroidViewModel(application) {

    /**
     * DEFAULT covers both connected and synced: a success from either the connection listener or
     * the sync listener returns here.
     */
    enum class ConnectStatus { DEFAULT, CONNECTING, CONNECT_ERR, SYNCING, SYNC_ERR }

    /** An IM login that failed with the SDK's [code]. */
    class ImLoginException(val code: Int, message: String?) : Exception("IM login failed code=$code $message")

    private val status = MutableLiveData(ConnectStatus.DEFAULT)
    val connectStatus: LiveData<ConnectStatus> = status

    private val connListener = object : OnConnListener {
        // Every callback goes through set, which handles being called on any thread.
        override fun onConnecting() = set(ConnectStatus.CONNECTING)
        override fun onConnectSuccess() = set(ConnectStatus.DEFAULT)
        override fun onConnectFailed(errCode: Int, errMsg: String?) = set(ConnectStatus.CONNECT_ERR)
    }

    private val syncListener = object : OnConversationListener {
        override fun onSyncServerStart(reinstalled: Boolean) = set(ConnectStatus.SYNCING)
        override fun onSyncServerFinish(reinstalled: Boolean) = set(ConnectStatus.DEFAULT)
        override fun onSyncServerFailed(reinstalled: Boolean) = set(ConnectStatus.SYNC_ERR)
    }

    init {
        IMEvent.getInstance().addConnListener(connListener)
        IMEvent.getInstance().addConversationListener(syncListener)
    }

    /**
     * LiveData.setValue must run on the main thread, so other threads use postValue instead. A
     * posted value is applied later, after any setValue made in between.
     */
    private fun set(value: ConnectStatus) {
        if (Looper.myLooper() == Looper.getMainLooper()) status.value = value else status.postValue(value)
    }

    /** A login certificate is kept from an earlier login. */
    val isCacheUser: Boolean
        get() = LoginCertificate.resolve(getApplication()) != null

    /** [base] followed by the connection hint, if any. */
    fun connectStatusHint(base: String): String {
        // A null status is read as DEFAULT; connectHintKind picks the hint from the status and
        // network reachability.
        val hint = when (connectHintKind(connectStatus.value ?: ConnectStatus.DEFAULT, DeviceNetworkProbe.isDeviceOnline())) {
            // IDLE returns base unchanged and leaves the when without a resource id.
            ConnectHint.IDLE -> return base
            ConnectHint.RECONNECTING -> R.string.conn_hint_connecting
            ConnectHint.NOT_RECOVERED -> R.string.conn_hint_not_connected
            ConnectHint.NO_NETWORK -> R.string.conn_hint_no_network
            ConnectHint.SYNCING -> R.string.conn_hint_syncing
            ConnectHint.SYNC_ERR -> R.string.conn_hint_sync_failed
        }
        // The hint text is appended directly, with no separator added here.
        return base + getApplication<Application>().getString(hint)
    }

    /** IM login with the kept certificate; throws [ImLoginException] when the SDK refuses. */
    suspend fun loginCacheUser() {
        // Without a stored certificate, user id or token, the function returns at once without
        // logging in or throwing.
        val cert = LoginCertificate.resolve(getApplication()) ?: return
        val userID = cert.userID ?: return
        val token = cert.imToken ?: return
        suspendCancellableCoroutine { cont ->
            val callback = object : OnBase<String> {
                override fun onSuccess(data: String?) {
                    // Cleared on either outcome, so the callback is held only while the login is
                    // pending.
                    pendingLogin = null
                    // Skips the resume when the waiting coroutine has already been cancelled or
                    // resumed.
                    if (cont.isActive) cont.resume(Unit)
                }

                override fun onError(code: Int, error: String?) {
                    pendingLogin = null
                    // The SDK error code travels in the exception so callers can branch on it.
                    if (cont.isActive) cont.resumeWithException(ImLoginException(code, error))
                }
            }
            // ImLoginHelper holds the running login's callback weakly; keep this one until it is
            // answered.
            pendingLogin = callback
            ImLoginHelper.login(callback, userID, token)
        }
    }

    /**
     * Volatile because it is set by the calling coroutine and cleared from the SDK callbacks.
     */
    @Volatile
    private var pendingLogin: OnBase<String>? = null

    /**
     * Removes the same listener objects that init added; without this, IMEvent would keep
     * referencing a cleared ViewModel.
     */
    override fun onCleared() {
        IMEvent.getInstance().removeConnListener(connListener)
        IMEvent.getInstance().removeConversationListener(syncListener)
        super.onCleared()
    }
}
