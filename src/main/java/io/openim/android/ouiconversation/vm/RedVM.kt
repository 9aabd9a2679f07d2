/*
 * Runs red packet receive and detail requests from its RedViewModel in viewModelScope coroutines
 * and reports results through caller callbacks. A cancel token, cancelled in onCleared, drops the
 * result callbacks of requests that finish afterwards, while each request's onFinally still runs.
 * On clearing, it also unregisters itself from ChatSessionRegistry if still registered there.
 */
package io.openim.android.ouiconversation.vm

import androidx.lifecycle.viewModelScope

import com.telrotro.shybase.model.RedPacket
import com.telrotro.shybase.model.RedPacketReceiveResponse
import com.telrotro.shybase.utils.showToast

import io.openim.android.ouiconversation.session.ChatSessionRegistry
import io.openim.android.ouicore.base.BaseViewModel
import io.openim.android.ouicore.im.SafeOnBase
import io.openim.android.ouicore.utils.XLog

import kotlinx.coroutines.launch

class RedVM : BaseViewModel() {
    val viewModel = RedViewModel()

    /** onCleared 时取消，之后不再回调未完成的红包请求结果 */
    private val callbackToken = SafeOnBase.CancelToken()

    /**
     * The token is cancelled first so results arriving later are dropped. The identity check
     * leaves a different RedVM registered in this one's place untouched.
     */
    override fun onCleared() {
        callbackToken.cancel()
        if (ChatSessionRegistry.redVm === this) {
            ChatSessionRegistry.redVm = null
        }
        super.onCleared()
    }

    /**
     * Lets Java callers omit onReceiveFailed; this form passes a no-op onFinally.
     */
    @JvmOverloads
    fun getRedPacket(
        redPacketId: String,
        success: (RedPacketReceiveResponse) -> Unit,
        onReceiveFailed: () -> Unit = {},
    ) {
        getRedPacket(redPacketId, success, onReceiveFailed) {}
    }

    fun getRedPacket(
        redPacketId: String,
        success: (RedPacketReceiveResponse) -> Unit,
        onReceiveFailed: () -> Unit,
        onFinally: () -> Unit,
    ) {
        // After clearing, no request is made, but onFinally still fires so callers get their
        // completion signal.
        if (callbackToken.isCancelled) {
            onFinally()
            return
        }
        viewModelScope.launch {
            try {
                try {
                    val response = viewModel.receiveRedPacketSuspend(redPacketId)
                    if (callbackToken.isCancelled) return@launch
                    // Exceptions thrown by success are swallowed, so they never reach the outer
                    // catch and never trigger onReceiveFailed or a toast.
                    try {
                        success(response)
                    } catch (_: Exception) {
                    }
                } catch (e: Exception) {
                    // On failure, onReceiveFailed runs first, then a toast shows the exception
                    // message, or an empty string if it has none.
                    if (!callbackToken.isCancelled) {
                        onReceiveFailed()
                        showToast(e.message ?: "")
                    }
                }
            } finally {
                onFinally()
            }
        }
    }

    fun redPacketDetail(
        redPacketId: String,
        success: (RedPacket) -> Unit,
    ) {
        redPacketDetail(redPacketId, success) {}
    }

    fun redPacketDetail(
        redPacketId: String,
        success: (RedPacket) -> Unit,
        onFinally: () -> Unit,
    ) {
        if (callbackToken.isCancelled) {
            onFinally()
            return
        }
        viewModelScope.launch {
            try {
                try {
                    val packet = viewModel.fetchDetailSnapshotSuspend(redPacketId)
                    if (callbackToken.isCancelled) return@launch
                    try {
                        success(packet)
                    } catch (_: Exception) {
                    }
                } catch (e: Exception) {
                    // Unlike receiving, a failed detail fetch has no failure callback or toast; it
                    // is only logged, and onFinally still runs.
                    XLog.e("RedVM", "redPacketDetail failed", e)
                }
            } finally {
                onFinally()
            }
        }
    }
}
