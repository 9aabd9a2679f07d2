/*
 * Turns the clear-chat and delete-conversation actions into one-shot confirm events on
 * friendUiEvent. The conversation id is passed through unchecked and may be null.
 */
package com.telrotro.app.vm

import androidx.lifecycle.ViewModel
import com.telrotro.shybase.vm.SingleLiveEvent

/** One-shot UI events of the friend/chat settings actions (see observeFriendUiEvents). */
class FriendVM : ViewModel() {
    val friendUiEvent = SingleLiveEvent<FriendUiEvent>()

    fun clearChat(conversationId: String?) {
        friendUiEvent.value = FriendUiEvent.ConfirmClearChat(conversationId)
    }

    fun deleteConversation(conversationId: String?) {
        friendUiEvent.value = FriendUiEvent.ConfirmDeleteConversation(conversationId)
    }
}
