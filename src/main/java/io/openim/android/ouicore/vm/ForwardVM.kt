/*
 * Stores one message and its summary for forwarding, both written together by
 * prepareDirectMessage. The ViewModel then passes to the next screen through a top-level variable
 * that only handoffForward can set.
 */
package io.openim.android.ouicore.vm

import androidx.lifecycle.ViewModel
import io.openim.android.sdk.models.Message

/** A message ready to be forwarded as it is, with its preview text, for the target picker to send. */
class ForwardVM : ViewModel() {
    var directMessage: Message? = null
        private set
    var directSummary: String? = null
        private set

    fun prepareDirectMessage(msg: Message, summary: String?) {
        directMessage = msg
        directSummary = summary
    }
}

/** The forward handed to the next screen (the target picker takes it from here). */
var handedOffForward: ForwardVM? = null
    private set

fun ForwardVM.handoffForward() {
    handedOffForward = this
}
