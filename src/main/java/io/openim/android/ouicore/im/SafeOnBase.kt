/*
 * Wraps Kotlin lambdas as OnBase callbacks with three levels of guarding: none, a CancelToken
 * checked on each answer, or a weakly held ViewModel that must still be alive. The check happens
 * when the SDK answers, so a cancel or clear made before that point suppresses both success and
 * error.
 */
package io.openim.android.ouicore.im

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import io.openim.android.sdk.listener.OnBase
import java.lang.ref.WeakReference
import kotlinx.coroutines.isActive

/**
 * Adapters from Kotlin lambdas to the SDK's [OnBase] callbacks. The SDK already answers on the main
 * thread; these only decide whether an answer is still wanted (token cancelled, ViewModel cleared).
 */
object SafeOnBase {

    /** Cancelled once; callbacks bound to it are dropped afterwards. */
    class CancelToken {
        /**
         * Volatile so that a cancel made on one thread is seen by a callback on another.
         * Cancelling twice is harmless, and there is no way to undo a cancel.
         */
        @Volatile
        var isCancelled: Boolean = false
            private set

        fun cancel() {
            isCancelled = true
        }
    }

    fun <T> bindGlobal(onSuccess: (T?) -> Unit, onError: (Int, String?) -> Unit): OnBase<T> =
        object : OnBase<T> {
            override fun onSuccess(data: T?) = onSuccess(data)
            override fun onError(code: Int, error: String?) = onError(code, error)
        }

    fun <T> bindGlobalWithToken(
        token: CancelToken,
        onSuccess: (T?) -> Unit,
        onError: (Int, String?) -> Unit
    ): OnBase<T> = object : OnBase<T> {
        override fun onSuccess(data: T?) {
            if (!token.isCancelled) onSuccess(data)
        }

        override fun onError(code: Int, error: String?) {
            if (!token.isCancelled) onError(code, error)
        }
    }

    /** Holds [vm] weakly; nothing is delivered once it is collected or cleared. */
    fun <VM : ViewModel, T> bindViewModel(
        vm: VM,
        onSuccess: (VM, T?) -> Unit,
        onError: (VM, Int, String?) -> Unit
    ): OnBase<T> {
        val ref = WeakReference(vm)
        // A ViewModel counts as alive while its viewModelScope is active. Clearing a ViewModel
        // cancels that scope, so a cleared ViewModel that is still referenced gets nothing.
        fun alive(): VM? = ref.get()?.takeIf { it.viewModelScope.isActive }
        return object : OnBase<T> {
            override fun onSuccess(data: T?) {
                alive()?.let { onSuccess(it, data) }
            }

            override fun onError(code: Int, error: String?) {
                alive()?.let { onError(it, code, error) }
            }
        }
    }
}
