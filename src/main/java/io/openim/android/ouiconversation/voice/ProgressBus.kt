/*
 * Carries voice playback events from the player to its observers through one process-wide
 * LiveData. ProgressEvent tags a message's clientMsgID with a progress and one of the state codes,
 * and ProgressBus holds only the latest event.
 */
package io.openim.android.ouiconversation.voice

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

/** Voice playback state of one message: playing with progress, paused, or failed. */
class ProgressEvent(val clientMsgID: String?, val progress: Float, val state: Int) {
    companion object {
        const val PLAY = 1
        const val PAUSE = 2
        const val ERROR = 3

        fun playEvent(clientMsgID: String?, progress: Float) = ProgressEvent(clientMsgID, progress, PLAY)
        fun pauseEvent(clientMsgID: String?, progress: Float) = ProgressEvent(clientMsgID, progress, PAUSE)
        fun errorEvent(clientMsgID: String?) = ProgressEvent(clientMsgID, 0f, ERROR)
    }
}

/** Voice playback events, observed by the voice bubbles. */
object ProgressBus {
    private val events = MutableLiveData<ProgressEvent>()
    val event: LiveData<ProgressEvent> get() = events

    /**
     * Callable from any thread. Values posted before the main thread handles them are merged, so
     * observers may see only the last one.
     */
    fun post(e: ProgressEvent) = events.postValue(e)
}
