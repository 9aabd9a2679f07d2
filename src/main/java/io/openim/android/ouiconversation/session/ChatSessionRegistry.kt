/*
 * Process-wide slots that let screens started from a chat reach its view models; ChatActivity
 * fills both when it is created.
 */
package io.openim.android.ouiconversation.session

import io.openim.android.ouiconversation.vm.ChatVM
import io.openim.android.ouiconversation.vm.RedVM

/** The view models of the open chat, for screens it starts (red packet). */
object ChatSessionRegistry {
    var chatVm: ChatVM? = null
    var redVm: RedVM? = null
}
