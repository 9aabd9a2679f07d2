/*
 * The base view model's launch runs page work in viewModelScope. It keeps a shared loading flag
 * across overlapping calls and sends failures to a handler or a toast. Views observe isLoading.
 */
package com.telrotro.shybase.vm

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.telrotro.shybase.utils.showToast
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/** View model base of the app's pages: runs their work with a loading flag and error handling. */
open class BaseViewModel : ViewModel() {

    /**
     * Exposed read-only through isLoading. It is changed only on the main thread, since
     * viewModelScope dispatches to Main.
     */
    private val loading = MutableLiveData(false)

    /** Calls with loading that are still running; the flag clears when the last one ends. */
    private var loadingCalls = 0

    fun isLoading(): LiveData<Boolean> = loading

    /**
     * Runs [block] on the main thread in the view model's scope. With loading on (showLoading, or
     * its other names showLoadingDialog / showLoadingView, all of which must allow it) the loading
     * flag is set while it runs. A failure goes to [onError], or without one its message is shown as
     * a toast; cancellation is passed on.
     */
    fun launch(
        showLoading: Boolean = true,
        onError: ((Exception) -> Unit)? = null,
        showLoadingDialog: Boolean = showLoading,
        showLoadingView: Boolean = showLoading,
        block: suspend CoroutineScope.() -> Unit,
    ): Job = viewModelScope.launch {
        // Loading is shown only when both flags are true, so passing false for either one turns it
        // off.
        val withLoading = showLoadingDialog && showLoadingView
        if (withLoading) setLoading(true)
        try {
            block()
        } catch (e: CancellationException) {
            // Rethrown so that cancelling the scope ends the coroutine without being shown as an
            // error.
            throw e
        } catch (e: Exception) {
            if (onError != null) onError(e) else e.message?.let { showToast(it) }
        } finally {
            if (withLoading) setLoading(false)
        }
    }

    private fun setLoading(start: Boolean) {
        // Example: two calls start, so the count is 2 and the flag true; one ends, count 1, still
        // true; the second ends, count 0, flag false. The floor at 0 keeps an extra end from
        // making the count negative.
        loadingCalls = (loadingCalls + if (start) 1 else -1).coerceAtLeast(0)
        val value = loadingCalls > 0
        if (loading.value != value) loading.value = value
    }
}
